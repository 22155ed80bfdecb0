/*
 * Supplies what the base activity expects: onCreate injects the config singleton and
 * SubscriptionStore before the base onCreate, then sets the layout. Each setContentView override
 * fires the notifier, whose onViewChanged binds the containers and restore button and then runs
 * setupViews. IntentBuilder starts the screen from a context or a support fragment.
 */
package com.alravik.bonnie.subscription;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.config.SingletonConfigManager;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Concrete SubscriptionOptionsActivity backed by activity_subscription_options; start it through
 * intentBuilder().
 */
public final class SubscriptionOptionsActivity_ extends SubscriptionOptionsActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registration go to this activity's notifier; the previous notifier is
        // restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Injected before super.onCreate so both exist by the time the views are bound and
        // setupViews reads them.
        config = SingletonConfigManager.getInstance(this);
        subscriptionStore = SubscriptionStore.getInstance(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier swap is undone, yet still reaches onViewChanged because the
        // overrides call this instance's notifier directly.
        setContentView(R.layout.activity_subscription_options);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Any later setContentView call binds the views again and runs setupViews again on the new
        // containers.
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder intentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        featuresContainer = (LinearLayout) hasViews.findViewById(R.id.subscription_features_container);
        productsContainer = (LinearLayout) hasViews.findViewById(R.id.subscription_products_container);
        View restoreButton = hasViews.findViewById(R.id.btn_restore_purchases);
        if (restoreButton != null) {
            restoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    restorePurchases();
                }
            });
        }
        // Runs last because it fills the containers bound above.
        setupViews();
    }

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, SubscriptionOptionsActivity_.class);
        }

        public IntentBuilder(android.support.v4.app.Fragment supportFragment) {
            // The context comes from the fragment's activity, so the fragment must be attached
            // when the builder is made.
            super(supportFragment.getActivity(), SubscriptionOptionsActivity_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment start routes the result to that fragment; an activity context uses
            // ActivityCompat with the stored options; any other context cannot return a result, so
            // it starts plainly and requestCode is not used.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                android.support.v4.app.ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }
}
