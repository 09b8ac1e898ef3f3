/*
 * Queues the texture atlases and the font on the asset manager, creates the two music tracks and
 * two sound effects directly, and plays them according to the player's sound and music settings.
 * The clips live in static fields, so every GameAssets instance plays the clips loaded by
 * whichever instance ran loadSounds. This includes the one getInstance makes lazily. disposeSounds
 * has to free the clips because the asset manager does not own them. playNextMusic alternates
 * between the two tracks.
 */
package cydaza.bikeracinggames.hillclimb.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.moribitotech.mtx.asset.AbstractAssets;
import com.moribitotech.mtx.managers.SettingsManager;

/**
 * Centralized Game Assets and resources.
 */
public class GameAssets extends AbstractAssets {

    // Sounds
    public static Music romanceMusic, jazzMusic;
    public static Sound buttonSound, coinSound;
    public static int musicIndex = 0;
    /**
     * Created on the first getInstance call and separate from any instance built with new; it
     * shares only the static clips with them.
     */
    private static GameAssets instance;

    public static GameAssets getInstance() {

        if (instance == null) {
            instance = new GameAssets();
        }

        return instance;
    }

    private void playMusic(Music theMusic) {

        // With music off nothing starts, so playNextMusic then only stops the current track.
        if (SettingsManager.isMusicOn()) {
            theMusic.setLooping(true);
            theMusic.setVolume(0.2f);
            theMusic.play();
        }
    }

    private void stopMusic(Music theMusic) {

        theMusic.stop();
    }

    public void loadAll() {

        loadAtlases();
        loadFonts();
        loadBundles();
        loadSounds();
        loadCustom();
        loadOptional();
    }

    public void loadOptional() {

    }

    /**
     * These loads are only queued; the atlases are ready once the asset manager has finished
     * updating.
     */
    public void loadAtlases() {

        getAssetManager().load("common/pack.atlas", TextureAtlas.class);
        getAssetManager().load("common/buttons.txt", TextureAtlas.class);
        getAssetManager().load("common/shopbike.txt", TextureAtlas.class);
        getAssetManager().load("common/shopmap.txt", TextureAtlas.class);
    }

    public void loadCustom() {

    }

    @Override
    public void error(AssetDescriptor asset, Throwable throwable) {

    }

    public void loadFonts() {

        // Fonts
        getAssetManager().load("font/climbfont.fnt", BitmapFont.class);
    }

    public void loadBundles() {

    }

    public void loadSounds() {

        romanceMusic = Gdx.audio.newMusic(Gdx.files.internal("sounds/Indie_Romance.mp3"));
        jazzMusic = Gdx.audio.newMusic(Gdx.files.internal("sounds/Jazz_In_Paris.mp3"));

        buttonSound = Gdx.audio.newSound(Gdx.files.internal("sounds/buttonsound.mp3"));
        coinSound = Gdx.audio.newSound(Gdx.files.internal("sounds/coins.wav"));
    }

    public void playButtonSound() {

        if (SettingsManager.isSoundOn()) {
            buttonSound.play(1);
        }
    }

    public void playCoinSound() {

        if (SettingsManager.isSoundOn()) {
            coinSound.play(1);
        }
    }

    public void playNextMusic() {

        // Stops the playing track and starts the other one. When neither is playing, random(1, 2)
        // includes both ends, so each track is picked half the time.
        if (romanceMusic.isPlaying()) {
            stopMusic(romanceMusic);

            // Is time to play the jazz music.
            playMusic(jazzMusic);
        } else if (jazzMusic.isPlaying()) {
            stopMusic(jazzMusic);

            // Is time to play the indie music.
            playMusic(romanceMusic);
        } else {
            // No music is playing. Select a random one.
            if (MathUtils.random(1, 2) == 1) {
                playMusic(romanceMusic);
            } else {
                playMusic(jazzMusic);
            }
        }
    }

    public void stopAllMusic() {

        if (romanceMusic.isPlaying()) {
            romanceMusic.stop();
        }

        if (jazzMusic.isPlaying()) {
            jazzMusic.stop();
        }
    }

    /**
     * Requires loadSounds to have run, since the static clips are null before it.
     */
    public void disposeSounds() {

        romanceMusic.dispose();
        jazzMusic.dispose();

        buttonSound.dispose();
        coinSound.dispose();
    }
}
