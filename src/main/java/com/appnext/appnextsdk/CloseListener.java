/*
 * Declares a single no-argument onClose callback for close events.
 */
package com.appnext.appnextsdk;

public interface CloseListener {
    public void onClose();
}
