/*
 * Shows a built-in sample problem together with a list of solution code entries fetched from the
 * authenticated API. onViewCreated builds the Question locally and gives it to an adapter over an
 * empty list with enableAlgoyo switched on, then calls loadInputCodes. That method shows the
 * progress bar and enqueues the request. Its callback hides the bar and then either passes the
 * decoded list to the adapter or shows a short message on the container layout.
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
import com.veltavan.dcodet.net.model.Question;
import com.veltavan.dcodet.net.retrofit.ServiceGenerator;
import com.veltavan.dcodet.ui.adapters.HelpCodeAdapter;
import com.veltavan.dcodet.ui.util.UserInteraction;
import com.squareup.okhttp.ResponseBody;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class SolutionHelpFragment extends Fragment{

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private RelativeLayout container;
    private Gson gson;
    List<HelpInputCodeModel> inputCodes;
    HelpCodeAdapter adapter;
    /**
     * Built in code rather than fetched, so it is ready before the request is sent.
     */
    private Question question;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_solution_help, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        container = (RelativeLayout) view.findViewById(R.id.container_layout);
        question = new Question();
        // Only the id comes from a string resource; the other fields are literal text.
        question.set_id(getString(R.string.que_solution_help_que_id));
        question.setTitle("The sum of Array");
        question.setQuestion("Given the array of N numbers, you have to find its sum.");
        question.setInput("The first line contains an integer N, number of elements in array.Next line contains N integers separated by space.");
        question.setOutput("Print the sum of the array's elements.");
        question.setConstraints("1<=N<=100");
        // The sample matches the statement: N is 6, followed by six numbers, and 1+2+3+4+10+12 =
        // 32 is the sample output. The constraint allows N from 1 to 100.
        question.setSample_input("6\n1 2 3 4 10 12");
        question.setSample_output("32");
        progressBar = (ProgressBar) view.findViewById(R.id.help_progress);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        gson = new Gson();
        inputCodes = new ArrayList<>();
        adapter = new HelpCodeAdapter(getActivity(), inputCodes);
        // Set before the adapter is attached and before the request starts.
        adapter.setQuestion(question);
        adapter.enableAlgoyo();
        recyclerView.setAdapter(adapter);
        // Runs last, once the adapter is attached, so the callback can update it directly.
        loadInputCodes();
    }

    private void loadInputCodes(){
        progressBar.setVisibility(View.VISIBLE);
        ServiceGenerator.getAuthApiService(getActivity()).getSolution().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {
                // Hidden first in both callbacks, so the bar goes away on success, on an error
                // status, on a parse failure or on a network failure.
                progressBar.setVisibility(View.GONE);
                try {
                    if (response.isSuccess()) {
                        String json = response.body().string();
                        // The body is read as a JSON array, and the TypeToken supplies the
                        // List<HelpInputCodeModel> type Gson needs. The field is replaced by the
                        // decoded list, which is then handed to the adapter.
                        inputCodes = gson.fromJson(json, new TypeToken<List<HelpInputCodeModel>>() {}.getType());
                        adapter.setCodes(inputCodes);
                        adapter.notifyDataSetChanged();
                    } else {
                        // A non-success status shows the generic message only while the fragment
                        // is attached and the layout is visible, since the reply may come after
                        // the user has left.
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
                progressBar.setVisibility(View.GONE);
                // No HTTP response reached the app, so the no-network text is used.
                if(getActivity() != null && container != null && container.isShown()) {
                    UserInteraction.showMessage(container,
                            getString(R.string.no_network));
                }
            }
        });
    }
}
