/*
 * The skip button's handler, built by buildUpdateDialog for its activity; it keeps a reference to
 * that activity for as long as the dialog holds the callback.
 */
package com.alravik.bonnie.favorites;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Forwards the dialog's button callback, with the same dialog and button, to
 * onUpdateSkipped.
 */
final class UpdateDialogCallback implements MaterialDialog.SingleButtonCallback {

  private final FavoritesBaseActivity activity;

  private UpdateDialogCallback(FavoritesBaseActivity activity) {
    this.activity = activity;
  }

  public static MaterialDialog.SingleButtonCallback create(FavoritesBaseActivity activity) {
    return new UpdateDialogCallback(activity);
  }

  @Override
  public void onClick(MaterialDialog dialog, DialogAction which) {
    activity.onUpdateSkipped(dialog, which);
  }
}
