package com.alravik.bonnie.banners.actions;

import android.content.Context;

/**
 * What happens when a banner is tapped or a push is opened. The nugget is the banner's action data
 * or the push data, and may be null or empty.
 */
public interface ActionHandler {

  /**
   * Returns true when the action was handled. BannerView dismisses a banner whose action was
   * handled.
   */
  boolean perform(Context context, String nugget);

}
