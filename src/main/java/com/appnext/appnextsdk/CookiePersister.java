/*
 * Saves cookies in a private SharedPreferences file as numbered keys (name0, value0, date0 and so
 * on) plus cookiesCount, and rebuilds a BasicCookieStore from those keys. AdLoader loads the
 * cookies once at construction and saves them after every config response.
 */
package com.appnext.appnextsdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

class CookiePersister {
    private static CookiePersister instance;
    private static Context appContext;

    private CookiePersister() {
    }

    /**
     * Unlike the singleton itself, the stored Context is replaced on every call.
     */
    public static CookiePersister getInstance(Context context) {
        CookiePersister.appContext = context;
        if (instance == null) {
            instance = new CookiePersister();
        }
        return instance;
    }

    public BasicCookieStore loadCookies() {

        BasicCookieStore cookieStore = new BasicCookieStore();

        SharedPreferences prefs =
                appContext.getSharedPreferences("appnextCap", Context.MODE_PRIVATE);

        int cookiesCount = prefs.getInt("cookiesCount", 0);

        for (int i = 0; i < cookiesCount; i++) {

            try {
                BasicClientCookie cookie = new BasicClientCookie(prefs.getString("name" + i, ""),
                                                                     prefs.getString("value" + i,
                                                                                     ""));

                // Only name, value and expiry are stored, so every restored cookie gets the same
                // fixed domain and path. A missing date reads as 0, which is the epoch.
                cookie.setExpiryDate(new Date(prefs.getLong("date" + i, 0)));
                cookie.setDomain("admin.adkit.example");
                cookie.setPath("/");

                cookieStore.addCookie(cookie);
            } catch (Exception e) {
                android.util.Log.v("", "");
            }
        }
        return cookieStore;
    }

    public void saveCookies(BasicCookieStore cookieStore) {
        SharedPreferences prefs =
                appContext.getSharedPreferences("appnextCap", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Clearing first drops keys left over from an earlier, larger set, so only indices below
        // the new count remain.
        editor.clear();

        List<Cookie> cookies = cookieStore.getCookies();
        editor.putInt("cookiesCount", cookies.size());

        for (int i = 0; i < cookies.size(); i++) {
            try {
                editor.putLong("date" + i, cookies.get(i).getExpiryDate().getTime());
                editor.putString("name" + i, cookies.get(i).getName());
                editor.putString("value" + i, cookies.get(i).getValue());

            } catch (Exception e) {
                android.util.Log.v("", "");
            }
        }
        // commit writes synchronously, and it runs on the config task's background thread.
        editor.commit();
    }

}
