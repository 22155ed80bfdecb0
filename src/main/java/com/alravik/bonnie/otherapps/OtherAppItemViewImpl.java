/*
 * Inflates the other_app layout into the row on the first onFinishInflate and then wires the view
 * fields and click handlers. init registers this row as a listener on its own notifier by briefly
 * swapping the global current notifier, so the later notifyViewChanged reaches only this row's
 * onViewChanged. build is the entry point the adapter uses: it constructs the row and forces
 * onFinishInflate, because the view is created in code rather than from XML.
 */
package com.alravik.bonnie.otherapps;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cincinnati.IndyPacers.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OtherAppItemViewImpl extends OtherAppItemView implements
    HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();
  /**
   * Guards the inflate, so a second onFinishInflate call does not add the layout's children again.
   */
  private boolean inflated = false;

  public OtherAppItemViewImpl(Context context) {
    super(context);
    init();
  }

  public static OtherAppItemView build(Context context) {
    OtherAppItemViewImpl result = new OtherAppItemViewImpl(context);
    // A view created in code never gets onFinishInflate from a layout inflater, so it is called
    // here to inflate and bind the child views.
    result.onFinishInflate();
    return result;
  }

  @Override
  public void onFinishInflate() {
    if (!inflated) {
      inflated = true;
      inflate(getContext(), R.layout.other_app, this);
      this.onViewChangedNotifier.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init() {
    // registerOnViewChangedListener adds to whichever notifier is current, so ours is made current
    // for that call and the previous one is restored afterwards.
    OnViewChangedNotifier previousValue = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousValue);
  }

  @Override
  public void onViewChanged(HasViews host) {
    nameView = (TextView) host.findViewById(R.id.tv_app_name);
    descriptionView = (TextView) host.findViewById(R.id.tv_app_desc);
    iconView = (ImageView) host.findViewById(R.id.iv_app_icon);
    installButton = (Button) host.findViewById(R.id.btn_install);
    // Both the whole row and the install button trigger openOrInstall; each listener is set only
    // if its view exists in the layout.
    View containerView = host.findViewById(R.id.other_app_container);
    if (containerView != null) {
      containerView.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View view) {
          openOrInstall();
        }
      });
    }
    if (installButton != null) {
      installButton.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View view) {
          openOrInstall();
        }
      });
    }
  }
}
