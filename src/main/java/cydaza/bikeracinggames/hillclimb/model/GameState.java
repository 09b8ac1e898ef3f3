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
}
