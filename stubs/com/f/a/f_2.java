// Stand-in for the Minimogrify image-resize URL builder (obfuscated as com.f.a.f_2; proprietary, not
// served): builds the resize-service URL for a source image as plain query parameters on the service's
// base URL, e.g. BASE?url=<encoded source>&crop=top,right,bottom,left&width=W&height=H&quality=Q.
// The base URL is a setting (setBaseUrl); while none is set there is no resize service, and the
// source URL itself is returned so the image is fetched unresized.
package com.f.a;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class f_2 {
    private static volatile String baseUrl;

    private f_2() {
    }

    /** Sets the resize service's base URL; null or empty means no resize service. */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /** URL of the source image resized to width x height (sizes <= 0 are left out). */
    public static String a(String imageUrl, int width, int height) {
        return build(imageUrl, null, width, height, 0);
    }

    /** URL of the crop of the source image, resized to the given size, at the given JPEG quality. */
    public static String a(String imageUrl, d_2 crop, e_2 size, int quality) {
        return build(imageUrl, crop, size == null ? 0 : size.width, size == null ? 0 : size.height, quality);
    }

    private static String build(String imageUrl, d_2 crop, int width, int height, int quality) {
        String base = baseUrl;
        if (imageUrl == null || imageUrl.isEmpty() || base == null || base.isEmpty()) {
            return imageUrl;
        }
        StringBuilder url = new StringBuilder(base)
                .append(base.indexOf('?') < 0 ? '?' : '&')
                .append("url=").append(encode(imageUrl));
        if (crop != null) {
            url.append("&crop=").append(crop.top).append(',').append(crop.right).append(',')
                    .append(crop.bottom).append(',').append(crop.left);
        }
        if (width > 0) {
            url.append("&width=").append(width);
        }
        if (height > 0) {
            url.append("&height=").append(height);
        }
        if (quality > 0) {
            url.append("&quality=").append(quality);
        }
        return url.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
