// Stand-in for samdroid's SessionListener (com.alravik.samdroid, the maker's sign-in SDK; not
// public), part of a sign-in service that is not rebuilt here.
package com.alravik.samdroid;

public interface SessionListener {
    void onAccountRefresh();

    void onAccountCleared();
}
