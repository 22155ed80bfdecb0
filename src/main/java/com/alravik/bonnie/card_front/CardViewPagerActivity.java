/*
 * initViews fixes the list and the current position, then hands the pager an adapter that builds
 * one paywall page per card. Each swipe moves position, marks the card read, reports it and
 * refreshes the favorite icon and the "n/total" item, and every menu action works on
 * cardList.get(position). Pages report loading progress through onArticleProgressChanged, and the
 * adapter records the page on screen in currentPage, so back can step through an article's links
 * first.
 */
package com.alravik.bonnie.card_front;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.BonnieActivity_;
import com.alravik.bonnie.config.SingletonConfigManager;
import com.alravik.bonnie.favorites.SharedFavoritesProvider;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.cards.TextCard;
import com.alravik.bonnie.paywall.PaywallFragment;
import com.alravik.bonnie.prefs.ArticleTextPreferences;
import com.alravik.bonnie.utils.AppBaseActivity;
import com.alravik.bonnie.utils.Navigator;
import com.alravik.bonnie.web.WebFragment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Pages through the card list handed over in CardListHolder.cards, starting at selectedCard.
 * Each page is the card's content behind the paywall fragment, which removes the paywall for free
 * cards and subscribers. The generated subclass fills the fields from the extras and the saved
 * state, binds the pager and dispatches the menu items.
 */
public class CardViewPagerActivity extends AppBaseActivity implements ArticleProgressListener {

  SingletonConfigManager configManager;
  Navigator navigator;
  SharedFavoritesProvider favoritesProvider;

  ViewPager viewPager;
  MenuItem favoriteItem;
  MenuItem pageIndicatorItem;

  Card selectedCard;
  /**
   * Passed to every page, so the paywall choice is the same for all cards in this pager.
   */
  boolean overridePaywall;
  boolean upNavigationStartsBonnieActivity;

  /**
   * Null on a fresh start; initViews then copies it from CardListHolder.
   */
  ArrayList<Card> cardList;
  /**
   * Index of the page on screen in cardList; every menu action and the progress bar read it.
   */
  int position;

  private ProgressBar progressBar;
  /**
   * Set by the adapter's setPrimaryItem; null until the pager has chosen its first page.
   */
  private Fragment currentPage;

  void initViews() {
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    progressBar = (ProgressBar) findViewById(R.id.article_progress);

    // Restored state already holds the list and position; a fresh start takes the list from the
    // holder and opens the selected card, or the first one.
    if (cardList == null) {
      cardList = new ArrayList<>(CardListHolder.cards);
      // indexOf gives -1 when selectedCard is not in the list, and max turns that into 0; a card
      // at index 3 opens the fourth page.
      position = Math.max(cardList.indexOf(selectedCard), 0);
    }

    viewPager.setAdapter(new CardPagerAdapter(getSupportFragmentManager()));
    // setCurrentItem comes before the listener is added, so opening at position does not count as
    // a swipe.
    viewPager.setCurrentItem(position);
    viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int newPosition) {
        onCardSwiped(newPosition);
      }
    });
    // Marked here because the listener was added after setCurrentItem and so never sees the
    // opening page.
    cardList.get(position).markRead();
  }

  private void onCardSwiped(int newPosition) {
    // Tracked before position is overwritten, so the event carries both the old and the new page.
    analyticsTracker.trackSwipe("swipe", position, newPosition);
    position = newPosition;
    Card card = cardList.get(position);
    card.markRead();
    analyticsTracker.trackCardView(card);
    // The bar showed the previous page's progress.
    progressBar.setVisibility(View.GONE);
    updateMenuItems();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    updateMenuItems();
    return super.onCreateOptionsMenu(menu);
  }

  private void updateMenuItems() {
    // The menu is built after the pager, so the items may not exist yet.
    if (favoriteItem == null) {
      return;
    }
    Card card = cardList.get(position);
    favoriteItem.setIcon(favoritesProvider.isFavorite(card)
        ? R.drawable.ic_favorite_white_24dp : R.drawable.ic_article_not_favorite);
    // Shown one-based: position 2 in a list of 10 cards reads "3/10".
    pageIndicatorItem.setTitle((position + 1) + "/" + cardList.size());
  }

  void onFavoriteClicked(MenuItem item) {
    Card card = cardList.get(position);
    analyticsTracker.trackCardSave(card);
    // The icon is refreshed afterwards from isFavorite, so it follows the provider's state rather
    // than assuming the toggle worked.
    favoritesProvider.toggleFavorite(card);
    updateMenuItems();
  }

  void onShareClicked(MenuItem item) {
    Card card = cardList.get(position);
    analyticsTracker.trackCardShare(card);
    startActivity(card.createShareIntent(this));
  }

  /**
   * Offers the article text sizes. The open article pages follow the preference.
   */
  void onTextSizeClicked() {
    final ArticleTextPreferences textPreferences = new ArticleTextPreferences(this);
    final String[] sizes = getResources().getStringArray(R.array.article_text_size_values);
    // indexOf gives -1 when the stored value is not one of the sizes.
    int selected = Arrays.asList(sizes).indexOf(textPreferences.getArticleTextSize().get());
    new MaterialDialog.Builder(this)
        .title(R.string.article_text_size)
        .items(R.array.article_text_size_labels)
        .itemsCallbackSingleChoice(selected, new MaterialDialog.ListCallbackSingleChoice() {
          @Override
          public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
            // which indexes the label list, so the values and labels arrays must list the sizes in
            // the same order.
            textPreferences.getArticleTextSize().put(sizes[which]);
            return true;
          }
        })
        .show();
  }

  /**
   * Opened from a push or a link, there is no app screen below this one: up then starts the main
   * screen.
   */
  void onHomeClicked() {
    if (upNavigationStartsBonnieActivity) {
      // FLAG_ACTIVITY_CLEAR_TOP reuses a running main screen and closes whatever sits above it
      // instead of stacking a second one.
      BonnieActivity_.builder(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
    }
    // This activity finishes in both cases; after the start above, the main screen is what remains
    // below.
    supportFinishAfterTransition();
  }

  @Override
  public void onBackPressed() {
    // Back first walks back through the links followed inside the current article.
    if (currentPage instanceof WebFragment && ((WebFragment) currentPage).canGoBack()) {
      ((WebFragment) currentPage).goBack();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void onArticleProgressChanged(TextCard card, int progress) {
    // Neighbouring pages load as well; only the page on screen drives the bar.
    if (card.equals(cardList.get(position))) {
      progressBar.setProgress(progress);
      // The bar hides at 100, so a page that finishes loading clears it; progress 40 on the
      // current card shows it at 40.
      progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
    }
  }

  private class CardPagerAdapter extends FragmentStatePagerAdapter {

    CardPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      // Builds a fresh paywall page for the card at this index each time the pager needs that
      // page.
      return PaywallFragment.builder()
          .setCard(cardList.get(position))
          .setOverridePaywall(overridePaywall)
          .build();
    }

    @Override
    public int getCount() {
      return cardList.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
      super.setPrimaryItem(container, position, object);
      // The pager calls this with the page it treats as current, so currentPage follows swipes and
      // onBackPressed asks the right page.
      currentPage = (Fragment) object;
    }
  }
}
