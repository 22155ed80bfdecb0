/*
 * Wires up CardViewPagerActivity. Before super.onCreate it installs its own view-change notifier,
 * fills the analytics, config, navigator and favorites fields, reads intent extras and restores
 * saved state. It then sets the activity_card_pager layout, and every setContentView fires
 * onViewChanged, which finds the view pager and calls initViews. Menu handling keeps the favorite
 * and page-indicator items and routes item ids to the base class's handlers. IntentBuilder writes
 * the same three extras that readExtras reads.
 */
package com.alravik.bonnie.card_front;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.utils.Navigator;
import com.alravik.bonnie.utils.AsyncAnalyticsTracker;
import com.alravik.bonnie.config.SingletonConfigManager;
import com.alravik.bonnie.favorites.SharedFavoritesProvider;

import java.util.ArrayList;

public final class CardViewPagerActivity_ extends CardViewPagerActivity
  implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {


  /**
   * Collects the listeners registered during initialize and notifies them each time content is
   * set.
   */
  private final org.androidannotations.api.view.OnViewChangedNotifier injectionHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Installs this activity's notifier only around initialize and super.onCreate, so
    // registrations go to it, then restores the previous notifier. The layout is set last, so
    // viewPager and initViews become available only after super.onCreate.
    org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injectionHelper);
    initialize(savedInstanceState);
    super.onCreate(savedInstanceState);
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_card_pager);
  }

  private void initialize(Bundle savedInstanceState) {
    // Registering this activity is what makes onViewChanged run after setContentView.
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    analyticsTracker = AsyncAnalyticsTracker.getInstance(this);
    configManager = SingletonConfigManager.getInstance(this);
    navigator = Navigator.getInstance(this);
    favoritesProvider = SharedFavoritesProvider.getInstance(this);
    readExtras();
    restoreState(savedInstanceState);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    injectionHelper.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    injectionHelper.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    injectionHelper.notifyViewChanged(this);
  }

  public static CardViewPagerActivity_.IntentBuilder intentBuilder(Context context) {
    return new CardViewPagerActivity_.IntentBuilder(context);
  }

  @Override
  public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
    viewPager = (ViewPager) hasViews.findViewById(R.id.view_pager);
    initViews();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_card_pager, menu);
      this.favoriteItem = menu.findItem(R.id.favorite);
      this.pageIndicatorItem = menu.findItem(R.id.page_indicator);

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Favorite, share, text size and home are handled here and consumed; any other id goes to the
    // base class.
    int id = item.getItemId();
    boolean result;
    if (id == R.id.favorite) {
      onFavoriteClicked(item);
      result = true;

    } else if (id == R.id.share) {
            onShareClicked(item);
            result = true;

    } else if (id == R.id.textSize) {
            onTextSizeClicked();
            result = true;

    } else if (id == android.R.id.home) {
      onHomeClicked();
      result = true;
    } else
    {
      result = super.onOptionsItemSelected(item);
    }
    return result;
  }

  private void readExtras() {
    // Each field is assigned only when its key is present, so missing extras leave the current
    // value unchanged.
    final Bundle _extras = getIntent().getExtras();
    if (_extras!= null) {
      if (_extras.containsKey("selectedCard")) {
        selectedCard = ((Card) _extras.getSerializable("selectedCard"));
      }
      if (_extras.containsKey("overridePaywall")) {
        overridePaywall = (_extras.getBoolean("overridePaywall"));
      }
      if (_extras.containsKey("upNavigationStartsBonnieActivity")) {
        upNavigationStartsBonnieActivity = (_extras.getBoolean("upNavigationStartsBonnieActivity"));
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // A replacement intent is read again, so extras present in it overwrite the fields.
    readExtras();
  }

  @Override
  public void onSaveInstanceState(Bundle out) {
    super.onSaveInstanceState(out);
    // cardList and position are written here and read back by restoreState when the activity is
    // recreated.
    out.putSerializable("mCardList", cardList);
    out.putInt("position", position);
  }

  private void restoreState(Bundle in) {
    // A null bundle, as on a first launch, leaves the fields untouched; a missing position key
    // would read as 0.
    if (in!= null) {
      cardList =(ArrayList<Card>) in.getSerializable("mCardList");
      position = in.getInt("position");
    }
  }

  public static class IntentBuilder
    extends org.androidannotations.api.builder.ActivityIntentBuilder<CardViewPagerActivity_.IntentBuilder> {

    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder(Context context) {
      super(context, CardViewPagerActivity_.class);
    }

    @Override
    public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
      if (supportFragment!= null) {
        supportFragment.startActivityForResult(intent, requestCode);
      } else {
        if (fragment!= null) {
          fragment.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
          } else {
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new org.androidannotations.api.builder.PostActivityStarter(context);
    }

    public CardViewPagerActivity_.IntentBuilder selectedCard(Card selectedCard) {
      // The extra keys match the ones readExtras checks.
      return super.extra("selectedCard", selectedCard);
    }

    public CardViewPagerActivity_.IntentBuilder overridePaywall(boolean overridePaywall) {
      return super.extra("overridePaywall", overridePaywall);
    }

    public CardViewPagerActivity_.IntentBuilder upNavigationStartsBonnieActivity(boolean upNavigationStartsBonnieActivity) {
      return super.extra("upNavigationStartsBonnieActivity", upNavigationStartsBonnieActivity);
    }

  }

}
