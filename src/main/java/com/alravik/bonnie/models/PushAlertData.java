/*
 * Reads the id, openfront and url extras of a push alert from a Bundle and decides what the alert
 * should open. The has* checks treat empty strings as absent. getData and getActionHandler each
 * apply a fixed precedence over the three values.
 */
package com.alravik.bonnie.models;

import android.os.Bundle;
import android.text.TextUtils;

import com.alravik.bonnie.banners.actions.ActionHandler;
import com.alravik.bonnie.banners.actions.CardActionHandler;
import com.alravik.bonnie.banners.actions.SectionFrontBannerAction;

import java.io.Serializable;

public class PushAlertData implements Serializable {
  private static final String KEY_ID        = "id";
  private static final String KEY_FRONT     = "openfront";
  private static final String KEY_URL       = "url";
  public String cardId;
  public String frontName;
  public String url;

  /**
   * extras must not be null, since getString is called on it directly; a missing key leaves its
   * field null.
   */
  public static PushAlertData fromBundle(Bundle extras) {
    PushAlertData pushData = new PushAlertData();
    pushData.cardId = extras.getString(KEY_ID);
    pushData.frontName = extras.getString(KEY_FRONT);
    pushData.url = extras.getString(KEY_URL);

    return pushData;
  }

  public boolean hasCard() {
    // An id of "0" counts the same as no card.
    return !TextUtils.isEmpty(cardId) && !cardId.equals("0");
  }

  public boolean hasFront() {
    return !TextUtils.isEmpty(frontName);
  }

  public boolean hasUrl() {
    return !TextUtils.isEmpty(url);
  }

  /**
   * Precedence is card id, then front name, then url; when none is present the result is the empty
   * string.
   */
  public String getData() {
    String data = "";
    if (hasCard()) {
      data = cardId;
    } else if (hasFront()) {
      data = frontName;
    } else if (hasUrl()) {
      data = url;
    }

    return data;
  }

  /**
   * A front name wins and gets a SectionFrontBannerAction. Every other case gets a
   * CardActionHandler, whether it has only a card, only a url, or nothing at all.
   */
  public ActionHandler getActionHandler() {
    ActionHandler actionHandler;
    if (hasFront()) {
      actionHandler = new SectionFrontBannerAction();
    } else {
      if (hasCard()) {
        // No-op. Default behavior handles this.
      }

      actionHandler = new CardActionHandler();
    }

    return actionHandler;
  }

  @Override
  public String toString() {
    return "PushAlertData{" +
        "cardId='" + cardId + '\'' +
        ", frontName='" + frontName + '\'' +
        ", url='" + url + '\'' +
        '}';
  }
}
