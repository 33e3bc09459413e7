/*
 * Shows a tabbed help screen whose five pages are built by a pager adapter and linked to a tab
 * strip. onCreate applies the saved theme and its activity style, inflates the layout, wires the
 * toolbar's up arrow, and then connects the adapter, pager and tabs. The adapter's title list
 * fixes the page count, and its getItem switch must keep the same order as the titles, since
 * position N gets title N and fragment N. The up arrow closes the activity.
 */
package com.veltavan.dcodet.ui.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;

import com.veltavan.dcodet.R;
import com.veltavan.dcodet.ui.fragments.CompilerVersionFragment;
import com.veltavan.dcodet.ui.fragments.FaqFragment;
import com.veltavan.dcodet.ui.fragments.MultipleInputHelpFragment;
import com.veltavan.dcodet.ui.fragments.SolutionHelpFragment;
import com.veltavan.dcodet.ui.fragments.UserInputHelpFragment;
import com.veltavan.dcodet.util.PrefsHelper;
import com.veltavan.dcodet.util.ThemeUtils;

import java.util.ArrayList;

public class HelpActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private FragmentManager fragmentManager;
    private TabLayout tabLayout;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved theme and then the activityStyle overlay resolved from it must be applied
        // before setContentView, so the inflated views pick up their attributes.
        ThemeUtils.applyTheme(PrefsHelper.getCurrentTheme(this),this);
        TypedValue typedValue=new TypedValue();
        getTheme().resolveAttribute(R.attr.activityStyle,typedValue,true);
        getTheme().applyStyle(typedValue.resourceId,true);
        setContentView(R.layout.activity_lang_help);

        toolbar=(Toolbar)findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        coordinatorLayout=(CoordinatorLayout)findViewById(R.id.co_lay);
        tabLayout=(TabLayout)findViewById(R.id.tabs);
        viewPager=(ViewPager)findViewById(R.id.pager);
        handler=new Handler();
        // The adapter is set before setupWithViewPager so the tabs can read its titles and count
        // when they are created.
        pagerAdapter=new ScreenSlidePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        fragmentManager=getSupportFragmentManager();
        tabLayout.setupWithViewPager(viewPager);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean value;
        switch (item.getItemId()){
            // The toolbar's up arrow finishes the activity instead of navigating to a parent.
            case android.R.id.home: finish(); value=true; break;
            default: value= super.onOptionsItemSelected(item);
        }
        return value;
    }

    /**
     * Builds each help page on demand from its position. Titles are loaded once in the constructor
     * and read back by index.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<String> titles=new ArrayList<>();
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
            // The explicit indices 0 to 4 must line up with the cases in getItem, or tabs get the
            // wrong labels.
            titles.add(0,getString(R.string.version));
            titles.add(1,getString(R.string.user_input));
            titles.add(2,getString(R.string.multi_testcase));
            titles.add(3,getString(R.string.sol_format));
            titles.add(4,getString(R.string.frequently_asked));

        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position){
                case 0: fragment=new CompilerVersionFragment(); break;
                case 1: fragment=new UserInputHelpFragment(); break;
                case 2: fragment=new MultipleInputHelpFragment(); break;
                case 3: fragment=new SolutionHelpFragment(); break;
                case 4: fragment=new FaqFragment(); break;
                // Any position outside 0 to 4 falls back to the version page, though getCount
                // keeps the pager within 0 to 4.
                default: fragment=new CompilerVersionFragment(); break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count is the number of titles, so adding a page takes both a new title and
            // a new case in getItem.
            return titles.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

    }
}
