package com.eldetec.android.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push SDK's own service, handed to PushManager.initialize; the messages themselves go to the
 * registered intent service (PushIntentService). It does no work of its own and binds nothing.
 */
public class GetuiPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
