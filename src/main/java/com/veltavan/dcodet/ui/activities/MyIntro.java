/*
 * Runs the first-launch intro slides with the AppIntro library and then hands off to the login and
 * register screen. init checks the intro flag: when it is already cleared, it starts the login
 * screen and finishes. Skip and Done both clear the flag and make the same hand-off, so the intro
 * is shown only until one of them is pressed.
 */
package com.veltavan.dcodet.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.github.paolorotolo.appintro.AppIntro;
import com.veltavan.dcodet.ui.app_intro_fragments.AlgoYoIntro;
import com.veltavan.dcodet.ui.app_intro_fragments.CodeNowIntro;
import com.veltavan.dcodet.ui.app_intro_fragments.LeaderboardIntro;
import com.veltavan.dcodet.util.CrossFadePageTransformer;
import com.veltavan.dcodet.util.ProfileDataHolder;

public class MyIntro extends AppIntro {
    @Override
    public void init(Bundle savedInstanceState) {
        // When the intro flag is cleared, login is opened and this activity is finished. The slide
        // setup below still runs on the finishing activity.
        if(!ProfileDataHolder.isAppIntro(this)){
            startActivity(new Intent(this,LoginRegisterActivity.class));
            finish();
        }
        // The slides appear in the order they are added.
        addSlide(new CodeNowIntro());
        addSlide(new AlgoYoIntro());
        addSlide(new LeaderboardIntro());

        setCustomTransformer(new CrossFadePageTransformer());

        // The bottom bar and its separator use the same mostly transparent black, so the slide
        // backgrounds show through.
        setBarColor(Color.parseColor("#11000000"));
        setSeparatorColor(Color.parseColor("#11000000"));
        showSkipButton(true);
        setProgressButtonEnabled(true);
        setVibrate(true);
        // The vibration on button presses is set to an intensity of 30.
        setVibrateIntensity(30);
    }

    @Override
    public void onNextPressed() {

    }

    @Override
    public void onSlideChanged() {

    }

    /**
     * Like Done: clears the intro flag and goes to login.
     */
    @Override
    public void onSkipPressed() {
        ProfileDataHolder.setAppIntro(this,false);
        startActivity(new Intent(this,LoginRegisterActivity.class));
        finish();
    }

    @Override
    public void onDonePressed() {
        // The flag is cleared before leaving, so the next launch skips the intro through the check
        // in init.
        ProfileDataHolder.setAppIntro(this,false);
        startActivity(new Intent(this,LoginRegisterActivity.class));
        finish();
    }
}
