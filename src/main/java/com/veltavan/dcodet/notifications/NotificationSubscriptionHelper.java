/*
 * Keeps the device's Firebase topic subscriptions in line with the app's notification setting. The
 * topic list is fixed once, at class load, and dev mode adds a dev topic. updateSubscriptions
 * reads DcoderApp.notificationsEnabled, then subscribes to or unsubscribes from every topic in
 * that list.
 */
package com.veltavan.dcodet.notifications;

import com.google.firebase.messaging.FirebaseMessaging;
import com.veltavan.dcodet.util.DcoderApp;

// This class holds some utils to subscribe to different firebase notifications from different channels
public class NotificationSubscriptionHelper {

    static String[] topics = null;

    static {
    // Dev mode is read only here, so switching it after the class loads does not change the topic
    // list.
    if(DcoderApp.isDevMode())
        topics = new String[]{"dcoder", "dev"};
    else
        topics = new String[]{"dcoder"};
    }

    public static void subscribeAll() throws Exception {
        FirebaseMessaging fCM = FirebaseMessaging.getInstance();
        if (fCM != null) {
            for (String topic : topics) {
                fCM.subscribeToTopic(topic);
            }
        }
    }

    public static void unsubscribeAll() throws Exception {
        FirebaseMessaging fCM = FirebaseMessaging.getInstance();
        if (fCM != null) {
            for (String topic : topics) {
                fCM.unsubscribeFromTopic(topic);
            }
        }
    }

    public static void updateSubscriptions() throws Exception {
        if (DcoderApp.notificationsEnabled) {
            subscribeAll();
        } else {
            unsubscribeAll();
        }
    }
}
