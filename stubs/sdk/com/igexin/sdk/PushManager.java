package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Getui push SDK's manager. There is no push server: initialize starts the given
 * push service, and registerPushIntentService gives the app's intent service a client id. A
 * message reaches the app when its intent service is started with GTIntentService.EXTRA_PAYLOAD.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() { return INSTANCE; }

    public void initialize(Context context, Class<?> pushService) {
        context.startService(new Intent(context, pushService));
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentService) {
        Intent intent = new Intent(context, intentService);
        intent.putExtra(GTIntentService.EXTRA_CLIENT_ID, "cid-" + context.getPackageName());
        context.startService(intent);
    }
}
