// Stand-in for samdroid's UserDataListener (com.alravik.samdroid, the maker's sign-in SDK; not
// public), part of a sign-in service that is not rebuilt here.
package com.alravik.samdroid;

import com.alravik.samdroid.models.UserData;

public interface UserDataListener {
    void onUserLoggedIn(UserData userData);

    void onUserSaved(UserData userData);

    void onLoginCancelled();
}
