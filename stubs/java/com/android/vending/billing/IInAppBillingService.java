/*
 * Stand-in for the Play Store's in-app billing service (com.android.vending.billing
 * .IInAppBillingService, API 3), which the app's own inapp.util.IabHelper binds to. No Play Store
 * is present here, so Stub.asInterface answers in process, for an unpaid user: billing supported,
 * no purchases, store details for the SKUs asked for, and every purchase refused. Only a test's
 * own call to Stub.markOwned makes an item owned.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public interface IInAppBillingService extends IInterface {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    class Stub extends Binder implements IInAppBillingService {
        /** Response code the service gives for a purchase it will not make. */
        public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
        /** Owned items by SKU: type and purchase JSON. */
        private static final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();

        public static IInAppBillingService asInterface(IBinder obj) {
            // Any other binder, even null, gets a fresh in-process Stub; the AIDL-generated
            // asInterface returns null for null and wraps remote binders in a proxy.
            return obj instanceof IInAppBillingService ? (IInAppBillingService) obj : new Stub();
        }

        /** Test hook: makes sku (of type "subs" or "inapp") owned with the given developer payload. */
        public static synchronized void markOwned(String sku, String type, String developerPayload) {
            try {
                String json = new JSONObject().put("productId", sku).put("developerPayload", developerPayload)
                        .put("purchaseToken", "token-" + sku).put("purchaseState", 0).toString();
                owned.put(sku, new String[]{type, json});
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Test hook: back to nothing owned. */
        public static synchronized void clearOwned() {
            owned.clear();
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // Always 0 whatever the version or type, unlike the Play service.
            return 0;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<String>();
            try {
                for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                    details.add(new JSONObject().put("productId", sku).put("type", type).put("price", "$1.99")
                            .put("title", sku).put("description", "Subscription <b>" + sku + "</b>").toString());
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            Bundle reply = new Bundle();
            reply.putInt("RESPONSE_CODE", 0);
            reply.putStringArrayList("DETAILS_LIST", details);
            return reply;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle reply = new Bundle();
            // No BUY_INTENT key is ever included, unlike a successful reply from the Play service.
            reply.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_ERROR);
            return reply;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> skus = new ArrayList<String>();
            ArrayList<String> data = new ArrayList<String>();
            ArrayList<String> signatures = new ArrayList<String>();
            synchronized (Stub.class) {
                for (Map.Entry<String, String[]> item : owned.entrySet()) {
                    if (item.getValue()[0].equals(type)) {
                        skus.add(item.getKey());
                        data.add(item.getValue()[1]);
                        // Empty signatures, where the Play service signs each purchase;
                        // continuationToken is ignored and no INAPP_CONTINUATION_TOKEN is
                        // returned.
                        signatures.add("");
                    }
                }
            }
            Bundle reply = new Bundle();
            reply.putInt("RESPONSE_CODE", 0);
            reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
            reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return reply;
        }
    }
}
