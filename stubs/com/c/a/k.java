// Stand-in for comScore's analytics entry point (com.comscore.analytics.comScore, here under its
// obfuscated name com.c.a.k; the 5.x API is not served on Maven Central), an analytics service that
// is not rebuilt here: every call is a no-op. The names are the ones the code calls: a(Context) is
// setAppContext, a(String) setCustomerC2, c(String) setPublisherSecret, b(String) setAppName,
// a(boolean) a boolean setting and c() the start call.
package com.c.a;

import android.content.Context;

public class k {

    public static void a(Context context) {
    }

    public static void a(boolean value) {
    }

    public static void a(String customerC2) {
    }

    public static void b(String appName) {
    }

    public static void c(String publisherSecret) {
    }

    public static void c() {
    }
}
