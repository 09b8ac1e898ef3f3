package com.appnext.appnextsdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that an APK-only ad needs; the loader keeps such ads only when the app's manifest
 * declares it.
 */
public class DownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Nothing binds to this service; a null binder refuses every bind.
        return null;
    }
}
