// Stand-in for Amazon Mobile Ads' AdError (not served on Maven Central): why an ad request failed.
package com.amazon.device.ads;

public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
