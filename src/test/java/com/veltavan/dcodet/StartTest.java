package com.veltavan.dcodet;

import android.app.Activity;

import com.veltavan.dcodet.ui.activities.Home;
import com.veltavan.dcodet.ui.activities.LoginRegisterActivity;
import com.veltavan.dcodet.ui.activities.MyIntro;
import com.veltavan.dcodet.ui.widget.DcoderEditor;
import com.veltavan.dcodet.util.ProfileDataHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fresh install: splash asks the stand-in for app start, then intro, login and Home with the editor. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void freshInstallGoesThroughIntroAndLoginToTheEditor() throws Exception {
        AppDriver.freshInstall();
        // Called only for its effect, before launch, so the backend is in place when the splash
        // screen asks for app start.
        AppDriver.backend();
        Activity splash = AppDriver.launch();
        MyIntro intro = AppDriver.next(splash, MyIntro.class);
        // The service URL stored from that answer is the backend's base URL plus /compile.
        assertEquals(AppDriver.backend().baseUrl() + "/compile", ProfileDataHolder.getServiceUrl(intro));

        intro.findViewById(com.github.paolorotolo.appintro.R.id.next).performClick();
        intro.findViewById(com.github.paolorotolo.appintro.R.id.next).performClick();
        // Two next taps pass the first slides; done on the last ends the intro and clears the
        // intro flag.
        intro.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
        assertFalse(ProfileDataHolder.isAppIntro(intro));

        LoginRegisterActivity login = AppDriver.next(intro, LoginRegisterActivity.class);
        login.findViewById(R.id.btn_skip).performClick();
        Home home = AppDriver.next(login, Home.class);
        AppDriver.settle();
        DcoderEditor editor = (DcoderEditor) home.findViewById(R.id.et_code_content);
        assertTrue(editor.isShown());
    }

    @Test
    public void aNewerVersionIsAnnouncedAndAForcedOneOpensTheStore() throws Exception {
        AppDriver.freshInstall();
        BackendServer backend = AppDriver.backend();
        try {
            // 2 exceeds the default 1 restored in finally, so the splash announces a newer version
            // but still goes on to the intro.
            backend.versionCode = 2;
            Activity splash = AppDriver.launch();
            AppDriver.waitUntil(() -> AppDriver.snackbar(splash) != null);
            assertEquals(splash.getString(R.string.new_version_avail), AppDriver.snackbar(splash));
            AppDriver.next(splash, MyIntro.class);

            backend.forceUpdate = true;
            Activity forced = AppDriver.launch();
            AppDriver.waitUntil(() -> AppDriver.snackbar(forced) != null);
            assertEquals(splash.getString(R.string.new_version_force), AppDriver.snackbar(forced));
            AppDriver.settle();
            // With forceUpdate the splash starts the store intent and finishes rather than going
            // on to the intro.
            assertEquals("market://details?id=com.veltavan.dcodet", shadowOf(forced).getNextStartedActivity().getDataString());
            assertNull(shadowOf(forced).getNextStartedActivity()); // the store only, not on into the app
            assertTrue(forced.isFinishing());
        } finally {
            backend.versionCode = 1;
            backend.forceUpdate = false;
        }
    }
}
