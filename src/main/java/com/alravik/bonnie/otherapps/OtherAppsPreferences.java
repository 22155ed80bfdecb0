/*
 * Opens a private SharedPreferences file named after the context's class plus _OtherAppsPrefs,
 * wrapped in SharedPreferencesHelper.
 */
package com.alravik.bonnie.otherapps;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class OtherAppsPreferences extends SharedPreferencesHelper {

  public OtherAppsPreferences(Context context) {
    super(context.getSharedPreferences(prefsName(context) + "_OtherAppsPrefs", Context.MODE_PRIVATE));
  }

  /**
   * Removes the package prefix and its dot when the class lives in the app's package. For example,
   * package a.b with class a.b.App gives App, while a.bX keeps its full name because the character
   * after the prefix is not a dot.
   */
  private static String prefsName(Context context) {
    String packageName = context.getPackageName();
    String contextClassName = context.getClass().getName();
    int packageNameLength = packageName.length();
    if (contextClassName.startsWith(packageName) && contextClassName.length() > packageNameLength
        && contextClassName.charAt(packageNameLength) == '.') {
      return contextClassName.substring(packageNameLength + 1);
    }
    return contextClassName;
  }

}
