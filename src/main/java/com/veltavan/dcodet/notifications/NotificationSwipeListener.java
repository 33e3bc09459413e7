/*
 * Receives the delete intents set on posted notifications and only logs which kind was swiped
 * away. Actions other than the three listed, such as ALGOYO, produce no log entry.
 */
package com.veltavan.dcodet.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veltavan.dcodet.util.L;

//receiver to handle the notification dismissal(swipe)
public class NotificationSwipeListener extends BroadcastReceiver {
    Context context;
    Intent intent;

    public NotificationSwipeListener() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;

        handleSwipe(intent.getAction());
    }

    private void handleSwipe(String action) {
        switch (action) {
            case "SIMPLE":
                L.logDebug("SIMPLE_SWIPED");
                break;
            case "APP_UPDATE":
                L.logDebug("APP_UPDATE_SWIPED");
                break;
            case "SHOW_WEBPAGE":
                L.logDebug("SHOW_WEBPAGE_SWIPED");
                break;
        }
    }
}
