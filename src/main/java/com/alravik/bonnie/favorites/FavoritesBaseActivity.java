/*
 * Shows the user's favorite cards in a list, or an empty-state message when there are none.
 * setupViews runs once the views are bound; it sets the texts and adapter, then either shows a
 * container it already holds or opens a blocking progress dialog and calls loadCards. The provider
 * answers through showCards or through onCardsLoadFailed. showCards stores the container,
 * dismisses the dialog and switches between the list and the empty view. The dialog's skip button
 * cancels the load and shows the locally stored favorites instead.
 */
package com.alravik.bonnie.favorites;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.card_front.CardAdapter;
import com.alravik.bonnie.card_front.CardListCallback;
import com.alravik.bonnie.card_front.layouts.CardLayoutRegistry;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.cards.MultipleCardContainer;
import com.alravik.bonnie.utils.AppBaseActivity;

import java.util.ArrayList;

/**
 * Activity used to display all favorite stories.
 */
public class FavoritesBaseActivity extends AppBaseActivity implements View.OnClickListener, CardListCallback<MultipleCardContainer> {

    private static String LOG_TAG = "FavoritesActivity";

    RecyclerView recyclerView;
    LinearLayout emptyView;
    TextView emptyTextView;
    TextView emptyInstructionsView;

    CardAdapter adapter;

    ConfigManager stringProvider;

    FavoritesProvider favoritesProvider;

    private MaterialDialog updateDialog;

    /**
     * Null until cards are shown or restored; setupViews treats null as needing a fresh load.
     */
    MultipleCardContainer cardContainer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adapter is null if no subclass injected it; otherwise every bound row is rebound on
        // resume.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    void setupViews() {
        emptyTextView.setText(stringProvider.getLocalizedString(R.string.favorites_empty_text));
        emptyInstructionsView.setText(stringProvider.getLocalizedString(R.string.favorites_empty_instructions));

        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        adapter.setClickListener(this);

        CardLayoutRegistry.DEFAULT.applyTo(recyclerView);

        // Reusing a restored container skips both the dialog and a second load.
        if (cardContainer == null) {
            updateDialog = buildUpdateDialog().show();
            loadCards();
        } else {
            showCards(cardContainer);
        }
    }

    /**
     * The skip button reaches onUpdateSkipped through UpdateDialogCallback.
     */
    private MaterialDialog.Builder buildUpdateDialog() {
        // cancelable(false) blocks back presses and outside taps, so skip is the only way the user
        // can close the dialog before showCards dismisses it.
        return new MaterialDialog.Builder(this)
                                .content(stringProvider.getLocalizedString(R.string.favorites_update_dialog_content))
                                .progress(true, 0)
                                .widgetColorRes(R.color.primaryColor)
                                .negativeText(R.string.favorites_update_skip)
                                .negativeColorRes(R.color.primaryColor)
                                .onNegative(UpdateDialogCallback.create(this))
                                .cancelable(false);
    }

    // Cancels the running update and shows the favorites stored locally
    final void onUpdateSkipped(MaterialDialog dialog, DialogAction which) {
        // Interrupts the favoriteUpdateThread task; an interrupt during the provider's
        // awaitTermination makes it call onCardsLoadFailed instead of showCards.
        org.androidannotations.api.BackgroundExecutor.cancelAll("favoriteUpdateThread", true);
        showCards(new MultipleCardContainer(favoritesProvider.getFavorites()));
    }

    void loadCards() {
        favoritesProvider.loadFavoriteCards(this);
    }

    @Override
    public void onClick (View view) {
        // The layout position indexes cardContainer.cards directly; this lines up because
        // showCards gave the adapter a copy of that same list in the same order.
        int position = recyclerView.getChildLayoutPosition(view);
        cardContainer.cards.get(position).handleClick(this, cardContainer.cards);
    }

    public void finishActivity() {
        supportFinishAfterTransition();
    }

    @Override
    protected void attachBaseContext (Context base) {
        super.attachBaseContext(uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper.wrap(base));
    }

    @Override
    public void showCards(MultipleCardContainer cardContainer) {
        // Stored first so that onClick and onSaveInstanceState use the container now shown, even
        // when it is empty.
        this.cardContainer = cardContainer;
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        if (cardContainer.cards.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // The adapter gets its own copy, so later changes to cardContainer.cards don't alter
            // its rows until showCards runs again.
            adapter.setCards(new ArrayList<>(cardContainer.cards));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCardsLoadFailed() {
        // Only logs; the dialog stays open, and its skip button still shows the local favorites.
        Log.d(LOG_TAG, "Cards failed to load");
    }
}
