/*
 * Hosts a single CodeNow fragment built from a language id and a source code string. The two
 * values come from the launching intent's extras "lang_id" and "code". Any saved state overrides
 * them, and onSaveInstanceState writes them back, so a recreated activity rebuilds the fragment
 * from the same input. Both the toolbar home item and the back key just finish the activity.
 */
package com.veltavan.dcodet.ui.activities;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.veltavan.dcodet.R;
import com.veltavan.dcodet.ui.fragments.CodeNow;
import com.veltavan.dcodet.util.PrefsHelper;
import com.veltavan.dcodet.util.ThemeUtils;

public class CodeTest extends AppCompatActivity {

    FrameLayout container;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;

    private String langId, code;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set theme from user preferences
        ThemeUtils.applyTheme(PrefsHelper.getCurrentTheme(this), this);
        TypedArray typedArray = getTheme().obtainStyledAttributes(ThemeUtils.getThemeResId(PrefsHelper.getCurrentTheme(this)), new int[]{R.attr.MyCompat_Theme});
        int theme = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        getTheme().applyStyle(theme, true);
        setContentView(R.layout.activity_code_test);

        container = (FrameLayout) findViewById(R.id.container);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            langId = extras.getString("lang_id");
            code = extras.getString("code");
        }

        // Saved state wins over the intent extras after recreation. Either value stays null if
        // neither source supplied it.
        if (savedInstanceState != null) {
            langId = savedInstanceState.getString("lang_id");
            code = savedInstanceState.getString("code");
        }

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        // replace runs on every onCreate, including recreation, so any fragment the manager
        // restored is swapped for a new one built from the current values; commitAllowingStateLoss
        // lets the commit go ahead even after state was saved.
        fragmentTransaction.replace(R.id.container, CodeNow.createWithCode(langId, code));
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("lang_id", langId);
        outState.putString("code", code);
    }

}
