/*
 * Wraps the billing service behind callbacks. startSetup binds the service and sets setupDone only
 * when the service answers OK for subscriptions. Every operation that needs the service calls
 * checkSetupDone first, so it must come after a successful setup callback. The inventory query
 * runs queryPurchases on a new thread and posts its result through mainHandler. The purchase flow
 * stores purchaseRequestCode and purchaseListener, which handleActivityResult later matches and
 * clears. dispose resets the shared service, connection and flags.
 */
package com.veltavan.dcodet.inapp.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the Play Store's in-app billing service (API 3): binds to it, reads the owned
 * subscriptions and their store details, and starts a subscription purchase. Listeners are called
 * on the main thread. Purchases are not checked against the public key here; MyBilling checks
 * their developer payload.
 */
public class IabHelper {
    /**
     * Response codes as the billing service sends them under RESPONSE_CODE; only these three are
     * named here, and any other value is passed through unchanged into IabResult.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /** Failures on this side of the service (remote call, intent or parse errors). */
    public static final int IABHELPER_ERROR = -1000;
    /**
     * Item type sent with every service call; this helper only queries and buys subscriptions.
     */
    static final String ITEM_TYPE_SUBS = "subs";
    /**
     * Key under which the service puts its response code, in both reply Bundles and result
     * Intents.
     */
    static final String RESPONSE_CODE = "RESPONSE_CODE";
    /**
     * Billing API version passed as the first argument of each service call.
     */
    static final int API_VERSION = 3;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    /**
     * inv is never null, even on failure; it then holds whatever pages were read before the error.
     */
    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    /**
     * info is non-null only when the result is a success.
     */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * The application context is kept instead of the one passed in, so the helper holds no
     * Activity.
     */
    Context context;
    String publicKey;
    boolean debugLog = false;
    /**
     * Set only by the setup callback when the subscription check answers OK; cleared by dispose.
     */
    boolean setupDone = false;
    /**
     * Null until the service connects, and again after a disconnect or dispose.
     */
    IInAppBillingService service;
    ServiceConnection connection;
    /**
     * Carries inventory results from the worker thread back to the main thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The request code and listener of the purchase flow in progress. The listener is non-null
     * only between a started buy screen and the matching handleActivityResult, so a second
     * delivery of the same result is ignored.
     */
    int purchaseRequestCode;
    OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        context = ctx.getApplicationContext();
        publicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    void logDebug(String msg) {
        if (debugLog) Log.d("IabHelper", msg);
    }

    /**
     * Guards each operation that needs a service that answered OK; throws IllegalStateException
     * before setup succeeds or after dispose.
     */
    void checkSetupDone(String operation) {
        if (!setupDone) throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
    }

    /** Binds to the billing service and reports whether it supports subscriptions. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Setup finishes in this callback once the bind completes, not when startSetup returns.
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                int response;
                try {
                    // Asks whether subscriptions, not just one-off items, are supported at this
                    // API version.
                    response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_SUBS);
                } catch (RemoteException e) {
                    response = IABHELPER_ERROR;
                }
                // Any code other than 0, including -1000 from a remote error, leaves setupDone
                // false, while the listener still receives that exact code.
                setupDone = response == BILLING_RESPONSE_RESULT_OK;
                logDebug("Setup finished: " + response);
                listener.onIabSetupFinished(new IabResult(response, setupDone ? "Setup successful." : "Subscriptions not available."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
        // Android refuses implicit service intents, so the package is set explicitly.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // bindService returns false when no matching service exists. The listener is then told at
        // once on the calling thread, with code 3, and connection is cleared so dispose will not
        // unbind it.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            connection = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /** Reads the owned subscriptions on a worker thread and reports them on the main thread. */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        // Checked on the calling thread, so a helper that is not set up throws here rather than in
        // the worker.
        checkSetupDone("queryInventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Created before the query and handed to the listener even on failure, so it may
                // hold purchases from pages read before an error.
                final Inventory inv = new Inventory();
                IabResult result;
                try {
                    int response = queryPurchases(inv, ITEM_TYPE_SUBS);
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Inventory refresh successful." : "Error refreshing inventory.");
                } catch (RemoteException | JSONException e) {
                    result = new IabResult(IABHELPER_ERROR, "Error refreshing inventory: " + e);
                }
                // Copied into a final local so the posted Runnable can capture it.
                final IabResult finalResult = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(finalResult, inv);
                    }
                });
            }
        }).start();
    }

    /**
     * Reads every page of owned items: each getPurchases call returns one page and a continuation
     * token, and the loop repeats with that token until it is null or empty. The first non-OK page
     * ends the loop and its code is returned, leaving the earlier pages in inv.
     */
    int queryPurchases(Inventory inv, String itemType) throws RemoteException, JSONException {
        String continuationToken = null;
        do {
            Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), itemType, continuationToken);
            int response = owned.getInt(RESPONSE_CODE);
            if (response != BILLING_RESPONSE_RESULT_OK) return response;
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The two lists are parallel: signature i belongs to purchase data i.
            for (int i = 0; i < data.size(); i++) {
                // Purchases are keyed by SKU, so a later item with the same SKU replaces an
                // earlier one; e.g. SKU A on two pages leaves only the second.
                inv.addPurchase(new Purchase(itemType, data.get(i), signatures.get(i)));
            }
            continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continuationToken));
        return BILLING_RESPONSE_RESULT_OK;
    }

    /** Adds the store details of the given SKUs to inv; returns the service's response code. */
    int querySkuDetails(String itemType, Inventory inv, List<String> skus) throws RemoteException, JSONException {
        Bundle query = new Bundle();
        // Copied into an ArrayList because Bundle stores string lists only in that type.
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
        Bundle details = service.getSkuDetails(API_VERSION, context.getPackageName(), itemType, query);
        int response = details.getInt(RESPONSE_CODE);
        if (response != BILLING_RESPONSE_RESULT_OK) return response;
        // Details are keyed by product id, so a repeated id keeps the last entry.
        for (String json : details.getStringArrayList("DETAILS_LIST")) {
            inv.addSkuDetails(new SkuDetails(itemType, json));
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Asks the service for the buy screen of a subscription and starts it; its result comes back
     * through handleActivityResult. A refusal is reported to the listener at once.
     */
    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String payload) {
        checkSetupDone("launchPurchaseFlow");
        IabResult result;
        try {
            // The payload travels with the purchase and comes back in its JSON as
            // developerPayload, which Purchase reads.
            Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_SUBS, payload);
            int response = buy.getInt(RESPONSE_CODE);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
                // Stored only when a buy intent was granted, so handleActivityResult can recognise
                // the Activity result by this code.
                purchaseRequestCode = requestCode;
                purchaseListener = listener;
                // The empty Intent and zero flags add nothing to the buy intent; the answer
                // arrives in act's onActivityResult with requestCode.
                act.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
            // Any non-OK code from the service is passed on unchanged.
            result = new IabResult(response, "Unable to buy item");
        } catch (RemoteException | IntentSender.SendIntentException e) {
            result = new IabResult(IABHELPER_ERROR, "Failed to start the purchase: " + e);
        }
        // Reached only when the buy screen was not started; the purchase is then null.
        listener.onIabPurchaseFinished(result, null);
    }

    /** Returns false when the result is not the answer to this helper's purchase flow. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A foreign request code, or no flow waiting, leaves the result to the caller's other
        // handling.
        if (requestCode != purchaseRequestCode || purchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // Cleared before the listener runs, so each flow is reported only once.
        purchaseListener = null;
        // A missing RESPONSE_CODE extra counts as OK, while missing data altogether counts as
        // -1000.
        int response = data == null ? IABHELPER_ERROR : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        Purchase purchase = null;
        IabResult result;
        // Both the Activity result and the response code must be OK; e.g. RESULT_OK with no data
        // gives -1000 and falls through to the last branch.
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            try {
                purchase = new Purchase(ITEM_TYPE_SUBS, data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
                result = new IabResult(response, "Success");
            } catch (JSONException e) {
                result = new IabResult(IABHELPER_ERROR, "Failed to parse purchase data.");
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled.");
        } else {
            // Any other combination keeps the service's code, or -1000 when there was no data.
            result = new IabResult(response, "Problem purchasing item.");
        }
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /** Unbinds from the service; the helper cannot be used afterwards. */
    public void dispose() {
        // setupDone is cleared, so every later operation throws in checkSetupDone.
        setupDone = false;
        // connection is null when the bind failed or setup never ran, and unbinding is then
        // skipped.
        if (connection != null) context.unbindService(connection);
        connection = null;
        service = null;
        purchaseListener = null;
    }
}
