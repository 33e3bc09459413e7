/*
 * Lists compiler versions fetched from the server in a vertical RecyclerView. onViewCreated builds
 * the list, its adapter and a Gson instance, then starts one request. The callback hides the
 * progress bar, parses the body as a JSON array of CompilerDetail and hands the new list to the
 * adapter. An unsuccessful response, a parse error or any other exception shows an "unable to
 * load" snackbar, and a network failure shows a connection message. Each message appears only
 * while the fragment is attached and the root layout is on screen.
 */
package com.veltavan.dcodet.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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
import com.veltavan.dcodet.net.model.CompilerDetail;
import com.veltavan.dcodet.net.retrofit.ServiceGenerator;
import com.veltavan.dcodet.ui.adapters.CompilerDetailsAdapter;
import com.veltavan.dcodet.ui.util.UserInteraction;
import com.squareup.okhttp.ResponseBody;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class CompilerVersionFragment extends Fragment {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private RelativeLayout rootLayout;

    /**
     * The adapter starts with the empty list created in onViewCreated; a successful load passes
     * the parsed list through setDetails instead of filling that first list.
     */
    CompilerDetailsAdapter adapter;
    private Gson gson;
    List<CompilerDetail> compilerDetails;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_compilers, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootLayout = (RelativeLayout) view.findViewById(R.id.root_layout);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        gson = new Gson();
        compilerDetails = new ArrayList<>();
        adapter = new CompilerDetailsAdapter(getActivity(), compilerDetails);
        recyclerView.setAdapter(adapter);

        fetchCompilerVersions();
    }

    private void fetchCompilerVersions() {
        // Shown before the request is enqueued and hidden first thing in both callbacks, so every
        // outcome clears it.
        progressBar.setVisibility(View.VISIBLE);
        ServiceGenerator.getAuthApiService(getActivity()).getCompilerVersion().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {
                progressBar.setVisibility(View.GONE);

                try {
                    if (response.isSuccess()) {
                        String body = response.body().string();

                        // The anonymous TypeToken subclass keeps the generic element type at
                        // runtime, so Gson builds CompilerDetail objects rather than plain maps.
                        Type compilerDetailListType = new TypeToken<List<CompilerDetail>>() {
                        }.getType();
                        // A body that is not a valid JSON array throws JsonSyntaxException, which
                        // is handled by the first catch below.
                        compilerDetails = gson.fromJson(body, compilerDetailListType);

                        adapter.setDetails(compilerDetails);
                        // notifyDataSetChanged rebinds every row, because the whole list may
                        // differ from what was shown.
                        adapter.notifyDataSetChanged();
                    }
                    else {
                        // getString needs an attached fragment, and isShown makes sure the
                        // snackbar has a visible view to anchor to; if either is missing, the
                        // error passes silently.
                        if (getActivity() != null && rootLayout != null && rootLayout.isShown()) {
                            UserInteraction.showSnackbar(rootLayout, getString(R.string.unable_to_load_versions));
                        }
                    }
                } catch (JsonSyntaxException jsonSyntaxException) {
                    jsonSyntaxException.printStackTrace();
                    if (getActivity() != null && rootLayout != null && rootLayout.isShown()) {
                        UserInteraction.showSnackbar(rootLayout, getString(R.string.unable_to_load_versions));
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    if (getActivity() != null && rootLayout != null && rootLayout.isShown()) {
                        UserInteraction.showSnackbar(rootLayout, getString(R.string.unable_to_load_versions));
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // onFailure covers requests that got no response at all, e.g. no network, hence
                // the connection message instead of the load message.
                progressBar.setVisibility(View.GONE);
                if (getActivity() != null && rootLayout != null && rootLayout.isShown()) {
                    UserInteraction.showSnackbar(rootLayout, getString(R.string.check_internet_connection));
                }
            }
        });
    }
}
