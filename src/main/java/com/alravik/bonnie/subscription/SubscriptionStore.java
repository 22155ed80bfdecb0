/*
 * Lazily created singleton holding the application context; restorePurchases opens a temporary
 * BillingProcessor and, once it is initialised, swaps every PurchaseRecord in the inherited static
 * user set for one per owned subscription, then releases the processor. The inherited static
 * methods act on the same state as SubscriptionManager2's.
 */
package com.alravik.bonnie.subscription;

import android.content.Context;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

/**
 * App-wide instance side of SubscriptionManager2: it brings the store's owned subscriptions into
 * the known users, so the paywall knows them from the start.
 */
public final class SubscriptionStore extends SubscriptionManager2 {

    private static SubscriptionStore instance;

    private final Context appContext;

    private BillingProcessor billing;

    private SubscriptionStore(Context context) {
        appContext = context;
    }

    public static synchronized SubscriptionStore getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, not the caller's, so the singleton holds no activity.
            instance = new SubscriptionStore(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Replaces the known purchases with the subscriptions the store owns, verified with the
     * given licence key. Devices without in-app billing keep none.
     */
    public void restorePurchases(String licenseKey) {
        // A non-null billing means a restore is in progress, so further calls are ignored until
        // its callback releases it.
        if (billing != null || !BillingProcessor.isIabServiceAvailable(appContext)) {
            return;
        }
        billing = new BillingProcessor(appContext, licenseKey, new BillingCallback() {
            @Override
            public void onBillingInitialized() {
                // Old purchases are removed before the owned ones are added, so subscriptions no
                // longer owned disappear; each removal and addition notifies separately.
                removeUsers(PurchaseRecord.class);
                for (String productId : billing.listOwnedSubscriptions()) {
                    TransactionDetails details = billing.getSubscriptionTransactionDetails(productId);
                    addUser(new PurchaseRecord(details));
                }
                billing.release();
                billing = null;
            }
        });
    }
}
