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

  /**
   * Lazy singleton that keeps only the application context. The null check is unsynchronized.
   */
  public static SharedFavoritesProvider getInstance(Context context) {
    if (instance == null) {
      // Clears the current injector while building, then restores the previous one.
      f.a.a.c.c_2 previousInjector = f.a.a.c.c_2.a((f.a.a.c.c_2) null);
      instance = new SharedFavoritesProvider(context.getApplicationContext());
      instance.initDependencies();
      f.a.a.c.c_2.a(previousInjector);
    }
    return instance;
  }

  private void initDependencies() {
    cardStore = new CardStore(appContext);
    containerBuilder = CardFrontFactory.getInstance(appContext);
    context = appContext;
  }

  @Override
  void downloadOfflineData(final Card card) {
    // The download started by setFavorite runs as a separate task instead of inline. Failures go
    // to the default uncaught-exception handler.
    f.a.a.a_2.a(new f.a.a.a_2.a_3("", 0L, "") {
      @Override
      public void a() {
        try {
          SharedFavoritesProvider.super.downloadOfflineData(card);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }
}
