/*
 * Renders a breaking-news banner as a single text line: the banner's tag in upper case, a space,
 * then the result's message, with only the tag drawn in the shared bold typeface.
 */
package com.alravik.bonnie.banners.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.TextView;

import com.alravik.bonnie.banners.BannerActionListener;
import com.alravik.bonnie.models.config.banners.BreakingNewsBanner;
import com.alravik.bonnie.models.config.banners.results.BreakingNewsBannerResult;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;

import java.util.Locale;

public class BreakingNewsBannerView extends BannerView<BreakingNewsBanner, BreakingNewsBannerResult> {

  TextView messageView;

  public BreakingNewsBannerView(Context context, BreakingNewsBanner banner, BreakingNewsBannerResult result, BannerActionListener listener) {
    super(context, banner, result, listener);
  }

  /**
   * For example, tag "live" and message "Game over" give "LIVE Game over", and the span covers
   * indices 0 to 4. Locale.US keeps the upper-casing the same on every device locale. The typeface
   * must already be loaded, which the constructor path does.
   */
  void bindMessage() {
    String tag = banner.getTag().toUpperCase(Locale.US);
    Spannable text = new SpannableString(tag + " " + result.getMessage());
    text.setSpan(new CalligraphyTypefaceSpan(typeface), 0, tag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    messageView.setText(text);
  }
}
