/*
 * A banner and push action that opens its nugget as a URL through Navigator. A non-empty URL is
 * reported handled, so its banner is dismissed.
 */
package com.alravik.bonnie.banners.actions;

import android.content.Context;
import android.text.TextUtils;

import com.alravik.bonnie.utils.Navigator;

public class UrlBannerAction implements ActionHandler {

  /**
   * Opens the nugget as a URL outside the app, usually in the browser. An empty URL opens nothing
   * and is reported as not handled.
   */
  @Override public boolean perform(Context context, String nugget) {
    if (TextUtils.isEmpty(nugget)) {
      return false;
    }

    Navigator.getInstance(context).openUrl(nugget);
    return true;
  }

}
