package cydaza.bikeracinggames.hillclimb.model;

/**
 * Contract between the game and its running level.
 */
public interface GameState {

    void resetRun();

    void setDistance(int distance);

    void setPaused(boolean pause);

    void startRun();

    void addCoins(int value);

    void setScore(int value);

    boolean isRunning();

    void onGameOver();

    void showMenu();

    void hideMenu();

    void restartLevel();

    String getLevelName();

    /** Tells the platform whether its own views may show; a ride sets it false. */
    void setActive(boolean active);

    /** The folder under external storage where the screenshot to share is written. */
    String getStorageFolder();

    void shareScreenshot();

    boolean isSignedIn();

    void signIn();

    void submitScore(int score);

    void showLeaderboard();

    void showAchievements();

    void unlockAchievement(int achievement);

    void onFirstBackPress();

    void setAdsVisible(boolean visible);

    void openFacebook();

    void shareOnTwitter(int coins);

    void setShopMapOpen(boolean open);
}
