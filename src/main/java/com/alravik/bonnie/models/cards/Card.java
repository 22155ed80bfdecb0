/*
 * Base model for an article-like card: shared metadata, id-based identity, analytics values,
 * sharing, and read tracking kept in the default Realm. Subclasses supply the detail fragment and
 * intent. handleClick opens the card pager over the clicked list. A card container's init attaches
 * the section later through setSection.
 */
package com.alravik.bonnie.models.cards;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.Spannable;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.card_front.CardListHolder;
import com.alravik.bonnie.card_front.CardViewPagerActivity_;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.config.SingletonConfigManager;
import com.alravik.bonnie.models.CardBase;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.bonnie.models.realm.RealmCard;
import com.alravik.bonnie.models.realm.RealmReadCard;
import com.alravik.bonnie.subscription.SubscriptionManager2;
import com.alravik.bonnie.utils.AnalyticsTracker;
import com.alravik.bonnie.utils.AsyncAnalyticsTracker;
import com.alravik.bonnie.utils.DeviceUtils;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public abstract class Card extends CardBase implements Serializable {
  public int id;

  public String type;

  public String source;

  public String headline;

  public String byline;

  public String mobileUrl;

  public String shareUrl;

  public Crops crops;

  public Date published;

  public Date updated;

  public boolean paywalled;

  public SSTS ssts;

  public User user;

  /**
   * Excluded from Java serialization, so it is absent after a card is deserialized.
   */
  public transient Spannable headlineSpan;

  public boolean fromRealm;

  /**
   * Transient, so a deserialized card has no section until setSection is called again.
   */
  private transient SectionModel mSection;

  public Card() {
  }

  /**
   * Copies references, not objects, so crops, ssts, user and both dates are shared with otherCard.
   * headlineSpan, fromRealm and the section are not copied.
   */
  public Card(Card otherCard) {
    id = otherCard.id;
    type = otherCard.type;
    source = otherCard.source;
    headline = otherCard.headline;
    byline = otherCard.byline;
    mobileUrl = otherCard.mobileUrl;
    shareUrl = otherCard.shareUrl;
    crops = otherCard.crops;
    published = otherCard.published;
    updated = otherCard.updated;
    paywalled = otherCard.paywalled;
    ssts = otherCard.ssts;
    user = otherCard.user;
  }

  /**
   *
   * Determines if this card is marked as paywalled. This does not include subscription status.
   *
   * @return true if paywalled, false if not
   */
  public boolean isPaywalled() {
    return paywalled;
  }

  /**
   * Use this to determine whether to display the padlock or not. This checks the paywalled status
   * of the card and the subscription status of the current user.
   * @return true if the padlock should be shown, false if subscribed or not paywalled
   */
  public boolean shouldShowLockIcon() {
    return !SubscriptionManager2.isSubscribed() && paywalled;
  }

  @Override
  public String toString() {
    return "Card{" +
        "id=" + id +
        '}';
  }

  /**
   * Identity is the id alone, matching equals. Because equals checks only instanceof Card, a text
   * card and a video card with the same id are equal.
   */
  @Override
  public int hashCode() {
    return id;
  }

  @Override
  public boolean equals(Object o) {
    if (o == null) return false;
    if (o == this) return true;
    if (!(o instanceof Card)) return false;
    Card card = (Card) o;
    return this.id == card.id;
  }

  /**
   * Matches on the stored "id" field. The caller owns the Realm and must keep it open while the
   * results are used.
   */
  public RealmQuery<RealmCard> getRealmCardQuery(Realm realm) {
    return realm.where(RealmCard.class)
        .equalTo("id", id);
  }

  public RealmCard getRealmCard(Realm realm) {
    return getRealmCardQuery(realm).findFirst();
  }

  /**
   * The list is stored in the static CardListHolder before the pager activity is started with this
   * card selected. Every click overwrites the holder.
   */
  @Override
  public void handleClick(Context context, List<Card> cards) {
      AnalyticsTracker.trackEvent("Opened Article", getLocalyticsValues());
      AsyncAnalyticsTracker.getInstance(context).trackCardView(this);
      CardListHolder.cards = cards;
      CardViewPagerActivity_.intentBuilder(context)
              .selectedCard(this)
              .start();
  }

  /**
   * The five base keys are always put, even when their value is null. The id is sent as text, so
   * 42 becomes "42". The four taxonomy keys appear only when ssts is present.
   */
  public HashMap<String, String> getLocalyticsValues() {
    HashMap<String, String> values = new HashMap<>();
    values.put("title", headline);
    values.put("assetType", type);
    values.put("url", mobileUrl);
    values.put("company", source);
    values.put("prestoItemTrackingId", Integer.toString(id));
    if (ssts != null) {
      values.put("section", ssts.section);
      values.put("subsection", ssts.subsection);
      values.put("topic", ssts.topic);
      values.put("subtopic", ssts.subtopic);
    }

    return values;
  }

  public abstract Fragment generateFragment(boolean deepLinkEntry);

  public abstract Intent generateIntent(Context context, int requestCode);

  /**
   * Builds a plain-text chooser from headline and shareUrl. The "Social Share" event is tracked
   * whenever the intent is built, before the user picks or cancels a target.
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public Intent createShareIntent(Context context) {
    Intent share = new Intent(Intent.ACTION_SEND);
    share.setType("text/plain");

    if (DeviceUtils.isLollipop()) {
      share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
    } else {
      share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
    }

    share.putExtra(Intent.EXTRA_SUBJECT, headline);
    share.putExtra(Intent.EXTRA_TEXT, shareUrl);

    ConfigManager configManager = SingletonConfigManager.getInstance(context);
    AnalyticsTracker.trackEvent("Social Share", getLocalyticsValues());
    return Intent.createChooser(share, configManager.getLocalizedString(R.string.share_title));
  }

  /**
   * Marks this card as read.
   *
   * @return true if this card has already been recorded, false otherwise.
   */
  public boolean markRead() {
    final Realm realm = Realm.getDefaultInstance();
    final RealmReadCard realmReadCard = realm.where(RealmReadCard.class)
    .equalTo("id", id)
        .findFirst();

    // Captured before the write, so it reports the earlier state: the first call returns false and
    // every later call returns true.
    final boolean isRead =  realmReadCard != null;
    // The write runs even when a record already exists. copyToRealmOrUpdate updates a record with
    // the same primary key instead of adding another.
    realm.executeTransaction(new Realm.Transaction() {
      @Override
      public void execute(Realm transactionRealm) {
        realm.copyToRealmOrUpdate(new RealmReadCard(id));
      }
    });

    // The Realm came from getDefaultInstance in this method, so it is closed here once the
    // transaction has finished.
    realm.close();
    return isRead;
  }

  /**
   * Check to see if this card has been read before.
   *
   * @return true is this card has been read, false otherwise.
   */
  public boolean hasBeenRead() {
    // Does the same lookup as markRead but writes nothing, and it opens and closes its own default
    // Realm instance.
    final Realm realm = Realm.getDefaultInstance();
    final RealmReadCard realmReadCard = realm.where(RealmReadCard.class)
        .equalTo("id", id)
        .findFirst();

    final boolean isRead =  realmReadCard != null;
    realm.close();
    return isRead;
  }

  public SectionModel getSection() {
    return mSection;
  }

  public void setSection(SectionModel section) {
    mSection = section;
  }
}
