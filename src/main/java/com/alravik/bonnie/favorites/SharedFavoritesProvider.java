/*
 * App-wide FavoritesProvider, built lazily on the first getInstance call and bound to the
 * application context, so it holds no reference to the activity that asked for it.
 * initDependencies fills the inherited cardStore, containerBuilder and context fields that the
 * base methods need. downloadOfflineData is moved to a background task, so setFavorite starts the
 * download without running it inside its Realm transaction.
 */
package com.alravik.bonnie.favorites;

import android.content.Context;

import com.alravik.bonnie.card_front.CardFrontFactory;
import com.alravik.bonnie.card_front.CardStore;
import com.alravik.bonnie.models.cards.Card;

public final class SharedFavoritesProvider extends FavoritesProvider {
  private static SharedFavoritesProvider instance;
  private Context appContext;

  private SharedFavoritesProvider(Context applicationContext) {
    this.appContext = applicationContext;
  }

  public static SharedFavoritesProvider getInstance(Context context) {
    if (instance == null) {
      // The current view notifier is cleared while the instance is built and restored afterwards,
      // so construction can't register listeners on a calling activity's notifier.
      org.androidannotations.api.view.OnViewChangedNotifier previousInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(null);
      instance = new SharedFavoritesProvider(context.getApplicationContext());
      instance.initDependencies();
      org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousInjector);
    }
    return instance;
  }

  private void initDependencies() {
    cardStore = new CardStore(appContext);
    containerBuilder = CardFrontFactory.create(appContext);
    context = appContext;
  }

  @Override
  void downloadOfflineData(final Card card) {
    org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          SharedFavoritesProvider.super.downloadOfflineData(card);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
}
