/*
 * Group row of the drawer list. The constructor injects config and registers this view with its
 * own notifier. onFinishInflate inflates drawer_group_view once and notifies, and onViewChanged
 * binds the title, expand indicator and icon views that DrawerGroupView.bind uses.
 */
package com.alravik.bonnie.drawer;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

public final class DrawerGroupItemView extends DrawerGroupView implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private boolean alreadyInflated = false;
    private final org.androidannotations.api.view.OnViewChangedNotifier notifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    public DrawerGroupItemView(Context context) {
        super(context);
        init_();
    }

    /**
     * Used by DrawerSectionAdapter for new group rows; calling onFinishInflate here is what
     * inflates the layout and binds the views, since a view built in code is not inflated
     * otherwise.
     */
    public static DrawerGroupView build(Context context) {
        DrawerGroupItemView view = new DrawerGroupItemView(context);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated) {
            alreadyInflated = true;
            // Inflation must come before the notification, because the lookups in onViewChanged
            // search this view's children.
            inflate(getContext(), com.cincinnati.IndyPacers.R.layout.drawer_group_view, this);
            notifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // While this instance's notifier is current, registerOnViewChangedListener attaches to it;
        // the previous notifier is put back so outer construction is not disturbed.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.notifier);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        config = com.alravik.bonnie.config.SingletonConfigManager.getInstance(getContext());
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        titleText = ((TextView) hasViews.findViewById(com.cincinnati.IndyPacers.R.id.groupName));
        expandIndicator = ((ImageView) hasViews.findViewById(com.cincinnati.IndyPacers.R.id.expand_indicator));
        iconView = ((ImageView) hasViews.findViewById(com.cincinnati.IndyPacers.R.id.icon_iv));
    }
}
