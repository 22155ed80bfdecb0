// Stand-in for Twitter Kit's TwitterAuthConfig (not served on Maven Central); Twitter is a service
// that is not rebuilt here. It only holds the consumer key and secret.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        // Nulls accepted; Twitter Kit throws on them.
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
