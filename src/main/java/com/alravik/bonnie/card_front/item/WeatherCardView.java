/*
 * Card view for a weather module that writes fixed text into its message view and reads neither
 * the module nor the position.
 */
package com.alravik.bonnie.card_front.item;

import android.content.Context;
import android.widget.TextView;

import com.alravik.bonnie.models.config.modules.WeatherModule;

@SuppressWarnings("ALL") public class WeatherCardView
    extends BaseCardItemView<WeatherModule> {
  public WeatherCardView(Context context) {
    super(context);
  }

  /**
   * Must be set before bindCard, which uses it without a null check.
   */
  TextView messageView;

  @Override public void bindCard(WeatherModule module, int position) {
    messageView.setText("Example weather module");
  }
}
