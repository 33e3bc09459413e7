/*
 * Shows a paged list of coding questions, with a spinner footer row, and marks each question the
 * user has already solved with a badge. The solved list is parsed once, in the constructor, from
 * JSON that ProfileDataHolder supplies. A tap on a card passes its question to the
 * OnItemClickListener. The share button sends the question's text fields as plain text through a
 * chooser.
 */
package com.veltavan.dcodet.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltavan.dcodet.R;
import com.veltavan.dcodet.net.model.Question;
import com.veltavan.dcodet.net.model.QuestionSolved;
import com.veltavan.dcodet.util.ProfileDataHolder;

import java.util.List;

/**
 * Adapter class populate Question item list
 */
public class QuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the last question bound or shared; both binds and share taps overwrite it.
     */
    Question selectedQuestion = null;
    List<Question> questions;
    OnItemClickListener clickListener;
    /**
     * Solved problems parsed at construction; stays null if reading or parsing fails.
     */
    List<QuestionSolved> solvedQuestions;
    private int totalCount = 0;
    private Context context;
    private final int viewTypeQuestion = 1;
    private final int viewTypeProgress = 0;

    public QuestionAdapter() {
    }

    public QuestionAdapter(Context context, OnItemClickListener onItemClickListener, List<Question> data) {
        this.clickListener = onItemClickListener;
        this.context = context;
        this.questions = data;
        // Gson needs the TypeToken subclass to keep the List<QuestionSolved> element type. Any
        // failure here is printed and leaves every badge hidden.
        try {
            Gson gson=new Gson();

            solvedQuestions=gson.fromJson(ProfileDataHolder.getSolvedProblems(context),new TypeToken<List<QuestionSolved>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTotalCount(int total) {
        this.totalCount = total;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions at or beyond the question count are the footer; 5 questions put the footer at
        // position 5.
        return position >= questions.size() ? viewTypeProgress : viewTypeQuestion;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == viewTypeQuestion) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_question, parent, false);
            vh = new QuestionHolder(v, clickListener, questions);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_progressbar, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof QuestionHolder) {
            QuestionHolder questionHolder = (QuestionHolder) holder;
            selectedQuestion = questions.get(position);
            questionHolder.title.setText(selectedQuestion.getTitle());
            questionHolder.problem.setText(selectedQuestion.getQuestion());
            questionHolder.problemSetter.setText(selectedQuestion.getProblem_setter().getName());
            questionHolder.solvedBy.setText(selectedQuestion.getSolved_by());
            // The badge shows only when the solved list is non-empty and its contains finds the
            // bound question. Otherwise it is hidden, so a recycled row drops any badge it showed
            // before.
            if (solvedQuestions != null && solvedQuestions.size() > 0 && solvedQuestions.contains(selectedQuestion)) {
                questionHolder.solvedBadge.setVisibility(View.VISIBLE);
            } else {
                questionHolder.solvedBadge.setVisibility(View.GONE);
            }
            questionHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the question again by the captured position, so the share uses this
                    // row's question and not whichever was bound last.
                    selectedQuestion = questions.get(position);

                    // Each field gets its own labelled line, and the sample output starts on the
                    // line after its label.
                    String shareBody = "Title: " + selectedQuestion.getTitle() + "\nProblem: " +
                            selectedQuestion.getQuestion() + "\nInput: " +
                            selectedQuestion.getInput() + "\nOutput: " +
                            selectedQuestion.getOutput() + "\nConstraints: " +
                            selectedQuestion.getConstraints() + "\nSample Input: " +
                            selectedQuestion.getSample_input() + "\nSample Output: \n" +
                            selectedQuestion.getSample_output();
                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    sharingIntent.setType("text/plain");
                    context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                }
            });
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
            // Hidden once the footer position reaches the known total; visible while totalCount
            // is 0.
            if (position >= totalCount && totalCount > 0) {
                ((ProgressViewHolder) holder).progressBar.setVisibility(View.GONE);
            } else {
                ((ProgressViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer.
        return questions.size() + 1;
    }

    public interface OnItemClickListener {
        void onItemClick(Question question);
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);
        }
    }

    /**
     * Holds one card's views and reports container taps with the question at the holder's current
     * position.
     */
    public static class QuestionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected TextView title;
        protected TextView problem;
        protected View container;
        protected View shareButton;
        protected TextView problemSetter;
        protected TextView solvedBy;
        private View solvedBadge;
        private List<Question> questions;
        private OnItemClickListener listener;

        public QuestionHolder(View v, OnItemClickListener listener, List<Question> data) {
            super(v);
            title = v.findViewById(R.id.question_title);
            problem = v.findViewById(R.id.problem);
            solvedBadge = v.findViewById(R.id.img_solved);
            container = v.findViewById(R.id.container);
            shareButton = v.findViewById(R.id.share_btn);
            problemSetter = v.findViewById(R.id.problem_setter);
            solvedBy = v.findViewById(R.id.solved_by);
            this.listener = listener;
            container.setOnClickListener(this);
            questions = data;
        }

        @Override
        public void onClick(View view) {
            listener.onItemClick(questions.get(getPosition()));
        }
    }
}
