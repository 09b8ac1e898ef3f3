/*
 * Loads one ad at a time for a placement. loadAd starts a ConfigTask that works off the UI thread:
 * it posts device details to a configuration endpoint, parses the first ad in the JSON answer,
 * checks that the ad can be shown, downloads its thumbnail and stores the ad as currentAd. Back on
 * the UI thread, handleConfigResult turns the task's string result into onAdReady, a retry or
 * onAdError on the single AdListener. Cookies live in a store bound to a shared HTTP context and
 * are saved through CookiePersister after every response. Thumbnails go into a synchronized cache
 * that isCached reports on.
 */
package com.appnext.appnextsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class AdLoader {
    /**
     * One shared loader per process, created lazily by getInstance.
     */
    private static AdLoader instance;
    /**
     * Non-null once an ad has been parsed and accepted; while it is set, loadAd starts no request
     * until clearAd resets it.
     */
    private AdData currentAd;
    /**
     * Restored from preferences at construction; httpContext binds this store, so each config
     * request sends these cookies and adds new ones to it.
     */
    private BasicCookieStore cookieStore;
    private BasicHttpContext httpContext;
    private CookiePersister cookiePersister;
    /**
     * True only until the first config request is built, so firsttime=1 is sent once per loader
     * and firsttime=0 afterwards.
     */
    private boolean firstRequest = true;
    private Context context;
    private Map<String, Bitmap> bitmapCache;
    private String placementId = null;
    /**
     * Non-null for the 3000 ms after a first rejected ad triggers a retry, until resetHandlerTask
     * clears it; while it is set, further rejections reload at once.
     */
    private Handler handler = null;
    /**
     * Cleared when the retry window opens; a rejection after the window closes finds it false,
     * reports onAdError and sets it back to true.
     */
    private boolean retryAllowed = true;
    /**
     * The only config request this loader tracks; loadAd cancels it before starting another.
     */
    private ConfigTask configTask = null;
    /**
     * Single receiver of results, which setListener replaces. It is called from the background
     * thread inside fetchConfig as well as from the UI thread.
     */
    private AdListener listener;

    /**
     * onThumbnailReady fires with the thumbnail URL before the bitmap download starts, and
     * onAdReady fires only after an ad has been stored.
     */
    interface AdListener {
        public void onAdReady();

        public void onAdError();

        public void onThumbnailReady(String thumbnailUrl);
    }

    /**
     * Binds the persisted cookies into the HTTP context that every config request is executed
     * with.
     */
    private AdLoader(Context context) {
        this.context = context;
        bitmapCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
        cookiePersister = CookiePersister.getInstance(this.context);
        cookieStore = cookiePersister.loadCookies();
        httpContext = new BasicHttpContext();
        httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
    }

    /**
     * The Context from the first call is kept for the life of the instance; any Context passed on
     * a later call is ignored.
     */
    public static AdLoader getInstance(Context context) {
        if (instance == null) {
            instance = new AdLoader(context);
        }
        return instance;
    }

    /**
     * Joins SDK level, manufacturer and model, then URL-encodes them for the query string. For
     * example, SDK 19, maker Acme and model X1 give "android+19+Acme+X1". If encoding throws, the
     * plain value "android" is used.
     */
    private String buildDeviceInfo() {
        String deviceInfo = "android";
        try {
            deviceInfo = URLEncoder.encode("android " + android.os.Build.VERSION.SDK_INT
                                                   + " " + android.os.Build.MANUFACTURER + " "
                                                   + android.os.Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }

    /**
     * True when the app declares DownloadService so that an explicit intent to it resolves; used
     * to decide whether an APK-only ad can be installed.
     */
    private boolean hasDownloadService() {
        PackageManager packageManager = context.getPackageManager();
        Intent testIntent = new Intent(context, DownloadService.class);
        List<ResolveInfo> list =
                packageManager.queryIntentServices(testIntent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not on the device, and
     * that maps to false.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
            return true;
        } catch (NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Lets the next loadAd fetch a new ad; without this call, loadAd keeps the stored ad and does
     * nothing.
     */
    void clearAd() {
        currentAd = null;
    }

    void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The id is stored even when an ad is already held, so later retries use the newest id. A
     * pending request is cancelled with interruption, and a cancelled AsyncTask skips
     * onPostExecute, so only the newest request's result is handled.
     */
    public void loadAd(String id) {
        this.placementId = id;
        if (currentAd == null) {
            if (configTask != null) {
                configTask.cancel(true);
                configTask = null;
            }
            configTask = new ConfigTask();
            // From Honeycomb on, plain execute runs tasks one after another, so the thread pool is
            // named to keep config requests from queuing behind other AsyncTasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                configTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            else
                configTask.execute(new Void[0]);
        }
    }

    /**
     * Hands the string from fetchConfig to handleConfigResult on the UI thread. An empty string
     * means an ad was stored; "json error" or "package exist" means the ad was rejected and may be
     * retried; null means the failure was already reported or is ignored.
     */
    private class ConfigTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            return fetchConfig(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleConfigResult(result);
        }

        /**
         * Every path that calls onAdError returns null, so handleConfigResult does not report the
         * same failure a second time.
         */
        protected String fetchConfig(Void... params) {
            try {
                HttpParams httpParameters = new BasicHttpParams();
                httpParameters.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
                                            HttpVersion.HTTP_1_1);
                HttpClient client = new DefaultHttpClient(httpParameters);

                String firstTime = "&firsttime=0";

                // The flag is flipped before the request is sent, so even a failed first request
                // uses up firsttime=1.
                if (firstRequest) {
                    firstTime = "&firsttime=1";
                    firstRequest = false;
                }

                HttpPost httppost = null;

                try {
                    // Any exception while building the URL, such as an id holding characters a URI
                    // cannot take, ends the request with a log line and null, with no listener
                    // callback.
                    httppost = new HttpPost(
                            "https://admin.adkit.example/configuration.aspx?id=" + placementId
                            + "&androidid=" + Settings.Secure.getString(
                            context.getContentResolver(), Settings.Secure.ANDROID_ID) + "&device="
                            + buildDeviceInfo() + firstTime);
                } catch (Exception e) {
                    android.util.Log.e("adkit SDK", "problem with the placementID");
                    return null;
                }

                HttpResponse response = null;

                String responseBody = null;
                try {
                    // Executing with httpContext sends the stored cookies and collects new ones
                    // into cookieStore, which is then written to preferences straight away.
                    response = client.execute(httppost, httpContext);

                    cookiePersister.saveCookies(cookieStore);

                    responseBody = EntityUtils.toString(response.getEntity());
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onAdError();
                    }
                    return null;
                }

                if (responseBody != null) {
                    try {
                        // This exact body and an empty body carry no ad, and both are reported as
                        // errors.
                        if (responseBody.equals("{\"rnd\": {\"cb\":\"\"},}")) {
                            if (listener != null) {
                                listener.onAdError();
                            }
                            return null;
                        } else if (responseBody.equals("")) {
                            if (listener != null) {
                                listener.onAdError();
                            }
                            return null;
                        }

                        AdData result = new AdData();

                        // Required fields are read with getString and getBoolean, which throw
                        // JSONException when a key is missing, and that ends in onAdError. Only
                        // the first entry of the ads array is read.
                        JSONObject json = new JSONObject(responseBody);
                        result.blurb = json.getJSONArray("ads").getJSONObject(0).getString("blurb");
                        result.thumbnailUrl =
                                json.getJSONArray("ads").getJSONObject(0).getString("thumbnail_url");

                        // A protocol-relative URL ("//host/...") is given an http: prefix.
                        if (result.thumbnailUrl.startsWith("//")) {
                            result.thumbnailUrl = "http:" + result.thumbnailUrl;
                        }
                        result.title = json.getJSONArray("ads").getJSONObject(0).getString("title");
                        result.caption = json.getJSONObject("text").getString("caption");
                        result.playText = json.getJSONObject("text").getString("play");
                        result.campaign =
                                json.getJSONArray("ads").getJSONObject(0).getString("campaign");
                        result.adId = json.getJSONArray("ads").getJSONObject(0).getString("id");
                        result.packageName =
                                json.getJSONArray("ads").getJSONObject(0).getString("androPck");
                        result.activityName =
                                json.getJSONArray("ads").getJSONObject(0).getString("androAct");
                        result.shouldTerminate = json.getBoolean("shouldTerminate");
                        // Both pubapp values are read in one try, so if the per-ad value is found
                        // and the top-level one is missing, pubApp is set and pubAppRoot keeps its
                        // earlier value.
                        try {
                            result.pubApp =
                                    json.getJSONArray("ads").getJSONObject(0).getString("pubapp");
                            result.pubAppRoot = json.getString("pubapp");
                        } catch (Exception e) {
                            // do nothing
                        }

                        // Optional links default to an empty string, which the checks below read
                        // as absent.
                        try {
                            result.affLink =
                                    json.getJSONArray("ads").getJSONObject(0).getString("affLink");
                        } catch (Exception e) {
                            result.affLink = "";
                        }

                        try {
                            result.affLink1 =
                                    json.getJSONArray("ads").getJSONObject(0).getString("affLink1");
                        } catch (Exception e) {
                            result.affLink1 = "";
                        }

                        try {
                            result.apkUrl =
                                    json.getJSONArray("ads").getJSONObject(0).getString("androApk");
                        } catch (Exception e) {
                            result.apkUrl = "";
                        }

                        result.zoneId = json.getString("zoneid");

                        result.rndCb = json.getJSONObject("rnd").getString("cb");
                        try {
                            // webview is optional and defaults to false.
                            result.webview = json.getJSONObject("text").getBoolean("webview");
                        } catch (Exception e) {
                            result.webview = false;
                        }
                        // if any field is empty - abort
                        // also abort if the package is installed or the apk can't be downloaded
                        if (result.blurb.equals("") || result.thumbnailUrl.equals("")
                            || result.caption.equals("") || result.title.equals("")
                            || result.playText.equals("") || result.campaign.equals("")
                            || result.adId.equals("") || result.packageName.equals("")
                            || result.pubApp.equals("") || result.pubAppRoot.equals(""))

                        {
                            // A blank required field rejects the ad as "json error", which
                            // handleConfigResult may retry.
                            return "json error";
                        } else if (isPackageInstalled(result.packageName)) {
                            // An ad for an app already on the device is rejected with "package
                            // exist", which handleConfigResult treats the same as "json error".
                            return "package exist";
                        } else {
                            // An ad that offers only an APK (apkUrl set, affLink empty) needs
                            // sideloading allowed and DownloadService declared, or it is rejected
                            // like an installed package; a missing setting counts as not allowed.
                            boolean canDownload = false;

                            try {
                                canDownload = Settings.Secure.getInt(
                                        context.getContentResolver(),
                                        Settings.Secure.INSTALL_NON_MARKET_APPS) == 1;
                            } catch (SettingNotFoundException e) {
                                canDownload = false;
                            }

                            if (!result.apkUrl.equals("") && result.affLink.equals("") && (
                                    !canDownload || !hasDownloadService())) {
                                return "package exist";
                            }
                        }
                        // The listener learns the thumbnail URL first; then downloadBitmap blocks
                        // this background thread until the image is cached or the download fails.
                        // A failed download does not reject the ad.
                        if (listener != null) {
                            listener.onThumbnailReady(result.thumbnailUrl);
                        }
                        downloadBitmap(result.thumbnailUrl);

                        // Set only after every check has passed, so getAd never returns an ad that
                        // was rejected.
                        currentAd = result;
                        return "";
                    } catch (JSONException e) {
                        if (listener != null) {
                            listener.onAdError();
                        }
                        return null;
                    }
                } else {
                    if (listener != null) {
                        listener.onAdError();
                    }
                    return null;
                }
            } catch (Exception e) {

            }
            // Other exceptions end here with null and, unlike the paths above, with no callback.
            return null;
        }

        /**
         * For rejected ads, the first rejection (handler null, retryAllowed true) opens a 3000 ms
         * window and reloads. Rejections inside the window reload again at once. The first
         * rejection after resetHandlerTask clears handler reports onAdError and re-arms
         * retryAllowed; success also re-arms it. A null result does nothing.
         */
        protected void handleConfigResult(String result) {
            super.onPostExecute(result);
            try {
                if (result != null)
                {
                    if (result.equals("package exist") || result.equals("json error")) {
                        if (handler == null) {
                            if (retryAllowed) {
                                retryAllowed = false;
                                // Created here on the UI thread, so resetHandlerTask runs on the
                                // main looper.
                                handler = new Handler();
                                handler.postDelayed(resetHandlerTask, 3000);
                                loadAd(placementId);
                            } else {
                                retryAllowed = true;
                                if (listener != null) {
                                    listener.onAdError();
                                }
                            }
                        } else {
                            // handler not null;
                            loadAd(placementId);
                        }
                    } else {
                        retryAllowed = true;
                        if (listener != null) {
                            listener.onAdReady();
                        }
                    }
                }
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    /**
     * Blocking download, which is never run on the UI thread here. Returns null on a non-200
     * status or any failure, and caches only bitmaps that decoded successfully. The map is
     * synchronized, since background tasks read and fill it.
     */
    Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;

        // The cache key is the URL as given, while the request uses the trimmed URL, so two URLs
        // that differ only in surrounding whitespace are cached apart.
        if (bitmapCache.containsKey(url)) {
            bitmap = bitmapCache.get(url);
        } else {
            HttpParams httpParameters = new BasicHttpParams();
            // Set the timeout in milliseconds until a connection is
            // established.
            int timeoutConnection = 10000;
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 15000;
            httpParameters.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            HttpClient client = new DefaultHttpClient(httpParameters);
            HttpGet getRequest = null;
            try {
                getRequest = new HttpGet(url.trim());
                HttpResponse response = client.execute(getRequest);
                final int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode != HttpStatus.SC_OK) {
                    // Aborting releases the connection that the unread answer still holds.
                    getRequest.abort();
                    return bitmap;
                }

                final HttpEntity entity = response.getEntity();
                if (entity != null) {
                    InputStream inputStream = null;
                    try {
                        // The finally block closes the stream and consumes the entity even if
                        // decoding throws, which releases the connection.
                        inputStream = entity.getContent();
                        bitmap = BitmapFactory.decodeStream(
                                new ImageDownloader.SkipInputStream(inputStream));
                    } finally {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        entity.consumeContent();
                    }
                }
            } catch (IOException ioEx) {
                // Each failure aborts the request and leaves bitmap null, so nothing is cached and
                // a later call tries the URL again.
                if (getRequest != null) {
                    getRequest.abort();
                }
            } catch (IllegalStateException illegalEx) {
                if (getRequest != null) {
                    getRequest.abort();
                }
            } catch (Exception ignoreEx) {
                if (getRequest != null) {
                    getRequest.abort();
                }
            }

            if (bitmap != null) {
                bitmapCache.put(url, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * Ends the retry window opened in handleConfigResult by clearing handler 3000 ms after it was
     * posted.
     */
    private Runnable resetHandlerTask = new Runnable() {
        @Override
        public void run() {
            handler = null;
        }
    };

    AdData getAd() {
        return currentAd;
    }

    /**
     * True only when an earlier download of this exact URL produced a bitmap.
     */
    boolean isCached(String url) {
        return bitmapCache.containsKey(url);
    }
}
