/*
 * Checks that choosing a language in Settings changes the strings on Settings and then on Home.
 * The test opens the dialog, picks an entry and confirms it. It then reads the label of the
 * language row on the rebuilt Settings screen and a drawer row title on Home. A fresh install at
 * the start makes sure no language was saved before.
 */
package com.veltavan.dcodet;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.veltavan.dcodet.ui.activities.Home;
import com.veltavan.dcodet.ui.activities.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** Settings' language dialog: the chosen language is saved and the screens show its strings. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    @Test
    public void languageDialogSwitchesTheScreensToGerman() throws Exception {
        AppDriver.freshInstall();
        // setup runs create, start and resume, so the language row is laid out before it is
        // clicked.
        ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class).setup();
        Settings settings = controller.get();
        // Nothing saved yet: LocaleHelper falls back to "en", which the dialog preselects.
        assertEquals("Language", languageLabel(settings));
        settings.findViewById(R.id.ll_language_select).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner spinner = (Spinner) dialog.findViewById(R.id.spinner_select_lang);
        // Position 0 is the preselected entry for the "en" fallback.
        assertEquals(0, spinner.getSelectedItemPosition());
        // Index 3 is the spinner entry that the assertions below expect to produce German strings.
        spinner.setSelection(3);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();

        // Confirming rebuilds Settings, and controller.get() now returns the new instance.
        Settings recreated = controller.get();
        assertEquals("Sprache", languageLabel(recreated));
        // Save moves on to Home. Its drawer titles show that the choice lasts past the Settings
        // screen.
        recreated.findViewById(R.id.save).performClick();
        Home home = AppDriver.next(recreated, Home.class);
        AppDriver.settle();
        assertEquals("Einstellungen", ((TextView) home.findViewById(R.id.settings).findViewById(R.id.title)).getText().toString());
    }

    private static String languageLabel(Settings settings) {
        // The label is taken as the row's first child, so this depends on the order of the row's
        // layout.
        ViewGroup row = (ViewGroup) settings.findViewById(R.id.ll_language_select);
        return ((TextView) row.getChildAt(0)).getText().toString();
    }
}
