/*
 * Declares a single no-argument onClick callback for click events.
 */
package com.appnext.appnextsdk;

public interface ClickListener2 {
    public void onClick();
}
