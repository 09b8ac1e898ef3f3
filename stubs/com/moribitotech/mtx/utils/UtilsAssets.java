/*
 * Stand-in for the MTX framework's UtilsAssets: loads a texture with the named filter.
 */
package com.moribitotech.mtx.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;

public class UtilsAssets {

    public enum Filter {
        Linear_Linear(TextureFilter.Linear, TextureFilter.Linear);

        final TextureFilter min;
        final TextureFilter mag;

        Filter(TextureFilter min, TextureFilter mag) {
            this.min = min;
            this.mag = mag;
        }
    }

    public static Texture loadTexture(String path, Filter filter) {
        Texture texture = new Texture(Gdx.files.internal(path));
        texture.setFilter(filter.min, filter.mag);
        return texture;
    }
}
