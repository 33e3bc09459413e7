/*
 * Helpers that the Robolectric tests share to start the app, move between its screens and act on
 * views the way a user would. A single BackendServer is started lazily, and its base URL is
 * published as a system property, so each flow calls backend() before the first screen opens.
 * Every screen change goes through next(). It waits on the main looper for the intent the current
 * activity started and builds the target activity from that intent. Only waitUntil and settle move
 * the main looper's clock. freshInstall clears static state that outlives a test, and answerOnce
 * reaches into the app's static Retrofit clients.
 */
package com.veltavan.dcodet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rey.material.widget.Spinner;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.ResponseBody;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;
import com.veltavan.dcodet.net.retrofit.ServiceGenerator;
import com.veltavan.dcodet.ui.activities.Home;
import com.veltavan.dcodet.ui.activities.LoginRegisterActivity;
import com.veltavan.dcodet.ui.activities.MyIntro;
import com.veltavan.dcodet.ui.widget.DcoderEditor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app under Robolectric as a user would: backend stand-in, main looper, started screens. */
public final class AppDriver {
    /**
     * Shared by every test in the JVM. It is created once by backend() and never stopped here.
     */
    private static BackendServer backend;

    private AppDriver() {
    }

    /** The backend stand-in on a free local port; the app's base URL setting points at it. */
    public static synchronized BackendServer backend() {
        // The first caller starts the server and later callers get the same one. Because the
        // method is synchronized, two threads cannot start two servers.
        if (backend == null) {
            try {
                // Port 0 lets the OS pick a free port, so repeated runs never collide on a fixed
                // one.
                backend = BackendServer.start(0);
            } catch (IOException e) {
                // A server that cannot start fails the test as an assertion, so callers don't have
                // to declare IOException.
                throw new AssertionError(e);
            }
            // Set only on first start. It must be in place before the app reads its base URL,
            // which is why the flows call backend() before launching a screen.
            System.setProperty("dcodet.backend.url", backend.baseUrl());
        }
        return backend;
    }

    /**
     * A fresh install for the next test: the app's preference holders keep their files open in
     * static fields, which outlive Robolectric's per-test application. Picasso stays off the
     * network: image urls point at the app's real image hosts.
     */
    public static void freshInstall() {
        // Both holders are cleared the same way. Their static prefs and editor fields go back to
        // null, so the next use reopens them against this test's application.
        try {
            for (Class<?> holder : new Class<?>[]{com.veltavan.dcodet.util.ProfileDataHolder.class,
                    com.veltavan.dcodet.util.PrefsHelper.class}) {
                for (String field : new String[]{"prefs", "editor"}) {
                    Field f = holder.getDeclaredField(field);
                    f.setAccessible(true);
                    // A static field is set with a null target object.
                    f.set(null, null);
                }
            }
            // Picasso keeps its instance in a private static field. Replacing it makes the app's
            // image loads go through the downloader below.
            Field picasso = Picasso.class.getDeclaredField("singleton");
            picasso.setAccessible(true);
            picasso.set(null, new Picasso.Builder(RuntimeEnvironment.getApplication()).downloader(new Downloader() {
                @Override
                public Response load(Uri uri, int networkPolicy) throws IOException {
                    // Every image load fails at once with an IOException, so no test waits on or
                    // reaches a real image host.
                    throw new IOException("no network in tests: " + uri);
                }

                @Override
                public void shutdown() {
                }
            }).build());
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test here instead of silently leaving old state
            // in place.
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, its clock moving on, until the condition holds (20 s of real time at most). */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline is wall-clock time, while the looper clock moves faster. Each pass advances
        // it 100 ms but sleeps only 20 ms, so app timers of several seconds fire well inside the
        // 20 s limit.
        long end = System.currentTimeMillis() + 20000;
        // The condition is checked before each step, so one that already holds returns at once
        // without running the looper.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Runs every main-thread task due within the next 100 ms of looper time and advances
            // the clock. This is what lets delayed posts and callbacks from other threads land.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The real sleep gives background threads, such as network calls to the backend
                // server, time to finish and post back to the main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets queued work and 2 s of the app's timers run. */
    public static void settle() {
        // A single 2 s step of looper time with no real wait. Work still running on background
        // threads after it is not waited for; waitUntil covers that case.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Waits for the screen that {@code from} starts and opens it as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(final Activity from, Class<T> expected) {
        // Started intents are only recorded by the shadow, so this waits until one is queued
        // without taking it off the queue.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent from the queue, so a second call to next on
        // the same activity waits for a further start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent.getComponent());
        // Class names are compared because the intent only holds a component. A different target
        // fails here instead of building the wrong screen.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible, so the returned activity is
        // laid out and showing.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Opens the launcher activity that the manifest names. */
    public static Activity launch() throws ClassNotFoundException {
        // The launcher is resolved from the manifest, so the tests follow whichever activity the
        // manifest marks as launcher.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.veltavan.dcodet");
        assertNotNull(intent);
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Through splash and the intro's Done to the login screen, as on a fresh install. */
    public static LoginRegisterActivity loginScreen() throws Exception {
        // Started first so the base URL property is set before the splash screen runs.
        backend();
        MyIntro intro = next(launch(), MyIntro.class);
        // Two Next taps, then Done on the last page, so this flow expects an intro of three pages.
        intro.findViewById(com.github.paolorotolo.appintro.R.id.next).performClick();
        intro.findViewById(com.github.paolorotolo.appintro.R.id.next).performClick();
        intro.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
        return next(intro, LoginRegisterActivity.class);
    }

    /** On from the login screen with Skip: Home as a guest. */
    public static Home guestHome() throws Exception {
        LoginRegisterActivity login = loginScreen();
        // Skip continues without an account.
        login.findViewById(R.id.btn_skip).performClick();
        Home home = next(login, Home.class);
        // Lets Home's startup work and timers run before the caller inspects it.
        settle();
        return home;
    }

    /** Fills in the login form and taps Log in. */
    public static void logIn(LoginRegisterActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.et_email_login)).setText(email);
        ((EditText) login.findViewById(R.id.et_password_login)).setText(password);
        // This only taps the button. The caller waits for the reply and the next screen itself.
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Home opened on its own (the app start already stored), once it has settled. */
    public static Home openHome() {
        backend();
        // Built without an intent, unlike in next(). It relies on the app start already stored in
        // preferences.
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        settle();
        return home;
    }

    /** Taps the view with this id and lets what it started run. */
    public static void click(Activity activity, int id) {
        // Settling after the tap runs the handlers it queued and 2 s of timers.
        activity.findViewById(id).performClick();
        settle();
    }

    /** Picks the item with this id from the toolbar's menu. */
    public static void menu(Activity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        // performIdentifierAction goes through the menu's item handling as a tap would; settle
        // then runs what it queued.
        settle();
    }

    /** Selects all of the editor's text and types the new text over it, as the keyboard does. */
    public static void replaceText(DcoderEditor editor, String text) {
        // Focus and select-all come first, so commitText replaces the whole text instead of
        // inserting at the cursor.
        editor.requestFocus();
        editor.selectAll();
        // The text goes through the input connection, so the editor receives it as typed input. A
        // cursor position of 1 leaves the cursor after the inserted text.
        editor.onCreateInputConnection(new EditorInfo()).commitText(text, 1);
    }

    /** The text of the snackbar now shown in the activity's window, or null. */
    public static String snackbar(Activity activity) {
        // Searches the whole decor view, because the snackbar is attached to the window rather
        // than to one layout. The result is null when no snackbar is showing.
        TextView text = (TextView) activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Taps the language spinner and the label in its drop-down list. */
    public static void pickLanguage(Activity activity, String label) {
        Spinner spinner = (Spinner) activity.findViewById(R.id.spinner_language_selector);
        // Both events share one down time, so the spinner reads them as a single tap at (5, 5)
        // inside its bounds.
        long now = SystemClock.uptimeMillis();
        spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        spinner.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // The drop-down opens as a PopupWindow after the tap, so the looper must run before
        // looking for it.
        settle();
        // Takes the most recent popup the application showed, which is expected to be this
        // spinner's list.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) findFirst(popup.getContentView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are matched with equals, so the label must be the exact item text.
            if (label.equals(list.getAdapter().getItem(i))) {
                // Scrolls the row into view first, because only laid-out rows exist as child
                // views.
                list.setSelection(i);
                settle();
                // The child index is the adapter position minus the first visible position, since
                // the list keeps children only for visible rows. For example, position 12 with
                // first visible 10 is child 2.
                list.getChildAt(i - list.getFirstVisiblePosition()).performClick();
                settle();
                // Confirms the click reached the spinner itself, not just its list.
                assertEquals(label, spinner.getSelectedItem());
                return;
            }
        }
        // Reached only when no item matched the label.
        throw new AssertionError("no language " + label);
    }

    /** The first view of this type in the tree, depth first. */
    public static View findFirst(View v, Class<?> type) {
        // The view itself is checked before its children, so a matching root wins even when a
        // descendant also matches.
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findFirst(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        // Null for a leaf that doesn't match, or for a group with no match anywhere below it.
        return null;
    }

    /** The activity's fragments and, depth first, those each one holds in its child manager. */
    public static List<Fragment> fragments(FragmentActivity activity) {
        // Top-level fragments come first, each followed directly by its descendants.
        List<Fragment> all = new ArrayList<>();
        addFragments(activity.getSupportFragmentManager().getFragments(), all);
        return all;
    }

    private static void addFragments(List<Fragment> fragments, List<Fragment> all) {
        // A manager's list can be null or hold null slots for removed fragments; both are skipped.
        if (fragments == null) return;
        for (Fragment f : fragments) {
            if (f == null) continue;
            all.add(f);
            // Only added fragments are descended into. Fragments that are listed but not added are
            // kept without their children.
            if (f.isAdded()) addFragments(f.getChildFragmentManager().getFragments(), all);
        }
    }

    /**
     * The running pages of this type are the pager's own: each is laid out in the pager, and none
     * is left over from an earlier view of the screen.
     */
    public static void assertOnlyShownPagesRun(FragmentActivity activity, int pagerId, Class<?> pageType) {
        // Each resumed fragment of the page type is counted, and the count is matched against the
        // pager's child count. This catches pages left running from an earlier adapter.
        ViewPager pager = (ViewPager) activity.findViewById(pagerId);
        int running = 0;
        for (Fragment f : fragments(activity)) {
            if (pageType.isInstance(f) && f.isResumed()) {
                running++;
                // A resumed page whose view hangs under another parent belongs to an earlier
                // pager.
                assertSame(pager, f.getView().getParent());
                // An equal width shows the page was laid out by this pager.
                assertEquals(pager.getWidth(), f.getView().getWidth());
            }
        }
        // Equality means there is exactly one resumed page per pager child and no extra ones.
        assertEquals(pager.getChildCount(), running);
    }

    /**
     * The app's next request whose path starts with this prefix gets this reply, as from a server
     * or proxy on the way, instead of the backend stand-in's.
     */
    public static void answerOnce(String pathPrefix, int code, String contentType, String body) {
        try {
            // Calling both getters first makes ServiceGenerator create its two Retrofit instances,
            // so the static fields read below are set.
            ServiceGenerator.getApiService();
            ServiceGenerator.getAuthApiService(RuntimeEnvironment.getApplication());
            // One flag serves both clients, so whichever client sends the first matching request
            // takes the canned reply.
            AtomicBoolean used = new AtomicBoolean();
            // The interceptor is added to both the plain client and the authenticated one.
            for (String name : new String[]{"retrofit", "authRetrofit"}) {
                Field field = ServiceGenerator.class.getDeclaredField(name);
                field.setAccessible(true);
                ((retrofit.Retrofit) field.get(null)).client().interceptors().add(chain -> {
                    // Other paths, and every match after the first, go through to the real server.
                    // getAndSet ensures only one request gets the canned reply, even across
                    // threads.
                    if (!chain.request().httpUrl().encodedPath().startsWith(pathPrefix) || used.getAndSet(true)) {
                        return chain.proceed(chain.request());
                    }
                    // Builds the reply without touching the network, and Retrofit parses its body
                    // as it would a server's. The message text has no meaning.
                    return new com.squareup.okhttp.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(code).message("canned").body(ResponseBody.create(MediaType.parse(contentType), body)).build();
                });
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // At least 1×1, because createBitmap rejects a zero size, which a window that was never
        // laid out would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Written to target relative to the working directory, so that folder must already exist.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality argument is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
