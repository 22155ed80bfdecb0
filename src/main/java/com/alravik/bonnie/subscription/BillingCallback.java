/*
 * Gives the three purchase-side handler methods empty bodies and leaves onBillingInitialized to
 * the subclass, so each anonymous billing handler in this package writes only that method and
 * overrides an empty one again where it needs it.
 */
package com.alravik.bonnie.subscription;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

/**
 * Billing handler for callers that only read owned subscriptions once billing is ready: they
 * override onBillingInitialized, and the purchase callbacks are ignored.
 */
public abstract class BillingCallback implements BillingProcessor.IBillingHandler {

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
    }
}
