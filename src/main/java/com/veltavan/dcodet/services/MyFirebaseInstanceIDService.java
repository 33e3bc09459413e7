/*
 * Runs when Firebase issues a new instance token. It fetches the token, passes it to
 * sendTokenToServer, and then re-applies the topic subscriptions from the current notification
 * setting.
 */
package com.veltavan.dcodet.services;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.veltavan.dcodet.notifications.NotificationSubscriptionHelper;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        try {
            //Get updated InstanceID token.
            FirebaseInstanceId firebaseInstanceId = FirebaseInstanceId.getInstance();
            if (firebaseInstanceId != null) {
                String refreshedToken = firebaseInstanceId.getToken();
                Log.d("MyInstanceIDService", "Refreshed token");

                sendTokenToServer(refreshedToken);
                // Subscriptions are re-applied after every token change. Any exception from this
                // call or from the token lookup is swallowed by the catch below.
                NotificationSubscriptionHelper.updateSubscriptions();
            }
        } catch (Exception e) {
            // errors are ignored
        }
    }

    private void sendTokenToServer(String token) {
        //Implement this method to send token to your app server.
    }
}
