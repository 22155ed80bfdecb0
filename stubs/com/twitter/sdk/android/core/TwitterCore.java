// Stand-in for Twitter Kit's TwitterCore (not served on Maven Central); Twitter is a service that
// is not rebuilt here: the kit is handed to Fabric.with and does nothing.
package com.twitter.sdk.android.core;

public class TwitterCore {
    private final TwitterAuthConfig authConfig;

    public TwitterCore(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }
}
