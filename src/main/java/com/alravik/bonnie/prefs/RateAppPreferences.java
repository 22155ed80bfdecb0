package com.alravik.bonnie.prefs;

import android.content.Context;

import f.a.a.b.c_2;
import f.a.a.b.e_2;
import f.a.a.b.g_2;
import f.a.a.b.j;

/**
 * Each getter pairs a key in the private "RateAppPrefs" file with the default beside it. Renaming
 * a key loses the stored value.
 */
public final class RateAppPreferences extends j {
  public RateAppPreferences(Context context) {
    super(context.getSharedPreferences("RateAppPrefs", Context.MODE_PRIVATE));
  }

  public final c_2 getUserHasRated() {
    return this.a("userHasRated", false);
  }

  public final g_2 getLaunchCount() {
    return this.a("launchCount", 0L);
  }

  public final g_2 getFirstLaunch() {
    return this.a("firstLaunch", 0L);
  }

  public final e_2 getDaysBeforeNextPrompt() {
    return this.a("daysBeforeNextPrompt", 0);
  }
}
