// Stand-in for Amazon Mobile Ads' Ad (not served on Maven Central): the ad that a listener hears about.
package com.amazon.device.ads;

public interface Ad {
}
