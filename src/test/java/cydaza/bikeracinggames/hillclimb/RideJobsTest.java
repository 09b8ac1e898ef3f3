/*
 * Rides GameScreen with the bike and map each shop shows first, and checks physics, coins, the
 * crash, pause and the game-over buttons. ride taps select in the bike shop and then in the map
 * shop, letting each transition finish. Each test reads the screen's private bodies, stages, lists
 * and labels by reflection and moves time only through frames of 1/60 s. Distances and positions
 * after a given frame count therefore come from exactly that many physics steps. crash holds GO
 * until the run is no longer RUNNING, then waits 40 frames for the game-over dialog.
 */
package cydaza.bikeracinggames.hillclimb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import cydaza.bikeracinggames.hillclimb.actors.BodySprite;
import cydaza.bikeracinggames.hillclimb.data.SaveData;
import cydaza.bikeracinggames.hillclimb.dialogs.Background;
import cydaza.bikeracinggames.hillclimb.dialogs.Coin;
import cydaza.bikeracinggames.hillclimb.dialogs.GameOverDialog;
import cydaza.bikeracinggames.hillclimb.dialogs.PauseMenu;
import cydaza.bikeracinggames.hillclimb.screens.GameScreen;
import cydaza.bikeracinggames.hillclimb.screens.ShopMapScreen;

/** Jobs 6 to 10: the ride, coins, the crash, the pause menu and the game-over extras. */
public class RideJobsTest extends GameTestBase {

    private GameScreen ride() throws Exception {
        tap(field(game.getScreen(), "selectButton"));
        settle();
        tap(field(game.getScreen(), "selectButton"));
        return (GameScreen) settle();
    }

    /**
     * Searches only the stage's top-level actors and returns the first match, or null when none
     * matches.
     */
    private static <T extends Actor> T find(Stage stage, Class<T> type) {
        for (Actor actor : stage.getActors()) {
            if (type.isInstance(actor)) {
                return type.cast(actor);
            }
        }
        return null;
    }

    /** Holds GO until a climb tips the bike over, then waits for the dialog. */
    private GameOverDialog crash(GameScreen screen) throws Exception {
        holdGoUntilTheRunEnds(screen);
        frames(40);
        return find(field(screen, "stage"), GameOverDialog.class);
    }

    @Test
    public void pedalsRideForwardAndBackOverEndlessGroundWithTheHud() throws Exception {
        GameScreen screen = ride();
        Body chassis = screen.getChassisBody();
        Background background = field(screen, "backgroundA");
        List<Vector2> laid = field(screen, "groundSequence");
        // A scene image with no body is drawn in place and acts with the rest.
        BodySprite fixed = new BodySprite(screen, new Texture("common/coin.png"), false, null, Color.WHITE, new Vector2(1, 1), new Vector2(2, 3), 0);
        ((Stage) field(screen, "groundStage")).addActor(fixed);
        press(field(screen, "leftButton"));
        // 120 frames, two seconds, on the left pedal must carry the chassis behind x = -1.
        frames(120);
        release(field(screen, "leftButton"));
        assertTrue(chassis.getPosition().x < -1);

        press(field(screen, "rightButton"));
        // About 3.7 s of GO must put the run past 15 m without ending it.
        frames(220);
        release(field(screen, "rightButton"));

        assertEquals(GameScreen.GameState.RUNNING, screen.getState());
        assertTrue(screen.getDistance() > 15);
        // At least two ground pieces are laid and the next one starts ahead of the chassis, while
        // the background has scrolled left.
        assertTrue(laid.size() >= 2);
        assertTrue((float) field(screen, "nextGroundX") > chassis.getPosition().x);
        assertTrue(background.getX() < 0);
        assertEquals(1.5f, fixed.getX(), 0);
        // The distance is cut to whole metres with a trailing space, so 17.9 gives "17 m ". Best
        // shows the same number, since the saved maximum starts empty.
        assertEquals((int) screen.getDistance() + " m ", ((Label) field(screen, "distanceLabel")).getText().toString());
        assertEquals("Best:" + (int) screen.getDistance() + "m", ((Label) field(screen, "bestLabel")).getText().toString());
        assertEquals(SaveData.getInstance().getCheatCoins() + "$", ((Label) field(screen, "coinLabel")).getText().toString());
    }

    @Test
    public void touchingACoinAddsItsValueAndPlaysTheCoinSound() throws Exception {
        GameScreen screen = ride();
        List<Coin> coins = field(screen, "spawnedCoins");
        // spawnCoins is private and is called by reflection, up to 100 times, with distance set to
        // 60 before each call, until the list holds a coin.
        Method spawn = GameScreen.class.getDeclaredMethod("spawnCoins");
        spawn.setAccessible(true);
        for (int i = 0; i < 100 && coins.isEmpty(); i++) {
            setField(screen, "distance", 60f);
            spawn.invoke(screen);
        }
        Coin coin = coins.get(0);
        int before = field(screen, "coins");
        int value = field(coin, "value");
        Body sensor = field(screen, "sensorBody");
        ((Body) field(coin, "body")).setTransform(sensor.getPosition(), 0);
        frames(2);

        assertFalse(coin.hasParent());
        assertEquals(before + value, (int) field(screen, "coins"));
        assertTrue(soundsPlayed.contains("coins.wav"));
    }

    @Test
    public void crashSavesAndShowsTheDialogWhoseTapReplaysAndShopButtonLeaves() throws Exception {
        GameScreen screen = ride();
        GameOverDialog dialog = crash(screen);

        assertEquals(GameScreen.GameState.GAMEOVER, screen.getState());
        assertNotNull(dialog);
        // The crash stores the run's best distance as the saved maximum.
        int best = field(screen, "bestDistance");
        assertTrue(best > 0);
        assertEquals(best, SaveData.getInstance().getMaxDistance());
        assertEquals((int) screen.getDistance() + " m ", ((Label) field(dialog, "distanceLabel")).getText().toString());
        // The dialog's texts differ from the HUD's: "$" has a space on each side.
        assertEquals(SaveData.getInstance().getCheatCoins() + " $ ", ((Label) field(dialog, "coinLabel")).getText().toString());

        tap(field(dialog, "replayButton"));
        GameScreen replay = (GameScreen) settle();
        // Replay builds a new GameScreen rather than resetting this one.
        assertTrue(replay != screen);
        assertEquals(GameScreen.GameState.RUNNING, replay.getState());

        // A second crash on the replay; its shop button leads back to the map shop.
        tap(field(crash(replay), "shopButton"));
        assertTrue(settle() instanceof ShopMapScreen);
    }

    @Test
    public void pauseStopsTheWorldAndItsMenuResumesReplaysOrLeaves() throws Exception {
        GameScreen screen = ride();
        tap(field(screen, "pauseButton"));
        // Box2D returns the same position vector on each call, so a copy is kept to compare
        // against.
        Vector2 at = screen.getChassisBody().getPosition().cpy();
        frames(60);
        assertEquals(GameScreen.GameState.PAUSE, screen.getState());
        // An unchanged position after 60 frames shows the world is not stepped while paused.
        assertEquals(at, screen.getChassisBody().getPosition());
        PauseMenu menu = find(field(screen, "stage"), PauseMenu.class);
        tap(field(menu, "resumeButton"));
        assertEquals(GameScreen.GameState.RUNNING, screen.getState());
        // Resume also removes the menu from the stage.
        assertFalse(menu.hasParent());

        tap(field(screen, "pauseButton"));
        tap(field(find(field(screen, "stage"), PauseMenu.class), "replayButton"));
        GameScreen replay = (GameScreen) settle();
        assertTrue(replay != screen);

        tap(field(replay, "pauseButton"));
        tap(field(find(field(replay, "stage"), PauseMenu.class), "exitButton"));
        assertTrue(settle() instanceof ShopMapScreen);

        // Select rides again from the map shop, and BACK during a ride leads to the map shop as
        // well.
        tap(field(game.getScreen(), "selectButton"));
        settle();
        key(Input.Keys.BACK);
        assertTrue(settle() instanceof ShopMapScreen);
    }

    @Test
    public void gameOverSharesTheScreenshotAndSignsInBeforeScoresAndMedals() throws Exception {
        // The stored best is set to 3500 before the ride; the asserts below expect it as the
        // submitted score.
        SaveData.getInstance().setMaxDistance(3500);
        GameOverDialog dialog = crash(ride());
        tap(field(dialog, "shareButton"));
        // Sharing writes the screenshot under the HillClimbBike folder of external storage and
        // sends its path to the platform.
        String png = Gdx.files.getExternalStoragePath() + "/HillClimbBike/mountain-bike-racing.png";
        assertTrue(new File(png).isFile());
        assertEquals("share " + png, platform.shownOrShared.get(platform.shownOrShared.size() - 1));

        // The first tap only signs in; no score is sent until a tap made while signed in.
        tap(field(dialog, "achievButton"));
        assertTrue(platform.isSignedIn());
        assertTrue(platform.submittedScores.isEmpty());
        tap(field(dialog, "achievButton"));
        // At 3500, the second tap submits the best and unlocks achievements 1 and 2.
        assertEquals(List.of(3500), platform.submittedScores);
        assertEquals(List.of(1, 2), new ArrayList<Integer>(platform.unlockedAchievements));
        assertEquals("achievements: [1, 2]", platform.shownOrShared.get(platform.shownOrShared.size() - 1));

        SaveData.getInstance().setMaxDistance(8001);
        tap(field(dialog, "achievButton"));
        // Raising the best to 8001 unlocks 1 to 5. Each later tap on either button submits the
        // best again, so the scores read 3500, 8001, 8001.
        assertEquals(List.of(1, 2, 3, 4, 5), new ArrayList<Integer>(platform.unlockedAchievements));
        tap(field(dialog, "scoreButton"));
        assertEquals(List.of(3500, 8001, 8001), platform.submittedScores);
        assertEquals("leaderboard: [3500, 8001, 8001]", platform.shownOrShared.get(platform.shownOrShared.size() - 1));
    }
}
