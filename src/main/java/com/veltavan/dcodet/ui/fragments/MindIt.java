/*
 * Shows news categories as swipeable tabs, one NewsFragment page per category, under the
 * activity's toolbar with a drawer-arrow home indicator. onCreateView inflates and binds the views
 * with ButterKnife and fetches the tracker. onViewCreated installs the toolbar, starts the
 * category request and adds a page listener that reports each selected tab to the tracker. When
 * categories arrive, a ViewPagerAdapter is filled with ids and titles, categoryNames is refilled
 * in the same order, and the TabLayout is linked to the pager. Failures show a message in the root
 * layout.
 */
package com.veltavan.dcodet.ui.fragments;

import android.os.Bundle;
import android.os.Parcelable;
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
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.veltavan.dcodet.R;
import com.veltavan.dcodet.net.gson_pojo.ErrorResponse;
import com.veltavan.dcodet.net.model.NewsCategory;
import com.veltavan.dcodet.net.retrofit.ServiceGenerator;
import com.veltavan.dcodet.ui.activities.Home;
import com.veltavan.dcodet.ui.custom_animations.DrawerArrowAnimation;
import com.veltavan.dcodet.ui.util.UserInteraction;
import com.veltavan.dcodet.util.DcoderApp;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class MindIt extends Fragment {
    /**
     * Holds the category request most recently started by loadCategories.
     */
    Call<ResponseBody> call;
    /**
     * The generated binder assigns the three bound fields during ButterKnife.bind, so they must
     * stay non-private.
     */
    @Bind(R.id.tab_layout)
    TabLayout tabLayout;
    @Bind(R.id.vp_1)
    ViewPager viewPager;
    @Bind(R.id.mind_it_root_layout)
    LinearLayout rootLayout;
    private Gson gson;
    private Tracker tracker;
    private Toolbar toolbar;
    /**
     * Titles in page order. onPageSelected indexes this list by page position, so it has to stay
     * aligned with the adapter's pages.
     */
    private ArrayList<String> categoryNames = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mind_it, container, false);
        // Must run before anything reads tabLayout, viewPager or rootLayout.
        ButterKnife.bind(this, view);
        tracker = ((DcoderApp) getActivity().getApplication()).getTracker();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        gson = new Gson();
        // The shared toggle is cleared, then rebuilt from the themed context of the action bar
        // that setSupportActionBar has just installed; the getSupportActionBar calls below depend
        // on that earlier call.
        Home.drawerToggle = null;
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        Home.drawerToggle = new DrawerArrowAnimation.DrawerArrowDrawableToggle((AppCompatActivity) getActivity()
                , ((AppCompatActivity) getActivity()).getSupportActionBar().getThemedContext());
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(Home.drawerToggle);
        Home.drawerToggle.updateProgress(0);
        // The request runs asynchronously, so setupPager attaches its listener before any adapter
        // or titles exist.
        loadCategories();
        setupPager(viewPager);

    }

    private void setupPager(ViewPager viewPager) {

        /**
         * OnPageChangeListener used to notify the Tracker of individual screens in MindIt Section
         */
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Example: if categories come back as A then B, selecting page 1 sends the screen
                // name "MindIt~B". The position comes from the current adapter, whose pages match
                // categoryNames.
                Log.i("MindIt", "Setting screen name: " + categoryNames.get(position));
                tracker.setScreenName("MindIt~" + categoryNames.get(position));
                tracker.send(new HitBuilders.ScreenViewBuilder().build());

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


    }

    private void loadCategories() {
        call = ServiceGenerator.getAuthApiService(getActivity()).getNewsCategories();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {
                try {
                    if (response.isSuccess()) {

                        List<NewsCategory> categories = gson.fromJson(response.body().string(), new TypeToken<List<NewsCategory>>() {
                        }.getType());
                        // A new adapter is built on this fragment's child manager for each
                        // successful response. It is set on the pager while still empty.
                        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
                        // Because the adapter is still empty when it is set, the
                        // notifyDataSetChanged after the loop is what makes the pager pick up the
                        // pages.
                        viewPager.setAdapter(adapter);
                        // Cleared before refilling so titles from an earlier response do not shift
                        // the positions.
                        categoryNames.clear();
                        for (int i = 0; i < categories.size(); i++) {

                            // Each category adds its id and its name together, keeping the
                            // adapter's two lists the same length; page i shows categories.get(i).
                            adapter.addCategory(categories.get(i).get_id(), categories.get(i).getCategory_name());
                            categoryNames.add(categories.get(i).getCategory_name());
                        }
                        adapter.notifyDataSetChanged();

                        // Called after the adapter is filled, so the tabs are created from
                        // getPageTitle for each category.
                        tabLayout.setupWithViewPager(viewPager);

                    } else {

                        // An empty error body leaves errorResponse null; the general error
                        // message is shown then.
                        ErrorResponse errorResponse = gson.fromJson(response.errorBody().string(), ErrorResponse.class);
                        if (rootLayout != null && rootLayout.isShown())
                            if (getActivity() != null)
                                UserInteraction.showMessage(rootLayout, errorResponse != null ? errorResponse.getMessage() : getString(R.string.error_msg));
                    }


                } catch (IOException e) {
                    e.printStackTrace();
                    if (getActivity() != null)
                        if (rootLayout != null && rootLayout.isShown())
                            UserInteraction.showMessage(rootLayout, getString(R.string.error_msg));
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    if (getActivity() != null)
                        if (rootLayout != null && rootLayout.isShown())
                            UserInteraction.showMessage(rootLayout, getString(R.string.error_msg));
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    if (getActivity() != null)
                        if (rootLayout != null && rootLayout.isShown())
                            UserInteraction.showMessage(rootLayout, getString(R.string.error_msg));
                } catch (NullPointerException e) {
                    // Reached, for one, when the parsed list is null. No message is shown then.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // When no response arrives at all, this uses showAlert with the no-result text
                // rather than showMessage.
                if (getActivity() != null)
                    if (rootLayout != null && rootLayout.isShown())
                        UserInteraction.showAlert(rootLayout, getString(R.string.no_result_error));
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records this screen in the static Home.appName when the fragment pauses.
        Home.appName = "MindIt";
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key as LeaderBoard, here holding this fragment's name.
        outState.putString("fragment", "MindIt");
    }


    /**
     * Pages come from two parallel lists that only addCategory fills; getCount follows the title
     * list.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<String> categoryIds = new ArrayList<>();
        private final List<String> categoryTitles = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new NewsFragment for the page's category id. The state adapter may destroy
            // and rebuild pages as the user swipes.
            return NewsFragment.newInstance(categoryIds.get(position));
        }

        @Override
        public int getCount() {
            // Zero until addCategory is called, so a pager given a fresh adapter shows no pages.
            return categoryTitles.size();
        }


        public void addCategory(String category_id, String category_name) {
            categoryIds.add(category_id);
            categoryTitles.add(category_name);
        }

        @Override
        public Parcelable saveState() {
            // Saves which of this fragment's pages the pager holds, so after a restore it takes
            // them back instead of building a second set through getItem.
            return super.saveState();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // TabLayout takes each tab's label from here once setupWithViewPager runs.
            return categoryTitles.get(position);
        }
    }

}
