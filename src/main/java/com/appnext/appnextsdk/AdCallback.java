/*
 * Declares two callbacks, onAdReady and onAdFailed, for ad load outcomes.
 */
package com.appnext.appnextsdk;

public interface AdCallback {
    public void onAdReady();

    public void onAdFailed();
}
