/*
 * Adds injection, view binding and threading to FavoritesBaseActivity. onCreate injects the shared
 * collaborators and any saved card container before the base onCreate runs, then sets the layout.
 * Setting the layout fires onViewChanged, which binds the four views and calls setupViews.
 * showCards is posted to the UI thread, and loadCards runs as the background task
 * favoriteUpdateThread. The provider's blocking load therefore stays off the main thread, while
 * its callback still reaches the views on the main thread.
 */
package com.alravik.bonnie.favorites;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.card_front.CardFrontProvider;
import com.alravik.bonnie.config.SingletonConfigManager;
import com.alravik.bonnie.models.cards.MultipleCardContainer;
import com.alravik.bonnie.utils.AsyncAnalyticsTracker;

public final class FavoritesActivity_ extends FavoritesBaseActivity
  implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{
  
  private final org.androidannotations.api.view.OnViewChangedNotifier injector = new org.androidannotations.api.view.OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this activity's notifier the current one so that the listener registration in
    // injectFields attaches to it; the previous notifier is restored after super.onCreate.
    org.androidannotations.api.view.OnViewChangedNotifier previousInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injector);
    injectFields(savedInstanceState);
    super.onCreate(savedInstanceState);
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousInjector);
    // Setting the layout last fires onViewChanged; by then any restored cardContainer is already
    // set, so setupViews shows it instead of loading again.
    setContentView(R.layout.activity_favorites);
  }

  private void injectFields(Bundle savedInstanceState) {
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    analyticsTracker = AsyncAnalyticsTracker.getInstance(this);
    adapter = CardFrontProvider.getInstance(this);
    stringProvider = SingletonConfigManager.getInstance(this);
    favoritesProvider = SharedFavoritesProvider.getInstance(this);
    restoreCardContainer(savedInstanceState);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each content change rebinds the view fields and reruns setupViews, including its decision
    // whether to load.
    injector.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    injector.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    injector.notifyViewChanged(this);
  }

  public static FavoritesActivity_.FavoritesIntentBuilder intentBuilder(Context context) {
    return new FavoritesActivity_.FavoritesIntentBuilder(context);
  }

  @Override
  public void onViewChanged(org.androidannotations.api.view.HasViews host) {
    // A view of the wrong type under one of these ids throws ClassCastException here; a missing id
    // leaves the field null.
    recyclerView = ((RecyclerView) host.findViewById(R.id.favorites_recycler_view));
    emptyView = ((LinearLayout) host.findViewById(R.id.empty_view));
    emptyTextView = ((TextView) host.findViewById(R.id.favorites_empty_tv));
    emptyInstructionsView = ((TextView) host.findViewById(R.id.favorite_empty_instructions_tv));
    setupViews();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handle;
    switch (item.getItemId()) {
      case android.R.id.home:
        finishActivity();
        handle = true;
        break;
      default:
        handle = super.onOptionsItemSelected(item);
    }
    return handle;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // MultipleCardContainer must be Serializable; restoreCardContainer reads it back under the
    // same key.
    outState.
        putSerializable("mCardContainer", cardContainer);
  }

  private void restoreCardContainer(Bundle savedInstanceState) {
    // On a fresh start the bundle is null and cardContainer stays null, so setupViews shows the
    // dialog and loads the cards.
    if (savedInstanceState != null) {
      this.cardContainer =
          ((MultipleCardContainer) savedInstanceState.getSerializable("mCardContainer"));
    }
  }

  @Override
  public void showCards(final MultipleCardContainer container) {
    // The provider calls showCards from the background loader, and the base method changes view
    // visibility and the adapter, so it runs through the UI thread executor.
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        FavoritesActivity_.super.showCards(container);
      }
    }, 0L);
  }

  @Override
  void loadCards() {
    // The task name must match the one onUpdateSkipped cancels. loadFavoriteCards can
    // block for up to three minutes.
    org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("favoriteUpdateThread", 0L, "") {
      @Override
      public void execute() {
        try {
          FavoritesActivity_.super.loadCards();
        } catch (Throwable e) {
          // Failures on the background thread go to the default uncaught-exception handler instead
          // of vanishing.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * startForResult prefers a support fragment, then a platform fragment, then an Activity context;
   * from any other Context it falls back to plain startActivity, so no result comes back.
   */
  public static class FavoritesIntentBuilder extends org.androidannotations.api.builder.ActivityIntentBuilder<FavoritesActivity_.FavoritesIntentBuilder> {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public FavoritesIntentBuilder(Context context) {
      super(context, FavoritesActivity_.class);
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
            android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
          } else {
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new org.androidannotations.api.builder.PostActivityStarter(context);
    }
  }
}
