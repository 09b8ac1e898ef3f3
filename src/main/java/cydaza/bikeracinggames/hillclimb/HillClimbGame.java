/*
 * Supplies the setup steps of the AbstractGame base: setUpAppSettings fixes the screen and design
 * sizes and the first-launch settings, setUpAssets creates GameAssets and starts its loads, and
 * setUpLoadingScreen opens the loading screen. A GameState given to the constructor is kept in a
 * static field that any code can reach through getModel. dispose frees the asset manager and the
 * audio clips that GameAssets created.
 */
package cydaza.bikeracinggames.hillclimb;

import com.badlogic.gdx.Gdx;
import com.moribitotech.mtx.game.AbstractGame;
import com.moribitotech.mtx.managers.SettingsManager;
import com.moribitotech.mtx.settings.AppSettings;
import com.moribitotech.mtx.settings.MtxLogger;

import cydaza.bikeracinggames.hillclimb.assets.GameAssets;
import cydaza.bikeracinggames.hillclimb.model.GameState;
import cydaza.bikeracinggames.hillclimb.screens.LoadingScreen;

public class HillClimbGame extends AbstractGame {

    /**
     * Static so getModel works without a game reference; only the one-argument constructor sets
     * it, so it stays null if the game is built with the other one.
     */
    static GameState model;

    // Assets
    private GameAssets gameAssets;

    public HillClimbGame() {

        super();
    }

    public HillClimbGame(GameState instance) {

        model = instance;
    }

    public static GameState getModel() {

        return model;
    }

    public GameAssets getGameAssets() {

        return gameAssets;
    }

    @Override
    public void create() {

        super.create();
    }

    @Override
    public void dispose() {

        super.dispose();
        // Relies on setUpAssets having run, since gameAssets is null before that and again after a
        // first dispose.
        if (getGameAssets().getAssetManager() != null) {
            getGameAssets().getAssetManager().dispose();
        }

        gameAssets.disposeSounds();
        gameAssets = null;
    }

    @Override
    public void pause() {

        super.pause();
    }

    /**
     * All that is related to the settings of the game resolution.
     */
    @Override
    public void setUpAppSettings() {

        // Setting up the AppSettings
        int screenWidth = Gdx.graphics.getWidth();
        int screenHeight = Gdx.graphics.getHeight();

        // Passes the larger side first, so a 720 by 1280 report becomes setUp(1280, 720, ...) and
        // the game is always laid out as landscape.
        if (screenWidth < screenHeight) {
            AppSettings.setUp(screenHeight, screenWidth, screenHeight, screenWidth, 1280f, 720f);
        } else {
            AppSettings.setUp(screenWidth, screenHeight, screenWidth, screenHeight, 1280f, 720f);
        }

        MtxLogger.setLogs(true);

        // Turns music, sound and vibration on once, then records the first launch so later
        // launches keep whatever the player changed.
        if (!SettingsManager.isFirstLaunchDone()) {
            SettingsManager.setMusic(true);
            SettingsManager.setSound(true);
            SettingsManager.setVibration(true);

            SettingsManager.setFirstLaunchDone(true);
        }

    }

    @Override
    public void setUpAssets() {

        gameAssets = new GameAssets();
        gameAssets.loadAll();
        setAssets(gameAssets);
    }

    @Override
    public void setUpLoadingScreen() {

        setScreen(new LoadingScreen(this, "Loading Screen"));
    }
}
