/*
 * Holds one other-app entry: a config record plus the name, description and icon URL read from its
 * store page. isValid decides whether the entry can be cached, and the HTML getters turn the
 * stored markup into styled text for display.
 */
package com.alravik.bonnie.otherapps;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.alravik.bonnie.models.config.OtherApp;

import java.io.Serializable;

public class OtherAppItem implements Serializable {

  public OtherApp app;
  public String name;
  public String description;
  public String iconUrl;

  public boolean isValid() {
    return app != null && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(description) && !TextUtils
        .isEmpty(iconUrl);
  }

  public Spanned getDescriptionHtml() {
    return Html.fromHtml(description);
  }

  public Spanned getNameHtml() {
    // A non-empty nameOverride from the config record wins over the fetched name. app must be
    // non-null here, which isValid checks.
    String formatted = !TextUtils.isEmpty(app.nameOverride) ? app.nameOverride : name;
    return Html.fromHtml(formatted);
  }
}
