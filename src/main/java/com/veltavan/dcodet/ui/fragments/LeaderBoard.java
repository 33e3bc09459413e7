/*
 * Shows a leaderboard of users in a vertical list, with the activity's toolbar, a drawer-arrow
 * home indicator and an optional banner ad. onCreateView prepares the tracker, Gson and the empty
 * users list. onViewCreated installs the toolbar, binds the list to a UserAdapter sharing that
 * list, requests the leaderboard, logs a screen view and schedules the ad. The network callback
 * appends parsed users and refreshes the adapter, or shows an error message when the request
 * fails. The static Home.drawerToggle and Home.appName are shared with the Home activity and
 * overwritten here.
 */
package com.veltavan.dcodet.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.veltavan.dcodet.R;
import com.veltavan.dcodet.net.gson_pojo.ErrorResponse;
import com.veltavan.dcodet.net.model.User;
import com.veltavan.dcodet.net.retrofit.ServiceGenerator;
import com.veltavan.dcodet.ui.activities.Home;
import com.veltavan.dcodet.ui.adapters.UserAdapter;
import com.veltavan.dcodet.ui.custom_animations.DrawerArrowAnimation;
import com.veltavan.dcodet.ui.util.UserInteraction;
import com.veltavan.dcodet.util.DcoderApp;
import com.veltavan.dcodet.util.PixelDpConverter;
import com.veltavan.dcodet.util.ProfileDataHolder;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class LeaderBoard extends Fragment {


    Toolbar toolbar;
    private Tracker tracker;
    private RecyclerView recyclerView;
    private List<User> users;
    private UserAdapter adapter;
    private Gson gson;
    private LinearLayout rootLayout;
    private ProgressBar progressBar;
    private AdView adView;
    private AdRequest adRequest;
    /**
     * Delay in milliseconds before the banner request; onViewCreated replaces this starting value
     * with the ad_delay integer resource.
     */
    private int adDelay = 250;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_leader_board, container, false);
        // Fetched here, before onViewCreated, because trackScreen uses this field and does not
        // load it itself.
        tracker = ((DcoderApp) getActivity().getApplication()).getTracker();
        users = new ArrayList<>();
        gson = new Gson();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        rootLayout = (LinearLayout) view.findViewById(R.id.rl_root_layout);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_leaderboard);
        adDelay = getResources().getInteger(R.integer.ad_delay);

        // The shared toggle is cleared before the new toolbar is installed. The replacement is
        // built from the support action bar's themed context, which exists only after
        // setSupportActionBar, so this order matters.
        Home.drawerToggle = null;
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        Home.drawerToggle = new DrawerArrowAnimation.DrawerArrowDrawableToggle((AppCompatActivity) getActivity()
                , ((AppCompatActivity) getActivity()).getSupportActionBar().getThemedContext());
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(Home.drawerToggle);
        // Sets the arrow drawable to its starting progress of 0.
        Home.drawerToggle.updateProgress(0);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // The adapter gets the users list created in onCreateView, so later appends to that list
        // show up after notifyDataSetChanged.
        adapter = new UserAdapter(getActivity(), users);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        loadLeaders();
        trackScreen();
        // adView must be assigned before loadAd, which posts a task on it and attaches a listener
        // to it.
        adView = (AdView) view.findViewById(R.id.ad_view);
        loadAd();

    }




    private void loadAd() {

        // When ads are disabled for this profile, no request is built, nothing is scheduled and
        // the list keeps its padding.
        if (!ProfileDataHolder.isAdsDisabled(getActivity())) {
            // Load the advertisement after a short delay
            adRequest = new AdRequest.Builder()
                    .addTestDevice("DDA69975F0FB5C91111EEDFD84E5701C")
                    .build();

            // The load is posted on the banner view and runs adDelay milliseconds later on the
            // main thread.
            adView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adView != null)
                        adView.loadAd(adRequest);
                }
            }, adDelay);
            // Once a banner loads, 55dp of bottom padding is added to the list. The dp-to-pixel
            // conversion needs the activity, so it is skipped when the fragment is detached.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (getActivity() != null)
                    recyclerView.setPadding(0, 0, 0, PixelDpConverter.dpToPx(55f, getActivity()));

                }
            });

        }
    }

    private void loadLeaders() {
        Call<ResponseBody> call = ServiceGenerator.getAuthApiService(getContext()).getLeaderboard();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {
                // Hidden as soon as any response arrives, whether it succeeded or not.
                progressBar.setVisibility(View.INVISIBLE);
                try {
                    if (response.isSuccess()) {
                        // JsonParseException also covers JsonSyntaxException. IOException comes
                        // from reading the body. An empty body parses to null and adds no one.
                        List<User> usersResponse = gson.fromJson(response.body().string(), new TypeToken<List<User>>() {
                        }.getType());
                        if (usersResponse != null)
                            users.addAll(usersResponse);
                        adapter.notifyDataSetChanged();

                    } else {
                        // Error bodies are parsed into ErrorResponse. The server message is shown
                        // only if parsing gave an object and the layout is on screen while the
                        // fragment is attached.
                        ErrorResponse errorResponse = gson.fromJson(response.errorBody().string(), ErrorResponse.class);
                        if (errorResponse != null)
                            if (rootLayout != null && rootLayout.isShown() && getActivity() != null)
                                UserInteraction.showMessage(rootLayout, errorResponse.getMessage());
                    }

                } catch (JsonParseException e) {
                    // The three caught types each show the same general message; any other
                    // exception is not caught in this callback.
                    e.printStackTrace();
                    if (getActivity() != null)
                        if (rootLayout != null && rootLayout.isShown())
                            UserInteraction.showMessage(rootLayout, getString(R.string.error_msg));
                } catch (IOException e) {
                    e.printStackTrace();
                    if (getActivity() != null)
                        if (rootLayout != null && rootLayout.isShown())
                            UserInteraction.showMessage(rootLayout, getString(R.string.error_msg));
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    if (getActivity() != null)
                        if (rootLayout != null && rootLayout.isShown())
                            UserInteraction.showMessage(rootLayout, getString(R.string.error_msg));
                }

            }

            @Override
            public void onFailure(Throwable t) {
                // Unlike onResponse, this hides the bar only while attached and shown, and it uses
                // the no-result message instead of the general one.
                if (getActivity() != null)
                    if (progressBar != null && progressBar.isShown())
                        progressBar.setVisibility(View.INVISIBLE);
                if (getActivity() != null)
                    if (rootLayout != null && rootLayout.isShown())
                        UserInteraction.showMessage(rootLayout, getString(R.string.no_result_error));
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records this screen in the static Home.appName when the fragment pauses, and stops a
        // pending request from leaving the bar spinning afterwards.
        Home.appName = "LeaderBoard";
        if (progressBar != null && progressBar.isShown())
            progressBar.setVisibility(View.INVISIBLE);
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

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores this fragment's name under the "fragment" key of the saved state.
        outState.putString("fragment", "LeaderBoard");
    }

    private void trackScreen() {
        // Unlike FaqFragment, this uses the tracker field set in onCreateView.
        String screenName = "LeaderBoard";
        Log.i(screenName, "Setting screen name: " + screenName);
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
