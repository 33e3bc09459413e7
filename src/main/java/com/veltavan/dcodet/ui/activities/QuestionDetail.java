/*
 * Shows one coding question passed in the launching intent and lets the user open the solver for
 * it. onCreate first overlays a style picked from the saved theme preference, then inflates the
 * layout, looks up each view, and fills the text fields from the Question extra when one is
 * present. The solve button forwards that same Question to QuestionSolver. A banner ad is
 * requested after a short delay unless ads are turned off for the profile. Home in the action bar
 * finishes the activity.
 */
package com.veltavan.dcodet.ui.activities;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.veltavan.dcodet.R;
import com.veltavan.dcodet.net.model.Question;
import com.veltavan.dcodet.util.PrefsHelper;
import com.veltavan.dcodet.util.ProfileDataHolder;
import com.veltavan.dcodet.util.ThemeUtils;

public class QuestionDetail extends AppCompatActivity {


    TextView titleView;

    TextView questionView;

    TextView sampleInputView;

    TextView sampleOutputView;

    TextView inputView;

    TextView outputView;

    TextView constraintsView;

    Button solveButton;

    ScrollView scrollView;


    Question question = null;
    private AdView adView;
    private AdRequest adRequest;
    /**
     * Default delay in milliseconds; onCreate overwrites it from an integer resource before loadAd
     * reads it.
     */
    private int adDelayMillis = 250;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The style has to be applied before setContentView, since only views inflated afterwards
        // pick up its attributes; it is found by reading one attribute out of the theme chosen by
        // the saved preference.
        final TypedArray styledAttributes = this.getTheme().obtainStyledAttributes(
                ThemeUtils.getThemeResId(PrefsHelper.getCurrentTheme(this)),
                new int[]{2130772069});

        // The attribute holds a style resource id; the default of 0 is returned when the theme
        // does not define it.
        final int activityStyle = styledAttributes.getResourceId(0, 0);

        // TypedArray instances are pooled, so this one is recycled as soon as the id has been
        // read.
        styledAttributes.recycle();

        getTheme().applyStyle(activityStyle, true);

        setContentView(R.layout.activity_question_detail);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        titleView = (TextView) findViewById(R.id.qTitle);
        questionView = (TextView) findViewById(R.id.qQuestion);
        constraintsView = (TextView) findViewById(R.id.qConstraints);
        inputView = (TextView) findViewById(R.id.qInput);
        outputView = (TextView) findViewById(R.id.qOutput);
        sampleInputView = (TextView) findViewById(R.id.qSampleInput);
        sampleOutputView = (TextView) findViewById(R.id.qSampleOutput);
        solveButton = (Button) findViewById(R.id.qSolveNow);
        scrollView = (ScrollView) findViewById(R.id.scroll);


        // get the question object.
        Bundle extras = getIntent().getExtras();
        // Without extras, or without a "question" entry, question stays null and the views keep
        // whatever text the layout gives them.
        if (extras != null) {
            question = (Question) extras.getSerializable("question");
        }

        if (question != null) {
            titleView.setText(question.getTitle());
            questionView.setText(question.getQuestion());
            constraintsView.setText(question.getConstraints());
            inputView.setText(question.getInput());
            outputView.setText(question.getOutput());
            sampleInputView.setText(question.getSample_input());
            sampleOutputView.setText(question.getSample_output());
        }

        adDelayMillis = getResources().getInteger(R.integer.ad_delay_million_seconds);

        // The listener reads the field at click time, so a missing question makes the button do
        // nothing rather than start the solver with no data.
        solveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (QuestionDetail.this.question != null) {

                    Intent intent = new Intent(getBaseContext(), QuestionSolver.class);
                    intent.putExtra("question", QuestionDetail.this.question);
                    startActivity(intent);

                }
            }
        });

        adView = (AdView) findViewById(R.id.adViewBanner);
        // Called only after adView is assigned, because the posted runnable uses it.
        loadAd();
    }


    private void loadAd() {
        // When ads are disabled nothing is built or posted, and the banner stays empty.
        if (!ProfileDataHolder.isAdsDisabled(getApplication())) {
            adRequest = new AdRequest.Builder()
                    .addTestDevice("DDC68A6E0502DFFF12168267D60EE416")
                    .build();

            // The request is deferred by adDelayMillis on the view's message queue, so loading
            // starts after onCreate returns instead of during it.
            adView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adView != null)
                        adView.loadAd(adRequest);
                }
            }, adDelayMillis);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Called when the up button is pressed.
        getSupportFragmentManager().popBackStack();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The action bar's home/up item closes this screen outright; every other item goes to
            // the default handling.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
