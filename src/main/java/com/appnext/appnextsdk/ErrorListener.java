/*
 * Declares a single no-argument onError callback for error notifications.
 */
package com.appnext.appnextsdk;

public interface ErrorListener {
    public void onError();
}
