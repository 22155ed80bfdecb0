/*
 * Treats the banner's nugget as a card id, starts SingleCardResolverActivity_ for it, and always
 * reports the action as handled.
 */
package com.alravik.bonnie.banners.actions;

import android.content.Context;

import com.alravik.bonnie.urban_airship.SingleCardResolverActivity_;

public class UrbanAirshipBannerAction implements ActionHandler {

  @Override public boolean perform(Context context, String nugget) {
    SingleCardResolverActivity_.intentBuilder(context).cardId(nugget).start();
    return true;
  }

}
