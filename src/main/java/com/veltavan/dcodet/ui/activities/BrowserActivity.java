/*
 * Renders an HTML string in a WebView with JavaScript on, showing a progress bar while pages load.
 * The HTML and an optional source file path come from intent extras or, after recreation, from the
 * saved state. Relative links resolve against the source file's folder, or against the default
 * code directory when no path is given. Links clicked in the page open in the same WebView. Both
 * values are saved in onSaveInstanceState so a recreated screen shows the same content.
 */
package com.veltavan.dcodet.ui.activities;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltavan.dcodet.R;
import com.veltavan.dcodet.util.PrefsHelper;
import com.veltavan.dcodet.util.ThemeUtils;

public class BrowserActivity extends AppCompatActivity {

    public static final String TAG = BrowserActivity.class.getSimpleName();

    @Bind(R.id.app_bar) Toolbar toolbar;
    @Bind(R.id.progressBar) ProgressBar pb;
    @Bind(R.id.webView) WebView webView;

    /**
     * HTML to render; when it is null nothing is loaded.
     */
    private String data;
    /**
     * Path of the file the HTML came from, used only to derive the base folder.
     */
    private String fileUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TypedArray typedArray = getTheme().obtainStyledAttributes(ThemeUtils.getThemeResId(PrefsHelper.getCurrentTheme(this)), new int[]{R.attr.DrawerStyle});
        int attributeResourceId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        getTheme().applyStyle(attributeResourceId, true);

        setContentView(R.layout.activity_browser);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            data = extras.getString("data");
            fileUrl = extras.getString("file_url");
        }
        // Saved state is read after the extras, so it takes precedence when the activity is
        // recreated.
        if(savedInstanceState != null){
            data = savedInstanceState.getString("data");
            fileUrl = savedInstanceState.getString("file_url");
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) {
            // Script in pages loaded from file URLs may not read other files or other origins.
            // These setters exist only from API 16.
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // progress runs from 0 to 100, matching the ProgressBar's default maximum.
                if (pb != null) { pb.setProgress(progress);}
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The URL is loaded here and true is returned, so navigation stays inside this
                // WebView and is not handed to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (pb != null) {
                    pb.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bar is hidden once loading finishes; onPageStarted shows it again for the
                // next page.
                if (pb != null && pb.isShown()) {
                    pb.setVisibility(View.GONE);
                }
            }
        });

        if(data != null){
            if(fileUrl != null) {
                loadHtml(data, "file://" + fileUrl.substring(0,fileUrl.lastIndexOf("/")) + "/");
            }else {
                loadHtml(data, "file://"+ PrefsHelper.getDefaultCodeDirectory(getApplicationContext()) + "/");
            }
        }

    }

    private void loadHtml(String data, String baseUrl){
        if(webView != null && data != null){
            // The HTML is read as text/html in UTF-8, and the base URL decides where relative
            // paths resolve.
            webView.loadDataWithBaseURL(baseUrl, data, "text/html", "utf-8",null );
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch(item.getItemId()){

            case android.R.id.home:
                // The up arrow goes through onBackPressed, so both exits behave the same.
                onBackPressed();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public void onBackPressed() {
        // This always finishes the activity, so back never steps through the WebView's page
        // history.
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are saved even when null, so the restore in onCreate sees exactly this
        // state.
        outState.putString("data",data);
        outState.putString("file_url",fileUrl);
    }
}
