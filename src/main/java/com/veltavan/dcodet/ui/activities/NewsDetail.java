/*
 * Shows one news item, passed in as a serializable "news" extra, with its title, optional body,
 * first image and a banner ad. The theme's activityStyle is read from the style resource of the
 * saved theme and applied before inflation. The ad load is delayed by an integer resource and
 * skipped if onDestroy has already cleared the view. The up button pops the fragment back stack,
 * and the home menu item finishes the activity.
 */
package com.veltavan.dcodet.ui.activities;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.veltavan.dcodet.R;
import com.veltavan.dcodet.net.model.News;
import com.veltavan.dcodet.util.PrefsHelper;
import com.veltavan.dcodet.util.ThemeUtils;
import com.squareup.picasso.Picasso;

public class NewsDetail extends AppCompatActivity {
    News news = null;
    TextView titleView, bodyView;
    ImageView imageView;
    private AdView adView;
    private com.google.android.gms.ads.AdRequest adRequest;
    /**
     * Only a starting value. onCreate replaces it with the adDelay integer resource before the ad
     * is scheduled.
     */
    private int adDelayMs = 250;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activityStyle attribute is read straight from the saved theme's style resource, not
        // from the current theme. getResourceId returns 0 when the attribute is missing.
        TypedArray array = getTheme().obtainStyledAttributes(ThemeUtils.getThemeResId(PrefsHelper.getCurrentTheme(this)), new int[]{R.attr.activityStyle});
        int resId = array.getResourceId(0, 0);
        array.recycle();
        getTheme().applyStyle(resId, true);
        setContentView(R.layout.activity_news_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleView = (TextView) findViewById(R.id.txt_head);
        bodyView = (TextView) findViewById(R.id.txt_body);
        imageView = (ImageView) findViewById(R.id.image);
        adDelayMs = getResources().getInteger(R.integer.adDelay);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            news = (News) bundle.getSerializable("news");
        }
        // Without a news extra, the views keep whatever the layout gives them.
        if (news != null) {
            titleView.setText(news.getTitle());
            if (news.getText() != null)
                bodyView.setText(news.getText());
            // Only the first image URL is shown. With no URLs, the image view is removed from the
            // layout with GONE, not just made invisible.
            if (news.getImage_url() != null && news.getImage_url().size() > 0) {
                String imageUrl = news.getImage_url().get(0);
                // A URL that does not contain an http or https scheme is treated as relative and
                // prefixed with the image base URL. For example, "img/a.png" becomes BASE_URL_IMG
                // followed by "img/a.png".
                if (!imageUrl.contains("http://") && !imageUrl.contains("https://")) {
                    imageUrl = getString(R.string.BASE_URL_IMG) + imageUrl;
                }
                Picasso.with(this).load(imageUrl).placeholder(getResources().getDrawable(R.drawable.placeholder_2)).into(imageView);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }

        adView = (AdView) findViewById(R.id.adView);
        adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                .addTestDevice("DDC68A6E0502DFFF12168267D60EE416").build();

        // The load is posted on the ad view itself after adDelayMs, so it runs once the layout is
        // attached. It is skipped if onDestroy has already set adView to null.
        adView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adView != null)
                    adView.loadAd(adRequest);
            }
        }, adDelayMs);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner goes with the screen; the delayed load skips a null adView.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation pops the fragment back stack and reports it as handled. It does not finish
        // the activity.
        getSupportFragmentManager().popBackStack();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean value;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                value = true;
                break;
            default:
                value = super.onOptionsItemSelected(item);
        }
        return value;
    }

}
