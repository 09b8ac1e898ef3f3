package cydaza.bikeracinggames.hillclimb.screens;

import com.moribitotech.mtx.game.AbstractGame;
import com.moribitotech.mtx.screen.AbstractScreen;

/**
 * Drives the asset manager that GameAssets.loadAll queued and, once everything is loaded, opens
 * the bike shop.
 */
public class LoadingScreen extends AbstractScreen {

    public LoadingScreen(AbstractGame game, String screenName) {
        super(game, screenName);
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        // update() loads a bit more each frame and returns true only when every queued asset has
        // loaded.
        if (getAssetManager().update()) {
            getGame().setScreen(new ShopBikeScreen(getGame(), "ShopBikeScreen"));
            // Disposed after the switch, so this screen is not rendered again.
            dispose();
        }
    }
}
