/*
 * A banner action for a tap with no effect; the context and the nugget are never read.
 */
package com.alravik.bonnie.banners.actions;

import android.content.Context;

public class NoneBannerAction implements ActionHandler {

  /**
   * Does nothing and reports the action as not handled, so the banner stays.
   */
  @Override public boolean perform(Context context, String nugget) {
    return false;
  }

}
