/*
 * Drives the Home screen through Robolectric and checks what a user sees: the drawer rows and
 * where each one leads, the drawer's slide-in on first start, an intent reaching a recreated Home,
 * the ad placeholders, the double-back exit flow and the rate prompt. Each test starts from
 * AppDriver.freshInstall, so no preferences or login carry over from another test. The static
 * helpers read state from several shared places: the fragment in the main frame, the next started
 * intent, and the latest dialog or toast. Because those shadows hold only the latest or next item,
 * the order of clicks and reads in each test matters.
 */
package com.veltavan.dcodet;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.veltavan.dcodet.ui.activities.About;
import com.veltavan.dcodet.ui.activities.Feedback;
import com.veltavan.dcodet.ui.activities.HelpActivity;
import com.veltavan.dcodet.ui.activities.Home;
import com.veltavan.dcodet.ui.activities.LoginRegisterActivity;
import com.veltavan.dcodet.ui.activities.Purchase;
import com.veltavan.dcodet.ui.activities.ProDetails;
import com.veltavan.dcodet.ui.widget.BuyPremiumNativeAd;
import com.veltavan.dcodet.ui.activities.Settings;
import com.veltavan.dcodet.ui.fragments.AlgoYo;
import com.veltavan.dcodet.ui.fragments.CodeNow;
import com.veltavan.dcodet.ui.fragments.LeaderBoard;
import com.veltavan.dcodet.util.ProfileDataHolder;

import org.junit.Test;
import stubs.backend.BackendServer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home: the drawer page and its rows, the exit flow, the rate prompt and the ad placeholders. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** Starts the app as a guest who has seen the intro: splash (app start), login's skip, Home. */
    private static Home guestThroughSplash() throws Exception {
        // The backend and the intro flag are both set before launch, because the splash reads them
        // when it starts.
        AppDriver.backend();
        ProfileDataHolder.setAppIntro(RuntimeEnvironment.getApplication(), false);
        Activity splash = AppDriver.launch();
        LoginRegisterActivity login = AppDriver.next(splash, LoginRegisterActivity.class);
        // Skip continues as a guest, so no token is stored, and AppDriver.next waits for Home to
        // be started from the login screen.
        login.findViewById(R.id.btn_skip).performClick();
        Home home = AppDriver.next(login, Home.class);
        AppDriver.settle();
        return home;
    }

    /**
     * Home swaps its screens as fragments inside mainframe, so this returns whichever one is shown
     * now, or null if none has been added.
     */
    private static Fragment content(Home home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.mainframe);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees the next intent
     * started after the one before. Implicit intents have no component, so their URI form is
     * compared instead.
     */
    private static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.toUri(0);
    }

    /** The toolbar's drawer toggle (its navigation button), as a user taps it. */
    private static void tapToggle(Home home) {
        // The toolbar belongs to the content fragment's view, not to the activity's own layout, so
        // the lookup goes through that fragment.
        Toolbar toolbar = (Toolbar) content(home).getView().findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            // Toolbar does not expose its navigation button, so the button is found as the
            // ImageButton whose drawable is the same object as the navigation icon.
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                child.performClick();
            }
        }
        // The settle call lets the pager finish changing page before the caller reads
        // getCurrentItem.
        AppDriver.settle();
    }

    private static boolean hasAdPlaceholder(View view) {
        // isShown is true only when the view and all of its ancestors are visible and attached, so
        // an "Ad" label inside a hidden container does not count. contentEquals compares the
        // text's characters, so styled text still matches.
        if (view instanceof TextView && "Ad".contentEquals(((TextView) view).getText()) && view.isShown()) {
            return true;
        }
        // The search is depth-first and returns on the first match it finds.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasAdPlaceholder(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    @Test
    public void drawerRowsDoWhatTheyAreFor() {
        // A fresh install makes this Home's first start, which is the case where the drawer page
        // (index 0) opens by itself.
        AppDriver.freshInstall();
        Home home = AppDriver.openHome();
        ViewPager pager = (ViewPager) home.findViewById(R.id.view_pager);
        assertTrue(content(home) instanceof CodeNow);
        assertEquals(0, pager.getCurrentItem()); // first start slides the drawer open
        // The toggle flips the pager between the drawer (0) and the content page (1), and a second
        // tap goes back.
        tapToggle(home);
        assertEquals(1, pager.getCurrentItem());
        tapToggle(home);
        assertEquals(0, pager.getCurrentItem());

        // A fragment row also switches the pager to the content page, which is why the pager reads
        // 1 right after this click.
        AppDriver.click(home, R.id.algoyo);
        assertTrue(content(home) instanceof AlgoYo);
        assertEquals(1, pager.getCurrentItem());
        AppDriver.click(home, R.id.leaderboard);
        assertTrue(content(home) instanceof LeaderBoard);
        AppDriver.click(home, R.id.code);
        assertTrue(content(home) instanceof CodeNow);

        // These rows start activities and leave the fragment as it is. Since started() takes each
        // intent off the queue, every assertion checks only the intent from the click just before
        // it.
        AppDriver.click(home, R.id.upgrade);
        assertEquals(Purchase.class.getName(), started(home));
        AppDriver.click(home, R.id.settings);
        assertEquals(Settings.class.getName(), started(home));
        AppDriver.click(home, R.id.help);
        assertEquals(HelpActivity.class.getName(), started(home));
        AppDriver.click(home, R.id.about);
        assertEquals(About.class.getName(), started(home));

        // With no mail app able to take the intent, Home falls back to the Feedback screen and
        // shows a toast with the feedback address.
        AppDriver.click(home, R.id.feedback); // no mail app
        assertEquals(Feedback.class.getName(), started(home));
        assertEquals(home.getString(R.string.feedback_email), ShadowToast.getTextOfLatestToast());
        // Registering an activity for a mailto SENDTO intent makes the package manager report a
        // mail app, so the second click takes the chooser path instead.
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@app.example", null));
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(mail, mailApp);
        AppDriver.click(home, R.id.feedback);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the mail intent in EXTRA_INTENT. The scheme-specific part of a mailto
        // URI is the address itself.
        assertEquals("support@app.example", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getSchemeSpecificPart());

        AppDriver.click(home, R.id.spreadtheword);
        chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(home.getString(R.string.promoting_text),
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        AppDriver.click(home, R.id.rateus);
        // Rate us opens the store page for the app's own package.
        assertEquals("market://details?id=com.veltavan.dcodet", shadowOf(home).getNextStartedActivity().getDataString());

        // Tapping the toggle first puts the drawer back on screen, so the brain row's switch to
        // page 1 can be seen.
        tapToggle(home);
        AppDriver.click(home, R.id.brain); // "Puzz it" only shows the content page
        assertEquals(1, pager.getCurrentItem());
        assertFalse(home.isFinishing());
        // The check passes when no dialog was ever made or when the latest one is closed.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        // The logout row's title shows the sign-in text for a guest. Tapping it finishes Home,
        // opens login and leaves no token.
        TextView logout = (TextView) home.findViewById(R.id.logout).findViewById(R.id.title);
        assertEquals(home.getString(R.string.signin), logout.getText().toString()); // a guest
        AppDriver.click(home, R.id.logout);
        assertTrue(home.isFinishing());
        assertEquals(LoginRegisterActivity.class.getName(), started(home));
        assertNull(ProfileDataHolder.getToken(home));
    }

    /** Draws the window a frame at a time, as the screen does, so a sliding page moves. */
    private static void drawFrames(Home home) {
        // The decor view must already be laid out, because createBitmap rejects a width or height
        // of zero.
        View root = home.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Sixty frames of 16 ms each add up to 960 ms of main-looper time. Drawing after each
        // frame lets animations that advance while drawing move forward.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(new Canvas(frame));
        }
    }

    /** On first start the drawer slides open; it ends fully scaled and fully opaque. */
    private static void drawerSlidesInFullyShown() {
        AppDriver.freshInstall();
        Home home = AppDriver.openHome();
        drawFrames(home);
        ViewPager pager = (ViewPager) home.findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        // The drawer page is whichever pager child holds the algoyo row, because the order of the
        // pager's children need not follow the order of its pages.
        View drawer = pager.getChildAt(0).findViewById(R.id.algoyo) != null ? pager.getChildAt(0) : pager.getChildAt(1);
        // The delta is zero, so only the exact end values pass: full scale and full opacity.
        assertEquals(1f, drawer.getScaleX(), 0f);
        assertEquals(1f, drawer.getAlpha(), 0f);
    }

    @Test
    public void theDrawerSlidesInFullyShownUpright() {
        drawerSlidesInFullyShown();
    }

    @Test
    @Config(qualifiers = "land")
    public void theDrawerSlidesInFullyShownSideways() {
        drawerSlidesInFullyShown();
    }

    @Test
    public void anIntentAfterARecreationOpensItsScreen() {
        AppDriver.freshInstall();
        AppDriver.backend();
        // Home is built directly here, without the splash. setup runs create, start and resume in
        // order.
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        AppDriver.settle();
        // After recreate, controller.get() returns the new instance. The intent below therefore
        // has to work on an activity that has been rebuilt.
        controller.recreate(); // as after a rotation
        AppDriver.settle();
        // An intent with the ALGOYO action sent to the running Home must switch its content to
        // AlgoYo.
        controller.newIntent(new Intent("ALGOYO"));
        AppDriver.settle();
        assertTrue(content(controller.get()) instanceof AlgoYo);
    }

    @Test
    public void adPlaceholdersShowWhereTheCodePlacesAds() throws Exception {
        AppDriver.freshInstall();
        Home home = guestThroughSplash();
        // Each banner shows up only after the screen loads, so the test waits for each one in turn
        // instead of asserting right away.
        for (int row : new int[]{R.id.algoyo, R.id.leaderboard, R.id.archive}) {
            AppDriver.click(home, row); // AlgoYo, LeaderBoard and the news pages show a banner
            AppDriver.waitUntil(() -> hasAdPlaceholder(content(home).getView()));
        }
        AppDriver.click(home, R.id.code);
        // Running code from CodeNow fills adViewHolder with one of two views.
        AppDriver.click(home, R.id.fab_run);
        ViewGroup holder = (ViewGroup) home.findViewById(R.id.adViewHolder);
        AppDriver.waitUntil(() -> holder.getChildCount() > 0);
        if (holder.getChildAt(0) instanceof BuyPremiumNativeAd) { // the code picks one of the two at random
            ((ViewGroup) holder.getChildAt(0)).getChildAt(2).performClick();
            // The third child of the premium card is the view that opens ProDetails.
            assertEquals(ProDetails.class.getName(), started(home));
        } else {
            assertTrue(hasAdPlaceholder(holder));
        }
    }

    @Test
    public void backTwiceShowsTheExitDialogOrTheInterstitial() throws Exception {
        AppDriver.freshInstall();
        Home home = AppDriver.openHome();
        home.onBackPressed(); // drawer page -> content page
        assertEquals(1, ((ViewPager) home.findViewById(R.id.view_pager)).getCurrentItem());
        // On the content page, the first back press only shows the double-press toast.
        home.onBackPressed();
        assertEquals(home.getString(R.string.double_press), ShadowToast.getTextOfLatestToast());
        // The second press within the toast's window opens the exit dialog, which holds an ad
        // placeholder in adContainer.
        home.onBackPressed();
        AppDriver.settle();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertTrue(hasAdPlaceholder(exit.findViewById(R.id.adContainer)));
        // Cancel closes the dialog and keeps Home running, so the exit flow can be run again on
        // the same Home.
        exit.findViewById(R.id.cancel).performClick();
        AppDriver.settle();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());
        exitThroughTheDialog(home);

        // The app start may ask for Audience Network first: its native ad fills the dialog.
        AppDriver.freshInstall();
        BackendServer backend = AppDriver.backend();
        // Both flags change only for this launch. The finally block restores them even if the
        // launch throws, so later launches see the defaults.
        backend.exitInterstitial = false;
        backend.useFbAd = true;
        try {
            home = guestThroughSplash();
        } finally {
            backend.exitInterstitial = true;
            backend.useFbAd = false;
        }
        exitThroughTheDialog(home);

        // By default the app start asks for the exit interstitial.
        AppDriver.freshInstall();
        home = guestThroughSplash();
        // With the interstitial flag on, three presses go drawer, then toast, then exit.
        assertTrue(ProfileDataHolder.isExitInterstitial(home));
        // The dialog is captured before the presses, so the identity check afterwards proves that
        // no new dialog opened while Home finished.
        Dialog before = ShadowDialog.getLatestDialog();
        home.onBackPressed();
        home.onBackPressed();
        home.onBackPressed();
        AppDriver.settle();
        assertTrue(home.isFinishing());
        assertTrue(before == ShadowDialog.getLatestDialog());
    }

    /** Back twice opens the exit dialog with its ad; OK closes Home. */
    private static void exitThroughTheDialog(Home home) {
        // Two presses, then settle. The dialog is read as the latest one ShadowDialog saw, so
        // nothing else may open a dialog between these presses and the read.
        home.onBackPressed();
        home.onBackPressed();
        AppDriver.settle();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(hasAdPlaceholder(exit.findViewById(R.id.adContainer)));
        // OK ends Home directly, with no further confirmation step.
        exit.findViewById(R.id.ok).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void ratePromptComesAfterElevenLaunchesAndFourDays() {
        AppDriver.freshInstall();
        // Mode 0 is MODE_PRIVATE. The file name and keys have to match the ones the rate prompt
        // reads and writes.
        SharedPreferences rater = RuntimeEnvironment.getApplication().getSharedPreferences("APP_RATER", 0);
        // A LAST_PROMPT of 1 ms after the epoch means the four-day gap has always passed. Each
        // openHome adds one launch, so 9 becomes 10 with no prompt and then 11 with the prompt.
        rater.edit().putInt("LAUNCHES", 9).putLong("LAST_PROMPT", 1).commit();
        AppDriver.openHome(); // 10th launch: not yet
        // assertNull needs a clean dialog history; no dialog may have been shown earlier in this
        // test.
        assertNull(ShadowDialog.getLatestDialog());
        Home home = AppDriver.openHome(); // 11th
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // Later closes the prompt without disabling it and resets LAUNCHES to 0, so the count
        // starts over.
        rate.getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // Later
        AppDriver.settle();
        assertFalse(rate.isShowing());
        assertFalse(rater.getBoolean("DISABLED", false));
        assertEquals(0, rater.getInt("LAUNCHES", -1));

        // The counter is seeded at 10 so that the next open is launch 11 and the prompt shows
        // again.
        rater.edit().putInt("LAUNCHES", 10).putLong("LAST_PROMPT", 1).commit();
        home = AppDriver.openHome();
        rate = (AlertDialog) ShadowDialog.getLatestDialog();
        // Rate opens the store page and sets DISABLED.
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Rate
        AppDriver.settle();
        assertEquals("market://details?id=com.veltavan.dcodet", shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(rater.getBoolean("DISABLED", false));

        // clear() removes the DISABLED flag that Rate left behind. Without it, the No branch would
        // never get a prompt to click.
        rater.edit().clear().putInt("LAUNCHES", 10).putLong("LAST_PROMPT", 1).commit();
        home = AppDriver.openHome();
        rate = (AlertDialog) ShadowDialog.getLatestDialog();
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // No
        AppDriver.settle();
        assertTrue(rater.getBoolean("DISABLED", false));
        // The prompt is kept by reference. After the next open, being the same object shows that
        // no new dialog was made.
        Dialog last = rate;
        rater.edit().putInt("LAUNCHES", 10).putLong("LAST_PROMPT", 1).commit();
        AppDriver.openHome(); // disabled: no more prompts
        assertTrue(last == ShadowDialog.getLatestDialog());
    }
}
