/*
 * Shows one card-front section as a RecyclerView of cards, together with banners, alert mode and
 * swipe-refresh states. setup binds the section, listens for banners and prepares the list and
 * adapter. It then shows a cached valid container or calls load(). loadContent fetches through
 * cardFactory with this fragment as the callback, and loadOfflineData feeds stored data into the
 * same onCardsLoaded path. Loaded, failed and offline results pick the visible state with
 * setLoadingIndex. updateLayoutPadding recomputes paddings whenever banners, alert mode or the
 * adapter's contents change, and refresh state goes to an optional CardFrontListener.
 */
package com.alravik.bonnie.card_front;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.BaseSectionFragment;
import com.alravik.bonnie.banners.BannerManager;
import com.alravik.bonnie.card_front.layouts.TempLayoutManager;
import com.alravik.bonnie.models.CardBase;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.cards.Classification;
import com.alravik.bonnie.models.cards.MultipleCardContainer;
import com.alravik.bonnie.models.config.banners.results.BannerResult;
import com.alravik.bonnie.models.config.sections.CardFrontSectionModel;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.bonnie.models.realm.RealmSectionData;
import com.alravik.bonnie.paywall.PaywallFragment;
import com.alravik.bonnie.prefs.UserDataCallback;
import com.alravik.bonnie.subscription.SubscriptionManager2;
import com.alravik.bonnie.utils.AnalyticsTracker;
import com.alravik.bonnie.utils.DisplayUtils;
import com.alravik.samdroid.models.UserDataBase;
import com.newrelic.agent.android.NewRelic;

import java.util.List;
import java.util.Set;

public class CardFrontFragment extends BaseSectionFragment<SectionModel> implements View.OnClickListener, BannerManager.BannerListener, CardListCallback<MultipleCardContainer>, UserDataCallback {

    FrameLayout bannerContainer;

    RecyclerView recyclerView;

    CardFrontSectionModel cardFrontSection;

    /**
     * True when the loaded container is classified ALERT; updateLayoutPadding treats this like an
     * empty list.
     */
    boolean alertMode;

    BannerManager bannerManager;

    CardAdapter cardAdapter;

    CardContainerBuilder cardFactory;

    /**
     * Last loaded container; setup reuses it when valid instead of fetching again.
     */
    MultipleCardContainer cardContainer;

    private CardFrontListener listener;

    private static boolean hasValidCards(MultipleCardContainer container) {
        return container != null && container.isValid();
    }

    private static boolean isAdapterEmpty(CardAdapter adapter) {
        // A missing adapter counts as empty, so padding and error views assume an empty list
        // before setup.
        return adapter == null || adapter.isEmpty();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only redraws the current items; no new fetch is started.
        refreshCards();
    }

    @Override
    public void onDestroy() {
        bannerManager.removeListener(this);

        listener = null;
        super.onDestroy();
    }

    void updateInteractionName() {
        NewRelic.setInteractionName("Section: " + cardFrontSection.name);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        NewRelic.setInteractionName("Display CardFrontFragment");
        super.onCreate(savedInstanceState);
    }

    public void setup() {
        // cardFrontSection, bannerManager, recyclerView and cardAdapter must all be assigned
        // before this runs.
        super.bindSection(cardFrontSection);

        bannerManager.addListener(this);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new TempLayoutManager(getActivity()));

        cardAdapter.setClickListener(this);
        cardAdapter.setSection(cardFrontSection);
        // Set here before onCardsLoaded attaches the adapter, because RecyclerView rejects
        // changing stable ids once an adapter has observers.
        cardAdapter.setHasStableIds(true);

        // Setup the layout with the right padding
        updateLayoutPadding();

        if (hasValidCards(cardContainer)) {
            onCardsLoaded(cardContainer);
        } else {
            load();
        }
    }

    @Override
    public void onCardsLoaded(final MultipleCardContainer multipleCardContainer) {
        // Results can arrive after the fragment is detached, since CardFrontFactory delivers
        // asynchronously, so they are dropped unless the fragment is added.
        if (isAdded()) {
            this.cardContainer = multipleCardContainer;
            //Empty screen
            if(this.cardContainer.cards.isEmpty()){
                // An empty list shows the classification's empty-state view; classification is
                // expected to be set, which deliver ensures for network results.
                setLoadingIndex(cardContainer.classification.emptyErrorResId);
                notifyRefreshState(false);
            }
            else {
                //Sets up cards object
                cardAdapter.setCards(this.cardContainer.cards);
                recyclerView.setAdapter(cardAdapter);
                //Applies the layout provider to the list and the card adapter
                cardContainer.classification.layoutProvider.applyTo(recyclerView);
                cardAdapter.setLayoutProvider(this.cardContainer.classification.layoutProvider);
                cardAdapter.notifyDataSetChanged();

                //Alert Type
                updateAlertLayout();
                setLoadingIndex(R.id.recycler_swipe_refresh);
            }
        }

    }

    private void updateAlertLayout() {
        // Alert containers switch the fragment into alert mode, and any other container out of it
        boolean isAlert = this.cardContainer != null &&
                this.cardContainer.classification == Classification.ALERT;
        // The padding below depends on alertMode, so it must be set first.
        setAlertMode(isAlert);

        updateLayoutPadding();

        // Notify the listener after the layout has been updated
        recyclerView.post(() -> setRefreshState(isAlert));
    }

    final void setRefreshState(boolean isRefreshing) {
        notifyRefreshState(isRefreshing);
    }

    @Override
    public void onCardsFailed() {
        if (isAdded()) {
            showLoading(false);
            notifyRefreshState(false);

            if (isAdapterEmpty(cardAdapter)) {
                setLoadingIndex(R.id.error_swipe_refresh);
            }

            showSnackbar(configManager.getLocalizedString(R.string.networking_load_error));
        }
    }

    private void showSnackbar(String text) {
        // Shown only while the fragment reports itself visible to the user; the retry action uses
        // retryClickListener.
        if (getUserVisibleHint()) {
            Snackbar.make(recyclerView, text, Snackbar.LENGTH_LONG)
                    .setAction(configManager.getLocalizedString(R.string.networking_retry), retryClickListener)
                    .show();
        }
    }

    private void notifyRefreshState(boolean isRefreshing) {
        if (listener != null) {
            listener.onRefreshStateChanged(this, isRefreshing);
        }
    }

    @Override
    public void onClick(View view) {
        // The clicked view's layout position maps to the adapter item; a Card showing a lock icon
        // opens the paywall instead of its normal click handling.
        int position = recyclerView.getChildLayoutPosition(view);
        CardBase cardBase = cardAdapter.getItem(position);
        if (cardBase instanceof Card) {
            Card card = (Card) cardBase;
            if (card.shouldShowLockIcon()) {
                AnalyticsTracker.trackEvent("Pay Walled",card.getLocalyticsValues());
                PaywallFragment.builder().build().show(getChildFragmentManager(),"paywall_dialog_fragment");
                return;
            }
        }
        cardBase.handleClick(getActivity(),cardContainer.cards);
    }

    /**
     * Example in pixels with status bar 60, toolbar 150 and banners 160. With an empty or alert
     * list and no banners, the top padding is 150 + 60 = 210, the refresh indicator offset is 160
     * and the refresh content moves up by 60. With a normal list and banners, the top padding is
     * 0, the offset is 160 + 150 = 310 and the content padding is 0.
     */
    private void updateLayoutPadding() {
        int statusBarHeight = DisplayUtils.getStatusBarHeight(getContext());
        int toolbarHeight = DisplayUtils.getToolbarHeight(getContext(), true);
        int bannersHeight = DisplayUtils.dpToPx(getContext(), 64.0F);

        boolean hasBanners = bannerManager.hasResults();
        boolean btfShown = isAdapterEmpty(cardAdapter) || alertMode;

        int topPadding = 0;

        // Either pad the top of the view by the toolbar height or push the
        // refresh indicator down by it
        if (btfShown) {
            topPadding = toolbarHeight;
        }
        else {
            bannersHeight += toolbarHeight;
        }

        if (btfShown && !hasBanners) {
            topPadding += statusBarHeight;
        }

        // Pad the main view
        if (getView() != null) {
            getView().setPadding(0, topPadding, 0, 0);
        }

        // Offset the refresh indicator and shift the refresh content up
        // when there are no banners
        int progressOffsetInPixels = bannersHeight;
        int topPaddingOfRefreshContent = hasBanners ? 0 : -statusBarHeight;
        // Every refresh layout (list, error, offline and so on) gets the same offset, so switching
        // loading index does not shift the indicator.
        for(SwipeRefreshLayout swiperlayout: refreshLayouts) {
            swiperlayout.setProgressViewEndTarget(false, progressOffsetInPixels);

            swiperlayout.setPadding(0, topPaddingOfRefreshContent, 0, 0);
        }
    }

    @Override
    public void onBannersShown(List<BannerResult> banners) {
        updateLayoutPadding();
    }

    @Override
    public void onBannersDismissed(List<BannerResult> banners) {
        updateLayoutPadding();
    }

    public void setAlertMode(boolean alertMode) {
        // Does not re-pad on its own; updateAlertLayout calls updateLayoutPadding right after
        // this.
        this.alertMode = alertMode;
    }

    @Override
    public void onUserDataReady(Set<UserDataBase> userData) {
        refreshCards();
    }

    public void refreshCards() {
        if (cardAdapter != null) {
            cardAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop so the subscription manager holds this fragment only
        // while it is started.
        SubscriptionManager2.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        SubscriptionManager2.unregister(this);
    }

    /**
     * Returns Integer.MAX_VALUE for an empty list or a static layout, so the list reads as fully
     * scrolled; CardFrontBehavior.scrollFraction would cap that value at 1. Returns 0 when the
     * list or its layout manager is missing.
     */
    public int getScrollOffset() {
        int result = 0;
        if (isAdapterEmpty(cardAdapter)) {
            result = Integer.MAX_VALUE;
        } else if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            if (cardContainer != null && cardContainer.classification.layoutProvider.isStatic()) {
                result = Integer.MAX_VALUE;
            } else {
                result = recyclerView.computeVerticalScrollOffset();
            }
        }

        return result;
    }

    public void setListener(CardFrontListener listener) {
        this.listener = listener;
    }

    @Override
    public String toString() {
        return cardFrontSection == null ? super.toString() : "CardFrontFragment{" +
                "name=" + cardFrontSection.name +
                '}';
    }

    @Override
    protected void loadContent() {
        // The same section is both the request source and the section passed to container.init.
        cardFactory.fetchSection(cardFrontSection, this, cardFrontSection);
    }

    @Override
    protected void loadOfflineData(io.realm.Realm realm, RealmSectionData sectionData) {
        // Stored data is converted synchronously and goes through the same display path as network
        // results.
        onCardsLoaded(cardFrontSection.getOfflineData(realm).asCardContainer());
    }

    @Override
    protected void showOfflineError() {
        // Re-applies alert padding for the current container; the offline view replaces the list
        // only when nothing is shown.
        updateAlertLayout();

        if (isAdapterEmpty(cardAdapter)) {
            setLoadingIndex(R.id.offline_swipe_refresh);
        }
        showSnackbar(configManager.getLocalizedString(R.string.networking_no_connection));
    }
}
