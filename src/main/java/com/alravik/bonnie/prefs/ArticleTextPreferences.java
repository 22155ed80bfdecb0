package com.alravik.bonnie.prefs;

import android.content.Context;
import android.preference.PreferenceManager;

import com.cincinnati.IndyPacers.R;

import f.a.a.b.j;
import f.a.a.b.l;

public final class ArticleTextPreferences extends j {
  private Context context;

  public ArticleTextPreferences(Context context) {
    super(PreferenceManager.getDefaultSharedPreferences(context));
    this.context = context;
  }

  /**
   * The key comes from a string resource in the default preferences file. The default "100" is
   * stored as text, not a number.
   */
  public final l getArticleTextSize() {
    return this.a(this.context.getString(R.string.pref_key_article_text_size), "100");
  }
}
