/*
 * Stand-in for the MTX framework's AbstractWorldScene2d: a group with bounds and an optional
 * background image behind its actors.
 */
package com.moribitotech.mtx.scene2d;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;

public class AbstractWorldScene2d extends Group {

    public AbstractWorldScene2d(float x, float y, float width, float height) {
        setBounds(x, y, width, height);
    }

    /** With fill the image covers the whole group, otherwise it keeps its own size. */
    public void setBackgroundTexture(TextureRegion region, Scaling scaling, boolean fill, boolean debug) {
        Image background = new Image(new TextureRegionDrawable(region), scaling);
        if (fill) {
            background.setSize(getWidth(), getHeight());
        }
        background.setDebug(debug);
        addActorAt(0, background);
    }
}
