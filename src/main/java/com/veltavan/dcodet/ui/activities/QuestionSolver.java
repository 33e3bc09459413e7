/*
 * Hosts the CodeNow fragment for a question and shows an interstitial ad on the way out. The
 * question, language id and starting code come from the intent extras, or from the saved state
 * when the activity is recreated. Whether language and code are both present decides if the
 * fragment starts with code or with the question only. Back and home share one exit path: if an
 * interstitial is allowed and loaded it is shown and the activity finishes when the ad closes,
 * otherwise the activity finishes at once.
 */
package com.veltavan.dcodet.ui.activities;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.veltavan.dcodet.R;
import com.veltavan.dcodet.ui.fragments.CodeNow;
import com.veltavan.dcodet.util.DcoderApp;
import com.veltavan.dcodet.util.InterStetialAdsHelper;
import com.veltavan.dcodet.util.PrefsHelper;
import com.veltavan.dcodet.util.ThemeUtils;

public class QuestionSolver extends AppCompatActivity {

    private com.veltavan.dcodet.net.model.Question question;
    private String langId;
    private String code;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    FrameLayout container;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The helper's theme is applied first, and the style overlay read below is layered on top
        // of it.
        ThemeUtils.applyTheme(PrefsHelper.getCurrentTheme(this), this);


        final TypedArray styledAttributes = this.getTheme().obtainStyledAttributes(
                ThemeUtils.getThemeResId(PrefsHelper.getCurrentTheme(this)),
                new int[]{2130772069});
        final int activityStyle = styledAttributes.getResourceId(0, 0);
        styledAttributes.recycle();
        getTheme().applyStyle(activityStyle, true);

        setContentView(R.layout.activity_question_solver);

        container = (FrameLayout) findViewById(R.id.container);

        // get the question object.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            question = (com.veltavan.dcodet.net.model.Question) extras.getSerializable("question");
            langId = extras.getString("lang_id");
            code = extras.getString("code");
        }

        // Saved state wins over the extras because it is read second and overwrites all three
        // fields, with null for any key that was saved as null.
        if (savedInstanceState != null) {
            langId = savedInstanceState.getString("lang_id");
            code = savedInstanceState.getString("code");
            question = (com.veltavan.dcodet.net.model.Question) savedInstanceState.getSerializable("question");
        }

        fragmentManager = getSupportFragmentManager();
        // On recreation the system restores the fragment already in the container, with its
        // state, so a new one is put there only on the first onCreate.
        if (savedInstanceState == null) {
            fragmentTransaction = fragmentManager.beginTransaction();
            // A fragment with preloaded code is used only when both the language and the code are
            // present; if either is missing, it opens on the question alone.
            if (langId != null && code != null)
                fragmentTransaction.replace(R.id.container,
                        CodeNow.createWithQuestionAndCode(question, langId, code));
            else
                fragmentTransaction.replace(R.id.container, CodeNow.createWithQuestion(question));

            // commitAllowingStateLoss avoids an exception if the state has already been saved when
            // this runs.
            fragmentTransaction.commitAllowingStateLoss();
        }

        setupInterstitial();
    }


    private void setupInterstitial() {
        // The listener that finishes on onAdClosed is what completes a back press once the ad has
        // been dismissed.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_unit_id_question_solver));
        requestInterstitialAd();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                finish();
            }
        });
    }

    private void requestInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("DDC68A6E0502DFFF12168267D60EE416")
                .build();

        // No ad is loaded when the helper says not to show one, so isLoaded stays false and back
        // presses finish directly.
        if (InterStetialAdsHelper.shouldShowInterstitialAd(this))
            interstitialAd.loadAd(adRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home is routed through onBackPressed so both exits pass through the ad check.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Never delegates to super: it either leaves the finish to the ad's close listener or
        // finishes now.
        if (!showInterstitial())
            finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the values this activity was started with, so the next onCreate can rebuild the
        // same fragment arguments.
        outState.putString("lang_id", langId);
        outState.putString("code", code);
        outState.putSerializable("question", question);
    }

    private boolean showInterstitial() {

        if (InterStetialAdsHelper.shouldShowInterstitialAd(this) &&
                interstitialAd.isLoaded()) {

            interstitialAd.show();
            // The shared counter is bumped only when an ad is actually shown.
            DcoderApp.adViewCount++;
            return true;

        }
        return false;
    }

}
