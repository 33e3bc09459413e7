/*
 * Handles taps on notifications and on their buttons, dispatching on the broadcast's action
 * string. Actions that open the app start Home in a new task with CLEAR_TOP, passing the action
 * along, plus the url extra for webpages. Update actions start an APK download through
 * NotificationHelper unless one is already running. LATER and UPDATE also dismiss the notification
 * by the id carried in the notificationId extra. onReceive stores the context and intent in
 * fields, and handleAction then reads them from there.
 */
package com.veltavan.dcodet.notifications;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veltavan.dcodet.ui.activities.Home;
import com.veltavan.dcodet.util.L;

//receiver to handle the notification actions
public class NotificationActionReceiver extends BroadcastReceiver {
    /**
     * These fields are overwritten on every onReceive before handleAction reads them, so they hold
     * only the current broadcast.
     */
    Context context;
    Intent intent;
    NotificationManager notificationManager;

    public NotificationActionReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        handleAction(intent.getAction());
    }

    private void handleAction(String action) {
        Intent homeIntent;
        // Actions that are not listed here are ignored.
        switch (action) {
            case "SIMPLE":
                homeIntent = new Intent(context, Home.class);
                // NEW_TASK is needed because a receiver's context is not an activity. CLEAR_TOP
                // brings an existing Home to the top instead of stacking another one.
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(homeIntent);
                L.logDebug("NOTIFICATION_SIMPLE_CLICKED");
                break;
            case "ALGOYO":
                homeIntent = new Intent(context, Home.class);
                // The action tells Home which kind of notification opened it.
                homeIntent.setAction("ALGOYO");
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(homeIntent);
                L.logDebug("NOTIFICATION_ALGOYO_CLICKED");
                break;
            case "APP_UPDATE":
                // Without the extra, or while a download is already running, the tap only logs.
                // The notification itself is dismissed by auto-cancel on a content tap.
                if(intent.hasExtra("url_of_apk")){
                    if(!NotificationHelper.isApkDownloadRunning(context)){
                        NotificationHelper.downloadApk(context,intent.getStringExtra("url_of_apk"));
                    }
                }
                L.logDebug("NOTIFICATION_APP_UPDATE_CLICKED");
                break;
            case "SHOW_WEBPAGE":
                if(intent.hasExtra("url")){
                    homeIntent = new Intent(context,Home.class);
                    homeIntent.putExtra("url",this.intent.getStringExtra("url"));
                    homeIntent.setAction("SHOW_WEBPAGE");
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(homeIntent);
                }
                break;
            case "LATER":
                // Button presses do not trigger auto-cancel, so the notification is removed here
                // by id. The fallback is 0, the same id every notification is posted with.
                notificationManager.cancel(intent.getIntExtra("notificationId", 0));
                L.logDebug("LATER_CLICKED");
                break;
            case "UPDATE":
                if(intent.hasExtra("url_of_apk")){
                    if(!NotificationHelper.isApkDownloadRunning(context)){
                        NotificationHelper.downloadApk(context,intent.getStringExtra("url_of_apk"));
                    }
                }
                notificationManager.cancel(intent.getIntExtra("notificationId", 0));
                L.logDebug("NOTIFICATION_UPDATE_CLICKED");
                break;
        }
    }
}
