/*
 * Typed fields over the private RateAppPrefs shared-preferences file, holding a rated flag, launch
 * values and a prompt delay for rating the app. Every field reads as false or zero until first
 * written, so a fresh install looks like no launches and no delay.
 */
package com.alravik.bonnie.prefs;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class RateAppPreferences extends SharedPreferencesHelper {
  public RateAppPreferences(Context context) {
    super(context.getSharedPreferences("RateAppPrefs", Context.MODE_PRIVATE));
  }

  public final BooleanPrefField getUserHasRated() {
    return this.booleanField("userHasRated", false);
  }

  public final LongPrefField getLaunchCount() {
    return this.longField("launchCount", 0L);
  }

  public final LongPrefField getFirstLaunch() {
    return this.longField("firstLaunch", 0L);
  }

  public final IntPrefField getDaysBeforeNextPrompt() {
    return this.intField("daysBeforeNextPrompt", 0);
  }
}
