package cydaza.bikeracinggames.hillclimb.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import cydaza.bikeracinggames.hillclimb.HillClimbGame;

/**
 * Starts the game in a 1280x720 window, with the platform stand-in in place of the phone.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("HillClimbGame");
        // The same 1280x720 size the tests render at.
        config.setWindowedMode(1280, 720);
        // PlatformStandIn takes the place of the ads, sharing and sign-in calls the game makes to
        // the platform.
        new Lwjgl3Application(new HillClimbGame(new PlatformStandIn()), config);
    }
}
