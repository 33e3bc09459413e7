/*
 * Shows the about screen with three tappable views, each opening a fixed web address through
 * whatever app handles ACTION_VIEW, plus an up arrow that closes the screen. The theme's drawer
 * style is applied before the layout is inflated so the views pick it up.
 */
package com.veltavan.dcodet.ui.activities;

import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavan.dcodet.R;
import com.veltavan.dcodet.util.PrefsHelper;
import com.veltavan.dcodet.util.ThemeUtils;

public class About extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    TextView companyLink, websiteLink;
    ImageView facebookIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Looks up the DrawerStyle attribute inside the user's chosen theme and layers that style
        // over the current theme. This has to run before setContentView, because views take their
        // styling at inflation.
        TypedArray typedArray = getTheme().obtainStyledAttributes(ThemeUtils.getThemeResId(PrefsHelper.getCurrentTheme(this)), new int[]{R.attr.DrawerStyle});
        int attributeResourceId = typedArray.getResourceId(0, 0);
        // recycle hands the TypedArray back to the framework, so the id is read out of it first.
        typedArray.recycle();
        getTheme().applyStyle(attributeResourceId, true);

        setContentView(R.layout.activity_about_us);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        // The action bar is non-null here because the toolbar was just installed as the action
        // bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        websiteLink = (TextView) findViewById(R.id.dcodetLink);
        // This view is looked up by a raw numeric id, which must match the case label in onClick
        // for its click to open an address.
        companyLink = (TextView)findViewById(2131689641);
        facebookIcon = (ImageView)findViewById(R.id.facebookIcon);
        facebookIcon.setOnClickListener(this);
        websiteLink.setOnClickListener(this);
        companyLink.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String url = null;
        switch(v.getId()) {
            case R.id.dcodetLink:
                url = "http://product.example";
                break;
            case 2131689641:
                url = "http://www.company.example";
                break;
            case R.id.facebookIcon:
                url = "http://m.facebook.com/exampleapp";
                break;
        }
        // url stays null for any other view, so clicks from unlisted views do nothing.
        if(url != null) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch(item.getItemId()){
            // The toolbar's up arrow arrives as android.R.id.home and simply finishes this
            // activity.
            case android.R.id.home:
                finish();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }
}
