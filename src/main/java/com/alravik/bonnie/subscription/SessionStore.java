/*
 * refresh() asks AccountManager to renew the session with this object as listener; the callbacks
 * then rewrite only the UserData entries in SubscriptionManager2, so purchase entries survive
 * every session change.
 */
package com.alravik.bonnie.subscription;

import android.content.Context;

import com.alravik.samdroid.AccountManager;
import com.alravik.samdroid.SessionListener;
import com.alravik.samdroid.UserDataListener;
import com.alravik.samdroid.models.UserData;

/**
 * Keeps the sign-in session of one screen in step with the account service: a refreshed session
 * puts the signed-in account among the known users, a session the service has cleared takes it out.
 */
public class SessionStore implements SessionListener, UserDataListener {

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
        // Only UserData entries go, so store purchases keep granting access after the session
        // ends.
        SubscriptionManager2.removeUsers(UserData.class);
    }

    @Override
    public void onUserLoggedIn(UserData userData) {
        // A fresh login is treated exactly like a saved account.
        onUserSaved(userData);
    }

    /** The refreshed session's account replaces any account known before. */
    @Override
    public void onUserSaved(UserData userData) {
        // Removing first leaves a single account entry; removal and addition each notify the
        // callbacks, so they briefly see a set with no account.
        SubscriptionManager2.removeUsers(UserData.class);
        SubscriptionManager2.addUser(userData);
    }

    @Override
    public void onLoginCancelled() {
    }
}
