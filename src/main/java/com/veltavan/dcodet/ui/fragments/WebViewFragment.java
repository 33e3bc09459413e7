/*
 * Built through newInstance with the page address in its arguments. onViewCreated makes this
 * fragment's toolbar the activity's action bar and replaces the static Home.drawerToggle with one
 * drawn in that bar's themed context. It then loads the address. The WebChromeClient's progress
 * reports drive the progress bar, and onPause records this screen's name in the static
 * Home.appName.
 */
package com.veltavan.dcodet.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.veltavan.dcodet.R;
import com.veltavan.dcodet.ui.activities.Home;
import com.veltavan.dcodet.ui.custom_animations.DrawerArrowAnimation;

/**
 * Shows a web page (from a SHOW_WEBPAGE notification) in Home's content area, under a toolbar
 * with the drawer toggle. Links open inside the same view.
 */
public class WebViewFragment extends Fragment {
    private WebView webView;
    private ProgressBar progressBar;

    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // Like the other content screens, the shared toggle is rebuilt for this toolbar.
        activity.setSupportActionBar(toolbar);
        Home.drawerToggle = new DrawerArrowAnimation.DrawerArrowDrawableToggle(activity, activity.getSupportActionBar().getThemedContext());
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setHomeAsUpIndicator(Home.drawerToggle);
        // Starts the new toggle at progress 0.
        Home.drawerToggle.updateProgress(0);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        webView = (WebView) view.findViewById(R.id.webView);
        // Pages that need scripts can run them in this view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100, and the bar hides only at 100; e.g. 60 keeps it
                // visible.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        String url = getArguments().getString("url");
        // A missing url argument leaves the view blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // ContentFrag restores this screen by this name after recreation.
        Home.appName = "WebViewFragment";
    }
}
