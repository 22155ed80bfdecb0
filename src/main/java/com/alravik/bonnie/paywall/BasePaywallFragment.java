/*
 * Dialog fragment base that only removes the dialog's title bar.
 */
package com.alravik.bonnie.paywall;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Base of the paywall fragment. Shown with show(), it is a dialog without a title bar; added to a
 * container (a pager page) it is a plain fragment.
 */
public class BasePaywallFragment extends DialogFragment {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The style must be set in onCreate, before the dialog is built; a theme of 0 lets the
    // fragment pick the default theme for that style.
    setStyle(STYLE_NO_TITLE, 0);
  }
}
