/*
 * Declares a single no-argument onVideoEnd callback for video completion.
 */
package com.appnext.appnextsdk;

public interface VideoListener {
    public void onVideoEnd();
}
