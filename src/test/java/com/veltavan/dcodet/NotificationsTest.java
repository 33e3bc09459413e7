/*
 * Robolectric tests that push Firebase data messages into MyFirebaseMessagingService and read the
 * notification it posts from the shadow NotificationManager. They then fire the notification's
 * PendingIntent and build the Home activity that the tap starts, to check which fragment fills
 * R.id.mainframe. deliver, tap and content form a chain: message, then notification, then started
 * Home, then its main fragment. The posted notifications and the queue of started activities are
 * shared application state, so the order of deliveries, cancels and taps matters. A second test
 * checks that a token refresh puts the "dcoder" topic back among the subscriptions.
 */
package com.veltavan.dcodet;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.webkit.WebView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.veltavan.dcodet.services.MyFirebaseInstanceIDService;
import com.veltavan.dcodet.services.MyFirebaseMessagingService;
import com.veltavan.dcodet.ui.activities.Home;
import com.veltavan.dcodet.ui.fragments.AlgoYo;
import com.veltavan.dcodet.ui.fragments.CodeNow;
import com.veltavan.dcodet.ui.fragments.WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Firebase data messages become notifications; tapping one opens what it is about. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /** Delivers a data message as the Firebase stand-in does (a MESSAGING_EVENT start command). */
    private static Notification deliver(String... keyValues) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
        message.putExtra("from", "/topics/dcoder");
        // Arguments are read in key/value pairs, so ("type", "simple") becomes the extra
        // type=simple; an odd count would throw when keyValues[i + 1] runs past the end.
        for (int i = 0; i < keyValues.length; i += 2) {
            message.putExtra(keyValues[i], keyValues[i + 1]);
        }
        // startCommand passes flags 0 and start id 1 to onStartCommand, which is how the message
        // reaches the service.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        // Looks up the notification posted under id 0, which is null when the service posted
        // nothing under that id; the app_update check relies on that null.
        return notifications().getNotification(0);
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Fires a notification's pending intent as the system does on a tap, and opens the screen it starts. */
    private static ActivityController<Home> tap(PendingIntent pendingIntent) throws Exception {
        pendingIntent.send();
        AppDriver.settle();
        // getNextStartedActivity removes the intent from the queue, so each tap consumes exactly
        // one started activity.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Home.class.getName(), started.getComponent().getClassName());
        // setup runs Home through create, start and resume with the intent the PendingIntent
        // started, so Home reads the notification's extras.
        ActivityController<Home> home = Robolectric.buildActivity(Home.class, started).setup();
        AppDriver.settle();
        return home;
    }

    private static Object content(ActivityController<Home> home) {
        return home.get().getSupportFragmentManager().findFragmentById(R.id.mainframe);
    }

    @Test
    public void eachMessageTypePostsANotificationThatOpensItsScreen() throws Exception {
        AppDriver.freshInstall();
        AppDriver.backend();
        Notification simple = deliver("type", "simple", "title", "Hello", "message", "New languages", "sub_message", "news");
        assertEquals("Hello", simple.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New languages", simple.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A "simple" message opens the CodeNow screen.
        assertTrue(content(tap(simple.contentIntent)) instanceof CodeNow);

        Notification algoyo = deliver("type", "algoyo", "title", "Puzzle", "message", "A new question");
        assertTrue(content(tap(algoyo.contentIntent)) instanceof AlgoYo);

        Notification page = deliver("type", "show_webpage", "title", "Read", "message", "Blog", "url_of_page", "http://blog.example/1");
        ActivityController<Home> home = tap(page.contentIntent);
        WebViewFragment web = (WebViewFragment) content(home);
        assertEquals("http://blog.example/1", shadowOf((WebView) web.getView().findViewById(R.id.webView)).getLastLoadedUrl());
        // A second page tapped while Home is open reaches it as a new intent (Home single-top).
        page = deliver("type", "show_webpage", "title", "Read", "message", "Blog", "url_of_page", "http://blog.example/2");
        // The intent is sent directly rather than through tap, which would build a second Home;
        // passing it to the open controller's newIntent exercises the new-intent path instead.
        page.contentIntent.send();
        AppDriver.settle();
        home.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AppDriver.settle();
        web = (WebViewFragment) content(home);
        assertEquals("http://blog.example/2", shadowOf((WebView) web.getView().findViewById(R.id.webView)).getLastLoadedUrl());

        ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // With versionCode 1 no notification is posted, while versionCode 2 below posts one.
        assertNull(deliver("type", "app_update", "title", "Update", "message", "v1", "versionCode", "1", "url_of_apk", "http://dl.example/a.apk"));
        Notification update = deliver("type", "app_update", "title", "Update", "message", "v2", "versionCode", "2", "url_of_apk", "http://dl.example/a.apk");
        // After the Later action the notification is gone and DownloadManager has received no
        // request.
        update.actions[1].actionIntent.send(); // Later
        AppDriver.settle();
        assertEquals(0, notifications().size());
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(downloads).getRequestCount());
        update = deliver("type", "app_update", "title", "Update", "message", "v2", "versionCode", "2", "url_of_apk", "http://dl.example/a.apk");
        // The Update action removes the notification and queues exactly one download of
        // url_of_apk.
        update.actions[0].actionIntent.send(); // Update
        AppDriver.settle();
        assertEquals(0, notifications().size());
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // An empty Query matches every download, and the first row must be the APK URL.
        Cursor download = downloads.query(new DownloadManager.Query());
        assertTrue(download.moveToFirst());
        assertEquals("http://dl.example/a.apk", download.getString(download.getColumnIndex(DownloadManager.COLUMN_URI)));
    }

    @Test
    public void aTokenRefreshSubscribesTheTopics() {
        AppDriver.freshInstall();
        // Unsubscribing first proves that the subscription checked below comes from the service's
        // start command.
        FirebaseMessaging.getInstance().unsubscribeFromTopic("dcoder");
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("dcoder"));
    }
}
