/*
 * Drawer list view that gets its ConfigManager when constructed and, once onFinishInflate runs, is
 * notified through its own OnViewChangedNotifier, which calls onViewsReady. Both constructors call
 * init_, so config is set before DrawerListView methods read it.
 */
package com.alravik.bonnie.drawer;

import android.content.Context;
import android.util.AttributeSet;

public final class BonnieExpandableListView_ extends DrawerListView implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{
    private boolean injected_ = false;

    private final org.androidannotations.api.view.OnViewChangedNotifier notifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    public BonnieExpandableListView_(Context context) {
        super(context);
        init_();
    }

    public BonnieExpandableListView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        // The flag limits the notification to one per instance, however often onFinishInflate is
        // called.
        if (!injected_) {
            injected_ = true;
            notifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping in this instance's notifier makes the registration below attach to it, and
        // restoring the previous one leaves any enclosing view under construction untouched.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.notifier_);
        config = com.alravik.bonnie.config.SingletonConfigManager.getInstance(getContext());
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static DrawerListView build(Context context) {
        // A view made in code never receives onFinishInflate from inflation, so build calls it
        // directly.
        BonnieExpandableListView_ view = new BonnieExpandableListView_(context);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        onViewsReady();
    }

}
