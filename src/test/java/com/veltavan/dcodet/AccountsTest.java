package com.veltavan.dcodet;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessTokenTracker;
import com.facebook.ProfileTracker;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.veltavan.dcodet.ui.activities.ChangePassword;
import com.veltavan.dcodet.ui.activities.ForgotPassword;
import com.veltavan.dcodet.ui.activities.Home;
import com.veltavan.dcodet.ui.activities.LoginRegisterActivity;
import com.veltavan.dcodet.ui.activities.Profile;
import com.veltavan.dcodet.ui.activities.ResetPassword;
import com.veltavan.dcodet.util.ProfileDataHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Accounts: register, log in, skip, social sign-in, forgot/change password, profile, sign out. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private static final AtomicInteger seq = new AtomicInteger();

    @Test
    public void registerChecksTheFormThenCreatesTheAccount() {
        BackendServer backend = start();
        LoginRegisterActivity a = loginScreen();
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(1).select();
        assertTrue(a.findViewById(R.id.register_layout).isShown());
        assertFalse(a.findViewById(R.id.login_layout).isShown());

        String email = unique("reg");
        type(a, R.id.et_email_register, "not-an-email");
        type(a, R.id.et_re_email_register, email);
        type(a, R.id.et_password_register, "abc");
        a.findViewById(R.id.btn_register).performClick();
        assertEquals(a.getString(R.string.valid_email_error), error(a, R.id.et_email_register));
        assertEquals(a.getString(R.string.same_error), error(a, R.id.et_re_email_register));
        assertEquals(a.getString(R.string.name_error), error(a, R.id.et_name_register));
        assertEquals(a.getString(R.string.valid_password_error), error(a, R.id.et_password_register));

        type(a, R.id.et_email_register, email);
        type(a, R.id.et_name_register, "Rita Register");
        type(a, R.id.et_password_register, "secret1");
        a.findViewById(R.id.btn_register).performClick();
        snack(a, "Registered. A verification link was sent to " + email);
        assertNotNull(backend.verificationLink(email));
    }

    @Test
    public void loginRefusesWrongPasswordAndUnverifiedAccountUntilVerified() throws IOException {
        BackendServer backend = start();
        String email = unique("login");
        backend.addUser(email, "secret1", "Lena Login", 42, false);
        LoginRegisterActivity a = loginScreen();
        AppDriver.logIn(a, email, "wrong-pw");
        snack(a, "Invalid email or password");

        AppDriver.logIn(a, email, "secret1");
        snack(a, a.getString(R.string.resend_verification));
        assertNull(backend.verificationLink(email));
        clickSnackAction(a, "Yes");
        snack(a, "A new verification link was sent to " + email);
        HttpURLConnection link = (HttpURLConnection) new URL(backend.verificationLink(email)).openConnection();
        assertEquals(200, link.getResponseCode()); // the user opens the mailed link

        AppDriver.logIn(a, email, "secret1");
        opened(a, Home.class);
        assertNotNull(ProfileDataHolder.getToken(a));
        assertEquals("Lena Login", ProfileDataHolder.getUsername(a));
        assertEquals(42, ProfileDataHolder.getUserScore(a));
        assertEquals(email, ProfileDataHolder.getUserId(a));
    }

    @Test
    public void skipOpensHomeAsGuest() {
        start();
        LoginRegisterActivity a = loginScreen();
        a.findViewById(R.id.btn_skip).performClick();
        opened(a, Home.class);
        assertEquals("Hello!", ProfileDataHolder.getUsername(a));
        assertNull(ProfileDataHolder.getToken(a));
    }

    @Test
    public void googleSignInCreatesTheUserAndOpensHome() {
        start();
        LoginRegisterActivity a = loginScreen();
        a.findViewById(R.id.btn_google_sign_in).performClick();
        answer(a, 100, Activity.RESULT_CANCELED, null);
        snack(a, "Cancelled");

        String email = unique("google");
        a.findViewById(R.id.btn_google_sign_in).performClick();
        answer(a, 100, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, "Gina Google")
                .putExtra(GoogleSignInApi.EXTRA_EMAIL, email)
                .putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, "google-id-token"));
        opened(a, Home.class);
        assertNotNull(ProfileDataHolder.getToken(a));
        assertEquals("Gina Google", ProfileDataHolder.getUsername(a));
        assertEquals(email, ProfileDataHolder.getUserId(a));
    }

    @Test
    public void facebookSignInCreatesTheUserAndOpensHome() {
        start();
        LoginRegisterActivity a = loginScreen();
        a.findViewById(R.id.btn_login_fb).performClick();
        String email = unique("fb");
        answer(a, 0xface, Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-token")
                .putExtra("id", "1234").putExtra("name", "Fay Facebook").putExtra("email", email).putExtra("gender", "female"));
        opened(a, Home.class);
        assertNotNull(ProfileDataHolder.getToken(a));
        assertEquals("Fay Facebook", ProfileDataHolder.getUsername(a));
        assertEquals("http://graph.facebook.com/1234/picture?type=square&height=300&width=300", ProfileDataHolder.getImageUrl(a));
    }

    @Test
    public void facebookSignInWithoutEmailSaysSoAndNeedsNoGender() {
        start();
        LoginRegisterActivity a = loginScreen();
        a.findViewById(R.id.btn_login_fb).performClick();
        answer(a, 0xface, Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-token")
                .putExtra("id", "1234").putExtra("name", "Fay Facebook").putExtra("gender", "female"));
        snack(a, a.getString(R.string.no_email_from_fb));

        a.findViewById(R.id.btn_login_fb).performClick();
        answer(a, 0xface, Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-token")
                .putExtra("id", "1234").putExtra("name", "Fay Facebook").putExtra("email", unique("fb")));
        opened(a, Home.class);
    }

    @Test
    public void theFacebookTrackersStopWithTheScreen() throws Exception {
        start();
        ActivityController<LoginRegisterActivity> controller = Robolectric.buildActivity(LoginRegisterActivity.class).setup();
        controller.pause().stop().destroy();
        Field profile = LoginRegisterActivity.class.getDeclaredField("profileTracker");
        Field token = LoginRegisterActivity.class.getDeclaredField("accessTokenTracker");
        profile.setAccessible(true);
        token.setAccessible(true);
        assertFalse(((ProfileTracker) profile.get(controller.get())).isTracking());
        assertFalse(((AccessTokenTracker) token.get(controller.get())).isTracking());
    }

    @Test
    public void anEmptyErrorReplyShowsTheResponseError() {
        start();
        LoginRegisterActivity login = loginScreen();
        LoginRegisterActivity register = loginScreen();
        AppDriver.answerOnce("/user/login", 502, "text/plain", "");
        AppDriver.logIn(login, unique("down"), "secret1");
        snack(login, login.getString(R.string.response_error));

        ((TabLayout) register.findViewById(R.id.tabs)).getTabAt(1).select();
        String email = unique("down");
        type(register, R.id.et_email_register, email);
        type(register, R.id.et_re_email_register, email);
        type(register, R.id.et_name_register, "Dee Down");
        type(register, R.id.et_password_register, "secret1");
        AppDriver.answerOnce("/user/register", 502, "text/plain", "");
        register.findViewById(R.id.btn_register).performClick();
        snack(register, register.getString(R.string.response_error));
    }

    @Test
    public void forgotPasswordResetsItWithTheMailedCode() {
        BackendServer backend = start();
        String email = unique("forgot");
        backend.addUser(email, "oldpass", "Fred Forgot", 0, true);
        LoginRegisterActivity a = loginScreen();
        type(a, R.id.et_email_login, "nobody." + email);
        a.findViewById(R.id.tv_forgot_password).performClick();
        ForgotPassword f = AppDriver.next(a, ForgotPassword.class);
        assertEquals("nobody." + email, ((EditText) f.findViewById(R.id.etEmail)).getText().toString());
        f.findViewById(R.id.btnSubmit).performClick();
        snack(f, "No account with this email");

        type(f, R.id.etEmail, email);
        f.findViewById(R.id.btnSubmit).performClick();
        ResetPassword r = AppDriver.next(f, ResetPassword.class);
        type(r, R.id.ac_reset_password_et_code, backend.resetCode(email));
        type(r, R.id.etNewPass, "newpass1");
        r.findViewById(R.id.btnChangePass).performClick();
        snack(r, "Password changed");

        AppDriver.logIn(a, email, "newpass1");
        opened(a, Home.class);
    }

    @Test
    public void changePasswordChecksTheFormAndTheOldPassword() {
        BackendServer backend = start();
        String email = unique("change");
        backend.addUser(email, "oldpass", "Cai Change", 0, true);
        Home home = signIn(email, "oldpass");
        home.findViewById(R.id.iv_clap).performClick();
        Profile p = AppDriver.next(home, Profile.class);
        shadowOf(p).clickMenuItem(R.id.action_change_password);
        ChangePassword c = AppDriver.next(p, ChangePassword.class);

        type(c, R.id.etOldPass, "oldpass");
        type(c, R.id.etNewPass, "newpass1");
        type(c, R.id.etRetypePass, "newpass2");
        c.findViewById(R.id.btnChangePass).performClick();
        assertEquals(c.getString(R.string.pass_not_match), error(c, R.id.etRetypePass));
        type(c, R.id.etNewPass, "abc");
        type(c, R.id.etRetypePass, "abc");
        c.findViewById(R.id.btnChangePass).performClick();
        assertEquals(c.getString(R.string.password_length), error(c, R.id.etRetypePass));

        type(c, R.id.etOldPass, "wrongold");
        type(c, R.id.etNewPass, "newpass1");
        type(c, R.id.etRetypePass, "newpass1");
        c.findViewById(R.id.btnChangePass).performClick();
        snack(c, "The old password is wrong");
        type(c, R.id.etOldPass, "oldpass");
        c.findViewById(R.id.btnChangePass).performClick();
        snack(c, "Password updated");
    }

    @Test
    public void profileEditsAreSavedAndReloaded() throws Exception {
        BackendServer backend = start();
        String email = unique("profile");
        backend.addUser(email, "secret1", "Pia Profile", 77, true);
        Home home = signIn(email, "secret1");
        AppDriver.settle();
        assertEquals("Pia Profile", text(home, R.id.user_name));
        assertEquals("77", text(home, R.id.score_view));

        home.findViewById(R.id.iv_clap).performClick();
        Profile p = AppDriver.next(home, Profile.class);
        AppDriver.waitUntil(() -> email.equals(text(p, R.id.etEmail)));
        type(p, R.id.etName, "Pia Edited");
        type(p, R.id.etCountry, "Iceland");
        type(p, R.id.etPhone, "5551234");
        type(p, R.id.etLanguage, "Java, Python,");
        ((ViewGroup) p.findViewById(R.id.llForAvatars)).getChildAt(2).performClick();
        p.findViewById(R.id.fabSave).performClick();
        snack(p, "Profile updated");
        assertTrue(ProfileDataHolder.getImageUrl(p).endsWith("/avatar/dev3.png"));

        Profile again = Robolectric.buildActivity(Profile.class).setup().get();
        AppDriver.waitUntil(() -> "Pia Edited".equals(text(again, R.id.etName)));
        assertEquals("Iceland", text(again, R.id.etCountry));
        assertEquals("5551234", text(again, R.id.etPhone));
        assertEquals("Java, Python", text(again, R.id.etLanguage));
        assertEquals("Pia Edited", text(again, R.id.tvName));
    }

    @Test
    public void signOutClearsTheSessionAndOpensLogin() {
        BackendServer backend = start();
        String email = unique("signout");
        backend.addUser(email, "secret1", "Sam Signout", 5, true);
        Home home = signIn(email, "secret1");
        home.findViewById(R.id.logout).performClick();
        LoginRegisterActivity login = AppDriver.next(home, LoginRegisterActivity.class);
        assertTrue(home.isFinishing());
        assertFalse(login.isFinishing());
        assertNull(ProfileDataHolder.getToken(login));
        assertNull(ProfileDataHolder.getUsername(login));
    }

    private static BackendServer start() {
        AppDriver.freshInstall();
        return AppDriver.backend();
    }

    private static String unique(String who) {
        return who + "." + System.nanoTime() + "." + seq.incrementAndGet() + "@mail.example";
    }

    private static LoginRegisterActivity loginScreen() {
        return Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
    }

    private static Home signIn(String email, String password) {
        LoginRegisterActivity a = loginScreen();
        AppDriver.logIn(a, email, password);
        return AppDriver.next(a, Home.class);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /** Waits until the screen {@code from} started is of the given class (without opening it). */
    private static void opened(Activity from, Class<? extends Activity> expected) {
        AppDriver.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        assertEquals(expected.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /** Answers the sign-in screen the activity started for a result, as the user acting there would. */
    private static void answer(Activity a, int requestCode, int resultCode, Intent data) {
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(request.intent, resultCode, data);
    }

    /** Waits until a snackbar on the screen shows the text. */
    private static void snack(Activity a, String text) {
        AppDriver.waitUntil(() -> find(a.getWindow().getDecorView(), R.id.snackbar_text, text) != null);
    }

    private static void clickSnackAction(Activity a, String label) {
        View action = find(a.getWindow().getDecorView(), R.id.snackbar_action, label);
        assertNotNull(action);
        action.performClick();
    }

    private static View find(View v, int id, String text) {
        if (v.getId() == id && v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
