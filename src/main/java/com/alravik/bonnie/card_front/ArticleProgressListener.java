/*
 * Lets article pages report their load progress, per TextCard, to the activity hosting them.
 */
package com.alravik.bonnie.card_front;

import com.alravik.bonnie.models.cards.TextCard;

/**
 * Implemented by the activity that hosts article pages; receives the page-load progress (0 to
 * 100) of each article.
 */
public interface ArticleProgressListener {

  void onArticleProgressChanged(TextCard card, int progress);
}
