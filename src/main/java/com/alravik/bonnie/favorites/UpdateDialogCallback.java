package com.alravik.bonnie.favorites;

import com.afollestad.materialdialogs.b_2;
import com.afollestad.materialdialogs.f_2;

/**
 * Forwards the dialog's button callback, with the same dialog and button, to
 * onUpdateDialogConfirmed.
 */
final class UpdateDialogCallback implements f_2.j {

  private final FavoritesBaseActivity activity;

  private UpdateDialogCallback(FavoritesBaseActivity activity) {
    this.activity = activity;
  }

  public static f_2.j create(FavoritesBaseActivity activity) {
    return new UpdateDialogCallback(activity);
  }

  @Override
  public void a(f_2 dialog, b_2 which) {
    activity.onUpdateDialogConfirmed(dialog, which);
  }
}
