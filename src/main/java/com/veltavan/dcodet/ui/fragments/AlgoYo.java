/*
 * Shows three tabbed question lists (easy, medium, hard) in a ViewPager, using an adapter that
 * builds a QuestionsFragment for each tab key. It also installs the activity's toolbar with a
 * drawer-arrow home indicator kept in Home.drawerToggle. Once the view exists, onViewCreated wires
 * the pager and tabs and attaches a page listener that reports each selected tab to the analytics
 * tracker, using the localized names collected in onCreateView. It then starts a background fetch
 * of the user's submissions into ProfileDataHolder and schedules a banner ad load. The ad load
 * waits a resource-configured delay and is skipped when ads are disabled, and onDestroyView
 * releases the banner.
 */
package com.veltavan.dcodet.ui.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.veltavan.dcodet.R;
import com.veltavan.dcodet.net.retrofit.ServiceGenerator;
import com.veltavan.dcodet.ui.activities.Home;
import com.veltavan.dcodet.ui.custom_animations.DrawerArrowAnimation;
import com.veltavan.dcodet.util.DcoderApp;
import com.veltavan.dcodet.util.PixelDpConverter;
import com.veltavan.dcodet.util.ProfileDataHolder;
import com.squareup.okhttp.ResponseBody;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class AlgoYo extends Fragment {

    private Toolbar toolbar;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Tracker tracker;
    private AdView adView;
    private AdRequest adRequest;

    /**
     * Localized tab names indexed by pager position; the page listener reads them by position, so
     * their order must match the tabs added in setupViewPager (easy, medium, hard).
     */
    private ArrayList<String> tabNames = new ArrayList<>();
    /**
     * Milliseconds to wait before the banner load; onViewCreated replaces this default with the
     * ad_delay integer resource before loadAds runs.
     */
    private int adDelay = 250;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content_algoyo, container, false);
        ButterKnife.bind(this, view);
        // The tracker has to be set here, before any page can be selected, because the page
        // listener uses it without a null check.
        tracker = ((DcoderApp) getActivity().getApplication()).getTracker();

        // Index 0, 1 and 2 here correspond to the adapter's easy, medium and hard tabs.
        tabNames.add(getString(R.string.algoyo_easy));
        tabNames.add(getString(R.string.algoyo_medium));
        tabNames.add(getString(R.string.algoyo_hard));

        return view;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // The toggle below is built from getSupportActionBar(), which only refers to this toolbar
        // after setSupportActionBar, so that call must come first.
        Home.drawerToggle = null;
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        Home.drawerToggle = new
                DrawerArrowAnimation.DrawerArrowDrawableToggle((AppCompatActivity) getActivity(), ((AppCompatActivity) getActivity())
                .getSupportActionBar().getThemedContext());
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(Home.drawerToggle);

        Home.drawerToggle.updateProgress(0.0f);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // The adapter must be set before setupWithViewPager, which creates the tabs from the
        // adapter's getCount and getPageTitle.
        setupViewPager(viewPager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        addPageTracking(viewPager);

        fetchProfileData();

        adDelay = getResources().getInteger(R.integer.ad_delay);
        adView = (AdView) view.findViewById(R.id.adView);
        loadAds();
    }

    private void loadAds() {
        // Returning before the request is built means that with ads disabled the banner never
        // loads, no listener is set and the pager keeps its original padding.
        if (ProfileDataHolder.isAdsDisabled(getActivity())) return;
        // Ad
        adRequest = new AdRequest.Builder()
                .addKeyword("computer programming")
                .addKeyword("compute coding")
                .addKeyword("computer programming courses")
                .addKeyword("online programming courses")
                .addTestDevice("YOUR_TEST_DEVICE_ID").build();

        // Posted on the banner view to run after adDelay milliseconds, e.g. 250 with the field
        // default, otherwise the resource value.
        adView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adView != null)
                    adView.loadAd(adRequest);
            }
        }, adDelay);

        // The listener is attached synchronously, before the posted load can run, so the first
        // onAdLoaded is always delivered to it.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The callback may come after the fragment is detached, and the dp conversion
                // needs the activity, so the 55 dp bottom padding is applied only while attached.
                if (getActivity() != null)
                    viewPager.setPadding(0, 0, 0, PixelDpConverter.dpToPx(55f, getActivity()));
            }
        });
    }

    private void fetchProfileData() {
        // Fire-and-forget request: only a successful body is stored, through
        // ProfileDataHolder.setSolvedProblems; failures and read errors leave the stored value as
        // it was and show nothing.
        ServiceGenerator.getAuthApiService(getContext()).getMySubmissions().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {
                try {
                    if (response.isSuccess()) {
                        // AlgoYo.this is needed because inside the callback 'this' is the
                        // anonymous Callback, not the fragment.
                        ProfileDataHolder.setSolvedProblems(AlgoYo.this.getContext(), response.body().string());
                    }
                }
                catch (Exception exception) {

                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("fragment", "AlgoYo");

    }

    @Override
    public void onPause() {
        super.onPause();
        // ContentFrag reads Home.appName after recreation to choose the screen; this value matches
        // its "AlgoYo" case, and onPause runs before the state is saved.
        Home.appName = "AlgoYo";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banner goes with the view; the delayed load skips a null adView.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    /**
     * Keeps keys and titles in two parallel lists that addTab fills together, so a position means
     * the same tab in both; the base class creates pages on demand through getItem and may destroy
     * off-screen ones, keeping only their saved state.
     */
    class ViewPagerAdapterForAlgoYo extends FragmentStatePagerAdapter {
        private final List<String> tabKeys = new ArrayList<>();
        private final List<String> tabTitles = new ArrayList<>();

        public ViewPagerAdapterForAlgoYo(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is a new QuestionsFragment for the key at that position, e.g. position 1
            // gives "medium".
            return QuestionsFragment.newInstance(tabKeys.get(position));
        }

        @Override
        public int getCount() {
            return tabKeys.size();
        }

        public void addTab(String key, String title) {
            tabKeys.add(key);
            tabTitles.add(title);
        }

        /**
         * The pager saves which of this fragment's pages it holds, so after recreation it takes
         * them back instead of building a second set through getItem.
         */
        @Override
        public Parcelable saveState() {
            return super.saveState();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // These titles are the fixed English strings passed to addTab, separate from the
            // localized tabNames used for tracking.
            return tabTitles.get(position);
        }


    }

    private void addPageTracking(ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Fires only on a change of page, so the tab shown first is reported only when the
                // user comes back to it; e.g. selecting the middle tab sends "AlgoYo~" followed by
                // the localized medium label.
                String name = tabNames.get(position);
                Log.i("AlgoYo", "Setting screen name: " + name);
                tracker.setScreenName("AlgoYo~" + tabNames.get(position));
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private void setupViewPager(ViewPager viewPager) {
        // Pages belong to this fragment's child FragmentManager, so they live and are restored
        // with AlgoYo rather than with the activity.
        ViewPagerAdapterForAlgoYo adapter = new ViewPagerAdapterForAlgoYo(getChildFragmentManager());
        // The order of these calls sets the tab order; the keys go to
        // QuestionsFragment.newInstance, and the order must match tabNames.
        adapter.addTab("easy", "Easy");
        adapter.addTab("medium", "Medium");
        adapter.addTab("hard", "Hard");
        viewPager.setAdapter(adapter);
    }

}
