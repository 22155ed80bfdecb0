// Stand-in for Amazon Mobile Ads' AdSize (not served on Maven Central): an ad's width and height in dp.
package com.amazon.device.ads;

public class AdSize {

    public AdSize(int width, int height) {
    }
}
