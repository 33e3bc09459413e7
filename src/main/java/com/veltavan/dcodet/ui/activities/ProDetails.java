/*
 * Shows a themed screen with a toolbar whose up arrow closes it and a button that opens the
 * Purchase screen. The saved theme choice is turned into a style and applied before the layout is
 * inflated.
 */
package com.veltavan.dcodet.ui.activities;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.veltavan.dcodet.R;
import com.veltavan.dcodet.util.PrefsHelper;
import com.veltavan.dcodet.util.ThemeUtils;

public class ProDetails extends AppCompatActivity {
    private Toolbar toolbar;
    private Button purchase_but;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Apply theme
        TypedArray ta = getTheme().obtainStyledAttributes(ThemeUtils.getThemeResId(PrefsHelper.getCurrentTheme(this)), new int[]{R.attr.themeName});
        int themeId = ta.getResourceId(0, 0);
        // The TypedArray must be recycled once the id has been copied out of it.
        ta.recycle();
        // Forcing the style onto the theme before setContentView lets the inflated views take its
        // values. Applied after inflation, it would not restyle views that already exist.
        this.getTheme().applyStyle(themeId, true);
        setContentView(R.layout.activity_pro_details);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The up arrow is reported as android.R.id.home, which onOptionsItemSelected handles.
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.pro_details);

        purchase_but = (Button) findViewById(R.id.purchase_now);
        purchase_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProDetails.this,Purchase.class);
                startActivity(i);
            }
        });

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // Finishing returns to the screen that started this one.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }

    }
}
