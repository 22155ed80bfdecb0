/*
 * Shows the other-apps section as a card-styled list. setUpContent binds the section, builds the
 * adapter, and either starts a load or reuses the items it already holds. Online loading asks the
 * provider for every slug without date filtering, and the listener callbacks either fill the
 * adapter or switch to the error view. No offline data is read, so when offline the offline view
 * appears if the list is empty.
 */
package com.alravik.bonnie.otherapps;

import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.BaseSectionFragment;
import com.alravik.bonnie.card_front.layouts.CardLayoutRegistry;
import com.alravik.bonnie.models.config.sections.OtherAppsSectionModel;
import com.alravik.bonnie.models.realm.RealmSectionData;

import java.util.List;

public class OtherAppsSectionFragment extends BaseSectionFragment<OtherAppsSectionModel> implements
    OtherAppsListener {

  private OtherAppsAdapter adapter;
  private List<OtherAppItem> otherApps;
  RecyclerView recyclerView;
  OtherAppsProvider provider;
  OtherAppsSectionModel sectionModel;

  void setUpContent() {
    super.bindSection(sectionModel);
    CardLayoutRegistry.DEFAULT.applyTo(recyclerView);
    adapter = new OtherAppsAdapter(getActivity());
    // With no items held, the loading view is shown and loading starts; otherwise the held list is
    // bound to the new adapter.
    if (otherApps == null || otherApps.isEmpty()) {
      setLoadingIndex(R.id.recycler_swipe_refresh);
      loadContent();
      return;
    }
    onOtherAppsLoaded(otherApps);
  }

  @Override public void onResume() {
    super.onResume();
    if (adapter != null) {
      // Rebinding the rows on resume refreshes each open or install label after the user returns.
      adapter.notifyDataSetChanged();
    }
  }

  @Override public void onOtherAppsLoaded(List<OtherAppItem> otherApps) {
    // Results that arrive after the fragment is detached are dropped, so no views are touched.
    if (isAdded()) {
      this.otherApps = otherApps;
      adapter.setItems(this.otherApps);
      recyclerView.setAdapter(adapter);
      setLoadingIndex(R.id.recycler_swipe_refresh);
    }
  }

  @Override public void onError() {
    if (isAdded()) {
      showLoading(false);
      // The error view replaces the list only when nothing is shown; rows already on screen stay,
      // with a snackbar shown over them.
      if (isAdapterEmpty()) {
        setLoadingIndex(R.id.error_swipe_refresh);
      }
      showSnackbar(configManager.getLocalizedString(R.string.networking_load_error));
    }
  }

  private boolean isAdapterEmpty() {
    return adapter == null || adapter.isEmpty();
  }

  @Override protected void showOnlineContent() {
    // Passing null and false requests every cached app regardless of its date range.
    provider.loadApps(this, null, false);
  }

  @Override
  protected void loadOfflineData(io.realm.Realm realm, RealmSectionData sectionData) {
    // Do nothing. Content is fetched online.
  }

  @Override protected void showOfflineError() {
    if (isAdapterEmpty()) {
      setLoadingIndex(R.id.offline_swipe_refresh);
    }
    showSnackbar(configManager.getLocalizedString(R.string.networking_no_connection));
  }

  private void showSnackbar(String text) {
    // The snackbar, anchored to the recycler, is shown only while the fragment is visible to the
    // user.
    if (getUserVisibleHint()) {
      Snackbar.make(recyclerView, text, Snackbar.LENGTH_LONG).setAction(configManager.getLocalizedString(R.string.networking_retry),
          retryClickListener).show();
    }
  }
}
