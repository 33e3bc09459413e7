/*
 * Shows a vertical list of FAQ entries fetched from the authenticated API. Once the view exists,
 * onViewCreated wires a RecyclerView to a FaqAdapter that shares the faqs list, reports a screen
 * view to the analytics tracker, then starts loadFaqs. The asynchronous callback parses the JSON
 * body into Faq objects, appends them to that same list and notifies the adapter. When the
 * response fails, cannot be parsed or never arrives, it shows an error message in the root layout
 * instead.
 */
package com.veltavan.dcodet.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.veltavan.dcodet.R;
import com.veltavan.dcodet.net.gson_pojo.ErrorResponse;
import com.veltavan.dcodet.net.model.Faq;
import com.veltavan.dcodet.net.retrofit.ServiceGenerator;
import com.veltavan.dcodet.ui.adapters.FaqAdapter;
import com.veltavan.dcodet.ui.util.UserInteraction;
import com.veltavan.dcodet.util.DcoderApp;
import com.squareup.okhttp.ResponseBody;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class FaqFragment extends Fragment {


    private RecyclerView recyclerView;
    private RelativeLayout rootLayout;
    private ProgressBar progressBar;
    private Gson gson;
    /**
     * Owned by this fragment and handed to the adapter by reference, so appending here and calling
     * notifyDataSetChanged is how new rows reach the screen.
     */
    private List<Faq> faqs;
    FaqAdapter adapter;
    private Tracker tracker;
    /**
     * Name sent to the tracker and also used as the log tag in trackScreen.
     */
    private String screenName = "Faq";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_faq, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootLayout = (RelativeLayout) view.findViewById(R.id.rl_root_layout);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        gson = new Gson();
        // Created before the adapter so both hold the same list instance.
        faqs = new ArrayList<>();
        adapter = new FaqAdapter(getActivity(), faqs);
        recyclerView.setAdapter(adapter);
        trackScreen();
        loadFaqs();


    }

    private void loadFaqs() {
        // Visible while the request runs; both callbacks hide it again.
        progressBar.setVisibility(View.VISIBLE);
        Call<ResponseBody> call = ServiceGenerator.getAuthApiService(getActivity()).getFaq();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {
                progressBar.setVisibility(View.GONE);
                try {

                    if (response.isSuccess()) {
                        // The TypeToken tells Gson the element type, so it builds a List of Faq.
                        // An empty body parses to null, and the addAll below then throws, which
                        // the general catch turns into the error message.
                        List<Faq> faqList = gson.fromJson(response.body().string(), new TypeToken<List<Faq>>() {
                        }.getType());
                        faqs.addAll(faqList);
                        adapter.notifyDataSetChanged();

                    } else {
                        ErrorResponse errorResponse = gson.fromJson(response.errorBody().string(), ErrorResponse.class);
                        // The server's message is shown only when the error body parsed to an
                        // object and the layout is on screen; otherwise nothing is shown.
                        if (errorResponse != null && rootLayout != null && rootLayout.isShown())
                            UserInteraction.showMessage(rootLayout, errorResponse.getMessage());
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // getString needs an attached fragment, so the message is skipped once the
                    // activity is gone.
                    if (getActivity() != null)
                        if (rootLayout != null && rootLayout.isShown())
                            UserInteraction.showMessage(rootLayout, getString(R.string.error_msg));
                } catch (Exception e) {
                    e.printStackTrace();
                    if (getActivity() != null)
                        if (rootLayout != null && rootLayout.isShown())
                            UserInteraction.showMessage(rootLayout, getString(R.string.error_msg));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A call that got no response at all uses a different message from a failed or
                // unparsable response.
                progressBar.setVisibility(View.GONE);
                if (getActivity() != null)
                    if (rootLayout != null && rootLayout.isShown())
                        UserInteraction.showMessage(rootLayout, getString(R.string.no_result_error));
            }
        });
    }

    private void trackScreen() {
        // The tracker comes from the application object, so the activity's application must be a
        // DcoderApp.
        tracker = ((DcoderApp) getActivity().getApplication()).getTracker();
        Log.i(screenName, "Setting screen name: " + screenName);
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


}
