/*
 * Wraps the id list so the request body has a single assetIds field.
 */
package com.alravik.bonnie.models.cards;

import java.util.List;

/**
 * Request body of POST /cardservice/cards: the asset ids of the cards to load.
 */
public class CardsByIdsBody {

  public List<Integer> assetIds;

  public CardsByIdsBody(List<Integer> assetIds) {
    this.assetIds = assetIds;
  }
}
