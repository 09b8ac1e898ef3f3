/*
 * Stand-in for the MTX framework's AbstractActor: an actor that draws one texture region over
 * its bounds, with its scale, rotation and colour.
 */
package com.moribitotech.mtx.scene2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class AbstractActor extends Actor {

    private TextureRegion textureRegion;
    private boolean textureRegionActive;

    public void setTextureRegion(TextureRegion textureRegion, boolean textureRegionActive) {
        this.textureRegion = textureRegion;
        this.textureRegionActive = textureRegionActive;
    }

    public TextureRegion getTextureRegion() {
        return textureRegion;
    }

    /** Moves by the given speed for the elapsed time, with no acceleration. */
    public void translateWithoutAcc(float speedX, float speedY, float delta) {
        moveBy(speedX * delta, speedY * delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (textureRegionActive && textureRegion != null) {
            Color color = getColor();
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
            batch.draw(textureRegion, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
                    getScaleX(), getScaleY(), getRotation());
        }
    }
}
