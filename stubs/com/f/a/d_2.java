// Stand-in for the Minimogrify image-resize URL builder's crop box (obfuscated as com.f.a.d_2;
// proprietary, not served): the source-image rectangle to cut out, in source pixels.
package com.f.a;

public class d_2 {
    final int top;
    final int right;
    final int bottom;
    final int left;

    public d_2(int top, int right, int bottom, int left) {
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.left = left;
    }
}
