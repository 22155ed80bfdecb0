/*
 * Holds process-wide static state: a user set guarded by its own monitor, a callback set guarded
 * by the class monitor, and a volatile free-mode flag. Each change to the users releases the users
 * lock before notifyCallbacks copies the callbacks and takes a users snapshot, so a callback can
 * call back into this class without holding either lock. Queries scan the set under the users
 * lock.
 */
package com.alravik.bonnie.subscription;

import com.alravik.bonnie.prefs.UserDataCallback;
import com.alravik.samdroid.models.UserData;
import com.alravik.samdroid.models.UserDataBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Process-wide register of the known users: the signed-in account (samdroid UserData) and the
 * store purchases (PurchaseRecord). Registered callbacks get the current set after every change,
 * on the thread that made it.
 */
public class SubscriptionManager2 {

    /**
     * Insertion order matters: getCurrentUser falls back to the earliest non-account entry and
     * getUsers keeps the order. Adding an entry equal to one already present changes nothing but
     * still notifies.
     */
    private static final Set<UserDataBase> users = new LinkedHashSet<>();
    private static final Set<UserDataCallback> callbacks = new LinkedHashSet<>();
    /**
     * Volatile because it is written during background config processing and read from other
     * threads without any lock.
     */
    private static volatile boolean freeMode;

    /**
     * The subscription status of the current user: true in free mode, else when any known user
     * has access.
     */
    public static boolean isSubscribed() {
        // Free mode is checked before the users, so even an empty set counts as subscribed.
        if (freeMode) {
            return true;
        }
        synchronized (users) {
            for (UserDataBase user : users) {
                if (user.hasAccess()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Set from the config's monetization while the config is processed in the background, so no
     * callback runs here.
     */
    public static void setFreeMode(boolean free) {
        freeMode = free;
    }

    public static synchronized void register(UserDataCallback callback) {
        callbacks.add(callback);
    }

    public static synchronized void unregister(UserDataCallback callback) {
        callbacks.remove(callback);
    }

    /** Same as register. */
    public static void addCallback(UserDataCallback callback) {
        register(callback);
    }

    /** Same as unregister. */
    public static void removeCallback(UserDataCallback callback) {
        unregister(callback);
    }

    /**
     * The signed-in account if there is one, else the first other known user (a purchase), else
     * null.
     */
    public static UserDataBase getCurrentUser() {
        UserDataBase current = null;
        synchronized (users) {
            for (UserDataBase user : users) {
                // With purchase P added before account A the loop passes P and returns A; with
                // only purchases, the first one added is returned.
                if (user instanceof UserData) {
                    return user;
                }
                if (current == null) {
                    current = user;
                }
            }
        }
        return current;
    }

    /** Same as getCurrentUser. */
    public static UserDataBase getActiveUser() {
        return getCurrentUser();
    }

    /** Same as getCurrentUser. */
    public static UserDataBase getUserData() {
        return getCurrentUser();
    }

    /** A snapshot of the known users, in the order they were added. */
    public static Set<UserDataBase> getUsers() {
        synchronized (users) {
            // Copied under the lock so callers can iterate it while other threads change the live
            // set.
            return Collections.unmodifiableSet(new LinkedHashSet<>(users));
        }
    }

    /** Clears known users. */
    public static void reset() {
        synchronized (users) {
            users.clear();
        }
        notifyCallbacks();
    }

    public static void addUser(UserDataBase user) {
        synchronized (users) {
            users.add(user);
        }
        notifyCallbacks();
    }

    /** Removes every known user of the given type, e.g. the account on logout. */
    public static void removeUsers(Class<? extends UserDataBase> type) {
        synchronized (users) {
            for (Iterator<UserDataBase> it = users.iterator(); it.hasNext(); ) {
                if (type.isInstance(it.next())) {
                    it.remove();
                }
            }
        }
        // Notifies even when no entry of the type was present.
        notifyCallbacks();
    }

    private static void notifyCallbacks() {
        List<UserDataCallback> targets;
        synchronized (SubscriptionManager2.class) {
            targets = new ArrayList<>(callbacks);
        }
        // Every callback gets the same snapshot, taken after the callback list was copied; a
        // callback registered during notification waits for the next change.
        Set<UserDataBase> snapshot = getUsers();
        for (UserDataCallback callback : targets) {
            callback.onUserDataReady(snapshot);
        }
    }
}
