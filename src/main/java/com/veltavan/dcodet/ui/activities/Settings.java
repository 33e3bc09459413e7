/*
 * Shows the editor preferences stored through PrefsHelper, lets the user edit them, and writes
 * them back. onCreate applies the saved theme, binds views with ButterKnife, fills the controls
 * through loadSettings and wires the click handlers. The Save button, the toolbar home arrow and
 * the back key all go through saveSettings. That method validates the text size, persists every
 * control, refreshes notification subscriptions and posts homeRunnable, which closes this screen
 * and brings Home forward. A language dialog maps spinner positions to locale codes and recreates
 * the activity after a change.
 */
package com.veltavan.dcodet.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltavan.dcodet.R;
import com.veltavan.dcodet.notifications.NotificationSubscriptionHelper;
import com.veltavan.dcodet.ui.util.UserInteraction;
import com.veltavan.dcodet.util.DcoderApp;
import com.veltavan.dcodet.util.LocaleHelper;
import com.veltavan.dcodet.util.PrefsHelper;
import com.veltavan.dcodet.util.ProfileDataHolder;
import com.veltavan.dcodet.util.ThemeUtils;

/**
 * Acts as its own View.OnClickListener, so a single onClick switch routes every clickable row by
 * view id.
 */
public class Settings extends AppCompatActivity implements View.OnClickListener {
    /**
     * ButterKnife.bind in onCreate fills these fields, and the binder assigns them directly.
     */
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.rootLayout)
    CoordinatorLayout rootLayout;
    @Bind(R.id.switch_accessory_view)
    SwitchCompat switchAccesoryView;
    @Bind(R.id.switch_monospace)
    SwitchCompat switchMonospace;
    @Bind(R.id.switch_navigation_view)
    SwitchCompat switchnavView;
    @Bind(R.id.switch_execution_fab_hid)
    SwitchCompat switchExecutionFabHide;
    @Bind(R.id.switch_parenthesis_completion)
    SwitchCompat switchParenthesisCompletion;
    @Bind(R.id.switch_notifications)
    SwitchCompat switchNotifications;
    @Bind(R.id.switch_codewrap)
    SwitchCompat switchCodewrap;
    @Bind(R.id.et_text_size)
    EditText etTextSize;
    @Bind(R.id.save)
    FloatingActionButton btnSave;
    @Bind(R.id.theme_select)
    LinearLayout theme_select;
    @Bind(R.id.editor_cursor_double_tap)
    LinearLayout editorCursorLayout;
    @Bind(R.id.pro_settings)
    LinearLayout proSettings;
    @Bind(R.id.codewrap)
    LinearLayout codewrapLayout;
    @Bind(R.id.ll_language_select)
    LinearLayout llLangSelect;

    /**
     * onCreate creates both; saveSettings posts homeRunnable, and onPause can cancel it.
     */
    Handler handler;
    Runnable homeRunnable;
    String tag = "Settings";
    @Bind(R.id.ll_accessory_view_list)
    LinearLayout llAccessoryViewList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved theme is applied first, then that theme's R.attr.style resource is read and
        // layered on with force set to true. Both steps run before setContentView, so the inflated
        // layout picks up the resulting attributes.
        ThemeUtils.applyTheme(PrefsHelper.getCurrentTheme(this),this);
        TypedArray ta = getTheme().obtainStyledAttributes(ThemeUtils.getThemeResId(PrefsHelper.getCurrentTheme(this)), new int[] {R.attr.style});
        int style = ta.getResourceId(0, 0);
        // The TypedArray holds only index 0 and is recycled as soon as that id has been read.
        ta.recycle();
        getTheme().applyStyle(style, true);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Runs after ButterKnife.bind because it writes into the bound switches and the text
        // field.
        loadSettings();
        handler = new Handler();

        btnSave.setOnClickListener(this);
        // finish closes Settings first. Home then starts with NEW_TASK and CLEAR_TOP, so an
        // existing Home in the task comes to the top and the activities above it are cleared.
        homeRunnable = new Runnable() {
            @Override
            public void run() {
                finish();
                Intent i = new Intent(Settings.this, Home.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);


            }
        };
        theme_select.setOnClickListener(this);
        llLangSelect.setOnClickListener(this);
        llAccessoryViewList.setOnClickListener(this);
        // When ads are disabled, the nav-view and code-wrap switches are enabled and the three
        // rows below get no listener. Otherwise those rows get listeners, and onClick sends a tap
        // on any of them to ProDetails.
        if(ProfileDataHolder.isAdsDisabled(Settings.this)){
            switchnavView.setEnabled(true);
            switchCodewrap.setEnabled(true);
        }
        else {
            editorCursorLayout.setOnClickListener(this);
            proSettings.setOnClickListener(this);
            codewrapLayout.setOnClickListener(this);
        }

    }
    /**
     * Returns this activity; showLanguageDialog uses it to pass a context to LocaleHelper.
     */
    private Activity getActivity() {
        return this;
    }

    private void loadSettings() {
        // Reads go through the application context, while saveSettings writes with the activity
        // context. The switches have no change listeners, so nothing is persisted until
        // saveSettings runs.
        Context context=getApplicationContext();
        switchAccesoryView.setChecked(PrefsHelper.isAccessoryViewShown(context));
        switchMonospace.setChecked(PrefsHelper.isMonospaceEnabled(context));
        switchnavView.setChecked(PrefsHelper.isNavViewEnabled(context));
        switchExecutionFabHide.setChecked(PrefsHelper.isFabHidden(context));
        etTextSize.setText(String.valueOf(PrefsHelper.getTextSize(context)));
        switchParenthesisCompletion.setChecked(PrefsHelper.isParenthesisCompletionEnabled(context));
        switchCodewrap.setChecked(PrefsHelper.isWrapCodeEnabled(context));
        switchNotifications.setChecked(PrefsHelper.isNotificationEnabled(context));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                saveSettings();
                handled=true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                saveSettings();
                break;
            case R.id.theme_select:
                startActivity(new Intent(this,ThemeSelect.class));
                break;
            case R.id.editor_cursor_double_tap:
                startActivity(new Intent(this,ProDetails.class));
                break;
            case R.id.pro_settings:
                startActivity(new Intent(this,ProDetails.class));
                break;
            case R.id.codewrap:
                startActivity(new Intent(this,ProDetails.class));
                break;
            case R.id.ll_language_select:
                showLanguageDialog();
                break;
            case R.id.ll_accessory_view_list:
                startActivity(new Intent(this,AccessoryViewDragSettings.class));
                break;
        }
    }

    /**
     * Validation finishes before any write, so a bad text size leaves every preference unchanged.
     * Only a valid size leads to saving, the confirmation message and the posted homeRunnable.
     */
    private void saveSettings() {
        hideKeyboard();

        String tempTextSize = etTextSize.getText().toString();
        float textSize;
        try{
            // parseFloat accepts decimals. For example, "12.7" passes the range check and is
            // stored as 12 by the int cast below. An empty or non-numeric field throws, and the
            // catch reports it with a snackbar.
            textSize = Float.parseFloat(tempTextSize);
        }catch(Exception e){
            UserInteraction.showSnackbar(rootLayout, getString(R.string.snackbar_numberformat_exception));
            return;
        }
        // Both bounds are inclusive: 10 and 30 pass, while 9.9 and 30.5 get the same snackbar as a
        // parse error.
        if(textSize < 10 || textSize > 30){
            UserInteraction.showSnackbar(rootLayout, getString(R.string.snackbar_numberformat_exception));
            return;
        }

        PrefsHelper.setTextSize(this,(int)textSize);
        PrefsHelper.setAccessoryViewShown(this,switchAccesoryView.isChecked());
        PrefsHelper.setFabHidden(this,switchExecutionFabHide.isChecked());
        PrefsHelper.setMonospaceEnabled(this,switchMonospace.isChecked());
        PrefsHelper.setNavViewEnabled(this,switchnavView.isChecked());
        PrefsHelper.setParenthesisCompletionEnabled(this,switchParenthesisCompletion.isChecked());
        PrefsHelper.setWrapCodeEnabled(this,switchCodewrap.isChecked());

        // The notification preference is written before refreshNotificationState, which reads it
        // back from PrefsHelper rather than from the switch.
        PrefsHelper.setNotificationEnabled(this,switchNotifications.isChecked());
        refreshNotificationState();

        UserInteraction.showMessage(this,getString(R.string.snackbar_msg_settings_saved));
        // Posting defers finish and the Home launch to a later main-thread message, after this
        // method and its caller have returned.
        handler.post(homeRunnable);
    }

    /**
     * getCurrentFocus returns null when no view has focus. The resulting NullPointerException is
     * caught, so saving goes on without hiding anything.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes a homeRunnable that was posted but has not run yet, so a save followed straight
        // away by a pause never finishes the activity or starts Home.
        handler.removeCallbacks(homeRunnable);
    }

    @Override
    public void onBackPressed() {
        saveSettings();
    }
    private void refreshNotificationState() {
        try {
            // The static DcoderApp flag is set before updateSubscriptions, so it matches the saved
            // preference even if that call throws. Any exception is swallowed, so saving still
            // completes.
            DcoderApp.notificationsEnabled = PrefsHelper.isNotificationEnabled(getApplicationContext());
            NotificationSubscriptionHelper.updateSubscriptions();
        } catch (Exception e) {

        }
    }
    public void showLanguageDialog(){
        // Builds a dialog around a spinner. The OK handler turns the selected position into a
        // language code, and the cancel button does nothing. Before the dialog is shown, the saved
        // language preselects its position.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Get the layout inflater
        LayoutInflater inflater = getLayoutInflater();
        View dialogView=inflater.inflate(R.layout.language_select_dialog, null);
        builder.setView(dialogView);
        final Spinner spinner = (Spinner)dialogView.findViewById(R.id.spinner_select_lang);
        builder.setTitle(getResources().getString(R.string.label_change_language));
        builder.setMessage(getResources().getString(R.string.info_restart_required));

        // Add the buttons
        builder.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked OK button
                int pos = spinner.getSelectedItemPosition();
                // Positions 0 to 6 must stay in the same order as the preselection switch below.
                // For example, a saved "fr" selects position 2, and OK at position 2 applies "fr".
                // Any other position changes nothing.
                switch (pos){
                    case 0:
                        changeLanguage("en");
                        break;
                    case 1:
                        changeLanguage("ru");
                        break;
                    case 2:changeLanguage("fr");
                        break;
                    case 3:changeLanguage("de");
                        break;
                    case 4:changeLanguage("in");
                        break;
                    case 5:changeLanguage("tr");
                        break;
                    case 6:changeLanguage("es");
                        break;
                    default:break;
                }
            }
        });
        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
            }
        });
        String current_lang = LocaleHelper.getSavedLanguage(getActivity());
        // An unrecognized saved code leaves the spinner at its initial selection, so pressing OK
        // would apply that entry's code.
        switch (current_lang){
            case  "en": spinner.setSelection(0); break;
            case  "ru": spinner.setSelection(1); break;
            case  "fr": spinner.setSelection(2); break;
            case  "de": spinner.setSelection(3); break;
            case  "in": spinner.setSelection(4); break;
            case  "tr": spinner.setSelection(5); break;
            case  "es": spinner.setSelection(6); break;
            default:break;
        }
        AlertDialog dialog=builder.create();
        dialog.show();
    }
    public void changeLanguage(String language){
        // Stores the choice through LocaleHelper, then recreate destroys and rebuilds this
        // activity, so onCreate reloads the layout and the settings.
        LocaleHelper.setLocale(this, language);
        recreate();
    }
}
