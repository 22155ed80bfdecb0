package com.alravik.bonnie.prefs;

import android.content.Context;

import f.a.a.b.j;
import f.a.a.b.l;

public final class WlnaWebservicePreferences extends j {
  public WlnaWebservicePreferences(Context context) {
    super(context.getSharedPreferences("WlnaWebservicePrefs", Context.MODE_PRIVATE));
  }

  /**
   * Key in the private "WlnaWebservicePrefs" file, paired with the default "prod".
   */
  public final l getCurrentEnvironmentType() {
    return this.a("currentEnvironmentType", "prod");
  }
}
