/*
 * Stores the current environment type as a string in the private WlnaWebservicePrefs file; it
 * reads "prod" until another value is written.
 */
package com.alravik.bonnie.prefs;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class WlnaWebservicePreferences extends SharedPreferencesHelper {
  public WlnaWebservicePreferences(Context context) {
    super(context.getSharedPreferences("WlnaWebservicePrefs", Context.MODE_PRIVATE));
  }

  public final StringPrefField getCurrentEnvironmentType() {
    return this.stringField("currentEnvironmentType", "prod");
  }
}
