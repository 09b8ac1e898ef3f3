/*
 * Stand-in for the MTX framework's AbstractScreen: a screen with its own stage sized to the
 * world, a clear colour and an optional background behind every actor.
 */
package com.moribitotech.mtx.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.moribitotech.mtx.game.AbstractGame;
import com.moribitotech.mtx.settings.AppSettings;

public abstract class AbstractScreen implements Screen {

    private final AbstractGame game;
    private final String screenName;
    private final Stage stage;
    private final float[] clearColor = {0, 0, 0, 1};
    private Image background;

    public AbstractScreen(AbstractGame game, String screenName) {
        this.game = game;
        this.screenName = screenName;
        stage = new Stage(new StretchViewport(AppSettings.WORLD_WIDTH, AppSettings.WORLD_HEIGHT));
    }

    public AbstractGame getGame() {
        return game;
    }

    public String getScreenName() {
        return screenName;
    }

    public Stage getStage() {
        return stage;
    }

    public AssetManager getAssetManager() {
        return game.getAssets().getAssetManager();
    }

    public void setOpenGLClearColor(float r, float g, float b, float a) {
        clearColor[0] = r;
        clearColor[1] = g;
        clearColor[2] = b;
        clearColor[3] = a;
    }

    public void setBackgroundTexture(TextureRegion region) {
        if (background != null) {
            background.remove();
        }
        background = new Image(region);
        background.setSize(AppSettings.WORLD_WIDTH, AppSettings.WORLD_HEIGHT);
        stage.addActor(background);
        background.toBack();
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        stage.dispose();
    }
}
