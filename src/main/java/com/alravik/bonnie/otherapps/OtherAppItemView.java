/*
 * A list row that shows one OtherAppItem. bind fills in the name, description and icon, and picks
 * the button label from whether the package is installed. openOrInstall hands the remembered
 * item's package to OtherAppsProvider. The view fields are assigned by OtherAppItemViewImpl after
 * inflation, so bind must only run on a row made by its build method.
 */
package com.alravik.bonnie.otherapps;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cincinnati.IndyPacers.R;

public class OtherAppItemView extends LinearLayout {

  TextView nameView;
  TextView descriptionView;
  ImageView iconView;
  Button installButton;

  private OtherAppItem item;

  public OtherAppItemView(Context context) {
    super(context);
  }

  /**
   * The label is chosen at bind time, so it only changes when the row is bound again, as happens
   * when the section fragment resumes.
   */
  public void bind(OtherAppItem item) {
    this.item = item;
    nameView.setText(item.getNameHtml());
    descriptionView.setText(item.getDescriptionHtml());
    if (OtherAppsProvider.isInstalled(getContext(), item.app.packageName)) {
      installButton.setText(R.string.other_apps_open);
    } else {
      installButton.setText(R.string.other_apps_install);
    }
    Glide.with(getContext()).load(item.iconUrl).into(iconView);
  }

  /**
   * Uses the item from the last bind; before any bind the item is null.
   */
  void openOrInstall() {
    OtherAppsProvider.launchOrInstall(getContext(), item.app.packageName);
  }
}
