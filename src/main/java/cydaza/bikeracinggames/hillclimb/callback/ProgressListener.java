package cydaza.bikeracinggames.hillclimb.callback;

/**
 * Callback that receives progress amounts, such as coin values.
 */
public interface ProgressListener {

    /**
     * Called when progress changed.
     */
    void onProgress(int value);
}
