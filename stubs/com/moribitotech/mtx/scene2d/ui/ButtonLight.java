/*
 * Stand-in for the MTX framework's ButtonLight: a touchable image of the given size; with dip
 * the size follows the world size ratio. Pressing scales it about its centre.
 */
package com.moribitotech.mtx.scene2d.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.moribitotech.mtx.scene2d.AbstractActor;
import com.moribitotech.mtx.settings.AppSettings;

public class ButtonLight extends AbstractActor {

    public ButtonLight(float width, float height, TextureRegion region, boolean dip) {
        float ratio = dip ? AppSettings.getWorldSizeRatio() : 1f;
        setSize(width * ratio, height * ratio);
        setTextureRegion(region, true);
    }

    @Override
    protected void sizeChanged() {
        setOrigin(getWidth() / 2, getHeight() / 2);
    }
}
