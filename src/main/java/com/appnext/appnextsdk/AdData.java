/*
 * Holds one parsed ad as package-private fields, all strings except the shouldTerminate and
 * webview flags; it has no logic, so code that fills or reads it uses the fields directly.
 */
package com.appnext.appnextsdk;

/**
 * One ad as the configuration answer describes it.
 */
class AdData {
    String blurb;
    String thumbnailUrl;
    String title;
    String caption;
    String playText;
    String campaign;
    String adId;
    String packageName;
    String activityName;
    boolean shouldTerminate;
    String pubApp;
    String pubAppRoot;
    String affLink;
    String affLink1;
    String apkUrl;
    String zoneId;
    String rndCb;
    boolean webview;
}
