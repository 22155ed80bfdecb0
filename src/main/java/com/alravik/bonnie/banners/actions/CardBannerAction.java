package com.alravik.bonnie.banners.actions;

import android.content.Context;

import com.alravik.bonnie.urban_airship.SingleCardResolverActivity_;

public class CardBannerAction implements ActionHandler {

  /**
   * Treats the nugget as a card id and opens that card. The resolver screen reports an id it
   * cannot load, so the action always counts as handled.
   */
  @Override public boolean perform(Context context, String nugget) {
    SingleCardResolverActivity_.intentBuilder(context).cardId(nugget).start();
    return true;
  }

}
