/*
 * Stand-in for the MTX framework's AbstractAssets: owns the asset manager and listens to its
 * loading errors.
 */
package com.moribitotech.mtx.asset;

import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;

public abstract class AbstractAssets implements AssetErrorListener {

    private final AssetManager assetManager = new AssetManager();

    public AbstractAssets() {
        assetManager.setErrorListener(this);
    }

    public AssetManager getAssetManager() {
        return assetManager;
    }
}
