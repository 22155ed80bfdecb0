// Stand-in for Google Play services Ads' PublisherAdRequest (not served on Maven Central): the custom
// targeting that a request carries.
package com.google.android.gms.ads.doubleclick;

import android.os.Bundle;

public class PublisherAdRequest {

    private final Bundle customTargeting;

    private PublisherAdRequest(Bundle customTargeting) {
        this.customTargeting = customTargeting;
    }

    public Bundle getCustomTargeting() {
        return customTargeting;
    }

    public static class Builder {

        private final Bundle customTargeting = new Bundle();

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.putString(key, value);
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(customTargeting);
        }
    }
}
