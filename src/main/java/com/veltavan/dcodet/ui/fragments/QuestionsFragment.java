/*
 * Lists questions of one difficulty level, loads them page by page as the user scrolls, and opens
 * QuestionDetail for a tapped question. newInstance puts the level in the arguments, and
 * onViewCreated reads it, keeping "easy" when there are no arguments. The view setup attaches the
 * adapter to an empty questions list, loads the first page, and then lets the scroll listener
 * request further pages through loadQuestions. That method's callback appends items or shows a
 * message on the layout.
 */
package com.veltavan.dcodet.ui.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.veltavan.dcodet.R;
import com.veltavan.dcodet.net.gson_pojo.ErrorResponse;
import com.veltavan.dcodet.net.model.Question;
import com.veltavan.dcodet.net.retrofit.ServiceGenerator;
import com.veltavan.dcodet.ui.activities.QuestionDetail;
import com.veltavan.dcodet.ui.adapters.EndlessRecyclerViewScrollListener;
import com.veltavan.dcodet.ui.adapters.QuestionAdapter;
import com.veltavan.dcodet.ui.util.UserInteraction;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class QuestionsFragment extends Fragment implements QuestionAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private ProgressDialog progressDialog;
    private RelativeLayout layout;
    Gson gson;
    List<Question> questions;
    /**
     * Used only when the fragment has no arguments; arguments without a "level" entry make
     * getString return null, which replaces this value.
     */
    String level = "easy";
    QuestionAdapter adapter = null;

    /**
     * Keeps the level in the arguments Bundle, which Android restores when it re-creates the
     * fragment.
     */
    public static QuestionsFragment newInstance(String level) {
        Bundle args = new Bundle();
        args.putString("level", level);
        QuestionsFragment fragment = new QuestionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(getArguments() != null)
            level = getArguments().getString("level");
        gson = new Gson();
        layout = (RelativeLayout) view.findViewById(R.id.container_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        questions = new ArrayList<>();
        adapter = new QuestionAdapter(getActivity(), this, questions);
        if(adapter != null)
            recyclerView.setAdapter(adapter);
        // Page index 0 becomes server page 1 inside loadQuestions; the scroll listener is
        // registered after this first request is sent.
        loadQuestions(0);
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                loadQuestions(page);
            }
        });
    }

    private void loadQuestions(int page) {
        // Each request asks for 10 questions of the current level at page + 1, and the replies are
        // applied in the order they arrive.
        ServiceGenerator.getAuthApiService(getActivity()).getQuestions(level, page + 1, 10).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {
                try {
                    if (response.isSuccess()) {
                        String json = response.body().string();
                        JSONObject jsonObject = new JSONObject(json);
                        // The total count reaches the adapter only while nothing has been loaded
                        // yet. Example: a first reply with count 25 and 10 items sets 25, and the
                        // next two pages add 10 and then 5 items, reaching 25.
                        if(questions.size() == 0 && jsonObject.has("count")) {
                            adapter.setTotalCount(jsonObject.getInt("count"));
                        }
                        // A reply with no "data" key changes nothing and shows nothing.
                        if(jsonObject.has("data")) {
                            List<Question> list = gson.fromJson(jsonObject.get("data").toString(), new TypeToken<List<Question>>() {}.getType());
                            // Appends to the list the adapter was constructed with and then
                            // notifies it, so earlier pages stay in place.
                            questions.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // The error body is decoded as ErrorResponse. A message appears only when
                        // decoding produced an object and the fragment is attached with its layout
                        // showing.
                        ErrorResponse errorResponse = gson.fromJson(response.errorBody().string(), ErrorResponse.class);
                        if(getActivity() != null && layout != null && layout.isShown() && errorResponse != null) {
                            UserInteraction.showMessage(layout,
                                    errorResponse.getMessage());
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON, a Gson type mismatch, an unreadable body and an
                    // IllegalStateException all end in the same generic message.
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
                } catch (IOException e) {
                    e.printStackTrace();
                    if(getActivity() != null && layout != null && layout.isShown()) {
                        UserInteraction.showMessage(layout,
                                getString(R.string.something_went_wrong));
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    if(getActivity() != null && layout != null && layout.isShown()) {
                        UserInteraction.showMessage(layout,
                                getString(R.string.something_went_wrong));
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // onFailure means no HTTP response was received, so the no-network text is shown.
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
        // Dismisses the progress dialog, if one exists, when the fragment stops, so it does not
        // stay up past the visible screen.
        if(progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public void onItemClick(Question item) {
        Intent intent = new Intent(getActivity(), QuestionDetail.class);
        // The question is passed whole under the "question" extra, which requires Question to be
        // Serializable or Parcelable.
        intent.putExtra("question", item);
        startActivity(intent);
    }
}
