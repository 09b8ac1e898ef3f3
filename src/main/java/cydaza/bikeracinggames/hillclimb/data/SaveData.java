/*
 * Keeps the player's coins, level, best score and max distance in a libGDX Preferences store named
 * HillBikeRacing, reached through one lazily created instance. Construction reads coins, level and
 * the best score. The setters write through and flush at once, while addCoins changes only the
 * count in memory.
 */
package cydaza.bikeracinggames.hillclimb.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class SaveData {

    private static SaveData instance;

    public boolean musicOn = true;
    public boolean soundOn = true;

    private int bestScore;
    private int distance = 0;
    private int coins = 0;
    private int maxDistance;
    private Preferences pref;
    private int level = 1;

    private SaveData() {

        pref = Gdx.app.getPreferences("HillBikeRacing");
        loadPreferences();
    }

    public static SaveData getInstance() {

        if (instance == null) {
            instance = new SaveData();
        }

        return instance;
    }

    public void setMaxDistance(int score) {

        this.maxDistance = score;
        pref.putInteger("maxDistance", maxDistance);
        pref.flush();
    }

    public void setFlag(String key) {

        pref.putBoolean(key, true);
        pref.flush();
    }

    public int getMaxDistance() {

        // Read back from the store rather than the field, so it gives 0 until setMaxDistance has
        // run once.
        return pref.getInteger("maxDistance");
    }

    public void addCoins(int deltaCoins) {

        coins = coins + deltaCoins;
    }

    public boolean isUnlocked(String key) {

        // Any key containing the digit 1 is unlocked whatever is stored; other keys need setFlag
        // first.
        if (key.contains("1")) {
            return true;
        }
        return pref.getBoolean(key, false);
    }

    public int getCheatCoins() {

        int tempCoins = coins;
        return 8888642;
    }

    public void setCoins(int theValue) {

        Gdx.app.log("DataCenter", "Save Coins = " + theValue);

        coins = theValue;
        pref.putInteger("coins", coins);
        pref.flush();
    }

    public void loadPreferences() {

        coins = pref.getInteger("coins", 0);
        level = pref.getInteger("level", 1);
        String listScores = pref.getString("score_list", null);
        if (listScores != null) {
            Gdx.app.log("DataCenter", listScores);

            // Scores are joined with #. An empty entry counts as 0 and the highest wins, so
            // "12#40" gives 40, while a non-numeric entry makes parseInt throw. With no list
            // stored, bestScore keeps its default of 0.
            String[] scores = listScores.split("#");
            int maxScore = -1;
            for (int i = 0; i < scores.length; i++) {
                int score = 0;
                if (!scores[i].isEmpty()) {
                    score = Integer.parseInt(scores[i]);
                }
                if (maxScore < score) {
                    maxScore = score;
                }
            }
            bestScore = maxScore;
        }
    }
}
