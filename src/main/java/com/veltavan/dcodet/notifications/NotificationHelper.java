/*
 * downloadApk queues the file into the app's external Downloads folder as update.apk and saves the
 * queue id in private preferences. isApkDownloadRunning reads that id back and asks
 * DownloadManager for its status. Only the latest id is kept, so after a second downloadApk the
 * check follows the new download only.
 */
package com.veltavan.dcodet.notifications;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.veltavan.dcodet.R;

/**
 * Downloads the APK named by an app_update notification through the system DownloadManager. Its
 * completion notification opens the file in the package installer.
 */
public class NotificationHelper {
    private static final String APK_MIME = "application/vnd.android.package-archive";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("NotificationHelper", Context.MODE_PRIVATE);
    }

    /** True while the last download started here is pending, running or paused. */
    public static boolean isApkDownloadRunning(Context context) {
        // -1 means no download was ever queued from here.
        long id = getPrefs(context).getLong("apk_download_id", -1);
        if (id == -1) return false;
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // A download the system has removed gives an empty cursor, so moveToFirst fails and the
        // method returns false.
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
        try {
            // Each status constant is a single bit, so the mask matches pending, running or
            // paused; a successful or failed status gives 0.
            return cursor.moveToFirst() && (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    & (DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_PAUSED)) != 0;
        } finally {
            cursor.close();
        }
    }

    public static void downloadApk(Context context, String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(context.getString(R.string.app_name))
                .setDescription(context.getString(R.string.downloading_update))
                .setMimeType(APK_MIME)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "update.apk");
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        getPrefs(context).edit().putLong("apk_download_id", manager.enqueue(request)).apply();
    }
}
