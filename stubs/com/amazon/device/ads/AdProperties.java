// Stand-in for Amazon Mobile Ads' AdProperties (not served on Maven Central): what a loaded ad is.
package com.amazon.device.ads;

public class AdProperties {
}
