// Stand-in for samdroid's UserDataBase (com.alravik.samdroid, the maker's sign-in SDK; not public),
// part of a sign-in service that is not rebuilt here: what the app asks of any known user, an
// account (UserData) or a store purchase.
package com.alravik.samdroid.models;

public abstract class UserDataBase {
    public abstract boolean hasAccess();

    public abstract boolean displayLoginOption();

    public abstract boolean displaySubscribeOption();

    public abstract String getPrimaryAccountInfo();

    public abstract String getSecondaryAccountInfo();
}
