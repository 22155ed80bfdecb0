/*
 * A banner action whose tap closes the banner without opening anything.
 */
package com.alravik.bonnie.banners.actions;

import android.content.Context;

public class DismissBannerAction implements ActionHandler {

  /**
   * Opens nothing. Reporting the action as handled is what dismisses the banner.
   */
  @Override public boolean perform(Context context, String nugget) {
    return true;
  }

}
