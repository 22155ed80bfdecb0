/*
 * Four shared static a_2 instances, each built once with a category label and false;
 * NetworkClients passes httpLog to its LoggingInterceptor.
 */
package com.alravik.bonnie.utils;

public class LogCategories {

    public static final android.support.d.a.a.a_2 imageLog = new android.support.d.a.a.a_2("Images", false);
    public static final android.support.d.a.a.a_2 httpLog = new android.support.d.a.a.a_2("HTTP", false);
    public static final android.support.d.a.a.a_2 webViewLog = new android.support.d.a.a.a_2("WebViews", false);
    public static final android.support.d.a.a.a_2 adLog = new android.support.d.a.a.a_2("Ads", false);
}
