/*
 * Wraps an IabHelper so the current activity can check and buy two subscriptions, "subs_monthly"
 * and "subs_yearly", and keeps a stored flag saying whether ads are off. The constructor starts
 * setup right away. When setup succeeds, the inventory is queried, each owned subscription is
 * checked against the signed-in user's ID, and the combined ad-free flag is written through
 * ProfileDataHolder. launchPurchase starts a subscription flow, and handleActivityResult passes
 * activity results on to the helper. dispose nulls the helper, and every callback checks for null
 * before using it.
 */
package com.veltavan.dcodet.inapp.util;

import android.app.Activity;
import android.content.Intent;
import android.os.RemoteException;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.veltavan.dcodet.R;
import com.veltavan.dcodet.util.L;
import com.veltavan.dcodet.util.ProfileDataHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MyBilling {


    /**
     * The hosting activity implements this to receive the inventory once SKU details are loaded;
     * notifySkuDetails tests the activity with instanceof, so an activity that does not implement
     * it simply gets no callback.
     */
    public interface OnGetSkuDetails {
       void onSkuDetails(Inventory inv);
    }

    /**
     * Null before startSetup runs and after dispose; the setup, inventory and purchase callbacks
     * all return early when it is null.
     */
    IabHelper mHelper;
    Activity activity;
    /**
     * Set only by the inventory query: the first from "subs_monthly", the second from
     * "subs_yearly"; either being true makes mIsAdFree true.
     */
    boolean mSubscribedToInfiniteGas = false, mSubscribedToRemoveAds = false;
    /**
     * When true, the inventory callback also loads SKU details, and getPayload shows a login error
     * if no user ID is stored.
     */
    boolean fetchSkuDetails = false;
    /**
     * Filled from the app_rsa_key string resource in the constructor, before startSetup builds the
     * helper with it.
     */
    String base64EncodedPublicKey = "";
    Boolean mIsAdFree = false;
    /**
     * Holds the last value returned by getPayload; launchPurchase and verifyPurchase both
     * overwrite it.
     */
    String payload = "";


    public MyBilling(Activity activity, boolean fetchSkuDetails) {
        this.activity = activity;
        this.fetchSkuDetails = fetchSkuDetails;
        base64EncodedPublicKey = this.activity.getString(R.string.app_rsa_key);
        startSetup();
    }

    /**
     * Creates the helper and starts its setup asynchronously; the inventory query runs only after
     * setup reports success.
     */
    public void startSetup() {
        Log.d("MyBilling", "Creating IAB helper.");
        mHelper = new IabHelper(activity, base64EncodedPublicKey);
        mHelper.enableDebugLogging(false);

        Log.d("MyBilling", "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Log.d("MyBilling", "Setup finished.");
                // On failed setup nothing is queried, so the flags keep their false defaults and
                // the stored ad state is left as it was.
                if (!result.isSuccess()) {
                    return;
                }
                // Covers dispose having been called while setup was still running.
                if (mHelper == null) return;

                Log.d("MyBilling", "Setup successful. Querying inventory.");
                try {
                    // An IllegalStateException here is swallowed, so no inventory result arrives
                    // and the stored ad state stays unchanged.
                    mHelper.queryInventoryAsync(mInventoryListener);
                } catch (IllegalStateException ex) {
                }
            }
        });
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Recomputes all three flags from scratch on every successful query and then persists
        // mIsAdFree, so a subscription that is no longer owned clears the stored state.
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d("MyBilling", "Query inventory finished.");
            if (mHelper == null) return;

            if (result.isFailure()) {
                return;
            }

            Log.d("MyBilling", "Query inventory was successful.");

            // SKU details are fetched and the activity notified before the ownership flags are
            // computed.
            if (fetchSkuDetails)
                notifySkuDetails(inventory);

            Purchase monthly = inventory.getPurchase("subs_monthly");
            // A purchase counts only when its developer payload matches the current user ID; a
            // purchase made with payload "u1" while "u2" is signed in leaves the flag false.
            if (monthly != null && verifyPurchase(monthly)) {
                mSubscribedToInfiniteGas = true;
            } else {
                mSubscribedToInfiniteGas = false;
            }

            Purchase yearly = inventory.getPurchase("subs_yearly");
            if (yearly != null && verifyPurchase(yearly)) {
                mSubscribedToRemoveAds = true;
            } else {
                mSubscribedToRemoveAds = false;
            }

            // One owned subscription is enough, for example monthly owned and yearly not gives
            // mIsAdFree true.
            if (mSubscribedToInfiniteGas || mSubscribedToRemoveAds) {
                mIsAdFree = true;
            } else {
                mIsAdFree = false;
            }
            // Saved even when false, which is what turns ads back on after both subscriptions are
            // gone.
            saveAdsState();


            Log.d("MyBilling", "User has " + (mIsAdFree ? "REMOVED ADS" : "NOT REMOVED ADS"));

            Log.d("MyBilling", "Initial inventory query finished; enabling main UI.");
        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d("MyBilling", "Purchase finished: " + result + ", purchase: " + purchase);
            if (mHelper == null) return;

            // A failed purchase shows an alert and leaves every flag as it was.
            if (result.isFailure()) {
                reportError("Error purchasing: " + result);
                return;
            }
            // The same payload-against-user-ID check used for the inventory; on a mismatch the
            // purchase is ignored and an alert is shown.
            if (!verifyPurchase(purchase)) {
                reportError("Error purchasing. Authenticity verification failed.");
                return;
            }

            Log.d("MyBilling", "Purchase successful.");

            // Either subscription SKU turns ads off and persists the state; any other SKU clears
            // mIsAdFree in memory only, without saving it.
            if (purchase.getSku().equals("subs_monthly") || purchase.getSku().equals("subs_yearly")) {
                // Purchased "Remove-Ads"
                mIsAdFree = true;

                saveAdsState();
            } else {
                mIsAdFree = false;
            }
        }
    };


    /**
     * Asks the helper for details of both SKUs under the "subs" type, to be stored in the given
     * inventory; the activity is notified only when the returned code is 0, and exceptions are
     * printed without being rethrown.
     */
    private void notifySkuDetails(Inventory inventory) {
        List<String> skuList = new ArrayList<String>();
        skuList.add("subs_monthly");
        skuList.add("subs_yearly");
        try {
            int code = mHelper.querySkuDetails("subs", inventory, skuList);
            if (code == 0) {
                if (activity instanceof OnGetSkuDetails)
                    ((OnGetSkuDetails)activity).onSkuDetails(inventory);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on the UI thread and uses the user ID from getPayload as the developer payload, which
     * the purchase callback later checks against.
     */
    public void launchPurchase(final String sk) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    payload = getPayload();
                    // With no stored user ID no flow starts; if fetchSkuDetails is set, getPayload
                    // has already shown the login alert.
                    if (payload != null)
                        mHelper.launchSubscriptionPurchaseFlow(activity, sk, 10111, mPurchaseFinishedListener, payload);
                } catch (IllegalStateException e) {
                }

            }
        });

    }

    /**
     * Returns whatever the helper reports, so false means the result was not a billing result and
     * the caller must handle it itself.
     */
    public boolean handleActivityResult(int i, int ii, Intent data) {
        // Without a helper the result is reported as handled
        if (mHelper == null) return true;
        if (!mHelper.handleActivityResult(i, ii, data)) {
            return false;
        } else {
            L.logDebugWithTag("MyBilling", "onActivityResult handled by IABUtil.");
            return true;
        }

    }

    /**
     * The stored user ID doubles as the purchase payload and may be null; the login alert appears
     * only when fetchSkuDetails is true.
     */
    public String getPayload() {
        String userId = ProfileDataHolder.getUserId(activity);
        if (fetchSkuDetails && userId == null)
            reportError(activity.getString(R.string.login_requried));

        return userId;
    }

    /**
     * Compares the purchase payload with the current user ID, ignoring case; as a side effect it
     * refreshes payload and may show the login alert.
     */
    boolean verifyPurchase(Purchase purchase) {
        String mp = purchase.getDeveloperPayload();
        payload = getPayload();
        return mp.equalsIgnoreCase(payload);
    }

    /**
     * The only place the ad-free state leaves this class.
     */
    private void saveAdsState() {
        ProfileDataHolder.setAdsDisabled(activity, mIsAdFree);
    }

    // Releases the billing helper
    public void dispose() {

        Log.d("MyBilling", "Destroying helper.");
        // Nulling the field is what makes the pending callbacks return early after disposal.
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }

    /**
     * Both the log line and the dialog get the "Error: " prefix.
     */
    void reportError(String str) {
        Log.e("MyBilling", "Error: " + str);
        showAlert("Error: " + str);
    }

    /**
     * Posts to the UI thread so that billing callbacks can call it; the single OK button has no
     * listener and only dismisses the dialog.
     */
    void showAlert(final String str) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder bld = new AlertDialog.Builder(activity);
                bld.setMessage(str);
                bld.setNeutralButton("OK", null);
                Log.d("MyBilling", "Showing alert dialog: " + str);
                bld.create().show();
            }
        });

    }

}
