/*
 * Pages through ThemeDetail fragments in a ViewPager under a toolbar whose up button closes the
 * screen. onCreate overlays the style named by the stored theme's windowFixedAndHideKeyboard
 * attribute before inflating the layout, then gives the pager an adapter that builds one fragment
 * for each of pageCount positions.
 */
package com.veltavan.dcodet.ui.activities;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.veltavan.dcodet.R;
import com.veltavan.dcodet.ui.fragments.ThemeDetail;
import com.veltavan.dcodet.util.PrefsHelper;
import com.veltavan.dcodet.util.ThemeUtils;

public class ThemeSelect extends AppCompatActivity {
    private Toolbar toolbar;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    /**
     * Number of pages the adapter reports; getItem receives positions 0 to pageCount - 1, so with
     * 4 pages ThemeDetail is built for 0, 1, 2 and 3.
     */
    int pageCount = 4;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TypedArray typedArray = getTheme().obtainStyledAttributes(ThemeUtils.getThemeResId(PrefsHelper.getCurrentTheme(this)), new int[]{R.attr.windowFixedAndHideKeyboard});
        int resId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        getTheme().applyStyle(resId, true);
        setContentView(R.layout.activity_theme_select);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.theme_select));

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive next to it.
        viewPager.setOffscreenPageLimit(1);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up button closes this activity rather than opening a parent screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * As a FragmentStatePagerAdapter, it destroys pages far from the current one with their state
     * saved, and getItem builds a fresh fragment when such a page is needed again.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return new ThemeDetail(position);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public float getPageWidth(int position) {
            // Each page fills the full pager width, so only one is visible at a time.
            return 1f;
        }
    }
}
