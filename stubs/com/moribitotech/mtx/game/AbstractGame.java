/*
 * Stand-in for the MTX framework's AbstractGame (the framework is served by no registry): only
 * the members this game calls, doing their work with libGDX.
 */
package com.moribitotech.mtx.game;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.moribitotech.mtx.asset.AbstractAssets;
import com.moribitotech.mtx.screen.AbstractScreen;

public abstract class AbstractGame extends Game {

    private AbstractAssets assets;

    @Override
    public void create() {
        setUpAppSettings();
        setUpAssets();
        setUpLoadingScreen();
    }

    public abstract void setUpAppSettings();

    public abstract void setUpAssets();

    public abstract void setUpLoadingScreen();

    public AbstractAssets getAssets() {
        return assets;
    }

    public void setAssets(AbstractAssets assets) {
        this.assets = assets;
    }

    /**
     * Plays the out action on the current screen, then shows the next screen and plays the in
     * action on it. The current screen is disposed after the frame in which it rendered last.
     */
    public void setScreenWithTransition(final AbstractScreen current, Action out, final AbstractScreen next,
                                        final Action in, final boolean disposeCurrent) {
        current.getStage().addAction(Actions.sequence(out, Actions.run(new Runnable() {
            @Override
            public void run() {
                setScreen(next);
                if (in != null) {
                    next.getStage().addAction(in);
                }
                if (disposeCurrent) {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            current.dispose();
                        }
                    });
                }
            }
        })));
    }
}
