/*
 * Callback that receives a set of user data once it is ready.
 */
package com.alravik.bonnie.prefs;

import com.alravik.samdroid.models.UserDataBase;

import java.util.Set;

public interface UserDataCallback {
    void onUserDataReady(Set<UserDataBase> userData);
}
