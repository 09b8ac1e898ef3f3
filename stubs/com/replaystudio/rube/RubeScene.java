/*
 * Stand-in for the RUBE loader's scene: the world that every loaded file adds to, the world
 * settings, the images and the named bodies and joints.
 */
package com.replaystudio.rube;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.replaystudio.rube.loader.serializers.utils.RubeImage;

public class RubeScene {
    public int velocityIterations = 8;
    public int positionIterations = 3;
    public float stepsPerSecond = 60;

    private World world;
    private final Array<RubeImage> images = new Array<RubeImage>();
    private final ObjectMap<String, Array<Object>> named = new ObjectMap<String, Array<Object>>();

    public World getWorld() {
        return world;
    }

    public void setWorld(World world) {
        this.world = world;
    }

    public Array<RubeImage> getImages() {
        return images;
    }

    public void setNamed(Object item, String name) {
        if (!named.containsKey(name)) {
            named.put(name, new Array<Object>());
        }
        named.get(name).add(item);
    }

    /** Every item of the given type stored under the name, in the order it was loaded. */
    public <T> Array<T> getNamed(Class<T> type, String name) {
        Array<T> found = new Array<T>();
        for (Object item : named.get(name, new Array<Object>())) {
            if (type.isInstance(item)) {
                found.add(type.cast(item));
            }
        }
        return found;
    }

    public void printStats() {
        Gdx.app.log("RubeScene", "bodies: " + world.getBodyCount() + ", joints: " + world.getJointCount()
                + ", images: " + images.size + ", names: " + named.size);
    }

    /** Forgets the images and names; the world and its bodies stay. */
    public void clear() {
        images.clear();
        named.clear();
    }
}
