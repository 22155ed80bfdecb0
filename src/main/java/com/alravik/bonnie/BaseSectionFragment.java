/*
 * Drives a section screen's load cycle. bindSection stores the section and wires pull-to-refresh,
 * load() chooses online or offline, and the subclass shows its data and calls setLoadingIndex to
 * pick the visible state layout. bindSection must run before load, reloadSection or any pull,
 * because the offline path and the tracker both read section. Offline data is read inside a Realm
 * instance that is opened and closed around loadOfflineData.
 */
package com.alravik.bonnie;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.bonnie.models.realm.RealmSectionData;
import com.alravik.bonnie.offline.OfflineDialog;
import com.alravik.bonnie.utils.AsyncAnalyticsTracker;
import com.alravik.bonnie.utils.NetworkStatus;
import com.alravik.bonnie.utils.TimeFormatter;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * A section screen with one pull-to-refresh layout per state (content, empty, error, offline), of
 * which setLoadingIndex shows one. load() fetches online content when connected; offline it shows
 * the section's downloaded data, or the offline error when there is none. Subclasses do the
 * fetch in loadContent() (or in showOnlineContent(), which the default loadContent() calls).
 */
public abstract class BaseSectionFragment<T extends SectionModel> extends Fragment {

    protected TimeFormatter timeFormatter;

    protected AsyncAnalyticsTracker sectionTracker;

    protected ConfigManager configManager;

    protected NetworkStatus networkMonitor;

    /**
     * The state layouts; pulling any of them reloads the section.
     */
    protected List<SwipeRefreshLayout> refreshLayouts = new ArrayList<>();

    /**
     * Gives a button the same reload as a pull, and it is tracked as a refresh too.
     */
    protected final View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            reloadSection();
        }
    };

    protected T section;

    protected void bindSection(T section) {
        this.section = section;
        // Only layouts already in refreshLayouts get the listener, so subclasses fill the list
        // before binding.
        for (SwipeRefreshLayout refreshLayout : refreshLayouts) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    reloadSection();
                }
            });
        }
        sectionTracker.trackSectionView(section);
    }

    /**
     * Shows the state layout with this id, hides the others and ends their refresh indicator.
     */
    protected void setLoadingIndex(int viewId) {
        for (SwipeRefreshLayout refreshLayout : refreshLayouts) {
            refreshLayout.setRefreshing(false);
            // Each layout's own id is compared with viewId; an id that matches none of them hides
            // them all.
            refreshLayout.setVisibility(refreshLayout.getId() == viewId ? View.VISIBLE : View.GONE);
        }
    }

    protected void showLoading(boolean loading) {
        for (SwipeRefreshLayout refreshLayout : refreshLayouts) {
            // A hidden layout never shows the spinner, so if no layout is visible yet, nothing
            // shows it.
            refreshLayout.setRefreshing(loading && refreshLayout.getVisibility() == View.VISIBLE);
        }
    }

    protected void load() {
        showLoading(true);
        if (networkMonitor.isConnected()) {
            loadContent();
        } else {
            loadOffline();
        }
    }

    /**
     * Fetches the online content. This default passes on to showOnlineContent, or to the offline
     * data when the connection is gone.
     */
    protected void loadContent() {
        // The connection is checked again here, so a call from anywhere still falls back to the
        // offline data.
        if (networkMonitor.isConnected()) {
            showOnlineContent();
        } else {
            loadOffline();
        }
    }

    protected void showOnlineContent() {
    }

    private void loadOffline() {
        // The spinner stops before the offline data is shown, since no fetch follows.
        showLoading(false);
        Realm realm = Realm.getDefaultInstance();
        try {
            // A section without offline support goes straight to the offline error without asking
            // Realm for data.
            RealmSectionData sectionData = section.supportsOfflineMode() ? section.getOfflineData(realm) : null;
            if (sectionData != null) {
                loadOfflineData(realm, sectionData);
            } else {
                showOfflineError();
            }
        } finally {
            // Closing in finally releases the instance even when loadOfflineData throws.
            realm.close();
        }
    }

    /**
     * Shows the section's downloaded data; the realm is open only during this call.
     */
    protected abstract void loadOfflineData(Realm realm, RealmSectionData sectionData);

    protected abstract void showOfflineError();

    /**
     * Explains offline mode and leads to its settings.
     */
    protected void showOfflineDialog() {
        OfflineDialog.showOfflineDialog(getActivity());
    }

    protected void reloadSection() {
        // The refresh is tracked before loading, once per pull or retry.
        sectionTracker.trackSectionRefresh(section);
        load();
    }
}
