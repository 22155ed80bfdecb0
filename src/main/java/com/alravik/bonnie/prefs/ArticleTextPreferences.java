/*
 * Typed access to the article text size, stored as a string in the app's default shared
 * preferences and read as "100" until set. Each getArticleTextSize call resolves its key string
 * from resources again through the held context.
 */
package com.alravik.bonnie.prefs;

import android.content.Context;
import android.preference.PreferenceManager;

import com.cincinnati.IndyPacers.R;

import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class ArticleTextPreferences extends SharedPreferencesHelper {
  private Context context;

  public ArticleTextPreferences(Context context) {
    super(PreferenceManager.getDefaultSharedPreferences(context));
    this.context = context;
  }

  public final StringPrefField getArticleTextSize() {
    return this.stringField(this.context.getString(R.string.pref_key_article_text_size), "100");
  }
}
