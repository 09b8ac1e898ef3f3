/*
 * Draws a texture that follows a Box2D body, or stays fixed when the body is null. The constructor
 * builds the sprite and `applyLayout` sets its size, centred origin and first placement. On every
 * `draw` the sprite is moved to the body position plus a local offset turned by the body angle,
 * and is rotated by that angle plus a fixed offset. `act` switches ground bodies off, and drops
 * their actor and texture, once the chassis is more than two view widths away.
 */
package cydaza.bikeracinggames.hillclimb.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;

import cydaza.bikeracinggames.hillclimb.screens.GameScreen;

public class BodySprite extends Actor {

    private Body body;
    /**
     * Offset from the body origin in the body's own frame, so it turns with the body.
     */
    private final Vector2 localOffset = new Vector2();
    private String tag;
    /**
     * Half the sprite size; subtracting it puts the sprite centre, not its corner, on the offset
     * point.
     */
    private final Vector2 origin = new Vector2();
    /**
     * Degrees added to the body angle, so art drawn at another angle lines up with the body.
     */
    private float angleOffset;
    /**
     * Static, so every instance shares it; it holds only an in-between result within one call.
     */
    private static final Vector2 scratch = new Vector2();
    private Texture texture;

    // game
    private GameScreen screen;

    private Sprite sprite;

    public BodySprite(GameScreen screen, Texture texture, boolean flip, Body body, Color color, Vector2 size, Vector2 localPosition, float orientation) {
        this.texture = texture;
        this.screen = screen;
        sprite = new Sprite(texture);
        applyLayout(flip, body, color, size, localPosition, orientation);
    }

    private void applyLayout(boolean flip, Body body, Color color, Vector2 size, Vector2 localPosition, float orientation) {
        this.body = body;
        sprite.flip(flip, false);
        sprite.setColor(color);
        this.angleOffset = orientation;
        sprite.setSize(size.x, size.y);
        sprite.setOrigin(size.x / 2, size.y / 2);
        origin.set(size.x / 2, size.y / 2);
        localOffset.set(localPosition);
        if (body != null) {
                scratch.set(body.getPosition());
                sprite.setPosition(scratch.x - size.x / 2, scratch.y - size.y / 2);
                float bodyAngleDeg = MathUtils.radiansToDegrees * this.body.getAngle();
                // Example: offset (1,0), body at (5,2) turned 90°, size (2,2): rotate gives (0,1),
                // add gives (5,3), minus origin (1,1) gives corner (4,2), so the centre sits at
                // (5,3).
                scratch.set(localOffset).rotate(bodyAngleDeg).add(this.body.getPosition()).sub(origin);
                sprite.setRotation(bodyAngleDeg + this.angleOffset);
        } else {
            // With no body, `localPosition` is taken as the centre in world units and the
            // orientation is used as is.
            scratch.set(localPosition.x - size.x / 2, localPosition.y - size.y / 2);
            sprite.setRotation(orientation);
        }
        sprite.setPosition(scratch.x, scratch.y);
        // The actor's own position is set only here, so later body motion is seen through the
        // `getX` override rather than through the actor position.
        setPosition(sprite.getX(), sprite.getY());
    }

    public float getSpriteWidth() { return sprite.getWidth(); }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // ground pieces far from the chassis are deactivated and released; an image with no body
        // stays where it was placed
        if (body != null && body.getUserData() != null && ((String)body.getUserData()).contains("ground")) {
            // Example: view width 10 and body x 50 give deactivation when the chassis x is above
            // 70 or below 30.
            if ((screen.getChassisBody().getPosition().x > body.getPosition().x + screen.getViewWidth() * 2.0f) ||
                (screen.getChassisBody().getPosition().x < body.getPosition().x - screen.getViewWidth() * 2.0f)) {
                body.setActive(false);
                remove();
                // The texture is disposed, so it must not be shared with a sprite that is still
                // drawn.
                texture.dispose();
            }
            else body.setActive(true);
        }
    }

    public float getBodyY() { return body.getPosition().y; }

    public Body getBody() { return body; }

    public String getTag() {
        return tag;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (body != null) {
            float bodyAngleDeg = MathUtils.radiansToDegrees * body.getAngle();
            // Same placement as in `applyLayout`, redone each frame so the sprite tracks the body
            // as it moves and turns.
            scratch.set(localOffset).rotate(bodyAngleDeg).add(body.getPosition()).sub(origin);
            sprite.setPosition(scratch.x, scratch.y);
            sprite.setRotation(bodyAngleDeg + angleOffset);
            sprite.draw(batch);
            batch.flush();
        } else {
            sprite.draw(batch);
            batch.flush();
        }    
    }

    public Texture getTexture() { return texture; }

    /**
     * Returns the sprite's x, which follows the body after each draw, while the actor's own x
     * stays at the first layout.
     */
    @Override
    public float getX() {
        return sprite.getX();
    }
}
