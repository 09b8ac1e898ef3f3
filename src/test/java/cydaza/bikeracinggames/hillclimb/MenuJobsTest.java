/*
 * Checks the menus from the state GameTestBase leaves each test in: the bike shop showing and the
 * assets loaded. Buttons are found by their field names on the current screen and tapped, then 30
 * frames let their actions run; screen changes also need settle. State shared across screens lives
 * in statics and singletons (SaveData, SettingsManager and ShopBikeScreen.selectedBike), which the
 * asserts read directly. The platform's shownOrShared list records, in order, the messages the
 * game sent to it.
 */
package cydaza.bikeracinggames.hillclimb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.moribitotech.mtx.managers.SettingsManager;
import com.moribitotech.mtx.scene2d.ui.ButtonLight;

import org.junit.Test;

import java.util.List;

import cydaza.bikeracinggames.hillclimb.assets.GameAssets;
import cydaza.bikeracinggames.hillclimb.data.SaveData;
import cydaza.bikeracinggames.hillclimb.dialogs.ExitDialog;
import cydaza.bikeracinggames.hillclimb.dialogs.ShopBikeItem;
import cydaza.bikeracinggames.hillclimb.dialogs.ShopMapItem;
import cydaza.bikeracinggames.hillclimb.dialogs.UnlockDialog;
import cydaza.bikeracinggames.hillclimb.screens.GameScreen;
import cydaza.bikeracinggames.hillclimb.screens.ShopBikeScreen;
import cydaza.bikeracinggames.hillclimb.screens.ShopMapScreen;

/** Jobs 1 to 5 and 11: from the start through the shops, switches, exit and a restart. */
public class MenuJobsTest extends GameTestBase {

    /**
     * True when either of the game's two tracks last received play rather than stop.
     */
    private static boolean musicPlays() {
        return GameAssets.romanceMusic.isPlaying() || GameAssets.jazzMusic.isPlaying();
    }

    private void tapButton(String name) throws Exception {
        tap(field(game.getScreen(), name));
        frames(30);
    }

    private void buyCurrentBike() throws Exception {
        tapButton("selectButton");
        // The dialog must be visible and be the stage's last actor, which is drawn on top and hit
        // first, before OK is tapped; one frame then lets the purchase take effect.
        UnlockDialog dialog = ((ShopBikeItem) field(game.getScreen(), "currentBikeItem")).purchaseDialog;
        assertTrue(dialog.isVisible());
        assertSame(dialog, ((ShopBikeScreen) game.getScreen()).getStage().getActors().peek());
        tap(field(dialog, "okButton"));
        frames(1);
    }

    @Test
    public void startLoadsTheAssetsAndShowsTheBikeShopWithMusic() {
        assertTrue(game.getScreen() instanceof ShopBikeScreen);
        assertTrue(game.getGameAssets().getAssetManager().isLoaded("common/pack.atlas"));
        assertTrue(musicPlays());
        assertEquals(List.of("ads shown"), platform.shownOrShared);
    }

    @Test
    public void bikeCarouselMovesBothWaysAndStopsAtItsEnds() throws Exception {
        // The carousel starts at bike 1: six taps forward stop at 5 and six back stop at 1, so
        // extra taps at either end change nothing.
        for (int i = 0; i < 6; i++) {
            tapButton("forwardButton");
        }
        assertEquals(5, ((ShopBikeItem) field(game.getScreen(), "currentBikeItem")).getBikeIndex());
        for (int i = 0; i < 6; i++) {
            tapButton("previousButton");
        }
        assertEquals(1, ((ShopBikeItem) field(game.getScreen(), "currentBikeItem")).getBikeIndex());
    }

    @Test
    public void selectingAnUnlockedBikeOpensTheMapShopWithThatBike() throws Exception {
        tapButton("selectButton");

        assertTrue(settle() instanceof ShopMapScreen);
        // The shop starts on bike 1, which is already unlocked, so select goes straight to the map
        // shop.
        assertEquals(1, ShopBikeScreen.selectedBike);
        assertTrue(platform.shownOrShared.contains("map shop open"));
    }

    @Test
    public void lockedBikeIsBoughtWithOkAndKeptOnCancel() throws Exception {
        // One tap forward reaches Bike2, which is locked at the start, so select opens its
        // purchase dialog instead of the map shop.
        tapButton("forwardButton");
        ShopBikeItem bike2 = field(game.getScreen(), "currentBikeItem");
        tapButton("selectButton");
        tap(field(bike2.purchaseDialog, "cancelButton"));
        frames(1);
        assertFalse(bike2.purchaseDialog.isVisible());
        assertFalse(SaveData.getInstance().isUnlocked("Bike2"));

        buyCurrentBike();
        assertFalse(bike2.purchaseDialog.isVisible());
        assertTrue(SaveData.getInstance().isUnlocked("Bike2"));
        // Buying takes the lock button off the item.
        assertFalse(((ButtonLight) field(bike2, "lockButton")).hasParent());
        tapButton("selectButton");
        assertTrue(settle() instanceof ShopMapScreen);
        assertEquals(2, ShopBikeScreen.selectedBike);
    }

    @Test
    public void mapShopUnlocksAMapAndRidesOnIt() throws Exception {
        tapButton("selectButton");
        settle();
        // Two taps from the first map reach Map3. Select on it, still locked, opens its purchase
        // dialog, and select again after OK starts the ride.
        tapButton("forwardButton");
        tapButton("forwardButton");
        tapButton("selectButton");
        ShopMapItem map3 = field(game.getScreen(), "currentItem");
        tap(field(map3.purchaseDialog, "okButton"));
        frames(1);
        assertTrue(SaveData.getInstance().isUnlocked("Map3"));
        tapButton("selectButton");

        assertTrue(settle() instanceof GameScreen);
        // The ride on the third map sets the music index to 3.
        assertEquals(3, GameAssets.musicIndex);
    }

    @Test
    public void mapShopBackButtonAndKeyReturnToTheBikeShop() throws Exception {
        tapButton("selectButton");
        settle();
        tapButton("backButton");
        assertTrue(settle() instanceof ShopBikeScreen);

        tapButton("selectButton");
        settle();
        // ESCAPE works like the back button here.
        key(Input.Keys.ESCAPE);
        assertTrue(settle() instanceof ShopBikeScreen);
        assertTrue(platform.shownOrShared.contains("map shop closed"));
    }

    @Test
    public void soundAndMusicSwitchesAreSavedAndFollowed() throws Exception {
        ShopBikeScreen screen = (ShopBikeScreen) game.getScreen();
        // Each switch shows its press region while it is off and its plain region once it is on
        // again; both are checked by reference against the same atlas.
        TextureAtlas buttons = screen.getAssetManager().get("common/buttons.txt", TextureAtlas.class);
        tapButton("soundButton");
        tapButton("musicButton");

        assertFalse(SettingsManager.isSoundOn());
        assertFalse(SettingsManager.isMusicOn());
        assertFalse(musicPlays());
        assertSame(buttons.findRegion("btn-sound-press"), this.<TextureRegion>field(field(screen, "soundButton"), "textureRegion"));
        assertSame(buttons.findRegion("btn-music-press"), this.<TextureRegion>field(field(screen, "musicButton"), "textureRegion"));
        // With sound off, a forward tap adds no played sound.
        int played = soundsPlayed.size();
        tapButton("forwardButton");
        assertEquals(played, soundsPlayed.size());

        tapButton("musicButton");
        assertTrue(SettingsManager.isMusicOn());
        assertTrue(musicPlays());
        assertSame(buttons.findRegion("btn-music"), this.<TextureRegion>field(field(screen, "musicButton"), "textureRegion"));
    }

    @Test
    public void firstBackGoesToThePlatformThenTheExitDialogQuits() throws Exception {
        ExitDialog exitDialog = field(game.getScreen(), "exitDialog");
        // The first BACK only sends a message to the platform, while the back button opens the
        // dialog at once.
        key(Input.Keys.BACK);
        assertTrue(platform.shownOrShared.contains("press back again to exit"));
        assertFalse(exitDialog.isVisible());

        tapButton("backButton");
        assertTrue(exitDialog.isVisible());
        assertSame(exitDialog, ((ShopBikeScreen) game.getScreen()).getStage().getActors().peek());
        tap(field(exitDialog, "cancelButton"));
        assertFalse(exitDialog.isVisible());
        assertFalse(exitAsked);

        // This BACK opens the dialog again, so its now visible OK button can be hit; invisible
        // actors take no touches.
        key(Input.Keys.BACK);
        tap(field(exitDialog, "okButton"));
        assertTrue(exitAsked);
        // Pausing and then disposing the game follows what the backend does after exit; game is
        // then null so stopGame does nothing.
        game.pause();
        game.dispose();
        game = null;
    }

    @Test
    public void progressAndSettingsSurviveARestart() throws Exception {
        tapButton("forwardButton");
        buyCurrentBike();
        tapButton("soundButton");
        SaveData.getInstance().setCoins(1234);
        SaveData.getInstance().setMaxDistance(321);
        // stopGame only disposes the screen. start then clears the singletons but keeps the
        // preference files, as a new process would find them.
        stopGame();

        start();

        assertTrue(game.getScreen() instanceof ShopBikeScreen);
        assertTrue(SaveData.getInstance().isUnlocked("Bike2"));
        assertFalse(SettingsManager.isSoundOn());
        // Only sound was switched off, so music stays on after the restart.
        assertTrue(SettingsManager.isMusicOn());
        assertEquals(321, SaveData.getInstance().getMaxDistance());
        // Coins are read from the private field by reflection.
        assertEquals(1234, (int) field(SaveData.getInstance(), "coins"));
    }
}
