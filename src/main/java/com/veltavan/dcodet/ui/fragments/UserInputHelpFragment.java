/*
 * onViewCreated builds the list with an empty adapter in single-input mode and starts
 * loadInputCodes. The Retrofit callback later parses the body with Gson into HelpInputCodeModel
 * objects and gives them to that same adapter. The adapter is created once per view, and the
 * parsed list replaces inputCodes instead of being added to it. Every failure ends in a short
 * message on container, shown only while the fragment has an activity and the layout is on screen.
 */
package com.veltavan.dcodet.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.veltavan.dcodet.R;
import com.veltavan.dcodet.net.model.HelpInputCodeModel;
import com.veltavan.dcodet.net.retrofit.ServiceGenerator;
import com.veltavan.dcodet.ui.adapters.HelpCodeAdapter;
import com.veltavan.dcodet.ui.util.UserInteraction;
import com.squareup.okhttp.ResponseBody;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Lists the single-input help codes fetched from the server. A progress bar is shown while the
 * request is in flight.
 */
public class UserInputHelpFragment extends Fragment{

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Separate from the parent passed to onCreateView: this is the inflated layout handed to
     * UserInteraction.showMessage.
     */
    private RelativeLayout container;
    private Gson gson;
    /**
     * Starts empty so the adapter has a list before the response, then is replaced whole by the
     * parsed list.
     */
    List<HelpInputCodeModel> inputCodes;
    HelpCodeAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_input_help, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        container = (RelativeLayout) view.findViewById(R.id.container_layout);
        progressBar = (ProgressBar) view.findViewById(R.id.help_progress);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        gson = new Gson();
        inputCodes = new ArrayList<>();
        adapter = new HelpCodeAdapter(getActivity(), inputCodes);
        adapter.enableSingleInput();
        recyclerView.setAdapter(adapter);
        loadInputCodes();
    }

    /**
     * Shows the progress bar and fetches the help codes. Both callbacks hide the bar first.
     */
    private void loadInputCodes(){
        progressBar.setVisibility(View.VISIBLE);
        // Retrofit delivers these callbacks on the main thread, which is why they touch views
        // directly.
        ServiceGenerator.getAuthApiService(getActivity()).getUserInput().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {
                progressBar.setVisibility(View.GONE);
                try {
                    if (response.isSuccess()) {
                        // string() reads the whole body; an IOException from it lands in the
                        // generic catch below.
                        String json = response.body().string();
                        // The TypeToken keeps the element type that the raw List class would lose,
                        // so each element is built as a HelpInputCodeModel.
                        inputCodes = gson.fromJson(json, new TypeToken<List<HelpInputCodeModel>>() {}.getType());
                        // The adapter gets the new list object and is then told to redraw.
                        adapter.setCodes(inputCodes);
                        adapter.notifyDataSetChanged();
                    } else {
                        // The answer can arrive after the fragment is detached or the layout
                        // hidden; the message is then skipped, since getString needs an attached
                        // activity.
                        if(getActivity() != null && container != null && container.isShown()) {
                            UserInteraction.showMessage(container,
                                    getString(R.string.something_went_wrong));
                        }
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    if(getActivity() != null && container != null && container.isShown()) {
                        UserInteraction.showMessage(container,
                                getString(R.string.something_went_wrong));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(getActivity() != null && container != null && container.isShown()) {
                        UserInteraction.showMessage(container,
                                getString(R.string.something_went_wrong));
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // No HTTP response arrived, so the no-network message is shown.
                progressBar.setVisibility(View.GONE);
                if(getActivity() != null && container != null && container.isShown()) {
                    UserInteraction.showMessage(container,
                            getString(R.string.no_network));
                }
            }
        });
    }
}
