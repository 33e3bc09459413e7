/*
 * Shows a help screen as a list whose first row is an explainer strip and whose later rows each
 * show one sample program, offset by one so row n shows codes[n-1]. One of the three enable
 * methods picks which set of five captioned images the explainer row loads. setQuestion decides
 * whether the question card appears and where the run button leads. A tap on run starts
 * QuestionSolver with the question when one is set, and CodeTest otherwise, passing the sample's
 * code and language id. The mode flags and the question are read at bind time, so they take effect
 * on the next bind.
 */
package com.veltavan.dcodet.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltavan.dcodet.R;
import com.veltavan.dcodet.net.model.ExplainerModel;
import com.veltavan.dcodet.net.model.HelpInputCodeModel;
import com.veltavan.dcodet.net.model.Question;
import com.veltavan.dcodet.ui.activities.CodeTest;
import com.veltavan.dcodet.ui.activities.QuestionSolver;
import com.veltavan.dcodet.ui.widget.DcoderEditor;
import com.veltavan.dcodet.util.LangStorageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class populate code item list
 */
public class HelpCodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    List<HelpInputCodeModel> codes;
    /**
     * Scratch values for the row being bound, overwritten on every code-row bind; transient only
     * affects Java serialization of the adapter.
     */
    transient String currentLanguage;
    transient HelpInputCodeModel currentInput;
    Question question;
    /**
     * Each of these lists is rebuilt from scratch every time the explainer row binds with its mode
     * on.
     */
    List<ExplainerModel> singleInputExplainers;
    List<ExplainerModel> multiInputExplainers;
    List<ExplainerModel> algoyoExplainers;
    /**
     * Inner adapter for the horizontal explainer list, replaced on each explainer bind while a
     * mode is on.
     */
    ExplainerAdapter explainerAdapter;
    /**
     * After any enable call at most one of these three flags is true; all three are false until
     * one is called.
     */
    boolean singleInputMode;
    boolean multiInputMode;
    boolean algoyoMode;

    private Context context;
    /**
     * Row 0 uses viewTypeExplainer and every other row uses viewTypeCode.
     */
    private final int viewTypeCode=1;
    private final int viewTypeExplainer=0;

    /**
     * Leaves context and codes unset; getItemCount reads codes.size(), so codes has to be supplied
     * through setCodes before the list is shown.
     */
    public HelpCodeAdapter(){}

    public HelpCodeAdapter(Context context, List<HelpInputCodeModel> codes){
        this.context=context;
        this.codes=codes;
    }
    /**
     * Each enable method sets its own flag and clears the other two, so only the last call counts.
     */
    public void enableSingleInput() {
        singleInputMode=true;
        multiInputMode=false;
        algoyoMode=false;
    }

    public void enableMultiInput() {
        singleInputMode=false;
        multiInputMode=true;
        algoyoMode=false;
    }

    public void enableAlgoyo() {
        singleInputMode=false;
        multiInputMode=false;
        algoyoMode=true;
    }


    /**
     * Replaces the list reference only; the adapter has to be notified for visible rows to
     * refresh.
     */
    public void setCodes(List<HelpInputCodeModel> codes) {
        this.codes=codes;
    }

    /**
     * A non-null question shows the question card and sends run taps to QuestionSolver instead of
     * CodeTest.
     */
    public void setQuestion(Question q){
        this.question=q;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the explainer row. For example, three codes give rows 0 to 3, with the
        // codes at rows 1, 2 and 3.
        return position==0?viewTypeExplainer:viewTypeCode;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType==viewTypeCode){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.code_view, parent, false);
            vh = new CodeHolder(v);
        }else{
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_help_explainer, parent, false);
            vh = new ExplainerHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof CodeHolder){
            CodeHolder codeHolder=(CodeHolder)holder;
            // Always true here, since only row 0 is an explainer; code rows map to
            // codes[position-1].
            if(position>=1){
                currentInput=codes.get(position-1);
                // The stored language id is a string, parsed to an int to look up the editor's
                // language name. The label shown above the code comes from the model instead.
                currentLanguage=LangStorageUtil.getLanguageName(Integer.parseInt(codes.get(position-1).getLanguage_id()));
                codeHolder.inputLayout.setVisibility(View.VISIBLE);
                codeHolder.languageName.setText(currentInput.getLanguage_name());
                codeHolder.input.setText(currentInput.getInput());
                codeHolder.codeEditor.setText(currentInput.getCode());
                // If the editor rejects the looked-up language, highlighting falls back to the
                // Java patterns instead of failing the bind.
                try{
                    codeHolder.codeEditor.setEditorPatterns(currentLanguage);

                }catch (Exception e){
                    codeHolder.codeEditor.setEditorPatterns("Java");
                }
                // The listener is set on every bind, so a recycled holder runs the code of the row
                // it now shows. The position is captured, and codes is read again at tap time.
                codeHolder.runButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(question!=null){
                            Intent i=new Intent(context, QuestionSolver.class);
                            i.putExtra("question",question);
                            i.putExtra("code",codes.get(position-1).getCode());
                            i.putExtra("lang_id",codes.get(position-1).getLanguage_id());
                            context.startActivity(i);
                        }else{
                            Intent i=new Intent(context,CodeTest.class);
                            i.putExtra("code",codes.get(position-1).getCode());
                            i.putExtra("lang_id",codes.get(position-1).getLanguage_id());
                            context.startActivity(i);
                        }
                    }
                });
            }
        }else{
            // The explainer row rebuilds its inner list on every bind, then shows the question
            // card only while a question is set.
            ExplainerHolder explainerHolder=(ExplainerHolder)holder;
            setupExplainers(explainerHolder.list);
            if(question!=null){
                explainerHolder.card.setVisibility(View.VISIBLE);
                // The card text is fixed here and is not taken from the question object.
                explainerHolder.title.setText("You are given an array of N elements find sum of elements of array, input contains N in first line and next line contains N elements separated by space.");
            }else{
                explainerHolder.card.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lays the explainer list out horizontally and gives it a fresh adapter with five captioned
     * images for whichever mode is on. If no mode is on, none of the three blocks runs and the
     * list gets whatever explainerAdapter already held, which is null on first use.
     */
    private void setupExplainers(RecyclerView explainersList) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        explainersList.setLayoutManager(layoutManager);

        if(singleInputMode) {
            singleInputExplainers=new ArrayList<>();
            singleInputExplainers.add(new ExplainerModel("http://app.example/app_images/help/user_input_1.jpg","Select your langauge and type code for input or use try it."));
            singleInputExplainers.add(new ExplainerModel("http://app.example/app_images/help/user_input_2.jpg","Select input switch on top of editor."));
            singleInputExplainers.add(new ExplainerModel("http://app.example/app_images/help/user_input_3.jpg","Enter the input in the dialog and select ok."));
            singleInputExplainers.add(new ExplainerModel("http://app.example/app_images/help/user_input_4.jpg","Press Code play/execute button."));
            singleInputExplainers.add(new ExplainerModel("http://app.example/app_images/help/user_input_5.jpg","Congo, You learned to take input in programs."));
            explainerAdapter = new ExplainerAdapter(context, singleInputExplainers);
        }
        if(multiInputMode) {
            multiInputExplainers=new ArrayList<>();
            multiInputExplainers.add(new ExplainerModel("http://app.example/app_images/help/multi_input_1.jpg","Select your langauge and type code for input or use try it."));
            multiInputExplainers.add(new ExplainerModel("http://app.example/app_images/help/multi_input_2.jpg","Select input switch on top of editor."));
            multiInputExplainers.add(new ExplainerModel("http://app.example/app_images/help/multi_input_3.jpg","Separate the inputs by new line and select ok."));
            multiInputExplainers.add(new ExplainerModel("http://app.example/app_images/help/multi_input_4.jpg","Press Code play/execute button."));
            multiInputExplainers.add(new ExplainerModel("http://app.example/app_images/help/multi_input_5.jpg","Congo, You learned to take Multiple inputs in programs."));
            explainerAdapter = new ExplainerAdapter(context, multiInputExplainers);
        }
        if(algoyoMode) {
            algoyoExplainers=new ArrayList<>();
            algoyoExplainers.add(new ExplainerModel("http://app.example/app_images/help/algoyo_1.jpg","Read the problem statement, give attention to the minor details and constraints."));
            algoyoExplainers.add(new ExplainerModel("http://app.example/app_images/help/algoyo_2.jpg","Select your langauge, write code for your algorithm,do not add user messages like \"Enter n\"."));
            algoyoExplainers.add(new ExplainerModel("http://app.example/app_images/help/algoyo_3.jpg","Press play/execute you don't need to turn input switch on while solving algoyo challenges."));
            algoyoExplainers.add(new ExplainerModel("http://app.example/app_images/help/algoyo_4.jpg","If your algorithm is correct, you will get a congratulation message, press ok to submit."));
            algoyoExplainers.add(new ExplainerModel("http://app.example/app_images/help/algoyo_5.jpg","Congo, you solved the challenge, got xp for it, Now compete with fellow Coders."));
            explainerAdapter = new ExplainerAdapter(context, algoyoExplainers);
        }
        explainersList.setAdapter(explainerAdapter);

    }

    @Override
    public int getItemCount() {
        // One extra row for the explainer at position 0, so an empty list still shows it.
        return codes.size()+1;
    }

    /**
     * Holds the views of one code row: language label, input text, editor, run button, and the
     * container that is made visible on bind.
     */
    public static class CodeHolder extends RecyclerView.ViewHolder {
        protected LinearLayout inputLayout;
        protected DcoderEditor codeEditor;
        protected TextView languageName;
        protected TextView input;
        protected Button runButton;
        public CodeHolder(View v) {
            super(v);
            languageName =  v.findViewById(R.id.language_code);
            input= v.findViewById(R.id.input);
            codeEditor = v.findViewById(R.id.code_editor);
            inputLayout=v.findViewById(R.id.container);
            runButton=v.findViewById(R.id.run_code);
        }
    }
    /**
     * Holds the explainer row's horizontal list and the question card with its text.
     */
    public static class ExplainerHolder extends RecyclerView.ViewHolder {
        protected RecyclerView list;
        protected TextView title;
        protected CardView card;
        public ExplainerHolder(View v) {
            super(v);
            list =  v.findViewById(R.id.explainers_list);
            title= v.findViewById(R.id.question_text);
            card= v.findViewById(R.id.question_card);
        }
    }
}
