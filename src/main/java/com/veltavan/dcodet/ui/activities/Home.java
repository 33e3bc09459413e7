/*
 * Hosts the main screen: a two-page pager with a drawer page at index 0 and the content page at
 * index 1, plus the ads, billing and exit flow. onCreate applies the theme, paints a gradient
 * background, starts ad loading, and attaches a page listener that drives the shared drawerToggle
 * arrow from scroll offsets. The content page then becomes current. Back presses move from the
 * drawer to the content page; from the content page a double press within one second goes to
 * onBackExitRequested. That method shows a preloaded interstitial or an exit dialog carrying a
 * native or express ad, and finishes directly when neither ad is ready.
 */
package com.veltavan.dcodet.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.veltavan.dcodet.inapp.util.MyBilling;
import com.veltavan.dcodet.ui.custom_animations.DrawerArrowAnimation;
import com.veltavan.dcodet.ui.dialogs.ExitDialog2;
import com.veltavan.dcodet.ui.fragments.ContentFrag;
import com.veltavan.dcodet.ui.fragments.DrawerFrag;
import com.veltavan.dcodet.ui.fragments.RateItDialogFragment;
import com.veltavan.dcodet.ui.viewpager_anim.LandscapeAnim;
import com.veltavan.dcodet.ui.viewpager_anim.PortraitAnim;
import com.veltavan.dcodet.util.DcoderApp;
import com.veltavan.dcodet.util.InterStetialAdsHelper;
import com.veltavan.dcodet.util.L;
import com.veltavan.dcodet.util.PixelDpConverter;
import com.veltavan.dcodet.util.PrefsHelper;
import com.veltavan.dcodet.util.ProfileDataHolder;
import com.veltavan.dcodet.util.ThemeUtils;
import com.rey.material.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.EnumSet;
import java.util.Locale;

public class Home extends AppCompatActivity {
    /**
     * Static and set from outside this class. The page listener only updates it when it is
     * non-null.
     */
    public static DrawerArrowAnimation.DrawerArrowDrawableToggle drawerToggle;
    /**
     * Static count of back presses on the content page. onResume resets it, and so does a
     * one-second timer after the first press.
     */
    private static int backPressCount = 0;
    public static String appName = "CodeNow";
    private static String TAG = Home.class.getSimpleName();
    FragmentManager fragmentManager;
    Handler handler;
    public Bundle savedState;
    ContentFrag contentFrag;
    DrawerFrag drawerFrag;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private MyBilling billing;

    private InterstitialAd interstitialAd;
    private NativeAdsManager nativeAdsManager;
    private NativeAd nativeAd;
    private NativeExpressAdView nativeExpressAdView;
    private AdRequest adRequest;
    /**
     * Set only by the express ad's load callback. showExitDialog uses it to decide whether the
     * express view can go into the dialog.
     */
    private boolean expressAdLoaded;
    private boolean nativeAdLoaded;

    private CoordinatorLayout coordinatorLayout;

    /**
     * Set when the interstitial finishes loading. onBackExitRequested needs it before it takes the
     * interstitial path.
     */
    private boolean interstitialLoaded;

    /**
     * Cleared for 500 ms after onPageSelected runs, so scroll callbacks cannot overwrite the arrow
     * progress set there.
     */
    boolean pageCallbacksEnabled = true;

    /**
     * Shared by express ad loads and interstitial requests. Every load of either kind raises it,
     * and the interstitial retry limit reads it.
     */
    private int adRequestCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeUtils.applyTheme(PrefsHelper.getCurrentTheme(this), this);
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(com.veltavan.dcodet.R.attr.activityStyle, typedValue, true);
        getTheme().applyStyle(typedValue.resourceId, true);
        setContentView(com.veltavan.dcodet.R.layout.activity_home);

        coordinatorLayout = (CoordinatorLayout) findViewById(com.veltavan.dcodet.R.id.co_lay);
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorAccent, value, true);
        // Gradient from black through dark grey to the theme's accent color, drawn from
        // bottom-left to top-right.
        int colors[] = {Color.parseColor("#000000"), Color.parseColor("#202020"), value.data};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, colors);
        // setBackground exists from API 16, so older devices use the older setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            coordinatorLayout.setBackground(gradientDrawable);
        } else {
            coordinatorLayout.setBackgroundDrawable(gradientDrawable);
        }

        viewPager = (ViewPager) findViewById(com.veltavan.dcodet.R.id.view_pager);
        handler = new Handler();
        this.savedState = savedInstanceState;
        pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());

        // Ads are requested before the pager is populated, so they can load while the first pages
        // are built.
        loadAds();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The offset is truncated, not rounded, to two decimals before the checks. The
                // format uses a point as separator whatever the default locale, so Float.valueOf
                // can parse it.
                DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
                df.setRoundingMode(RoundingMode.DOWN);
                // Position 0 means the pager sits between the drawer and the content page, with
                // offset 0 at the drawer and near 1 at the content page. Other positions leave the
                // arrow alone.
                if (position == 0) {
                    try {
                        if (drawerToggle != null && pageCallbacksEnabled) {
                            // Offsets just below 1 snap the arrow to 0. For example, 0.957
                            // truncates to "0.95", which is above 0.9, so the progress is 0. An
                            // offset of exactly 0.9 is not above .9f and falls to the linear case,
                            // giving 0.1.
                            if (Float.valueOf(df.format(positionOffset)) > .9f &&
                                    Float.valueOf(df.format(positionOffset)) < 1) {
                                drawerToggle.updateProgress(0.0f);
                            } else if (Float.valueOf(df.format(positionOffset)) > 0 &&
                                    Float.valueOf(df.format(positionOffset)) < .1f) {
                                drawerToggle.updateProgress(1.0f);
                            } else {
                                // In the linear case, for example, 0.456 truncates to 0.45 and
                                // gives progress 0.55.
                                drawerToggle.updateProgress(1.0f - Float.valueOf(df.format(positionOffset)));
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                // Any scroll hides the soft keyboard, so it does not stay open over the drawer.
                hideKeyboard();
                onPageSettled();
            }

            @Override
            public void onPageSelected(int position) {
                Log.d("pageselected", String.valueOf(position));
                // Scroll callbacks are held off so they cannot overwrite the end state set here.
                // Page 0 gives progress 1 and page 1 gives progress 0.
                pageCallbacksEnabled = false;
                if (drawerToggle != null)
                    drawerToggle.updateProgress(1 - position);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageCallbacksEnabled = true;
                    }
                }, 500);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The listener is added before the adapter and current item are set, so the initial move
        // to page 1 also goes through it.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(1);
        fragmentManager = getSupportFragmentManager();

        // Billing is created only when Play services report SUCCESS, and then on a background
        // thread. Until that task runs, billing stays null, which is why onDestroy and
        // onActivityResult check it.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            AsyncTask.execute(new Runnable() {//To do this on background thread
                @Override
                public void run() {
                    billing = new MyBilling(Home.this, false);

                }
            });
        }
        // The rating prompt is posted with a 700 ms delay so it runs after onCreate has returned
        // and the first layout has started.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RateItDialogFragment.show(Home.this, getSupportFragmentManager());
            }
        }, 700);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        L.logDebug("Got intent+" + intent.getAction());
        // contentFrag is set only once the adapter has built or restored page 1. An intent
        // arriving before that is dropped.
        if (contentFrag != null) {
            contentFrag.handleIntent(intent);
        }
    }

    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Keeps references to the pages it builds, which onNewIntent and other code use to reach
         * the content page. Position 0 is the drawer and 1 is the content page. Any other position
         * also builds a drawer, although getCount limits the pager to two pages.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    drawerFrag = new DrawerFrag();
                    fragment = drawerFrag;
                    break;
                case 1:
                    contentFrag = new ContentFrag();
                    fragment = contentFrag;
                    break;
                default:
                    drawerFrag = new DrawerFrag();
                    fragment = drawerFrag;
                    break;
            }
            return fragment;
        }

        /**
         * Pages restored after a recreation come back from here without getItem, so contentFrag
         * is also taken from the page this returns.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            if (fragment instanceof ContentFrag)
                contentFrag = (ContentFrag) fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        /**
         * The drawer page takes 80 percent of the pager width, so part of the content page stays
         * visible beside it. The content page takes the full width.
         */
        @Override
        public float getPageWidth(int position) {
            switch (position) {
                case 1:
                    return 1f;
                case 0:
                    return 0.8f;
            }
            return 1f;
        }
    }

    private void loadNativeAds() {
        if (getHostActivity() != null) {
            // Asks the native ads manager for up to 3 ads, caching icons and images. A failed load
            // falls back to an express ad, so the exit dialog can still get an ad.
            nativeAdsManager = new NativeAdsManager(this, getString(com.veltavan.dcodet.R.string.FB_AD_UNITI_ID_HOME), 3);
            nativeAdsManager.setListener(new NativeAdsManager.Listener() {
                @Override
                public void onAdsLoaded() {
                    if (getHostActivity() != null) {
                        nativeAdLoaded = true;
                    }
                }

                @Override
                public void onAdError(AdError adError) {
                    if (getHostActivity() != null) {
                        loadExpressAd();
                    }
                }
            });
            EnumSet<NativeAd.MediaCacheFlag> mediaCacheFlagEnumSet = EnumSet.of(NativeAd.MediaCacheFlag.ICON, NativeAd.MediaCacheFlag.IMAGE);
            nativeAdsManager.loadAds(mediaCacheFlagEnumSet);
        }
    }

    /**
     * Marks the current express ad as not loaded and requests a new one only when ads are enabled
     * and the native-first preference is not set. Until the new ad loads, showExitDialog will not
     * use the express view.
     */
    public void refreshBannerAd() {
        expressAdLoaded = false;
        if (getHostActivity() != null && !ProfileDataHolder.isAdsDisabled(getApplicationContext()) &&
                !ProfileDataHolder.isFbAdFirst(getApplicationContext()))
            loadExpressAd();
    }

    private void loadExpressAd() {
        if (getHostActivity() != null) {
            // This also counts toward the limit that loadInterstitialAd's retry check reads.
            adRequestCount++;
            nativeExpressAdView = null;
            nativeExpressAdView = new NativeExpressAdView(getHostActivity());
            TypedValue currentTheme = new TypedValue();
            getHostActivity().getTheme().resolveAttribute(com.veltavan.dcodet.R.attr.currentTheme, currentTheme, true);
            // The ad unit is picked by comparing the theme's currentTheme string attribute with
            // the dark theme name. Any other value selects the light unit.
            if (getString(com.veltavan.dcodet.R.string.theme_dark).equals(currentTheme.string)) {
                nativeExpressAdView.setAdUnitId(getString(com.veltavan.dcodet.R.string.AD_UNITI_ID_HOME_DARK));
            } else {
                nativeExpressAdView.setAdUnitId(getString(com.veltavan.dcodet.R.string.AD_UNITI_ID_HOME_LIGHT));
            }

            // In portrait the width is the screen width minus 40 dp, converted back to dp. For
            // example, a 1080 px screen at density 3 loses 120 px, leaving 960 px, which gives an
            // AdSize of 320 by 280 dp. Landscape always uses 300 by 280.
            int adWidth = getResources().getDisplayMetrics().widthPixels - PixelDpConverter.dpToPx(40, getApplicationContext());
            if (getHostActivity().getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_LANDSCAPE)
                nativeExpressAdView.setAdSize(new AdSize(300, 280));
            else {
                nativeExpressAdView.setAdSize(new AdSize(PixelDpConverter.pxToDp(adWidth, getApplicationContext()), 280));
            }

            adRequest = new AdRequest.Builder().addTestDevice("DDC68A6E0502DFFF12168267D60EE416")
                    .addKeyword("computer programming").addKeyword("compute coding").addKeyword("computer programming courses")
                    .addKeyword("online programming courses").build();
            nativeExpressAdView.loadAd(adRequest);
            nativeExpressAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (getHostActivity() != null) {
                        expressAdLoaded = true;
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    if (getHostActivity() != null) {
                        super.onAdFailedToLoad(i);
                        expressAdLoaded = false;
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }
            });
        }
    }

    private Activity getHostActivity() {
        return Home.this;
    }

    private void onPageSettled() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (billing != null)
            billing.dispose();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Starts as true, so when one of the caught exceptions is thrown during dispatch, the
        // event is reported as handled and the exception goes no further.
        boolean value = true;
        try {
            value = super.dispatchTouchEvent(ev);
        } catch (NullPointerException | IllegalArgumentException | ArrayIndexOutOfBoundsException nex) {
        } catch (IndexOutOfBoundsException ex) {
        }
        return value;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (billing != null)
            billing.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * getCurrentFocus returns null when no view has focus. The resulting NullPointerException is
     * caught, so nothing happens in that case.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException e) {
        }
    }

    public int getScreenOrientation() {
        Display display = getWindowManager().getDefaultDisplay();
        int orientation;
        // Orientation is worked out from the display's pixel size rather than the configuration.
        // Equal sides give SQUARE, and in that case onResume sets no page transformer and does not
        // move the pager.
        if (display.getWidth() == display.getHeight()) {
            orientation = Configuration.ORIENTATION_SQUARE;
        } else {
            if (display.getWidth() < display.getHeight()) {
                orientation = Configuration.ORIENTATION_PORTRAIT;
            } else {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            }
        }
        return orientation;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean value;
        // The home button toggles between the drawer and the content page. The change is posted to
        // the handler, so it runs after the current menu event has been handled.
        if (item.getItemId() == android.R.id.home) {
            if (viewPager.getCurrentItem() == 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(1, true);
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(0, true);
                    }
                });
            }
            value = true;
        } else {
            value = super.onOptionsItemSelected(item);
        }
        return value;
    }

    public void showHomePage() {
        viewPager.setCurrentItem(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any half-finished double press left from before the pause.
        backPressCount = 0;

        if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            if (viewPager != null) {
                viewPager.setPageTransformer(true, new PortraitAnim());
                // On the first start the drawer slides open after 2 seconds, and only then is the
                // first-start flag cleared. A pause before then leaves the flag set, so the next
                // resume schedules the reveal again.
                if (ProfileDataHolder.isFirstStart(this)) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(0, true);
                            ProfileDataHolder.setFirstStart(Home.this, false);
                        }
                    }, 2000);
                } else {
                    // Later resumes always animate back to the content page.
                    viewPager.setCurrentItem(1, true);
                }
            }
        } else if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            if (viewPager != null) {
                viewPager.setPageTransformer(true, new LandscapeAnim());
                if (ProfileDataHolder.isFirstStart(this)) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(0, true);
                            ProfileDataHolder.setFirstStart(Home.this, false);
                        }
                    }, 2000);
                } else {
                    viewPager.setCurrentItem(1, true);
                }
            }
        }
        Log.d(TAG, "in on resume");
    }

    @Override
    protected void onPause() {
        try {
            super.onPause();
        } catch (Exception e) {

        }
    }


    @Override
    public void onBackPressed() {
        // A first press on the content page shows a hint and starts a one-second reset timer. A
        // second press inside that window requests exit. A third quick press reaches 3, which
        // matches neither check, so it does nothing until the timer resets the count.
        if (viewPager.getCurrentItem() == 1) {
            backPressCount++;
            if (backPressCount == 1) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressCount = 0;
                    }
                }, 1000);
                Toast.makeText(this, com.veltavan.dcodet.R.string.double_press, Toast.LENGTH_LONG).show();
            }
            if (backPressCount == 2) {
                onBackExitRequested();
            }
        } else if (viewPager.getCurrentItem() == 0) {
            // From the drawer, back returns to the content page instead of leaving. The final else
            // is only reached for a page index other than 0 or 1.
            viewPager.setCurrentItem(1, true);
        } else {
            super.onBackPressed();
        }

    }

    public void onBackExitRequested() {
        //Show the interstitial if ads are enabled and it is loaded, otherwise the exit dialog
        if (!ProfileDataHolder.isAdsDisabled(getHostActivity()) && interstitialLoaded
                && InterStetialAdsHelper.shouldShowInterstitialAd(getHostActivity())) {
            showInterstitialAndExit();

        } else
            //Show exit dialog
            showExitDialog();

    }

    public void showExitDialog() {
        ExitDialog2 exitDialog = null;
        // With ads enabled, a native ad from the manager comes first and the loaded express view
        // second. If neither is available, exitDialog stays null and the activity finishes without
        // asking. With ads disabled, a dialog without an ad is always shown.
        if (!ProfileDataHolder.isAdsDisabled(getApplicationContext())) {
            if (nativeAdsManager != null && (nativeAd = nativeAdsManager.nextNativeAd()) != null) {
                //Native Ad not null
                exitDialog = new ExitDialog2(nativeAd);
            } else if (expressAdLoaded) {//No native ad available, use the express ad
                exitDialog = new ExitDialog2(nativeExpressAdView);
            }
        } else {
            exitDialog = new ExitDialog2();
        }

        if (exitDialog != null) {
            exitDialog.show(getSupportFragmentManager(), null);
        } else {
            finish();
        }

    }

    private void loadAds() {

        // Only one ad path is loaded: the exit interstitial when that preference is set and the
        // helper allows it, otherwise the native or express ad for the exit dialog. In the
        // interstitial case no native or express ad is requested, so showExitDialog finds no ad
        // and finishes directly.
        if (!ProfileDataHolder.isAdsDisabled(getHostActivity())) {

            if (ProfileDataHolder.isExitInterstitial(getApplicationContext())) {
                if (InterStetialAdsHelper.shouldShowInterstitialAd(getHostActivity())) {
                    loadInterstitialAd();
                }
            } else {
                loadNativeOrExpressAd();
            }

        }
    }

    private void loadNativeOrExpressAd() {
        if (ProfileDataHolder.isFbAdFirst(getHostActivity())) {
            loadNativeAds();
        } else {
            loadExpressAd();
        }
    }


    private void loadInterstitialAd() {
        // Each call, retries included, creates a new InterstitialAd and sends one request through
        // requestInterstitial.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(com.veltavan.dcodet.R.string.INTERSTITIAL_ADMOB_AD_UNIT_ID_ANY_QUESTION));
        requestInterstitial();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Closing the shown ad finishes the activity. showInterstitialAndExit has already
                // called finish, so this only makes sure the screen is gone.
                if (getHostActivity() != null) {
                    getHostActivity().finish();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Retries while the shared counter is at most 3. With no express loads in between,
                // the counter goes 1, 2, 3 and then 4 across failures, so at most four
                // interstitial requests are sent. Each express load uses up one of these retries.
                if (adRequestCount <= 3)
                    loadInterstitialAd();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitialLoaded = true;
            }
        });

    }

    private void requestInterstitial() {
        adRequestCount++;
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                .addTestDevice("DDC68A6E0502DFFF12168267D60EE416")
                .addKeyword("computer programming").addKeyword("compute coding").addKeyword("computer programming courses")
                .addKeyword("online programming courses").build();

        interstitialAd.loadAd(adRequest);
    }

    private void showInterstitialAndExit() {
        //Show interstitial and finish with it
        if (InterStetialAdsHelper.shouldShowInterstitialAd(this)) {
            // When interstitialAd.isLoaded() is false, this method does nothing: no ad, no dialog and no
            // exit.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                // The shared view counter is raised so InterStetialAdsHelper can take shown ads
                // into account. finish runs right after show, while the ad is still on screen.
                DcoderApp.adViewCount++;
                finish();
            }
        }
    }
}
