/*
 * Sends a pushed card's data to the URL action or the card-id action, depending on its form.
 */
package com.alravik.bonnie.banners.actions;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

/**
 * Opens a push that names no front. Its data is a card id, else the push URL, else empty
 * (PushAlertData.getData): a web URL opens as a link, other data as a card id, and empty data
 * opens nothing and is not handled.
 */
public class CardActionHandler implements ActionHandler {

  @Override public boolean perform(Context context, String nugget) {
    if (TextUtils.isEmpty(nugget)) {
      return false;
    }

    // True for http and https data; data with any other scheme is taken as a card id.
    if (URLUtil.isNetworkUrl(nugget)) {
      return new UrlBannerAction().perform(context, nugget);
    }

    return new UrbanAirshipBannerAction().perform(context, nugget);
  }

}
