// Stand-in for Firebase Cloud Messaging com.google.firebase.messaging.FirebaseMessagingService.
// A message arrives as a start command (as FCM's MESSAGING_EVENT Intent does): the Intent's extras
// become the RemoteMessage (see RemoteMessage) and onMessageReceived runs with it, here on the
// calling thread. A test either starts the service with such an Intent
// (Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1))
// or calls onMessageReceived(new RemoteMessage(bundle)) on a created service.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /**
     * Every message reaches onMessageReceived here; the library itself shows notification messages
     * that arrive while the app is in the background.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras() != null ? intent.getExtras() : new Bundle()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
