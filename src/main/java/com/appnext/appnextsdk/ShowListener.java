/*
 * Declares a single no-argument onShow callback for show events.
 */
package com.appnext.appnextsdk;

public interface ShowListener {
    public void onShow();
}
