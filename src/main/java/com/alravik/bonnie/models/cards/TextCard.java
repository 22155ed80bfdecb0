/*
 * Article card that picks its list layout from its card pattern, opens in a web-view fragment, and
 * can save its body and thumbnail for offline reading. The offline download writes into an
 * existing RealmCard with the same id, so that record must already be stored before
 * downloadOfflineData runs.
 */
package com.alravik.bonnie.models.cards;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.alravik.bonnie.card_front.CardListHolder;
import com.alravik.bonnie.card_front.CardViewPagerActivity_;
import com.alravik.bonnie.card_front.WebViewCardFragment;
import com.alravik.bonnie.card_front.item.ImageUrlProvider;
import com.alravik.bonnie.models.CardType;
import com.alravik.bonnie.models.config.CardPattern;
import com.alravik.bonnie.models.realm.RealmCard;
import com.alravik.bonnie.offline.OfflineUtils;
import com.alravik.bonnie.utils.ApiUrlBuilderFactory;
import com.google.gson.annotations.SerializedName;

import io.realm.Realm;

import java.util.Collections;

public class TextCard extends Card implements ImageUrlProvider {
  /**
   * Mapped from the JSON key "abstract", which cannot be a Java field name.
   */
  @SerializedName("abstract")
  public String abstractText;

  public String brief;

  private static String TAG = "TextCard";

  @Override
  public Fragment generateFragment(boolean deepLinkEntry) {
    return WebViewCardFragment.builder().withCard(this).build();
  }

  @Override
  public Intent generateIntent(Context context, int requestCode) {
    CardListHolder.cards = Collections.singletonList(this);
    return CardViewPagerActivity_.intentBuilder(context).get();
  }

  /**
   * THUMB picks left or center alignment from the pattern's align, and FULL_IMAGE maps directly.
   * Any other pattern type leaves the result null.
   */
  @Override
  public CardType getItemViewType() {
    CardType cardType = null;
    switch (getCardPattern().cardType) {
      case THUMB:
        if (getCardPattern().align == CardPattern.CardLayoutAlign.LEFT) {
          cardType = CardType.LEFT_ALIGN_THUMB;
        } else {
          cardType = CardType.CENTER_ALIGN_THUMB;
        }
        break;
      case FULL_IMAGE:
        cardType = CardType.FULL_IMAGE;
        break;
    }
    return cardType;
  }

  @Override
  public String getImageUrl(CardPattern.ImageCropType imageType) {
    return crops == null ? null : crops.getImageForCropType(imageType);
  }

  @Override
  public boolean supportsOfflineMode() {
    return true;
  }

  @Override
  public boolean downloadOfflineData(final Context context) {
    Log.d(TAG, "Downloading TextCard: " + this);
    // Get the article's body and write it out
    String url = ApiUrlBuilderFactory.create(context)
        .buildUrl("/articleservice/view/" + id + "/offline", true);
    String body = OfflineUtils.fetchBody(context, url);
    if (TextUtils.isEmpty(body)) {
      Log.d(TAG, "Article body was empty or had an error");
      return false;
    } else {
      Realm realm = Realm.getDefaultInstance();
      Log.d(TAG, "Got article body with length: " + body.length());
      realm.beginTransaction();

      RealmCard realmCard = realm
          .where(RealmCard.class)
          .equalTo("id", id)
          .findFirst();

      if (realmCard != null) {
        realmCard.realmSet$offlineContent(body);
      } else {
        Log.e(TAG, "RealmCard was null when it probably shouldn't have been! ID: " + id);
        // The transaction is committed and the Realm closed on this early return too, so no
        // transaction is left open on the instance.
        realm.commitTransaction();
        realm.close();
        return false;
      }

      realm.commitTransaction();
      realm.close();
    }

    // Finally, get the thumbnail
    OfflineUtils.downloadCardThumbnail(context, this);
    return true;
  }

  /**
   * The caller supplies and closes the Realm; the result is null when no record has this id.
   */
  public RealmCard getOfflineContent(Realm realm) {
    return realm
        .where(RealmCard.class)
        .equalTo("id", id)
        .findFirst();
  }
}
