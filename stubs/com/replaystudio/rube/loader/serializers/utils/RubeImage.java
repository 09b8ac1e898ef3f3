/*
 * Stand-in for the RUBE loader's image record (the loader is served by no registry): an image
 * laid on a body, centred at a point in the body's frame.
 */
package com.replaystudio.rube.loader.serializers.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

public class RubeImage {
    public String file;
    public Body body;
    public final Vector2 center = new Vector2();
    public float width;
    public float height;
    public float angleInRads;
    public boolean flip;
    public final Color color = new Color(Color.WHITE);
}
