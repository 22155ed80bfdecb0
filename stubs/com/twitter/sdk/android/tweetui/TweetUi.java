// Stand-in for Twitter Kit's TweetUi (not served on Maven Central); Twitter is a service that is not
// rebuilt here: the kit is handed to Fabric.with and does nothing.
package com.twitter.sdk.android.tweetui;

public class TweetUi {
}
