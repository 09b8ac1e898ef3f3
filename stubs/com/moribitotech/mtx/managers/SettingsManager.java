/*
 * Stand-in for the MTX framework's SettingsManager: music, sound, vibration and first launch,
 * kept in the preferences.
 */
package com.moribitotech.mtx.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class SettingsManager {

    private static Preferences preferences() {
        return Gdx.app.getPreferences("MtxSettings");
    }

    private static void put(String key, boolean value) {
        preferences().putBoolean(key, value).flush();
    }

    public static boolean isMusicOn() {
        return preferences().getBoolean("music");
    }

    public static void setMusic(boolean on) {
        put("music", on);
    }

    public static boolean isSoundOn() {
        return preferences().getBoolean("sound");
    }

    public static void setSound(boolean on) {
        put("sound", on);
    }

    public static void setVibration(boolean on) {
        put("vibration", on);
    }

    public static boolean isFirstLaunchDone() {
        return preferences().getBoolean("firstLaunchDone");
    }

    public static void setFirstLaunchDone(boolean done) {
        put("firstLaunchDone", done);
    }
}
