package com.veltavan.dcodet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.veltavan.dcodet.ui.activities.Home;
import com.veltavan.dcodet.ui.activities.ThemeSelect;
import com.veltavan.dcodet.ui.activities.About;
import com.veltavan.dcodet.ui.activities.Feedback;
import android.support.v4.view.ViewPager;
import java.util.Arrays;
import com.veltavan.dcodet.ui.activities.LoginRegisterActivity;
import com.veltavan.dcodet.ui.activities.Purchase;
import com.veltavan.dcodet.util.ProfileDataHolder;
import com.android.vending.billing.IInAppBillingService;
import android.app.Dialog;
import org.robolectric.shadows.ShadowDialog;
import com.veltavan.dcodet.ui.activities.ProDetails;
import com.veltavan.dcodet.ui.activities.Settings;
import com.veltavan.dcodet.ui.widget.DcoderEditor;
import com.veltavan.dcodet.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings and the screens it leads to: themes, language, premium, about and feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Taps the settings control on the given Home and returns the Settings screen that tap
     * started; callers keep the newest Home to open Settings again.
     */
    private static Settings openSettings(Home home) {
        AppDriver.click(home, R.id.settings);
        return AppDriver.next(home, Settings.class);
    }

    /**
     * Throws ClassCastException if the id belongs to a view that is not a SwitchCompat.
     */
    private static SwitchCompat sw(Activity a, int id) {
        return (SwitchCompat) a.findViewById(id);
    }

    @Test
    public void settingsAreSavedAndTheEditorFollowsThem() {
        // The defaults asserted next (three switches on, text size 12) hold only right after a
        // fresh install.
        AppDriver.freshInstall();
        Settings settings = openSettings(AppDriver.openHome());
        assertTrue(sw(settings, R.id.switch_accessory_view).isChecked());
        assertTrue(sw(settings, R.id.switch_monospace).isChecked());
        assertTrue(sw(settings, R.id.switch_notifications).isChecked());
        assertFalse(sw(settings, R.id.switch_navigation_view).isEnabled()); // premium only
        assertFalse(sw(settings, R.id.switch_codewrap).isEnabled());
        // Tapping the codewrap row while its switch is disabled opens ProDetails instead of
        // toggling anything.
        AppDriver.click(settings, R.id.codewrap);
        // getNextStartedActivity removes the intent it returns, so later checks see only
        // activities started after this point.
        assertEquals(ProDetails.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        EditText size = (EditText) settings.findViewById(R.id.et_text_size);
        assertEquals("12", size.getText().toString());

        String rejected = settings.getString(R.string.snackbar_numberformat_exception);
        // 31 gets the same message as the unparsable "big" below, while 20 is accepted later, so
        // the check covers range as well as number format.
        size.setText("31");
        AppDriver.click(settings, R.id.save);
        assertEquals(rejected, AppDriver.snackbar(settings));
        size.setText("big");
        // Back runs the same check as Save: with invalid text the snackbar shows and the screen
        // stays open instead of finishing.
        settings.onBackPressed();
        AppDriver.settle();
        assertEquals(rejected, AppDriver.snackbar(settings));
        assertFalse(settings.isFinishing());
        // The stored size is still 12, so neither rejected value reached the preferences.
        assertEquals(12, PrefsHelper.getTextSize(settings));

        size.setText("20");
        // These clicks turn accessory view, monospace and notifications off; the
        // parenthesis-completion click must leave completion off for the "(" check on Home.
        sw(settings, R.id.switch_accessory_view).performClick();
        sw(settings, R.id.switch_monospace).performClick();
        sw(settings, R.id.switch_parenthesis_completion).performClick();
        sw(settings, R.id.switch_notifications).performClick();
        AppDriver.click(settings, R.id.save);
        // A valid Save confirms with a toast rather than a snackbar, and finishes the screen.
        assertEquals(settings.getString(R.string.snackbar_msg_settings_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().isEmpty());

        // Save starts a new Home; the editor checks run on that one, not on the Home opened first.
        Home home = AppDriver.next(settings, Home.class);
        AppDriver.settle();
        DcoderEditor editor = (DcoderEditor) home.findViewById(R.id.et_code_content);
        // getTextSize gives pixels, so dividing by scaledDensity turns it back into sp: 20 sp
        // saved is 20 × scaledDensity px, and the quotient is 20 within 0.01.
        assertEquals(20f, editor.getTextSize() / home.getResources().getDisplayMetrics().scaledDensity, 0.01);
        assertEquals(View.GONE, home.findViewById(R.id.accessory_view).getVisibility());
        // The navigation view stays hidden because its premium-only switch could not be turned on.
        assertEquals(View.GONE, home.findViewById(R.id.nav_view).getVisibility());
        assertTrue(editor.getTypeface() != Typeface.MONOSPACE);
        editor.setText("");
        // With completion off, typing "(" adds no matching ")", so the text stays one character.
        editor.getText().insert(0, "(");
        assertEquals("(", editor.getText().toString());

        settings = openSettings(home);
        assertEquals("20", ((EditText) settings.findViewById(R.id.et_text_size)).getText().toString());
        assertFalse(sw(settings, R.id.switch_monospace).isChecked());
        // Turning notifications back on and saving subscribes to exactly one topic, "dcoder".
        sw(settings, R.id.switch_notifications).performClick();
        AppDriver.click(settings, R.id.save);
        assertEquals(Collections.singleton("dcoder"), FirebaseMessaging.getInstance().getSubscribedTopics());
    }

    /** Signs in through the login screen with a new account on the backend stand-in. */
    private static Home signIn(String email) {
        AppDriver.backend().addUser(email, "secret12", "Pat", 5, true);
        LoginRegisterActivity login = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        AppDriver.logIn(login, email, "secret12");
        Home home = AppDriver.next(login, Home.class);
        AppDriver.settle();
        return home;
    }

    /**
     * Returns the message of the latest dialog only while it is showing, else null; settle runs
     * first so a dialog posted by the click has appeared.
     */
    private static String alert() {
        AppDriver.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    private static Purchase openPurchase(Home home) {
        AppDriver.click(home, R.id.upgrade);
        Purchase purchase = AppDriver.next(home, Purchase.class);
        // Waits for the $1.99 price the billing stub gives every SKU, so store details have
        // arrived before a purchase button is used.
        AppDriver.waitUntil(() -> "$1.99".contentEquals(((TextView) purchase.findViewById(R.id.tvPrice2)).getText()));
        return purchase;
    }

    /**
     * Resolves colorPrimary through the activity's theme, following references, and returns the
     * packed ARGB int, e.g. 0xFF212121 under the dark theme.
     */
    private static int primary(Activity activity) {
        android.util.TypedValue value = new android.util.TypedValue();
        activity.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimary, value, true);
        return value.data;
    }

    /** The ThemeSelect page showing the given theme name (the pager keeps its neighbours too). */
    private static View themePage(ThemeSelect select, String name) {
        // The pager also holds offscreen neighbours as children, so a page is found by its title
        // rather than by child index; no match throws AssertionError.
        ViewPager pager = (ViewPager) select.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (name.contentEquals(((TextView) page.findViewById(R.id.theme_title)).getText())) return page;
        }
        throw new AssertionError("no page " + name);
    }

    @Test
    public void aChosenThemeIsStoredAndEveryScreenAppliesIt() {
        AppDriver.freshInstall();
        // The arrays line up by index: pager position i shows names[i], applying it stores
        // stored[i] and gives colorPrimary[i]; e.g. position 3 is the default theme, stored as 10,
        // colour 0xFFB2DFDB.
        int[] stored = {0, 1, 2, 10};
        int[] names = {R.string.theme_name_dark, R.string.theme_name_dark_blue, R.string.theme_name_light, R.string.theme_name_default};
        int[] colorPrimary = {0xFF212121, 0xFF0D47A1, 0xFFECEFF1, 0xFFB2DFDB};
        Home home = AppDriver.openHome();
        for (int i = 0; i < stored.length; i++) {
            Settings settings = openSettings(home);
            AppDriver.click(settings, R.id.theme_select);
            ThemeSelect select = AppDriver.next(settings, ThemeSelect.class);
            ((ViewPager) select.findViewById(R.id.viewPager)).setCurrentItem(i);
            AppDriver.settle();
            themePage(select, select.getString(names[i])).findViewById(R.id.apply_theme).performClick();
            assertEquals(stored[i], PrefsHelper.getCurrentTheme(select));
            assertTrue(select.isFinishing());
            // home is replaced so the next round opens Settings from the Home built under the new
            // theme.
            home = AppDriver.next(select, Home.class);
            AppDriver.settle();
            assertEquals(colorPrimary[i], primary(home));
            for (Class<? extends Activity> screen : Arrays.asList(Settings.class, ThemeSelect.class, Purchase.class,
                    ProDetails.class, About.class, Feedback.class)) {
                // Each screen is built fresh, so it reads the stored theme at creation; its simple
                // name labels a failing assertion.
                assertEquals(screen.getSimpleName(), colorPrimary[i], primary(Robolectric.buildActivity(screen).setup().get()));
            }
        }
    }

    @Test
    public void aboutOpensItsThreeLinks() {
        AppDriver.freshInstall();
        Home home = AppDriver.openHome();
        AppDriver.click(home, R.id.about);
        About about = AppDriver.next(home, About.class);
        int[] links = {R.id.dcodetLink, R.id.companyLink, R.id.facebookIcon};
        // links[i] pairs with pages[i]; each round consumes its own intent, so every click is
        // checked against the page at the same index.
        String[] pages = {"http://product.example", "http://www.company.example", "http://m.facebook.com/exampleapp"};
        for (int i = 0; i < links.length; i++) {
            AppDriver.click(about, links[i]);
            Intent view = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(pages[i], view.getDataString());
        }
    }

    @Test
    public void feedbackIsPostedAndTheServersMessageShows() {
        AppDriver.freshInstall();
        Feedback feedback = Robolectric.buildActivity(Feedback.class).setup().get();
        // An empty message is stopped on the device with a snackbar.
        AppDriver.click(feedback, R.id.btnSubmit);
        assertEquals("Please enter the Message!", AppDriver.snackbar(feedback));
        ((EditText) feedback.findViewById(R.id.et_title)).setText("Dark theme");
        ((EditText) feedback.findViewById(R.id.etMessage)).setText("Lovely colours, feedback-7");
        AppDriver.click(feedback, R.id.btnSubmit);
        AppDriver.waitUntil(() -> "Thank you for your feedback!".equals(AppDriver.snackbar(feedback)));
        assertTrue(AppDriver.backend().feedback().stream().anyMatch(f -> "Dark theme".equals(f.get("title"))
                && "Lovely colours, feedback-7".equals(f.get("message"))));

        // The next /feedback reply is a 502 with an empty body; resubmitting the same fields then
        // shows the generic crash_exception text.
        AppDriver.answerOnce("/feedback", 502, "text/plain", "");
        AppDriver.click(feedback, R.id.btnSubmit);
        AppDriver.waitUntil(() -> feedback.getString(R.string.crash_exception).equals(AppDriver.snackbar(feedback)));
    }

    @Test
    public void buyingPremiumEndsUnpaidWithTheErrorAlert() {
        AppDriver.freshInstall();
        Purchase purchase = openPurchase(AppDriver.openHome()); // a guest
        // The title shown is the SKU id itself, because the billing stub uses the SKU as its
        // title.
        assertEquals("subs_monthly", ((TextView) purchase.findViewById(R.id.tvTitle1)).getText().toString());
        assertEquals("Month", ((TextView) purchase.findViewById(R.id.tvPeriod1)).getText().toString());
        assertEquals("Year", ((TextView) purchase.findViewById(R.id.tvPeriod2)).getText().toString());
        AppDriver.click(purchase, R.id.btn_purchase1);
        // A guest is stopped before billing with the login-required text behind an "Error: "
        // prefix.
        assertEquals("Error: " + purchase.getString(R.string.login_requried), alert());

        // Reset again so the guest run leaves nothing behind for the signed-in one.
        AppDriver.freshInstall();
        Home home = signIn("buyer@example.org");
        purchase = openPurchase(home);
        AppDriver.click(purchase, R.id.btnPurchase2);
        // The billing stub refuses every buy intent, so the purchase fails and ads stay enabled.
        assertTrue(alert().startsWith("Error: Error purchasing: "));
        assertFalse(ProfileDataHolder.isAdsDisabled(purchase));

        ProDetails details = Robolectric.buildActivity(ProDetails.class).setup().get();
        AppDriver.click(details, R.id.purchase_now);
        assertEquals(Purchase.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSubscriberGetsThePremiumSettings() {
        AppDriver.freshInstall();
        // Marked before sign-in so the app finds the yearly subscription whenever it asks, with
        // the signed-in email as payload.
        IInAppBillingService.Stub.markOwned("subs_yearly", "subs", "owner@example.org");
        try {
            Home home = signIn("owner@example.org");
            // Premium status arrives asynchronously; Settings opened before it would still show
            // the locked switches.
            AppDriver.waitUntil(() -> ProfileDataHolder.isAdsDisabled(home));
            Settings settings = openSettings(home);
            assertTrue(sw(settings, R.id.switch_codewrap).isEnabled());
            sw(settings, R.id.switch_codewrap).performClick();
            sw(settings, R.id.switch_navigation_view).performClick();
            AppDriver.click(settings, R.id.save);
            Home next = AppDriver.next(settings, Home.class);
            AppDriver.settle();
            DcoderEditor editor = (DcoderEditor) next.findViewById(R.id.et_code_content);
            // Code wrap on means the editor no longer scrolls horizontally.
            assertFalse(editor.getHorizontallyScrolling());
            assertEquals(View.VISIBLE, next.findViewById(R.id.nav_view).getVisibility());
        } finally {
            // The owned map is static, so clearing it keeps the subscription from reaching later
            // tests.
            IInAppBillingService.Stub.clearOwned();
        }
    }
}
