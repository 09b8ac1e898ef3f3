/*
 * A background image, picked by index, sized to its texture and placed at the origin, that scrolls
 * sideways against the chassis's horizontal velocity, and only while the game state is RUNNING.
 */
package cydaza.bikeracinggames.hillclimb.dialogs;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.moribitotech.mtx.scene2d.AbstractActor;
import com.moribitotech.mtx.utils.UtilsAssets;

import cydaza.bikeracinggames.hillclimb.screens.GameScreen;

public class Background extends AbstractActor {

    // game
    private GameScreen screen;
    private Body body;

    // graphics
    private Texture texture;

    public Background(GameScreen screen, int index) {
        this.screen = screen;
        // The chassis body is read once here, so a later chassis body is not seen by this actor.
        this.body = screen.getChassisBody();
        // Example: index 3 loads "backgrounds/bgback-1/back3.png".
        this.texture = UtilsAssets.loadTexture(
                "backgrounds/bgback-1/back" + index + ".png",
                UtilsAssets.Filter.Linear_Linear);
        setTextureRegion(new TextureRegion(texture), true);
        setWidth(texture.getWidth());
        setHeight(texture.getHeight());
        setPosition(0, 0);
    }

    public Texture getTexture() { return texture; }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The velocity is negated and scaled by 10, so a chassis x velocity of 3 passes -30 and
        // the background moves against the travel direction; in any other state it stays still.
        if (screen.getState() == GameScreen.GameState.RUNNING)
            translateWithoutAcc(-body.getLinearVelocity().x * 10, 0, delta);
    }
}
