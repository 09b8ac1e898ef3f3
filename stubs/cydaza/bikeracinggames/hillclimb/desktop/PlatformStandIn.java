/*
 * Stand-in for the phone launcher's side of GameState: sign-in, leaderboard, achievements, the
 * share sheet, social links, ads and the back-press hint. It records and prints what it is asked.
 */
package cydaza.bikeracinggames.hillclimb.desktop;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import cydaza.bikeracinggames.hillclimb.model.GameState;

/**
 * Records and prints platform requests: each say call appends its message to shownOrShared and
 * prints it, while scores and achievement ids are kept so the leaderboard and achievement views
 * print them, achievements sorted and without duplicates. Signing in only sets a flag, unlocking
 * prints nothing, and the run and menu methods do nothing.
 */
public class PlatformStandIn implements GameState {

    public final List<Integer> submittedScores = new ArrayList<Integer>();
    public final TreeSet<Integer> unlockedAchievements = new TreeSet<Integer>();
    public final List<String> shownOrShared = new ArrayList<String>();
    private boolean signedIn;

    private void say(String what) {
        shownOrShared.add(what);
        System.out.println("[platform] " + what);
    }

    @Override
    public String getStorageFolder() {
        return "HillClimbBike";
    }

    @Override
    public void shareScreenshot() {
        say("share " + Gdx.files.getExternalStoragePath() + "/" + getStorageFolder() + "/mountain-bike-racing.png");
    }

    @Override
    public boolean isSignedIn() {
        return signedIn;
    }

    @Override
    public void signIn() {
        signedIn = true;
        say("signed in");
    }

    @Override
    public void submitScore(int score) {
        submittedScores.add(score);
        say("score submitted: " + score);
    }

    @Override
    public void showLeaderboard() {
        say("leaderboard: " + submittedScores);
    }

    @Override
    public void showAchievements() {
        say("achievements: " + unlockedAchievements);
    }

    @Override
    public void unlockAchievement(int achievement) {
        unlockedAchievements.add(achievement);
    }

    @Override
    public void onFirstBackPress() {
        say("press back again to exit");
    }

    @Override
    public void setAdsVisible(boolean visible) {
        say("ads " + (visible ? "shown" : "hidden"));
    }

    @Override
    public void openFacebook() {
        say("open the Facebook page");
    }

    @Override
    public void shareOnTwitter(int coins) {
        say("tweet: I have " + coins + " coins");
    }

    @Override
    public void setShopMapOpen(boolean open) {
        say("map shop " + (open ? "open" : "closed"));
    }

    @Override
    public void setActive(boolean active) {
        say("platform views " + (active ? "active" : "inactive"));
    }

    @Override
    public void resetRun() {
    }

    @Override
    public void setDistance(int distance) {
    }

    @Override
    public void setPaused(boolean pause) {
    }

    @Override
    public void startRun() {
    }

    @Override
    public void addCoins(int value) {
    }

    @Override
    public void setScore(int value) {
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void onGameOver() {
    }

    @Override
    public void showMenu() {
    }

    @Override
    public void hideMenu() {
    }

    @Override
    public void restartLevel() {
    }

    @Override
    public String getLevelName() {
        return "";
    }
}
