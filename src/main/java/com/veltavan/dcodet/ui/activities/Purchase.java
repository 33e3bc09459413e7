/*
 * Shows a monthly and a yearly subscription offer and starts a purchase of either through
 * MyBilling. onCreate applies the theme, binds views and queues a blocking progress dialog. It
 * creates the billing helper only when Google Play services report SUCCESS. Otherwise it shows an
 * error, queues the dialog's dismissal and disables both buttons. onSkuDetails closes the dialog
 * and fills each offer's title, description, price and period. Purchase results arrive through
 * onActivityResult and are passed to billing, and onDestroy releases billing and the dialog.
 */
package com.veltavan.dcodet.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.veltavan.dcodet.R;
import com.veltavan.dcodet.inapp.util.Inventory;
import com.veltavan.dcodet.inapp.util.MyBilling;
import com.veltavan.dcodet.inapp.util.SkuDetails;
import com.veltavan.dcodet.ui.util.UserInteraction;
import com.veltavan.dcodet.util.PrefsHelper;
import com.veltavan.dcodet.util.ThemeUtils;

public class Purchase extends AppCompatActivity implements MyBilling.OnGetSkuDetails {
    @Bind(R.id.btn_purchase1)
    Button btn_purchase1;
    @Bind(R.id.btnPurchase2)
    Button btnPurchase2;
    @Bind(R.id.tvTitle1)
    TextView tvTitle1;
    @Bind(R.id.tvTitle2)
    TextView tvTitle2;
    @Bind(R.id.tvDesc1)
    TextView tvDesc1;
    @Bind(R.id.tvDesc2)
    TextView tvDesc2;
    @Bind(R.id.tvPrice1)
    TextView tvPrice1;
    @Bind(R.id.tvPrice2)
    TextView tvPrice2;
    @Bind(R.id.tvPeriod1)
    TextView tvPeriod1;
    @Bind(R.id.tvPeriod2)
    TextView tvPeriod2;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Null when Play services are unavailable, which is why every use checks it first.
     */
    MyBilling billing;
    ProgressDialog progressDialog;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the base app theme before the user's chosen style is layered over it.
        setTheme(R.style.AppTheme);

        //Apply theme
        TypedArray ta = getTheme().obtainStyledAttributes(ThemeUtils.getThemeResId(PrefsHelper.getCurrentTheme(this)), new int[]{R.attr.themeName});
        int themeId = ta.getResourceId(0, 0);
        ta.recycle();
        this.getTheme().applyStyle(themeId, true);
        setContentView(R.layout.activity_purchase);

        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        progressDialog = new ProgressDialog(Purchase.this);
        progressDialog.setMessage("Loading... ");
        // Not cancelable, so the dialog stays until onSkuDetails, the unavailable branch or
        // onDestroy dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        handler = new Handler();
        // Posted to the main thread's queue, so show runs after onCreate returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.show();
            }
        });

        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {

            billing = new MyBilling(this, true);
        } else {
            UserInteraction.showError(this, getString(R.string.no_play_service));
            if (progressDialog != null) {
                // Posted through the same handler after the show, so queue order runs it after the
                // show and the dialog ends up closed. Dismissing directly here would run before
                // the show.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
            }
            btn_purchase1.setEnabled(false);
            btnPurchase2.setEnabled(false);
        }
        btn_purchase1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button passes its product id, "subs_monthly" or "subs_yearly". The null
                // check makes a tap do nothing when billing was never created.
                if (billing != null)
                    billing.launchPurchase("subs_monthly");
            }
        });
        btnPurchase2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (billing != null)
                    billing.launchPurchase("subs_yearly");
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the billing helper and closes the dialog so neither outlives the activity.
        if (billing != null)
            billing.dispose();
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets billing finish the purchase flow it started.
        if (billing != null)
            billing.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSkuDetails(Inventory inventory) {
        if (progressDialog != null)
            progressDialog.dismiss();
        // A product missing from the inventory leaves that offer's texts as the layout set them.
        SkuDetails skuDetails1 = inventory.getSkuDetails("subs_monthly");
        if (skuDetails1 != null) {
            tvTitle1.setText(skuDetails1.getTitle());
            // The description is parsed as HTML, so markup in it is shown formatted rather than as
            // raw tags.
            tvDesc1.setText(Html.fromHtml(skuDetails1.getDescription()));
            tvPrice1.setText(skuDetails1.getPrice());
            tvPeriod1.setText("Month");
        }
        SkuDetails skuDetails2 = inventory.getSkuDetails("subs_yearly");
        if (skuDetails2 != null) {
            tvTitle2.setText(skuDetails2.getTitle());
            tvDesc2.setText(Html.fromHtml(skuDetails2.getDescription()));
            tvPrice2.setText(skuDetails2.getPrice());
            tvPeriod2.setText("Year");
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }

    }
}
