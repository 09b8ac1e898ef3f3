/*
 * Runs AdLoader against one AdServerStandIn that every test shares, reached over HTTPS with the
 * trust store named by the javax.net.ssl.trustStore property. Before each test the loader
 * singleton is cleared and rebuilt, and its listener records each callback as a word in heard. A
 * test sets the server's answer first, then calls loadAd, then polls. The request runs in the
 * background and its callbacks are posted to the main looper, which Robolectric runs only when the
 * test idles it. Tests that expect a rejection also count requests through the server's
 * cookiesReceived list.
 */
package com.appnext.appnextsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;

@RunWith(ApacheHttpRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AdLoaderTest {

    private static AdServerStandIn server;
    private final List<String> heard = new ArrayList<String>();
    private Context context;
    private AdLoader loader;

    @BeforeClass
    public static void startServer() throws Exception {
        // JUnit builds a new test object for each test, so the server lives in a static field; the
        // null check reuses it if this class is set up again in the same JVM.
        if (server == null) {
            server = new AdServerStandIn(new File(System.getProperty("javax.net.ssl.trustStore")));
        }
    }

    @Before
    public void newLoader() throws Exception {
        // Clears the loader's private static singleton so getInstance builds a new one for this
        // test's context and listener, instead of handing back an earlier test's loader.
        Field instance = AdLoader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        heard.clear();
        context = RuntimeEnvironment.getApplication();
        loader = AdLoader.getInstance(context);
        loader.setListener(new AdLoader.AdListener() {
            public void onAdReady() {
                heard.add("ready");
            }

            public void onAdError() {
                heard.add("error");
            }

            public void onThumbnailReady(String url) {
                heard.add("thumbnail");
            }
        });
    }

    /**
     * Builds a complete answer: one ad with every field the tests read, plus the top-level text,
     * shouldTerminate, pubapp, zoneid and rnd.cb values. The thumbnail URL points at the server
     * itself, so the loader can download and cache it.
     */
    private static JSONObject ad() throws Exception {
        JSONObject ad = new JSONObject().put("blurb", "Climb on").put("thumbnail_url", server.thumbnailUrl())
                .put("title", "Mountain").put("campaign", "c1").put("id", "42").put("androPck", "com.example.mountain")
                .put("androAct", "Main").put("pubapp", "p1");
        return new JSONObject().put("ads", new JSONArray().put(ad))
                .put("text", new JSONObject().put("caption", "Free").put("play", "Play"))
                .put("shouldTerminate", false).put("pubapp", "root").put("zoneid", "z1")
                .put("rnd", new JSONObject().put("cb", "7"));
    }

    private static JSONObject firstAd(JSONObject answer) throws Exception {
        return answer.getJSONArray("ads").getJSONObject(0);
    }

    /** Lets the background request finish and its result reach the main thread. */
    private void waitToHear(int count) throws Exception {
        // Counts every callback except thumbnail, which comes before ready. Each round sleeps 20
        // ms and runs what was posted to the main looper. After 1000 rounds, about 20 s, it gives
        // up without failing, so the asserts report what was actually heard.
        for (int i = 0; i < 1000 && heard.stream().filter(h -> !h.equals("thumbnail")).count() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void load(JSONObject answer) throws Exception {
        server.setAnswer(answer.toString());
        loader.loadAd("placement1");
        waitToHear(1);
    }

    @Test
    public void completeAdBecomesCurrentWithItsThumbnailCached() throws Exception {
        load(ad());

        // The test requires the thumbnail callback to arrive before ready.
        assertEquals(List.of("thumbnail", "ready"), heard);
        assertEquals("Mountain", loader.getAd().title);
        assertTrue(loader.isCached(server.thumbnailUrl()));
        assertNotNull(loader.downloadBitmap(server.thumbnailUrl()));
    }

    @Test
    public void emptyAndNoAdAnswersAreErrors() throws Exception {
        // An empty body and, below, an answer with rnd but no ads array each give one error and
        // leave no current ad.
        server.setAnswer("");
        loader.loadAd("placement1");
        waitToHear(1);
        server.setAnswer("{\"rnd\": {\"cb\":\"\"},}");
        loader.loadAd("placement1");
        waitToHear(2);

        assertEquals(List.of("error", "error"), heard);
        assertNull(loader.getAd());
    }

    /** A rejected ad is asked again at once and for 3 s; a rejection after that is the error. */
    private void expectRetriedThenError(JSONObject answer) throws Exception {
        heard.clear();
        // Requests are counted by the entries in cookiesReceived. Two more entries mean the first
        // request and its immediate retry have both been answered.
        int requests = server.cookiesReceived.size();
        server.setAnswer(answer.toString());
        loader.loadAd("placement1");
        for (int i = 0; i < 500 && server.cookiesReceived.size() < requests + 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After the immediate retry nothing has been reported yet. Idling the looper for 3 s runs
        // the delayed retry, and only its rejection reports the error.
        assertTrue(heard.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitToHear(1);

        assertEquals(List.of("error"), heard);
        assertNull(loader.getAd());
    }

    @Test
    public void installedPackageOrEmptyFieldIsRetriedThenAnError() throws Exception {
        // Installing the ad's package in Robolectric's package manager makes the loader reject the
        // ad.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.mountain";
        shadowOf(context.getPackageManager()).installPackage(installed);
        expectRetriedThenError(ad());

        JSONObject emptyBlurb = ad();
        // The package stays installed for the rest of this test, so the second answer names
        // another package and only the empty blurb can cause the rejection.
        firstAd(emptyBlurb).put("androPck", "com.example.other").put("blurb", "");
        expectRetriedThenError(emptyBlurb);
    }

    @Test
    public void apkOnlyAdIsKeptOnlyWhenNonMarketInstallsAreAllowed() throws Exception {
        JSONObject apkOnly = ad();
        firstAd(apkOnly).put("androApk", "https://" + AdServerStandIn.HOST + "/app.apk");
        // With the default setting, an ad that carries an APK URL is rejected.
        expectRetriedThenError(apkOnly);

        // Setting INSTALL_NON_MARKET_APPS to 1 lets the same answer load; heard is cleared so only
        // this load's callbacks are checked.
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
        heard.clear();
        load(apkOnly);

        assertEquals(List.of("thumbnail", "ready"), heard);
        assertEquals("https://" + AdServerStandIn.HOST + "/app.apk", loader.getAd().apkUrl);
    }

    @Test
    public void cookiesComeBackAfterARestart() throws Exception {
        load(ad());
        // After one load, the cookie the server set has been saved through CookiePersister under
        // the name visits.
        Cookie saved = CookiePersister.getInstance(context).loadCookies().getCookies().get(0);
        assertEquals("visits", saved.getName());

        // newLoader clears the singleton as a restart would, so the cookie sent next must come
        // from what was saved, not from the old loader's memory.
        newLoader();
        load(ad());

        // The newest request's cookie header must carry the saved value.
        String sent = server.cookiesReceived.get(server.cookiesReceived.size() - 1);
        assertEquals("visits=" + saved.getValue(), sent);
    }
}
