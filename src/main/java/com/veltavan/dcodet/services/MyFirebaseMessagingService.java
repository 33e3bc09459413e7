/*
 * Turns incoming Firebase data messages into system notifications. Taps, buttons and dismissals on
 * those notifications come back as broadcasts to NotificationActionReceiver and
 * NotificationSwipeListener. onMessageReceived only logs the sender and any notification body,
 * passes data payloads to showNotification, and swallows any exception, so a bad payload shows
 * nothing. showNotification requires the title and message keys, then picks the style and intents
 * by the type key. Every notification is posted with id 0, so a new message replaces whatever this
 * service showed before.
 */
package com.veltavan.dcodet.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.veltavan.dcodet.R;
import com.veltavan.dcodet.notifications.NotificationActionReceiver;
import com.veltavan.dcodet.notifications.NotificationSwipeListener;
import com.veltavan.dcodet.ui.util.BitmapHelper;
import com.veltavan.dcodet.util.L;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("FCM Service", "From: " + remoteMessage.getFrom());

        if (remoteMessage.getNotification() != null) {
            Log.d("FCM Service", "Notification Message Body: " + remoteMessage.getNotification().getBody());
        }

        // Only messages with a non-empty data map reach showNotification. A message carrying only
        // a notification part is logged here and not shown by this code.
        if ((remoteMessage.getData() != null) && (remoteMessage.getData().size() > 0)) {
            Log.d("FCM Service", "Message data payload: " + remoteMessage.getData());

            try {
                showNotification(remoteMessage.getData());
            } catch (Exception e) {
                // errors are ignored
            }
        }
    }

    private void showNotification(Map<String, String> data) throws Exception {
        Context context = getBaseContext();
        Bitmap largeIcon = BitmapHelper.loadScaledBitmap(context.getResources(), R.drawable.dcoder_icon, 72, 72);
        // One delete intent is made per message. Its action is set per type below so the swipe
        // listener can tell the kinds apart.
        Intent deleteIntent = new Intent(context, NotificationSwipeListener.class);

        // Without both title and message, nothing is shown. sub_message is optional: a missing key
        // passes null to setSubText and setSummaryText.
        if (data.containsKey("title") && data.containsKey("message")) {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
            notificationBuilder
                    .setContentTitle(data.get("title"))
                    .setContentText(data.get("message"))
                    .setSubText(data.get("sub_message"))
                    .setSmallIcon(R.drawable.ic_notification_icon)
                    .setLargeIcon(largeIcon)
                    .setAutoCancel(true)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent broadcastIntent;
            // A missing or empty type shows nothing, and so does any type that the switch does not
            // list.
            if (data.containsKey("type") && (data.get("type").length() > 0)) {
                switch (data.get("type")) {
                    case "simple":
                        //setting the notification style
                        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(data.get("message"))
                                .setBigContentTitle(data.get("title"))
                                .setSummaryText(data.get("sub_message")));
                        //setting the pending intent
                        broadcastIntent = new Intent(context, NotificationActionReceiver.class);
                        broadcastIntent.setAction("SIMPLE");
                        broadcastIntent.putExtra("notificationId", 0);
                        // All broadcasts share request code 0, but PendingIntents also match on
                        // the intent's action, so SIMPLE, ALGOYO, UPDATE and the rest stay
                        // distinct. FLAG_UPDATE_CURRENT swaps the newest extras into a matching
                        // PendingIntent.
                        notificationBuilder.setContentIntent(PendingIntent.getBroadcast(context, 0, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                        //setting the delete intent
                        deleteIntent.setAction("SIMPLE");
                        notificationBuilder.setDeleteIntent(PendingIntent.getBroadcast(context, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                        //showing the notification
                        notificationManager.notify(0, notificationBuilder.build());
                        L.logDebug("DELIVERED_SIMPLE_NOTIFICATION");
                        break;
                    // Identical to simple except for the ALGOYO action, which makes Home open with
                    // that action.
                    case "algoyo":
                        //setting the notification style
                        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(data.get("message"))
                                .setBigContentTitle(data.get("title"))
                                .setSummaryText(data.get("sub_message")));
                        //setting the pending intent
                        broadcastIntent = new Intent(context, NotificationActionReceiver.class);
                        broadcastIntent.setAction("ALGOYO");
                        broadcastIntent.putExtra("notificationId", 0);
                        notificationBuilder.setContentIntent(PendingIntent.getBroadcast(context, 0, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                        //setting the delete intent
                        deleteIntent.setAction("ALGOYO");
                        notificationBuilder.setDeleteIntent(PendingIntent.getBroadcast(context, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                        //showing the notification
                        notificationManager.notify(0, notificationBuilder.build());
                        L.logDebug("DELIVERED_SIMPLE_NOTIFICATION");
                        break;
                    case "app_update":
                        // Without versionCode, or without url_of_apk below, nothing is posted for
                        // this type.
                        if (data.containsKey("versionCode")) {
                            int versionCode = 0;
                            try {
                                // If the package lookup fails, versionCode stays 0, so any
                                // positive advertised version counts as newer.
                                versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                            } catch (PackageManager.NameNotFoundException e) {
                            }

                            // Example: a payload versionCode of "42" with 41 installed posts the
                            // notification, while 42 installed breaks out of the switch here. A
                            // value that is not an integer throws NumberFormatException, which the
                            // catch in onMessageReceived swallows.
                            if (Integer.parseInt(data.get("versionCode")) <= versionCode) {
                                L.logDebug("APP_UPTO_DATE");
                                break;
                            }

                            //a newer version is available, show the update notification
                            if (data.containsKey("url_of_apk")) {
                                //update button
                                broadcastIntent = new Intent(context, NotificationActionReceiver.class);
                                broadcastIntent.setAction("UPDATE");
                                broadcastIntent.putExtra("url_of_apk", data.get("url_of_apk"));
                                // Id 0 matches the id passed to notify below, so the receiver's
                                // cancel removes this notification.
                                broadcastIntent.putExtra("notificationId", 0);
                                //later button
                                Intent laterIntent = new Intent(context, NotificationActionReceiver.class);
                                // The OK and Later buttons below use FLAG_CANCEL_CURRENT, which
                                // cancels any older PendingIntent with the same action before
                                // creating a fresh one. Buttons left on an earlier notification
                                // therefore stop working.
                                laterIntent.setAction("LATER");
                                laterIntent.putExtra("notificationId", 0);
                                //setting update action's pendingIntent
                                notificationBuilder.addAction(R.drawable.ic_action_update, context.getString(R.string.ok), PendingIntent.getBroadcast(context, 0, broadcastIntent, PendingIntent.FLAG_CANCEL_CURRENT));
                                //setting later action's pendingIntent
                                notificationBuilder.addAction(R.drawable.ic_action_later, context.getString(R.string.later), PendingIntent.getBroadcast(context, 0, laterIntent, PendingIntent.FLAG_CANCEL_CURRENT));
                                //setting the pending intent
                                broadcastIntent = new Intent(context, NotificationActionReceiver.class);
                                // Tapping the body rather than a button sends APP_UPDATE. That
                                // action starts the download but, unlike UPDATE, leaves the
                                // dismissal to auto-cancel.
                                broadcastIntent.setAction("APP_UPDATE");
                                broadcastIntent.putExtra("url_of_apk", data.get("url_of_apk"));
                                broadcastIntent.putExtra("notificationId", 0);
                                notificationBuilder.setContentIntent(PendingIntent.getBroadcast(context, 0, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                                //setting the delete intent
                                deleteIntent.setAction("APP_UPDATE");
                                notificationBuilder.setDeleteIntent(PendingIntent.getBroadcast(context, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                                //showing the notification
                                notificationManager.notify(0, notificationBuilder.build());
                            }
                        }
                        break;
                    case "show_webpage":
                        // A missing or empty url_of_page posts nothing. The page address is passed
                        // on under the extra name url, the key the receiver reads.
                        if (data.containsKey("url_of_page") && (data.get("url_of_page").length() > 0)) {
                            //setting the notification style
                            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(data.get("message"))
                                    .setBigContentTitle(data.get("title")));
                            //setting the pending intent
                            broadcastIntent = new Intent(context, NotificationActionReceiver.class);
                            broadcastIntent.setAction("SHOW_WEBPAGE");
                            broadcastIntent.putExtra("url", data.get("url_of_page"));
                            broadcastIntent.putExtra("notificationId", 0);
                            notificationBuilder.setContentIntent(PendingIntent.getBroadcast(context, 0, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                            //setting the delete intent
                            deleteIntent.setAction("SHOW_WEBPAGE");
                            notificationBuilder.setDeleteIntent(PendingIntent.getBroadcast(context, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                            //showing the notification
                            notificationManager.notify(0, notificationBuilder.build());
                            L.logDebug("DELIVERED_SHOW_WEBPAGE_NOTIFICATION");
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
