/*
 * Stand-in for the MTX framework's AppSettings: the screen and world size, and the ratios of the
 * world against the layout size the positions were designed for.
 */
package com.moribitotech.mtx.settings;

public class AppSettings {

    public static float SCREEN_W;
    public static float SCREEN_H;
    public static float WORLD_WIDTH;
    public static float WORLD_HEIGHT;
    private static float targetWidth;
    private static float targetHeight;

    public static void setUp(float screenW, float screenH, float worldW, float worldH, float targetW, float targetH) {
        SCREEN_W = screenW;
        SCREEN_H = screenH;
        WORLD_WIDTH = worldW;
        WORLD_HEIGHT = worldH;
        targetWidth = targetW;
        targetHeight = targetH;
    }

    public static float getWorldPositionXRatio() {
        return WORLD_WIDTH / targetWidth;
    }

    public static float getWorldPositionYRatio() {
        return WORLD_HEIGHT / targetHeight;
    }

    /** The smaller of the two position ratios, so a sized actor fits both ways. */
    public static float getWorldSizeRatio() {
        return Math.min(getWorldPositionXRatio(), getWorldPositionYRatio());
    }
}
