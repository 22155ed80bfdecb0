// Stand-in for samdroid's UserData (com.alravik.samdroid, the maker's sign-in SDK; not public), part
// of a sign-in service that is not rebuilt here: a signed-in account. The stand-in AccountManager
// never creates one; only a test builds one and hands it to AccountManager.setAccountForTest.
package com.alravik.samdroid.models;

public class UserData extends UserDataBase {
    public Response response;

    public static class Response {
        public String fullName;
        public String email;
        public boolean hasAccess;
    }

    @Override
    public boolean hasAccess() {
        return response != null && response.hasAccess;
    }

    /** Signed in already, so no login button. */
    @Override
    public boolean displayLoginOption() {
        return false;
    }

    @Override
    public boolean displaySubscribeOption() {
        return !hasAccess();
    }

    @Override
    public String getPrimaryAccountInfo() {
        return response == null ? null : response.fullName;
    }

    @Override
    public String getSecondaryAccountInfo() {
        return response == null ? null : response.email;
    }
}
