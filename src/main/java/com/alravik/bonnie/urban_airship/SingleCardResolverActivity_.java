/*
 * Subclass of SingleCardResolverBaseActivity that fills the base's fields before the base onCreate
 * runs. In onCreate it assigns the analytics tracker, card loader and config manager, copies the
 * intent extras into cardId, slidePosition and the two flags, and then calls loadCard.
 * IntentBuilder writes those extras under the same keys that readIntentExtras reads, so a key
 * renamed in one place must also be renamed in the other. While onCreate runs, a view-change
 * notifier is installed, and each setContentView overload notifies it after the view is set.
 */
package com.alravik.bonnie.urban_airship;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.card_front.CardFrontFactory;
import com.alravik.bonnie.config.SingletonConfigManager;
import com.alravik.bonnie.utils.AsyncAnalyticsTracker;

import org.androidannotations.api.builder.PostActivityStarter;

public final class SingleCardResolverActivity_
    extends SingleCardResolverBaseActivity
    implements org.androidannotations.api.view.HasViews
{

    /**
     * Registers view listeners while this activity's onCreate runs and is told after each
     * setContentView call.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier viewHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier previousInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewHelper);
        // Runs before super.onCreate, so the fields are set and the card fetch has started before
        // the base class's onCreate code runs.
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        analyticsTracker = AsyncAnalyticsTracker.getInstance(this);
        cardLoader = CardFrontFactory.create(this);
        configManager = SingletonConfigManager.getInstance(this);
        // The dependencies are assigned first and extras read next, because loadCard needs cardId,
        // configManager and cardLoader.
        readIntentExtras();
        loadCard();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    public static SingleCardResolverActivity_.IntentBuilder intentBuilder(Context context) {
        return new SingleCardResolverActivity_.IntentBuilder(context);
    }

    /**
     * A missing key leaves its field unchanged. On a first launch, an intent with only cardId "42"
     * leaves slidePosition at 0 and both flags false. If cardId is absent, it stays null and
     * loadCard shows the error dialog.
     */
    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("cardId")) {
                cardId = extras_.getString("cardId");
            }
            if (extras_.containsKey("slidePos")) {
                slidePosition = extras_.getInt("slidePos");
            }
            if (extras_.containsKey("directlyToActivity")) {
                directlyToActivity = extras_.getBoolean("directlyToActivity");
            }
            if (extras_.containsKey("upNavigationStartsBonnieActivity")) {
                upNavigationStartsBonnie = extras_.getBoolean("upNavigationStartsBonnieActivity");
            }
        }
    }

    /**
     * The base onNewIntent calls this method, so a new intent's extras overwrite the fields here.
     * loadCard is not called from this method.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readIntentExtras();
    }

    public static class IntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<SingleCardResolverActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, SingleCardResolverActivity_.class);
        }

        /**
         * The launch source is chosen in this order: support fragment, platform fragment, Activity
         * context. If none applies, the activity is started without a result, because only those
         * three can receive one.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context has no way to receive a result, so requestCode is
                        // dropped and the activity is started plainly.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public SingleCardResolverActivity_.IntentBuilder cardId(String cardId) {
            return super.extra("cardId", cardId);
        }

        public SingleCardResolverActivity_.IntentBuilder slidePos(int slidePos) {
            return super.extra("slidePos", slidePos);
        }

        public SingleCardResolverActivity_.IntentBuilder directlyToActivity(boolean directlyToActivity) {
            return super.extra("directlyToActivity", directlyToActivity);
        }

        public SingleCardResolverActivity_.IntentBuilder upNavigationStartsBonnie(boolean upNavigationStartsBonnie) {
            // The extra key ends in "Activity" even though the method name does not;
            // readIntentExtras reads the same key.
            return super.extra("upNavigationStartsBonnieActivity", upNavigationStartsBonnie);
        }

    }

}
