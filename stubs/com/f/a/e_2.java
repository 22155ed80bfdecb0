// Stand-in for the Minimogrify image-resize URL builder's target size (obfuscated as com.f.a.e_2;
// proprietary, not served): the width and height the resize service should produce.
package com.f.a;

public class e_2 {
    final int width;
    final int height;

    public e_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
