package com.alravik.bonnie.subscription;

import android.content.Context;

import com.alravik.samdroid.AccountManager;
import com.alravik.samdroid.SessionListener;
import com.alravik.samdroid.models.UserData;

/**
 * Keeps the sign-in session of one screen in step with the account service: a session the
 * service has cleared takes the signed-in account out of the known users.
 */
public class SessionStore implements SessionListener {

    private final Context context;

    public SessionStore(Context context) {
        this.context = context;
    }

    public void refresh() {
        AccountManager.refreshSession(context, this);
    }

    /** The session is still valid, so the known account stays. */
    @Override
    public void onAccountRefresh() {
    }

    @Override
    public void onAccountCleared() {
        SubscriptionManager2.removeUsers(UserData.class);
    }
}
