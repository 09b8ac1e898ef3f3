/*
 * A collectible coin that is both a scene actor and a dynamic Box2D body in the screen's world.
 * The type from 1 to 4 picks a value of 5, 10, 15 or 20 and the matching texture, and the value is
 * written into the body's user data as "coin-" plus the value. Each frame the actor follows the
 * body. Once that user data reads "ate", the coin destroys the body, removes itself and reports
 * its value to GameScreen's static listener.
 */
package cydaza.bikeracinggames.hillclimb.dialogs;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.moribitotech.mtx.scene2d.AbstractActor;
import com.moribitotech.mtx.utils.UtilsAssets;

import cydaza.bikeracinggames.hillclimb.screens.GameScreen;

public class Coin extends AbstractActor {

    private World world;
    private Body body;

    private int value;

    public Coin(GameScreen screen, float x, float y, float width, float height, int type) {

        world = screen.getWorld();
        setPosition(x, y);

        Texture texture = null;
        switch (type) {
            case 1:
                value = 5;
                texture = UtilsAssets.loadTexture("common/coin-5.png", UtilsAssets.Filter.Linear_Linear);
                break;
            case 2:
                value = 10;
                texture = UtilsAssets.loadTexture("common/coin-10.png", UtilsAssets.Filter.Linear_Linear);
                break;
            case 3:
                value = 15;
                texture = UtilsAssets.loadTexture("common/coin-15.png", UtilsAssets.Filter.Linear_Linear);
                break;
            case 4:
                value = 20;
                texture = UtilsAssets.loadTexture("common/coin-20.png", UtilsAssets.Filter.Linear_Linear);
                break;
            default:
                break;
        }

        setTextureRegion(new TextureRegion(texture), true);
        setWidth(width);
        setHeight(height);

        createBody();
    }

    private void createBody() {

        // body
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.angle = 0;
        // Box2D places a body by its centre, so half the size is added to the actor's bottom-left
        // corner; setAsBox likewise takes half extents.
        bodyDef.position.x = getX() + getWidth() / 2;
        bodyDef.position.y = getY() + getHeight() / 2;
        PolygonShape boxShape = new PolygonShape();
        boxShape.setAsBox(getWidth() / 2, getHeight() / 2);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = 10f;
        fixtureDef.friction = 100f;
        fixtureDef.restitution = 0f;
        fixtureDef.shape = boxShape;
        // A positive group index makes fixtures that share group 1 always collide with each other.
        fixtureDef.filter.groupIndex = 1;
        body = world.createBody(bodyDef);
        // Gravity acts ten times as strongly on this body as on bodies with a scale of 1.
        body.setGravityScale(10f);
        body.setUserData("coin-" + value);
        body.createFixture(fixtureDef);
    }

    public void collect() {

        if (body != null) {
            world.destroyBody(body);
        }
        remove();
    }

    @Override
    public void act(float delta) {

        super.act(delta);
        // collect() destroys the body, so after reporting the coin value to the static listener
        // this method returns before reading it again.
        if (String.valueOf(body.getUserData()).compareTo("ate") == 0) {
            collect();
            remove();
            GameScreen.listener.onProgress(value);
            return;
        }
        // The body's centre minus half the size gives the actor's corner again, the reverse of the
        // placement in createBody.
        setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - getHeight() / 2);
    }
}
