/*
 * Wraps the TransactionDetails of one owned subscription as a user entry for SubscriptionManager2,
 * answering the access and option questions with fixed values and taking its account text from the
 * transaction.
 */
package com.alravik.bonnie.subscription;

import com.alravik.samdroid.models.UserDataBase;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.text.DateFormat;

/**
 * A subscription the store reports as owned on this device. It gives access on its own, but is no
 * account, so logging in stays offered.
 */
public class PurchaseRecord extends UserDataBase {

    private final TransactionDetails details;

    public PurchaseRecord(TransactionDetails details) {
        this.details = details;
    }

    @Override
    public boolean hasAccess() {
        return true;
    }

    @Override
    public boolean displayLoginOption() {
        return true;
    }

    @Override
    public boolean displaySubscribeOption() {
        return false;
    }

    /** The subscribed product. */
    @Override
    public String getPrimaryAccountInfo() {
        return details.productId;
    }

    /** The product and its purchase date, as the subscription summary. */
    @Override
    public String getSecondaryAccountInfo() {
        // Product ID, an en dash, then the purchase date in the default locale's default date
        // style.
        return details.productId + " \u2013 " + DateFormat.getDateInstance().format(details.purchaseTime);
    }
}
