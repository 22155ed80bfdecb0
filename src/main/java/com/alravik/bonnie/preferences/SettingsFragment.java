/*
 * Builds the app's settings screen on the support preference fragment, with its values stored in
 * the "SettingsPrefs" file. initialize shows a blocking loading dialog and then sets up the
 * account, offline, quiet-hours, legal and purchase entries. The loading dialog closes once
 * billing setup and the session refresh have both reported back through updateAccountPreferences.
 * Turning offline mode on or off hides or restores the rest of the offline category and schedules
 * or cancels sync jobs. Download events delivered over EventBus between onStart and onStop drive a
 * progress dialog that averages the per-section percentages. Quiet hours and notification toggles
 * are written straight to the push library's PushManager.
 */
package com.alravik.bonnie.preferences;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v14.preference.MultiSelectListPreference;
import android.support.v14.preference.SwitchPreference;
import android.support.v4.app.DialogFragment;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.DebugScreenActivity_;
import com.alravik.bonnie.banners.CategoryDialog;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.feedback.InjectedFeedbackDialogFragment;
import com.alravik.bonnie.models.config.Legal;
import com.alravik.bonnie.models.config.MonetizationType;
import com.alravik.bonnie.models.realm.RealmSectionData;
import com.alravik.bonnie.offline.DownloadFinishedEvent;
import com.alravik.bonnie.offline.DownloadProgressEvent;
import com.alravik.bonnie.offline.OfflineDownloader;
import com.alravik.bonnie.offline.OfflineJobFactory;
import com.alravik.bonnie.offline.OfflineSyncJobBase;
import com.alravik.bonnie.rating.RateAppDialog;
import com.alravik.bonnie.subscription.ActivateAccountDialog;
import com.alravik.bonnie.subscription.BillingCallback;
import com.alravik.bonnie.subscription.LoginDialog;
import com.alravik.bonnie.subscription.LoginDialog2;
import com.alravik.bonnie.subscription.PurchaseRecord;
import com.alravik.bonnie.subscription.SubscriptionManager2;
import com.alravik.bonnie.urban_airship.PushTagsDialog;
import com.alravik.bonnie.utils.AnalyticsTracker;
import com.alravik.bonnie.utils.IntentLauncher;
import com.alravik.bonnie.utils.Navigator;
import com.alravik.bonnie.utils.NetworkMonitor;
import com.alravik.samdroid.AccountManager;
import com.alravik.samdroid.SessionListener;
import com.alravik.samdroid.UserDataListener;
import com.alravik.samdroid.models.UserData;
import com.alravik.samdroid.models.UserDataBase;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

import de.greenrobot.event.EventBus;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Page containing global app settings, including user profile, app data, offline mode, monetization and other settings
 */
public class SettingsFragment extends PreferenceFragmentCompat implements UserDataListener, SessionListener {
  ConfigManager appConfig;
  CategoryDialog bannerController;
  AnalyticsTracker eventTracker;
  Navigator navigator;
  NetworkMonitor networkStatus;
  OfflineSettings offlineSettings;
  OfflineDownloader offlineSyncManager;
  private BillingProcessor billingHelper;
  /**
   * Counts taps on the version entry. It is never reset, so once it reaches 10 every further tap
   * opens the debug screen again.
   */
  private int debugClickCount;
  private Toast debugToast;
  private MaterialDialog downloadDialog;
  /**
   * Percent complete (0 to 100) per section id for the running download. Entries are overwritten
   * per section, averaged for the dialog and cleared when the whole download ends.
   */
  private Map<String, Integer> downloadProgress = new HashMap<>();
  StoragePreference storagePreference;
  /**
   * Offline-category entries taken off screen by hideOfflinePreferences, kept so
   * restoreHiddenPreferences can add the same objects back.
   */
  private List<Preference> hiddenPreferences = new ArrayList<>();
  /**
   * Counts non-zero updateAccountPreferences calls. The loading dialog waits for two of them, one
   * from billing and one from the session refresh.
   */
  private int loadedCount;
  private MaterialDialog loadingDialog;
  /**
   * Fallback quiet-hours interval used when the push library has none. It is shared and static,
   * and onQuietTimeChanged writes edits into it when it is the fallback in use.
   */
  public static Date[] quietTimes;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must run before any preference reads or writes its value, so that every entry persists into
    // this named file instead of the default one.
    getPreferenceManager().setSharedPreferencesName("SettingsPrefs");
  }

  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
  }

  @Override
  public void onDisplayPreferenceDialog(Preference preference) {
    // Stays null for preference types with no custom dialog, which routes them to the superclass
    // at the end.
    DialogFragment dialogFragment = null;

    // The first matching branch wins, so the order of these instanceof checks decides which dialog
    // a preference that matches several types gets.
    if (preference instanceof TimePreference) {
      dialogFragment = new TimePickerDialog();
      Bundle bundle = new Bundle(1);
      bundle.putString("key", preference.getKey());
      dialogFragment.setArguments(bundle);
    } else if (preference instanceof FrontMultiSelectListPreference) {
      dialogFragment = FrontSelectDialog.newInstance(preference.getKey());
    } else if (preference instanceof MultiSelectListPreference) {
      dialogFragment = MultiSelectDialog.newInstance(preference.getKey());
    }

    if (dialogFragment != null) {
      // The target fragment is how the shown dialog reaches back to this fragment and its
      // preference.
      dialogFragment.setTargetFragment(this, 0);
      // This is the same tag the support library uses for its own preference dialogs, so its check
      // for an already-open dialog also sees these.
      dialogFragment.show(getFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");
    } else {
      super.onDisplayPreferenceDialog(preference);
    }
  }

  @SuppressLint("ShowToast")
  void initialize() {
    // Not cancelable, so it stays up until updateAccountPreferences has counted two completed
    // loads.
    loadingDialog = new MaterialDialog.Builder(getActivity())
        .progress(true, 0)
        .cancelable(false)
        .content(R.string.pref_offline_loading)
        .show();
    loadedCount = 0;
    initBilling();

    // Created once and reused by onVersionClicked so that repeated taps update one toast instead
    // of stacking several; ShowToast is suppressed because show is deferred.
    debugToast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
    versionPreference.setSummary("v3.2.106");

    // Zero draws the account entries without counting toward closing the loading dialog.
    updateAccountPreferences(0);
    setupPreferences();
    setupQuietHours();
    addLegalPreferences();
    hideRestorePurchases();
  }

  private void setupPreferences() {
    OfflineJobFactory.logPendingJobs();

    offlineModeSwitch.setOnPreferenceChangeListener((preference, o) -> onOfflineModeChange(preference, o));

    updateLastSynced();
    updateSectionsSummary();

    // With offline mode off at start, only the switch stays visible in the offline category.
    if (!offlineSettings.offlineModeEnabled().get()) {
      hideOfflinePreferences();
    }

    if (!networkStatus.hasMobileNetwork()) {
      // Remove the first entry together with its value
      CharSequence[] entries = whenToSyncPreference.getEntries();
      // Entries and their values are trimmed with the same range so their indexes stay paired; for
      // example [A, B, C] becomes [B, C] on both sides.
      whenToSyncPreference.setEntries(Arrays.copyOfRange(entries, 1, entries.length));
      CharSequence[] entryValues = whenToSyncPreference.getEntryValues();
      whenToSyncPreference.setEntryValues(Arrays.copyOfRange(entryValues, 1, entryValues.length));
      whenToSyncPreference.setSummary("");
    }
  }

  private boolean onOfflineModeChange(Preference sharedPreference, Object o) {
    final boolean newOfflineMode = (boolean) o;
    return handleOfflineToggle(newOfflineMode, sharedPreference);
  }

  private void updateLastSynced() {
    Date lastUpdated = null;
    Realm realm = Realm.getDefaultInstance();
    // Sorted ascending by lastUpdated, so last() is the most recently updated section.
    RealmResults<RealmSectionData> sectionList = realm.where(RealmSectionData.class).findAllSorted("lastUpdated");
    if (sectionList.size() > 0) {
      RealmSectionData newestSection = sectionList.last();
      // The value is copied into a Date before the Realm closes below, because managed Realm
      // objects cannot be read after their Realm is closed. It is treated as epoch milliseconds.
      lastUpdated = new Date(newestSection.realmGet$lastUpdated());
    }
    realm.close();

    String lastUpdatedStr = (lastUpdated != null) ? timestampFormat.format(lastUpdated) : getString(R.string.pref_offline_sync_never);
    lastSyncedPreference.setSummary(getString(R.string.pref_offline_last_synced, lastUpdatedStr));
  }

  void syncOffline() {
    if (networkStatus.isConnected()) {
      // The progress dialog is not opened here; DownloadProgressEvent and DownloadFinishedEvent
      // open it when they arrive.
      offlineSyncManager.startDownload();
      // Progress dialog shows on first progress event
    } else {
      new MaterialDialog.Builder(getActivity())
          .content(R.string.pref_offline_valid_connection)
          .positiveText("OK")
          .show();
    }
  }

  public void onEvent(DownloadProgressEvent downloadProgressEvent) {
    // Multiplying by 100 before dividing keeps the percentage from collapsing to zero when
    // progress and total are whole counts; progress 3 of total 4 stores 75.
    downloadProgress.put(downloadProgressEvent.sectionId, Math.round(100L * downloadProgressEvent.progress / downloadProgressEvent.total));
    updateDownloadProgress();
  }

  public void onEvent(DownloadFinishedEvent downloadFinishedEvent) {
    // If all fronts are disabled, don't show the dialog
    if (offlineSettings.offlineFronts().getOr(new HashSet<>()).isEmpty()) {
      // Returns before any dialog is created, so no progress is shown for the download either.
      Log.e("PreferenceFragment", "No fronts are enabled, don't show any dialog here");
      return;
    }

    // Ensures a dialog exists before any branch dismisses or updates it.
    showDownloadDialog();
    if (downloadFinishedEvent.sectionId == null) { // Event for the entire front
      // When the whole-download event has neither flag set, the dialog stays open and only the
      // progress map is cleared.
      if (downloadFinishedEvent.failed) {  // Entire front failed
        downloadDialog.dismiss();
        new MaterialDialog.Builder(getContext()).content(R.string.pref_offline_download_error).positiveText("OK").show();
      } else if (downloadFinishedEvent.succeeded) {     // Entire front succeeded
        downloadDialog.dismiss();
        new MaterialDialog.Builder(getContext()).content(R.string.pref_offline_download_success).positiveText("OK").show();
        // The storage entry is refreshed only after a full success.
        refreshOfflinePreferences();
        updateLastSynced();
      }
      downloadProgress.clear();
    } else { // Single section finished downloading
      if (downloadFinishedEvent.succeeded) {
        // A succeeded section counts as 100 toward the average. A failed section that had earlier
        // progress keeps its last value.
        downloadProgress.put(downloadFinishedEvent.sectionId, 100);
      } else if (downloadProgress.get(downloadFinishedEvent.sectionId) == null) {
        // No progress events arrived for this section, so prime the progress map
        downloadProgress.put(downloadFinishedEvent.sectionId, 0);
      }
      updateDownloadProgress();
    }
  }

  private void showDownloadDialog() {
    // Reuses the open dialog, so a stream of events updates one dialog. A new one appears only if
    // none exists yet or the last was dismissed.
    if ((downloadDialog == null) || !downloadDialog.isShowing()) {
      downloadDialog = new MaterialDialog.Builder(getContext())
          .content(R.string.pref_offline_download_in_progress)
          .progress(false, 100)
          .negativeText(R.string.pref_offline_download_skip)
          .onNegative((dialog, action) -> onDownloadSkipClicked(dialog, action))
          .cancelable(false)
          .show();
    }
  }

  /**
   * Only asks the downloader to stop. The dialog and progress map are handled by whatever finish
   * event follows.
   */
  private void onDownloadSkipClicked(MaterialDialog dialog, DialogAction action) {
    offlineSyncManager.cancelDownload();
  }

  // Shows the average progress of all sections in the download dialog
  private void updateDownloadProgress() {
    showDownloadDialog();
    Collection<Integer> values = downloadProgress.values();
    int sum = 0;
    for (int v : values) {
      sum += v;
    }
    // Average of the per-section percentages
    downloadDialog.setProgress(sum / values.size());
  }

  private void refreshOfflinePreferences() {
    // Re-add the storage preference to refresh it
    offlineCategory.removePreference(storagePreference);
    // Removing then re-adding the same object rebinds it, so the storage entry recomputes what it
    // displays.
    offlineCategory.addPreference(storagePreference);
  }

  private boolean handleOfflineToggle(boolean enabled, Preference sharedPreference) {
    // Refreshed on both paths so the last-synced text matches the current data.
    updateLastSynced();

    if (enabled) {
      offlineModeSwitch.setChecked(true);
      rescheduleOfflineSync();
      restoreHiddenPreferences();
      // The switch stores the new value first, so the reschedule sees offline mode on.
      return true;
    } else {
      new MaterialDialog.Builder(getActivity())
          .content(R.string.offline_mode_disable_dialog)
          .positiveText(R.string.offline_mode_disable_dialog_disable)
          .onPositive((dialog, action) -> disableOfflineMode(dialog, action))
          .negativeText(R.string.offline_mode_disable_dialog_cancel)
          .show();
      // Returning false vetoes the change, so the switch stays on while the confirm dialog is up.
      // If the user cancels, nothing changes.
      return false; // Disabling asynchronously, don't update offline mode pref yet (we'll disable within callback)
    }
  }

  private void disableOfflineMode(MaterialDialog dialog, DialogAction action) {
    // Runs only from the confirm dialog's positive button. Local data is purged before the storage
    // and last-synced entries are refreshed, so they show the emptied state.
    OfflineSyncJobBase.purgeOfflineData();
    refreshOfflinePreferences();
    updateLastSynced();
    // The switch is turned off before rescheduling, matching the enable path where it is set on
    // first.
    offlineModeSwitch.setChecked(false);
    rescheduleOfflineSync();
    hideOfflinePreferences();
  }

  private void restoreHiddenPreferences() {
    for (Preference p : hiddenPreferences) {
      // Adds back the exact objects that hideOfflinePreferences removed.
      offlineCategory.addPreference(p);
    }
  }

  private void hideOfflinePreferences() {
    // Walks backward because each removal shifts the indexes of the entries after it; going
    // forward would skip the entry right after each removed one.
    for (int i = offlineCategory.getPreferenceCount() - 1; i >= 0; --i) {
      Preference p = offlineCategory.getPreference(i);
      if (p != offlineModeSwitch) {
        offlineCategory.removePreference(p);
        hiddenPreferences.add(p);
      }
    }
  }

  /**
   * Any change to an offline setting can alter the schedule or the section count, so both are
   * recomputed.
   */
  void onPreferenceUpdated(Preference preference) {
    rescheduleOfflineSync();
    updateSectionsSummary();
  }

  void rescheduleOfflineSync() {
    // Schedule only when offline mode is on and the sync interval is not "0"
    boolean shouldSchedule = offlineSettings.offlineModeEnabled().get()
        && (!("0".equals(offlineSettings.syncIntervalHours().get())));

    Log.d("PreferenceFragment", "Rescheduling offline mode changed, should schedule: " + shouldSchedule);
    if (shouldSchedule) {
      // If the mode is off or the interval is "0", pending offline jobs are cancelled instead.
      OfflineJobFactory.scheduleOfflineSync(offlineSettings);
    } else {
      OfflineJobFactory.cancelOfflineJobs();
    }
  }

  void updateSectionsSummary() {
    int count = offlineSectionsPreference.getValues().size();
    // The count is passed twice, once to choose the plural form and once as the format argument; a
    // count of 1 picks the singular text.
    String quantityString = getResources().getQuantityString(R.plurals.offline_sections, count, count);
    offlineSectionsPreference.setSummary(quantityString);
  }

  private void initBilling() {
    // Clears previously recorded users so the loop below and the session callbacks rebuild the
    // list from scratch.
    SubscriptionManager2.reset();

    // Reports back through onAccountRefresh or onAccountCleared, which supplies one of the two
    // loads updateAccountPreferences waits for.
    AccountManager.refreshSession(getActivity(), this);

    if (!BillingProcessor.isIabServiceAvailable(getActivity())) {
      Log.e("PreferenceFragment", "This device does not support in-app billing");
      // When billing is unsupported, this call stands in for the billing load so the loading
      // dialog can still close.
      updateAccountPreferences(1);
      return;
    }
    billingHelper = new BillingProcessor(getActivity(), appConfig.getGooglePlayIapLicenseKey(), new BillingCallback() {
      @Override
      public void onBillingInitialized() {
        // Each owned subscription becomes a PurchaseRecord, which updateAccountPreferences shows
        // as the subscription entry.
        for (String str : billingHelper.listOwnedSubscriptions()) {
          TransactionDetails musicProductDetails = billingHelper.getSubscriptionTransactionDetails(str);
          SubscriptionManager2.addUser(new PurchaseRecord(musicProductDetails));
        }
        updateAccountPreferences(1);
      }
    });
  }

  private void hideRestorePurchases() {
    // With no in-app items configured, there is nothing to restore, so the entry is removed.
    if (appConfig.getIapItems().isEmpty()) {
      purchaseCategory.removePreference(restorePurchasesPreference);
    }
  }

  @Override
  public void onDestroy() {
    // Stays null when the device lacks billing, since initBilling returns before creating it.
    if (billingHelper != null) {
      billingHelper.release();
    }
    super.onDestroy();
  }

  private void updateAccountPreferences(int i) {
    // Zero never counts. For example, billing calls with 1 (count 1), then the session callback
    // calls with 2 (count 2), and the dialog closes.
    if ((i != 0) && (++loadedCount >= 2)) {
      loadingDialog.dismiss();
    }

    // Free apps drop the whole account category and skip the rebuild below.
    if (appConfig.getMonetization() == MonetizationType.FREE) {
      getPreferenceScreen().removePreference(accountCategory);
      return;
    }

    // Resets to the logged-out layout first, so each call rebuilds from scratch rather than
    // stacking entries.
    accountCategory.removePreference(subscriptionPreference);
    accountCategory.removePreference(logoutPreference);
    accountCategory.addPreference(loginPreference);
    accountPreference.setTitle(R.string.pref_log_in);

    for (UserDataBase user : SubscriptionManager2.getUsers()) {
      // Any recorded user hides the login entry. Purchases show the subscription entry, and a
      // signed-in account shows logout and switches the title to log out.
      accountCategory.removePreference(loginPreference);

      if (user instanceof PurchaseRecord) {
        accountCategory.addPreference(subscriptionPreference);
        subscriptionPreference.setSummary(user.getSecondaryAccountInfo());
      } else if (user instanceof UserData) {
        accountPreference.setTitle(R.string.pref_log_out);
        accountCategory.addPreference(logoutPreference);
        logoutPreference.setSummary(user.getSecondaryAccountInfo());
      }
    }
  }

  // Load quiet hours from UrbanAirship into the preferences
  private void setupQuietHours() {
    PushManager pushSettings = UAirship.shared().getPushManager();
    Date[] times = pushSettings.getQuietTimeInterval();
    // Falls back to the default interval of 20:00 to 06:00 on the next day.
    if (times == null) {
      Log.d("PreferenceFragment", "UrbanAirship missing quiet times, using defaults");
      times = quietTimes;
    }
    quietHoursSwitch.setChecked(pushSettings.isQuietTimeEnabled());
    quietStartPreference.setTime(times[0].getTime());
    quietEndPreference.setTime(times[1].getTime());
  }

  private void addLegalPreferences() {
    List<Legal> legalLinks = appConfig.getLegal();
    // With no legal entries configured, the category gets no links.
    if (legalLinks == null) {
      return;
    }

    for (Legal legal : legalLinks) {
      // The URL is resolved once here, so each listener holds its final address.
      final String url = withSiteUrl(legal.url);
      Preference preference = new Preference(getPreferenceManager().getContext());
      preference.setTitle(legal.name);
      preference.setOnPreferenceClickListener(new LegalLinkClickListener(url));
      legalCategory.addPreference(preference);
    }
  }

  void onLoginClicked() {
    UserDataBase userData = SubscriptionManager2.getActiveUser();
    // A signed-in account is logged out here; otherwise the login dialog opens and reports back
    // through the UserDataListener methods.
    if (userData instanceof UserData) {
      SubscriptionManager2.removeUsers(UserData.class);
      AccountManager.logout(getActivity());
      // Zero keeps this rebuild from counting toward closing the loading dialog.
      updateAccountPreferences(0);
    } else {
      LoginDialog loginDialog = LoginDialog2.builder().build();
      loginDialog.setListener(this);
      loginDialog.show(getFragmentManager(), "login_dialog_fragment");
    }
  }

  void openAccount() {
    IntentLauncher.openUrl(getActivity(), AccountManager.getAccountUrl(getActivity()));
  }

  void showActivateAccount() {
    ActivateAccountDialog accountDialog = new ActivateAccountDialog();
    accountDialog.show(getFragmentManager(), "activate_account_dialog_fragment");
  }

  void openAppStore() {
    IntentLauncher.openAppStore(getActivity());
  }

  void openNotificationSettings() {
    PushTagsDialog.showTagsDialog(getActivity(), appConfig);
  }

  void openBanners() {
    bannerController.showCategoryDialog(getActivity());
  }

  void showRateAppDialog() {
    RateAppDialog.builder().build().show(getFragmentManager(), "rate_app_dialog_fragment");
  }

  void showFeedbackDialog() {
    InjectedFeedbackDialogFragment.builder().build().show(getFragmentManager(), "feedback_dialog_fragment");
  }

  void onVersionClicked() {
    debugClickCount++;

    // Taps 1 to 5 do nothing visible. Taps 6 to 9 toast the remaining count, 4 down to 1, and tap
    // 10 onward opens the debug screen.
    if (debugClickCount >= 10) {
      debugToast.cancel();
      DebugScreenActivity_.builder(this).start();
    } else if (debugClickCount > 5) {
      final int clicksLeft = 10 - debugClickCount;
      debugToast.setText(getString(R.string.pref_debug_toast_clicks, clicksLeft));
      debugToast.show();
    }
  }

  void setNotificationsEnabled(boolean newValue, Preference preference) {
    PushManager pushSettings = UAirship.shared().getPushManager();
    pushSettings.setUserNotificationsEnabled(newValue);
  }

  void onQuietTimeChanged(long timeMillis, Preference preference) {
    PushManager pushSettings = UAirship.shared().getPushManager();
    // Reads the current interval so that only the edited end changes and the other end is written
    // back as it was.
    Date[] times = pushSettings.getQuietTimeInterval();
    if (times == null) {
      Log.d("PreferenceFragment", "UrbanAirship missing quiet times, using defaults");
      times = quietTimes;
    }
    // Preferences are matched by identity. Any other preference writes the interval back
    // unchanged.
    if (preference == quietStartPreference) {
      times[0] = new Date(timeMillis);
    } else if (preference == quietEndPreference) {
      times[1] = new Date(timeMillis);
    }
    pushSettings.setQuietTimeInterval(times[0], times[1]);
  }

  void openLink(String url) {
    navigator.openUrl(url);
  }

  @Override // UserDataListener
  public void onUserLoggedIn(UserData userData) {
    // A fresh login is handled exactly like a saved user.
    onUserSaved(userData);
  }

  @Override // SessionListener
  public void onAccountRefresh() {
    // Both session callbacks pass a non-zero value, so either one supplies the session half of the
    // two loads the loading dialog waits for.
    updateAccountPreferences(2);
  }

  @Override // SessionListener
  public void onAccountCleared() {
    updateAccountPreferences(2);
  }

  @Override // UserDataListener
  public void onUserSaved(UserData userData) {
    // The user is recorded before the rebuild, so the logout entry and title appear.
    SubscriptionManager2.addUser(userData);
    updateAccountPreferences(2);
  }

  @Override // UserDataListener
  public void onLoginCancelled() {
  }

  private String withSiteUrl(String url) {
    String siteUrl = appConfig.getSite();
    // Replaces every "{{SITE}}" token with the configured site; a site S turns "{{SITE}}/terms"
    // into "S/terms".
    return url.replace("{{SITE}}", siteUrl);
  }

  @Override
  public void onStart() {
    super.onStart();
    // The onEvent handlers receive download events only while registered, from onStart until
    // onStop.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  /**
   * US locale with a 12-hour clock and AM/PM marker, used for the last-synced summary.
   */
  private static SimpleDateFormat timestampFormat = new SimpleDateFormat("MMM d 'at' h:mm aaa", Locale.US);

  static {
    SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
    try {
      quietTimes = new Date[]{
        inputFormat.parse("01/01/2000 20:00"), inputFormat.parse("01/02/2000 6:00")};
    } catch (ParseException e) {
      e.printStackTrace();
    }
  }

  SwitchPreference quietHoursSwitch;
  TimePreference quietEndPreference;
  TimePreference quietStartPreference;
  MultiSelectListPreference offlineSectionsPreference;
  Preference lastSyncedPreference;
  SwitchPreference offlineModeSwitch;

  Preference logoutPreference;
  Preference accountPreference;
  Preference loginPreference;

  PreferenceCategory purchaseCategory;
  PreferenceCategory offlineCategory;
  PreferenceCategory accountCategory;

  Preference restorePurchasesPreference;
  Preference subscriptionPreference;

  Preference versionPreference;
  PreferenceCategory legalCategory;

  ListPreference syncIntervalPreference;
  MultiSelectListPreference whenToSyncPreference;

  /**
   * Each instance opens the URL it was built with, so every legal entry gets its own listener.
   */
  private class LegalLinkClickListener implements Preference.OnPreferenceClickListener {
    private final String url;

    public LegalLinkClickListener(String url) {
      this.url = url;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
      IntentLauncher.openUrl(SettingsFragment.this.getActivity(), this.url);
      // Returning true marks the click as handled.
      return true;
    }
  }
}
