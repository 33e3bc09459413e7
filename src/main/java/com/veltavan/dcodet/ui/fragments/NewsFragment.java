/*
 * Shows one news category as an endlessly scrolling list with a banner ad. newInstance stores the
 * category in the arguments. onViewCreated reads it, builds the list over an empty newsList,
 * requests the first page and registers a scroll listener that asks loadNews for later pages. Each
 * successful reply appends its "data" items to the list the adapter was built with, and failures
 * show a short message on the layout. The ad load is posted after a delay taken from resources,
 * onDestroyView releases the banner, and tapping an item opens NewsDetail.
 */
package com.veltavan.dcodet.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.veltavan.dcodet.R;
import com.veltavan.dcodet.net.gson_pojo.ErrorResponse;
import com.veltavan.dcodet.net.model.News;
import com.veltavan.dcodet.net.retrofit.ServiceGenerator;
import com.veltavan.dcodet.ui.activities.NewsDetail;
import com.veltavan.dcodet.ui.adapters.EndlessRecyclerViewScrollListener;
import com.veltavan.dcodet.ui.adapters.NewsAdapter;
import com.veltavan.dcodet.ui.util.UserInteraction;
import com.veltavan.dcodet.util.DatabaseHandler;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class NewsFragment extends Fragment implements NewsAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    RelativeLayout layout;
    NewsAdapter adapter = null;
    List<News> newsList = null;
    Gson gson;
    DatabaseHandler dbHandler = null;
    /**
     * Stays empty if the fragment has no arguments, and the server is then asked with this empty
     * category.
     */
    String category = "";
    private AdView adView;
    private AdRequest adRequest;
    /**
     * Only a default: onViewCreated replaces it with the scrap_ad_loading_delay integer resource
     * before the ad is scheduled.
     */
    private int adDelay = 250;

    /**
     * Puts the category in the arguments Bundle, which Android restores when it re-creates the
     * fragment, instead of passing it through a constructor.
     */
    public static NewsFragment newInstance(String category) {
        Bundle args = new Bundle();
        args.putString("category", category);
        NewsFragment fragment = new NewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(getArguments() != null)
            category = getArguments().getString("category");

        adDelay = getResources().getInteger(R.integer.scrap_ad_loading_delay);
        gson = new Gson();
        layout = (RelativeLayout) view.findViewById(R.id.news_layout);
        dbHandler = new DatabaseHandler(getActivity());
        recyclerView = (RecyclerView) view.findViewById(R.id.news_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        newsList = new ArrayList<>();
        adapter = new NewsAdapter(getActivity(), this, newsList);
        if(adapter != null)
            recyclerView.setAdapter(adapter);
        // The first page is requested directly with index 0; later pages come from the scroll
        // listener's onLoadMore.
        loadNews(0);
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                loadNews(page);
            }
        });

        /*Implementing Google AdMob*/
        adView = (AdView)view.findViewById(R.id.adView);
        // The request registers one test device id and is built once; the ad is then loaded by a
        // Runnable posted on the adView after adDelay milliseconds rather than at once.
        adRequest = new AdRequest.Builder()
                        .addTestDevice("DDA69975F0FB5C91111EEDFD84E5701C")
                        .build();
        /*Delay for AdView*/
        adView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(adView != null) {
                    adView.loadAd(adRequest);
                }
            }
        }, adDelay);
    }

    /**
     * Fetches one page of 10 items for the current category. The index is shifted by one, so
     * loadNews(0) asks for page 1. Calls are independent, so pages are appended in the order their
     * responses arrive.
     */
    private void loadNews(int page) {
        ServiceGenerator.getAuthApiService(getActivity()).getNewsByCategory(category, page + 1, 10).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {
                try {
                    if (response.isSuccess()) {
                        String json = response.body().string();
                        JSONObject jsonObject = new JSONObject(json);
                        // The server's total "count" reaches the adapter only while the list is
                        // still empty, which is normally the first reply. Example: a first reply
                        // with count 37 and 10 items sets the total to 37 and grows the list to
                        // 10, and later pages leave the total alone.
                        if(newsList.size() == 0 && jsonObject.has("count")) {
                            adapter.setTotalCount(jsonObject.getInt("count"));
                        }
                        // A reply without "data" adds nothing and shows no message.
                        if(jsonObject.has("data")) {
                            // The "data" value is turned back into a string so Gson can decode it
                            // into News objects, which are appended after earlier pages rather
                            // than replacing them.
                            List<News> list = gson.fromJson(jsonObject.get("data").toString(), new TypeToken<List<News>>() {}.getType());
                            newsList.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // The error body is decoded as ErrorResponse. Its message is shown only
                        // when decoding produced an object and the fragment is still attached with
                        // its layout on screen.
                        ErrorResponse errorResponse = gson.fromJson(response.errorBody().string(), ErrorResponse.class);
                        if(getActivity() != null && layout != null && layout.isShown() && errorResponse != null) {
                            UserInteraction.showMessage(layout,
                                    errorResponse.getMessage());
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if(getActivity() != null && layout != null && layout.isShown()) {
                        UserInteraction.showMessage(layout,
                                getString(R.string.something_went_wrong));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(getActivity() != null && layout != null && layout.isShown()) {
                        UserInteraction.showMessage(layout,
                                getString(R.string.something_went_wrong));
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    if(getActivity() != null && layout != null && layout.isShown()) {
                        UserInteraction.showMessage(layout,
                                getString(R.string.something_went_wrong));
                    }
                } catch (IllegalStateException e) {
                    // An IllegalStateException raised while handling the reply also ends in the
                    // generic message instead of propagating out of the callback.
                    e.printStackTrace();
                    if(getActivity() != null && layout != null && layout.isShown()) {
                        UserInteraction.showMessage(layout,
                                getString(R.string.something_went_wrong));
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // No HTTP response at all means the no-network text.
                if(getActivity() != null && layout != null && layout.isShown()) {
                    UserInteraction.showMessage(layout,
                            getString(R.string.no_network));
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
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
    public void onItemClick(News item) {
        // The whole item goes into the intent under the "news" extra; putExtra accepting it
        // requires News to be Serializable or Parcelable.
        Intent intent = new Intent(getActivity(), NewsDetail.class);
        intent.putExtra("news", item);
        startActivity(intent);
    }
}
