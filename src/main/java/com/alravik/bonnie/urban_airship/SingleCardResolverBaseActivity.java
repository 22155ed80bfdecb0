/*
 * Turns a card id taken from a push alert into the screen that shows that card. loadCard checks
 * the id, shows a spinner that can't be cancelled, and asks the card loader to fetch the card,
 * with this activity as the callback. onCardLoaded opens the card's own intent, or else a pager
 * that holds just that card, then closes the spinner and this activity. showError replaces the
 * spinner with a dialog whose Close button finishes this activity and starts BonnieActivity. The
 * fields are filled by the subclass before loadCard runs.
 */
package com.alravik.bonnie.urban_airship;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.BonnieActivity_;
import com.alravik.bonnie.card_front.CardContainerBuilder;
import com.alravik.bonnie.card_front.CardListCallback;
import com.alravik.bonnie.card_front.CardListHolder;
import com.alravik.bonnie.card_front.CardViewPagerActivity_;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.cards.SingleCardContainer;
import com.alravik.bonnie.utils.AppBaseActivity;
import com.newrelic.agent.android.NewRelic;

import java.util.Collections;

public class SingleCardResolverBaseActivity extends AppBaseActivity implements CardListCallback<SingleCardContainer> {
    /**
     * The package-private fields below are assigned by SingleCardResolverActivity_ from its
     * dependencies and the intent extras.
     */
    CardContainerBuilder cardLoader;

    ConfigManager configManager;

    String cardId;

    int slidePosition;

    boolean directlyToActivity;

    boolean upNavigationStartsBonnie;

    /**
     * Stays null when loadCard finds no card id, which is why showError checks it before
     * dismissing.
     */
    private MaterialDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NewRelic.setInteractionName("Display SingleCardResolverActivity");
        super.onCreate(savedInstanceState);
    }

    /**
     * Requires configManager and cardLoader to be set before it is called. An empty or null cardId
     * goes straight to the error dialog, and no fetch is made.
     */
    void loadCard() {
        // Check the extras to see if we have a card id.
        if (TextUtils.isEmpty(cardId)) {
            showError();
        } else {
            // Display the spinner.
            loadingDialog =
                    new MaterialDialog.Builder(this)
                            .content(configManager.getLocalizedString(R.string.asset_loading))
                            .progress(true, 0)
                            .widgetColorRes(R.color.primaryColor)
                            .cancelable(false)
                            .show();

            // Load the card.
            cardLoader.fetchCard(cardId, this, null);
        }
    }

    @Override
    public void onCardLoaded(SingleCardContainer container) {
        // Generate an intent for the card and start the new activity.
        Intent cardIntent = container.card.generateIntent(
                this,
                slidePosition);

        // When directlyToActivity is false, or the card produces no intent, the code falls back to
        // the pager.
        if (directlyToActivity && cardIntent != null) {
            startActivity(cardIntent);
        } else {
            // Start CardVewPageActivity with this card loaded.
            CardListHolder.cards = Collections.singletonList(container.card);

            CardViewPagerActivity_.intentBuilder(this)
                    .upNavigationStartsBonnieActivity(upNavigationStartsBonnie)
                    .overridePaywall(false)
                    .start();
        }
        loadingDialog.dismiss();
        // Finishing here takes the resolver off the back stack, so Back from the card screen does
        // not return to a blank spinner.
        finish();
    }

    @Override
    public void showError() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        new MaterialDialog.Builder(this)
                .content(configManager.getLocalizedString(R.string.push_alert_error))
                .cancelable(false)
                .neutralText(R.string.close)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        onErrorDismissed(materialDialog, dialogAction);
                    }
                })
                .neutralColorRes(R.color.primaryColor)
                .show();
    }

    /**
     * The activity is finished before BonnieActivity is started, so Back from the main app does
     * not return to the error dialog.
     */
    final void onErrorDismissed(MaterialDialog dialog, DialogAction which) {
        // Pressing the 'Close' button on the dialog will launch the normal app.
        finish();
        BonnieActivity_.builder(this)
                .start();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // if this is called, the app is already running
        setIntent(intent);
    }
}
