/*
 * Child row of the drawer list. The constructor injects config and registers for view
 * notifications. onFinishInflate inflates the drawer_child_view layout into this view once, and
 * onViewChanged then binds nameText and iconSpacer, after which DrawerChildView.bind can be used.
 */
package com.alravik.bonnie.drawer;

import android.content.Context;
import android.widget.TextView;

import com.cincinnati.IndyPacers.R;

public final class DrawerChildItemView extends DrawerChildView implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private boolean alreadyInflated = false;
    private final org.androidannotations.api.view.OnViewChangedNotifier notifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    public DrawerChildItemView(Context context) {
        super(context);
        init_();
    }

    /**
     * DrawerSectionAdapter creates rows through this method; the manual onFinishInflate is what
     * inflates the layout, without which nameText and iconSpacer would stay null.
     */
    public static DrawerChildView build(Context context) {
        DrawerChildItemView view = new DrawerChildItemView(context);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated) {
            alreadyInflated = true;
            // The layout has to be added before notifying, because onViewChanged looks its views
            // up by id.
            inflate(getContext(), R.layout.drawer_child_view, this);
            notifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.notifier);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        config = com.alravik.bonnie.config.SingletonConfigManager.getInstance(getContext());
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        nameText = ((TextView) hasViews.findViewById(R.id.childName));
        iconSpacer = hasViews.findViewById(R.id.icon_spacer);
    }
}
