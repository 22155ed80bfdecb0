// Stand-in for samdroid's Environment (com.alravik.samdroid, the maker's sign-in SDK; not public),
// part of a sign-in service that is not rebuilt here: the sign-in back end to use, read from the
// app config by Gson under these constant names.
package com.alravik.samdroid.models;

public enum Environment {
    PRODUCTION,
    STAGING,
    DEVELOPMENT
}
