// Stand-in for anjlab android-inapp-billing-v3's TransactionDetails (the library is served, but
// billing is a service that is not rebuilt here, so it gets a stand-in). The stand-in store owns
// nothing, so these exist only for purchases a test adds through
// BillingProcessor.addOwnedSubscriptionForTest.
package com.anjlab.android.iab.v3;

import java.util.Date;

public class TransactionDetails {
    public final String productId;
    public final String orderId;
    public final String purchaseToken;
    public final Date purchaseTime;

    TransactionDetails(String productId, String orderId, String purchaseToken, Date purchaseTime) {
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
    }

    @Override
    public String toString() {
        return productId + " (order " + orderId + ", " + purchaseTime + ")";
    }
}
