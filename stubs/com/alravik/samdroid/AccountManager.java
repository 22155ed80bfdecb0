// Stand-in for samdroid's AccountManager (com.alravik.samdroid, the maker's sign-in SDK; not public),
// a sign-in service that is not rebuilt here. It grants no access: there is no session to refresh
// and every login is refused (reported as not completed), unless a test's own call to
// setAccountForTest gives it an account. Callbacks arrive on the main thread after the call returns.
package com.alravik.samdroid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alravik.samdroid.models.Environment;
import com.alravik.samdroid.models.UserData;

public class AccountManager {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static SamConfigOptions configOptions;
    private static UserData account;

    public static synchronized void setConfigOptions(SamConfigOptions options) {
        configOptions = options;
    }

    /** The sign-in back end of the current options; null before any configuration. */
    public static synchronized Environment getEnvironment() {
        return configOptions == null ? null : configOptions.environment;
    }

    /** Switches the sign-in back end of the current options, until the next configuration. */
    public static synchronized void setEnvironment(Environment environment) {
        if (configOptions != null) {
            configOptions.environment = environment;
        }
    }

    /** For tests only: the account that session refreshes and logins report; null for none. */
    public static synchronized void setAccountForTest(UserData userData) {
        account = userData;
    }

    public static void refreshSession(Context context, final SessionListener listener) {
        final UserData user;
        synchronized (AccountManager.class) {
            user = account;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A listener that keeps users (SettingsFragment, SessionStore) gets the
                // account back; others only hear that the session holds.
                if (user != null && listener instanceof UserDataListener) {
                    ((UserDataListener) listener).onUserSaved(user);
                } else if (user != null) {
                    listener.onAccountRefresh();
                } else {
                    listener.onAccountCleared();
                }
            }
        });
    }

    public static void login(Context context, String username, String password, final UserDataListener listener) {
        final UserData user;
        synchronized (AccountManager.class) {
            user = account;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (user != null) {
                    listener.onUserLoggedIn(user);
                } else {
                    listener.onLoginCancelled();
                }
            }
        });
    }

    public static synchronized void logout(Context context) {
        account = null;
    }

    /** The account page lives on the configured property host; null before any configuration. */
    public static synchronized String getAccountUrl(Context context) {
        if (configOptions == null || configOptions.propertyHostName == null) {
            return null;
        }
        return "https://" + configOptions.propertyHostName;
    }
}
