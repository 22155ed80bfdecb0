/*
 * Binds OtherAppsCardItemView to the other_apps_card layout and its helpers. The constructor's
 * init sets configStore and otherAppsProvider while this view's notifier is current. build then
 * calls onFinishInflate, which inflates the layout once and fires onViewChanged. That method fills
 * the text, icon and container fields, makes the container open the selected app and makes the
 * view-apps button open the configured front.
 */
package com.alravik.bonnie.card_front.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.config.SingletonConfigManager;
import com.alravik.bonnie.otherapps.OtherAppsProviderSingleton;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OtherAppsCardView extends OtherAppsCardItemView implements HasViews, OnViewChangedListener {
    /**
     * Keeps the layout from being inflated, and the fields from being looked up again, when
     * onFinishInflate runs a second time.
     */
    private boolean alreadyInflated = false;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public OtherAppsCardView(Context context) {
        super(context);
        init();
    }

    public static OtherAppsCardItemView build(Context context) {
        OtherAppsCardView instance = new OtherAppsCardView(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated) {
            alreadyInflated = true;
            inflate(getContext(), R.layout.other_apps_card, this);
            onViewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    // Injects the beans while this view is registered for view-change callbacks
    private void init() {
        // Making this view's notifier current first lets the static register call below attach to
        // it; the previous notifier is restored once the helpers are set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both helpers must be set here, before build inflates, because bindCard and
        // onOtherAppsLoaded use them.
        configStore = SingletonConfigManager.getInstance(getContext());
        otherAppsProvider = OtherAppsProviderSingleton.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        appNameView = (TextView) hasViews.findViewById(R.id.tv_app_name);
        appDescView = (TextView) hasViews.findViewById(R.id.tv_app_desc);
        appIconView = (ImageView) hasViews.findViewById(R.id.iv_app_icon);
        moreFromView = (TextView) hasViews.findViewById(R.id.tv_more_from);
        otherAppContainer = (LinearLayout) hasViews.findViewById(R.id.other_app_container);
        View viewAppsButton = hasViews.findViewById(R.id.btn_view_apps);
        // The null checks let the layout omit either clickable view without failing during wiring.
        if (otherAppContainer != null) {
            otherAppContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OtherAppsCardView.this.openSelectedApp();
                }
            });
        }
        if (viewAppsButton != null) {
            viewAppsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OtherAppsCardView.this.openFront();
                }
            });
        }
    }
}
