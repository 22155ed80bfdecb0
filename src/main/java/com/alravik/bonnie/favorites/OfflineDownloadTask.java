/*
 * Runnable that downloads one card's offline data through FavoritesProvider.downloadCard, which
 * lets loadFavoriteCards queue each card on its thread pool.
 */
package com.alravik.bonnie.favorites;

import com.alravik.bonnie.models.cards.Card;

final class OfflineDownloadTask implements Runnable {
  private final FavoritesProvider provider;
  private final Card card;

  private OfflineDownloadTask(FavoritesProvider favoritesProvider, Card card) {
    this.provider = favoritesProvider;
    this.card = card;
  }

  public static Runnable create(FavoritesProvider favoritesProvider, Card card) {
    return new OfflineDownloadTask(favoritesProvider, card);
  }

  @Override
  public void run() {
    provider.downloadCard(card);
  }
}
