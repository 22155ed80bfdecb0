// Stand-in for anjlab android-inapp-billing-v3's BillingProcessor (the library is served, but
// Google Play billing is a service that is not rebuilt here, so it gets a stand-in under the real
// names). It answers unpaid: the store owns nothing, and purchase()/subscribe() report a cancelled
// purchase to the handler. Only a test's own call to addOwnedSubscriptionForTest adds an owned
// subscription. Callbacks arrive on the main thread after the call returns, as with the real one.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingProcessor {

    // Google Play billing's result code for a purchase the user cancelled.
    private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    private static final Map<String, TransactionDetails> ownedSubscriptions = new LinkedHashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IBillingHandler handler;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IBillingHandler h = BillingProcessor.this.handler;
                if (h != null) {
                    h.onBillingInitialized();
                }
            }
        });
    }

    /** For tests only: makes the stand-in store report an owned subscription. */
    public static void addOwnedSubscriptionForTest(String productId) {
        synchronized (ownedSubscriptions) {
            ownedSubscriptions.put(productId, new TransactionDetails(productId, "test-order-" + productId,
                    "test-token-" + productId, new Date()));
        }
    }

    /** For tests only: forgets every subscription added by addOwnedSubscriptionForTest. */
    public static void clearOwnedSubscriptionsForTest() {
        synchronized (ownedSubscriptions) {
            ownedSubscriptions.clear();
        }
    }

    public static boolean isIabServiceAvailable(Context context) {
        return true;
    }

    public List<String> listOwnedSubscriptions() {
        synchronized (ownedSubscriptions) {
            return new ArrayList<>(ownedSubscriptions.keySet());
        }
    }

    public TransactionDetails getSubscriptionTransactionDetails(String productId) {
        synchronized (ownedSubscriptions) {
            return ownedSubscriptions.get(productId);
        }
    }

    public boolean purchase(Activity activity, String productId) {
        return reportCancelled();
    }

    public boolean subscribe(Activity activity, String productId) {
        return reportCancelled();
    }

    private boolean reportCancelled() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IBillingHandler h = handler;
                if (h != null) {
                    h.onBillingError(BILLING_RESPONSE_RESULT_USER_CANCELED, null);
                }
            }
        });
        return false;
    }

    public void release() {
        handler = null;
    }
}
