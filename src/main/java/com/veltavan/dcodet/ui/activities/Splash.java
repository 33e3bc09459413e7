/*
 * Shows a splash screen that animates a logo, starts ad and crash-report SDKs, and asks a server
 * for start-up data before moving to another screen. onCreate applies the stored theme's style,
 * sets a scaled background and starts the logo animation; the request goes out only when that
 * animation ends. A successful reply saves a token, a service URL and ad settings, may force or
 * suggest an update, and then opens the intro, login or home screen after startDelay. A server
 * error shows a message and closes the splash after two seconds, and a failed request goes home
 * when a service URL was saved earlier.
 */
package com.veltavan.dcodet.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.veltavan.dcodet.R;
import com.veltavan.dcodet.net.gson_pojo.AppStartData;
import com.veltavan.dcodet.net.gson_pojo.ErrorResponse;
import com.veltavan.dcodet.net.retrofit.ServiceGenerator;
import com.veltavan.dcodet.ui.util.BitmapHelper;
import com.veltavan.dcodet.ui.util.UserInteraction;
import com.veltavan.dcodet.util.DcoderApp;
import com.veltavan.dcodet.util.PixelDpConverter;
import com.veltavan.dcodet.util.PrefsHelper;
import com.veltavan.dcodet.util.ProfileDataHolder;
import com.veltavan.dcodet.util.ThemeUtils;
import com.squareup.okhttp.ResponseBody;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class Splash extends AppCompatActivity {
    @Bind(R.id.pb)
    ProgressBar pb;
    @Bind(R.id.iv_logo)
    ImageView iv_logo;
    @Bind(R.id.parent_view)
    LinearLayout parentView;
    /**
     * Its end starts the server request, through the listener set in onCreate.
     */
    Animation logoAnimation;
    /**
     * Created in onCreate on the main thread, so the delayed navigation and finish steps posted to
     * it run on that thread.
     */
    Handler handler;
    Gson gson;
    PackageInfo packageInfo;
    private boolean sdksReady;
    private boolean requestDone;
    /**
     * Milliseconds to wait before leaving for the next screen; it stays 0 unless the
     * optional-update message is shown, which raises it to 1500 so that message stays on screen
     * before the switch.
     */
    private int startDelay = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the windowFixedAndHideKeyboard attribute from the stored theme and overlays the
        // style it names on this activity's theme; it runs before setContentView so the layout is
        // inflated with that style.
        TypedArray typedArray = getTheme().obtainStyledAttributes(ThemeUtils.getThemeResId(PrefsHelper.getCurrentTheme(this)), new int[]{R.attr.windowFixedAndHideKeyboard});
        int resId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        getTheme().applyStyle(resId, true);
        setContentView(R.layout.activity_splash);
        // Fills pb, iv_logo and parentView; applyBackground and the animation below use them, so
        // binding must come first.
        ButterKnife.bind(this);
        handler = new Handler();

        // Resets the app-wide count to 0 each time the splash is created.
        DcoderApp.adViewCount = 0;

        applyBackground();
        logoAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.logo_animation);
        iv_logo.startAnimation(logoAnimation);
        gson = new Gson();

        // The progress bar stays hidden while the logo animates, then shows as the request is sent
        // when the animation ends.
        logoAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                pb.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pb.setVisibility(View.VISIBLE);
                requestAppStart();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        initSdks();
    }

    /**
     * Ads are initialised on the calling thread, while Crashlytics is set up through AsyncTask's
     * shared background executor, so sdksReady becomes true before Fabric has necessarily
     * finished.
     */
    private void initSdks() {
        MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app_id));
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Fabric.with(getApplicationContext(), new Crashlytics());
            }
        });
        sdksReady = true;
        Log.d("Splash", "sdks intitalized");
    }

    /**
     * Decodes the background drawable scaled to a 320 by 480 dp box converted to pixels, with the
     * sides swapped in landscape, and sets it as the parent view's background.
     */
    private void applyBackground() {
        int orientation = getResources().getConfiguration().orientation;
        int height = PixelDpConverter.dpToPx(480.0F, getApplicationContext());
        int width = PixelDpConverter.dpToPx(320.0F, getApplicationContext());
        // Requests a garbage collection before the bitmap is decoded.
        System.gc();
        // In landscape the wider side becomes the width
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int temp = height;
            height = width;
            width = temp;
        }
        Bitmap bgImage = BitmapHelper.loadScaledBitmap(getResources(), R.drawable.background, width, height);
        parentView.setBackgroundDrawable(new BitmapDrawable(getResources(), bgImage));
    }

    /**
     * Sends the stored token and this build's versionCode, or 0 if the package lookup fails, and
     * handles the reply in the callback below.
     */
    private void requestAppStart() {
        try {
            // If this lookup fails, packageInfo stays null; the request then sends 0, and the
            // version check later throws NullPointerException, which the catch turns into an error
            // message.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Call<ResponseBody> call = ServiceGenerator.getAuthApiService(this).getAppStartData(
                ProfileDataHolder.getToken(this), packageInfo != null ? packageInfo.versionCode : 0);
        call.enqueue(new retrofit.Callback<ResponseBody>() {
            @Override
            public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {
                requestDone = true;
                pb.setVisibility(View.INVISIBLE);
                try {
                    if (response.isSuccess()) {
                        // The body is read as a string and parsed by Gson; a read failure or
                        // malformed JSON goes to the catch below, and a null result skips the
                        // whole block.
                        AppStartData appStartData = gson.fromJson(response.body().string(), AppStartData.class);
                        if (appStartData != null) {
                            Context context = getApplicationContext();
                            // All reply settings are saved before the version check, so they are
                            // stored even when a forced update ends the splash.
                            ProfileDataHolder.setToken(context, appStartData.getToken());
                            ProfileDataHolder.setServiceUrl(context, appStartData.getService_url());
                            ProfileDataHolder.setFbAdFirst(context, appStartData.isUseFbAd());
                            ProfileDataHolder.setMaxInterstitial(context, appStartData.getMaxInterstetial());
                            ProfileDataHolder.setExitInterstitial(context, appStartData.isExitInterstetial());
                            // An update is offered only when the server's versionCode is higher
                            // than this build's; for example, 12 against 11 triggers it, while 11
                            // against 11 goes straight on.
                            if (appStartData.getVersionCode() > packageInfo.versionCode) {
                                if (appStartData.isForceUpdate()) {
                                    // isShown is true only while parentView and all its ancestors
                                    // are visible and attached, so no message is shown on a splash
                                    // that has left the screen.
                                    if (parentView != null && parentView.isShown()) {
                                        UserInteraction.showMessageWithAction(
                                                parentView,
                                                getString(R.string.new_version_force),
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        openStore();
                                                    }
                                                }
                                        );
                                    }
                                    // A forced update opens the store after 2 seconds and closes
                                    // the splash, whether or not the message could be shown. It
                                    // never goes on into the app.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            openStore();
                                            finish();
                                        }
                                    }, 2000);
                                    return;
                                } else {
                                    if (parentView != null && parentView.isShown()) {
                                        UserInteraction.showMessage(
                                                parentView,
                                                getString(R.string.new_version_avail)
                                        );
                                        // Raised only when the message is actually shown;
                                        // otherwise navigation still happens at once.
                                        startDelay = 1500;
                                    }
                                }
                            }
                            // Navigation happens only when the reply carries a service URL;
                            // without one the splash stays open with no further step.
                            if (appStartData.getService_url() != null) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The intro comes first when its stored flag says so;
                                        // otherwise a missing username, a username of "Hello!" in
                                        // any letter case, or a missing token leads to login, and
                                        // anything else leads home.
                                        if (ProfileDataHolder.isAppIntro(Splash.this)) {
                                            startActivity(new Intent(Splash.this, MyIntro.class));
                                            finish();
                                        } else {
                                            if (ProfileDataHolder.getUsername(Splash.this) == null
                                                    || ProfileDataHolder.getUsername(Splash.this).equalsIgnoreCase("Hello!")
                                                    || ProfileDataHolder.getToken(Splash.this) == null) {
                                                startActivity(new Intent(Splash.this, LoginRegisterActivity.class));
                                                finish();
                                            } else {
                                                startActivity(new Intent(Splash.this, Home.class));
                                                finish();
                                            }
                                        }
                                    }
                                }, startDelay);
                            }
                        }
                    } else {
                        // A non-success status has its error body parsed as ErrorResponse and its
                        // message shown, with a generic text when parsing gives null; the splash
                        // closes after 2 seconds in both cases.
                        ErrorResponse errorResponse = gson.fromJson(response.errorBody().string(), ErrorResponse.class);
                        if (errorResponse != null) {
                            UserInteraction.showMessage(parentView, errorResponse.getMessage());
                        } else {
                            UserInteraction.showMessage(parentView, getString(R.string.something_wrong));
                        }
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 2000);
                    }
                } catch (IOException | IllegalStateException | NullPointerException | JsonParseException e) {
                    // These errors only show a message, and only while the view is shown; no step
                    // closes the splash or moves on from here.
                    e.printStackTrace();
                    if (parentView != null && parentView.isShown()) {
                        UserInteraction.showError(
                                parentView,
                                getString(R.string.something_wrong)
                        );
                    }
                }
            }

            // Everything here depends on parentView being shown: with a service URL saved earlier
            // the user goes straight home, otherwise the splash closes after 2 seconds; if the
            // view is not shown, nothing further happens.
            @Override
            public void onFailure(Throwable t) {
                requestDone = true;
                pb.setVisibility(View.INVISIBLE);
                if (parentView != null && parentView.isShown()) {
                    UserInteraction.showError(
                            getApplicationContext(),
                            getString(R.string.exceptionRetrofitHead)
                    );

                    if (ProfileDataHolder.getServiceUrl(getApplicationContext()) != null) {
                        startActivity(new Intent(Splash.this, Home.class));
                        finish();
                    } else {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 2000);
                    }
                }
            }
        });
    }

    /**
     * Opens this package's store page through a market: link and, when no activity can handle
     * that, falls back to the web address of the same page.
     */
    private void openStore() {
        final String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
}
