/*
 * Card that shows a formatted message and the what's-new text only when an app update exists. A
 * check that finds no update, or a failed check, is passed to notifyListener instead of being
 * shown.
 */
package com.alravik.bonnie.card_front.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.config.modules.UpdateModule;
import com.alravik.bonnie.update.UpdateCallback;
import com.alravik.bonnie.update.UpdateChecker;

@SuppressWarnings("ALL") public class UpdateCardView extends BaseCardItemView<UpdateModule>
    implements UpdateCallback {

  ConfigManager appConfig;
  UpdateChecker updateChecker;

  ImageView thumbnail;
  TextView messageView;
  TextView whatsNewView;
  /**
   * Stays false until a check reports an update, so every bind before that starts a new check.
   */
  private boolean hasUpdate = false;
  /**
   * Filled by onResult and shown in whatsNewView once an update is known.
   */
  private String whatsNewText = "";

  public UpdateCardView(Context context) {
    super(context);
  }

  void applyBackground() {
    setBackgroundColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.white));
  }

  @SuppressLint("StringFormatInvalid") @Override public void bindCard(UpdateModule module, int position) {
    // The first bind starts a check. A positive result is stored by onResult, then rebind() is
    // called.
    if (hasUpdate) {
      getChildAt(0).setVisibility(VISIBLE);
      // The localized format gets the app name as its only argument.
      String updateMessage = String.format(appConfig.getLocalizedString(R.string.update_message_format), getResources().getString(R.string.app_name));
      messageView.setText(updateMessage);
      whatsNewView.setText(whatsNewText);
    } else {
      updateChecker.checkForUpdate(this);
    }
  }

  @Override public void onResult(boolean hasUpdate, String whatsNew) {
    this.hasUpdate = hasUpdate;
    // Both values are stored before rebind so the next bind sees them.
    this.whatsNewText = whatsNew;
    if (hasUpdate) {
      rebind();
    } else {
      notifyListener();
    }
  }

  @Override public void onFailure() {
    Log.e("UpdateCardItemView", "Update check error");
    notifyListener();
  }
}
