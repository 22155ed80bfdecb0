/*
 * Drives the offline-reading feature end to end under Robolectric. Settings are persisted through
 * OfflineSettings, the sync is scheduled with the Evernote job library, section data and cards are
 * stored in Realm, and the drawer and section screens are read back with the network off. setUp
 * starts the service, clears the store and begins a new process, so preferences written before
 * AppRun.launch() are what the app reads at start. The helpers at the bottom write
 * RealmSectionData rows directly, so the purge and cleanup rules can be checked without running a
 * real download first.
 */
package com.alravik.bonnie.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v14.preference.SwitchPreference;
import android.view.View;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import android.support.v4.app.Fragment;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.widget.TextView;

import com.alravik.bonnie.AppRun;
import com.alravik.bonnie.BonnieActivity_;
import com.alravik.bonnie.drawer.DrawerListView;
import com.alravik.bonnie.drawer.DrawerSectionAdapter;
import com.alravik.bonnie.models.cards.TextCard;
import com.alravik.bonnie.models.realm.RealmCard;
import com.alravik.bonnie.models.realm.RealmSectionData;
import com.alravik.bonnie.preferences.OfflineSettings;
import com.cincinnati.IndyPacers.R;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import io.realm.Realm;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 18: sections downloaded for offline reading. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {
    /**
     * Section uuid chosen for offline download. The download test expects a stored
     * RealmSectionData row with exactly this uuid, so it must match a section the service serves.
     */
    private static final String TOP = "5339e60a-1eb5-40cd-b173-7b86c5aa34ea";
    /**
     * Headline that Top Stories must render from storage once the network is off.
     */
    private static final String FIRST_HEADLINE = "City council approves new riverfront park";

    private Application app;
    private OfflineSettings settings;

    @Before
    public void setUp() throws Exception {
        // Each test starts after this sequence: the service is running, the store is cleared and a
        // new process has begun.
        AppRun.service();
        app = RuntimeEnvironment.getApplication();
        settings = new OfflineSettings(app);
        AppRun.clearStore();
        AppRun.newProcess();
    }

    @Test
    public void syncNowStoresSectionThatShowsWithNetworkOff() {
        // Both settings are written before launch, so the app starts with offline mode on and TOP
        // as the only chosen front.
        settings.offlineModeEnabled().put(true);
        settings.offlineFronts().put(Collections.singleton(TOP));
        BonnieActivity_ main = AppRun.launch();

        PreferenceFragmentCompat fragment = AppRun.openSettings(main);
        Preference syncNow = fragment.findPreference("pref_offline_sync_now");
        // Until a sync finishes, the summary formats the "never" string into the last-synced text.
        // The wait below passes only once this text changes.
        String never = app.getString(R.string.pref_offline_last_synced, app.getString(R.string.pref_offline_sync_never));
        assertEquals(never, syncNow.getSummary().toString());
        Preference storage = fragment.findPreference("pref_offline_storage");
        // Before any sync, both format arguments of the storage summary are 0. After syncing the
        // one chosen section they are 1 and 6.
        assertEquals(app.getString(R.string.pref_offline_storage_summary, 0, 0), storage.getSummary().toString());
        // Calls the click listener directly, which runs the sync as a tap would.
        syncNow.getOnPreferenceClickListener().onPreferenceClick(syncNow);
        // the finished event reaches the settings screen, which shows the sync time and the stored count
        AppRun.idleUntil(() -> !never.equals(syncNow.getSummary().toString()));
        // storedCard returns an array, and index 1 must be set for a stored card. Index 0 holds
        // true for the card stored as a favorite in the purge test.
        assertNotNull(AppRun.storedCard(1001)[1]);
        assertEquals(app.getString(R.string.pref_offline_storage_summary, 1, 6), storage.getSummary().toString());

        AppRun.networkOff();
        DrawerListView drawer = main.findViewById(R.id.drawer_expand_listview);
        DrawerSectionAdapter adapter = (DrawerSectionAdapter) drawer.getExpandableListAdapter();
        int grey = app.getColor(R.color.drawer_offline_not_available);
        // Stays -1 if no group is named "Alerts", and the loop keeps the last match. The served
        // drawer must therefore contain that section, or groupTitle is asked for group -1.
        int alerts = -1;
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            alerts = adapter.getSection(group).name.equals("Alerts") ? group : alerts;
        }
        // Group 0, the downloaded front, keeps its normal colour. Alerts was never downloaded, so
        // it is drawn grey while the network is off.
        assertNotEquals(grey, groupTitle(adapter, drawer, 0).getCurrentTextColor());
        assertEquals(grey, groupTitle(adapter, drawer, alerts).getCurrentTextColor());

        // The fragment shown before the section opens is kept, so the wait passes only once a
        // different fragment has replaced it.
        Fragment before = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        AppRun.openSection(main, "Top Stories", null);
        AppRun.idleUntil(() -> {
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            // getView() is null until the new fragment has created its view, so it is checked
            // before the texts are read.
            return shown != before && shown.getView() != null && AppRun.shownTexts(shown.getView()).contains(FIRST_HEADLINE);
        });
    }

    /**
     * Asks the adapter for a fresh group view with no convertView, so the colour read reflects the
     * adapter's current network state.
     */
    private static TextView groupTitle(DrawerSectionAdapter adapter, DrawerListView drawer, int group) {
        return adapter.getGroupView(group, false, null, drawer).findViewById(R.id.groupName);
    }

    @Test
    public void scheduleFollowsIntervalChargingAndNetworkSettings() {
        // The interval is stored as a string of hours: "6" must become 6 × 3,600,000 = 21,600,000
        // ms in the request.
        settings.syncIntervalHours().put("6");
        settings.whenToSync().put(Collections.singleton("charging"));
        // Offline mode switched on in the settings schedules the sync with the stored options.
        ((SwitchPreference) AppRun.openSettings(AppRun.launch()).findPreference("offlineModeEnabled")).performClick();
        // Exactly one request may exist for the tag, both after the switch and after the
        // reschedule below.
        Set<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag("OfflineSyncJob");
        assertEquals(1, requests.size());
        JobRequest request = requests.iterator().next();
        assertEquals(6 * 60 * 60 * 1000L, request.getIntervalMs());
        assertTrue(request.requiresCharging());
        // With "charging" as the only whenToSync choice, the job needs charging and an unmetered
        // network. With "mobile" it needs no charging and accepts any connection.
        assertEquals(JobRequest.NetworkType.UNMETERED, request.requiredNetworkType());
        // the fixed options: enforced requirements, device idle, kept over reboots
        assertTrue(request.requirementsEnforced() && request.requiresDeviceIdle() && request.isPersisted());

        settings.syncIntervalHours().put("12");
        settings.whenToSync().put(Collections.singleton("mobile"));
        // Scheduling again must leave a single request under the tag, now carrying the new
        // options.
        OfflineJobFactory.scheduleOfflineSync(settings);
        requests = JobManager.instance().getAllJobRequestsForTag("OfflineSyncJob");
        assertEquals(1, requests.size());
        request = requests.iterator().next();
        // 12 hours is 43,200,000 ms.
        assertEquals(12 * 60 * 60 * 1000L, request.getIntervalMs());
        assertFalse(request.requiresCharging());
        assertEquals(JobRequest.NetworkType.CONNECTED, request.requiredNetworkType());
    }

    /** Offline mode turned off on the settings screen, once confirmed, purges all but favorites and the schedule. */
    @Test
    public void offlineSwitchOffPurgesAllButFavorites() {
        // Both cards belong to section "old": 1001 is a favorite and 1002 is not.
        store(section("old", 0L, card(1001, true), card(1002, false)));
        settings.offlineModeEnabled().put(true);
        // The job is scheduled first, so the test can check that switching off cancels it.
        OfflineJobFactory.scheduleOfflineSync(settings);
        PreferenceFragmentCompat fragment = AppRun.openSettings(AppRun.launch());
        SwitchPreference offline = (SwitchPreference) fragment.findPreference("offlineModeEnabled");
        // The first click only opens a confirmation dialog. The switch stays checked and nothing
        // is deleted until the positive button is pressed.
        offline.performClick();
        assertNotNull(AppRun.storedCard(1002));
        assertTrue(offline.isChecked());

        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Once confirmed, the switch and the stored setting are both false. The favorite card
        // stays with its flag, while the other card, every section row and the scheduled job are
        // gone.
        assertFalse(offline.isChecked());
        assertFalse(settings.offlineModeEnabled().get());
        assertEquals(true, AppRun.storedCard(1001)[0]);
        assertNull(AppRun.storedCard(1002));
        assertEquals(0, count(RealmSectionData.class));
        assertTrue(JobManager.instance().getAllJobRequestsForTag("OfflineSyncJob").isEmpty());
    }

    /**
     * Offline, the drawer header's note opens the offline dialog; its button opens the settings
     * screen, where sync now asks for a connection first.
     */
    @Test
    public void offlineNoteInDrawerLeadsToSettingsThatNeedAConnection() {
        settings.offlineModeEnabled().put(true);
        settings.offlineFronts().put(Collections.singleton(TOP));
        BonnieActivity_ main = AppRun.launch();
        AppRun.networkOff();
        DrawerLayout drawerLayout = main.findViewById(R.id.drawer_layout);
        // The drawer is measured and laid out at 1080×1920 so it has a size before openDrawer.
        // Passing false opens it without animation.
        drawerLayout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        drawerLayout.layout(0, 0, 1080, 1920);
        drawerLayout.openDrawer(GravityCompat.START, false);
        View note = main.findViewById(R.id.offline_text);
        // The note becomes visible only after queued main-looper work has run, so the test idles
        // until it shows.
        AppRun.idleUntil(() -> note.getVisibility() == View.VISIBLE);

        note.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.offline_dialog_content), dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The dialog's positive button is expected to have opened the settings screen, whose
        // fragment is read here.
        PreferenceFragmentCompat fragment = AppRun.settingsFragment();
        // With the network off, sync now shows a dialog asking for a valid connection instead of
        // syncing.
        fragment.findPreference("pref_offline_sync_now").performClick();
        MaterialDialog noConnection = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.pref_offline_valid_connection), noConnection.getContentView().getText().toString());
    }

    /** After a download, a section not chosen is deleted only when it is older than a day. */
    @Test
    public void downloadDeletesUnchosenSectionsOlderThanADay() {
        // The cut-off is one day. "old" is 25 hours old, past the limit, and "recent" is 1 hour
        // old, within it. Neither section is among the chosen fronts.
        long now = System.currentTimeMillis();
        store(section("old", now - 25 * 60 * 60 * 1000L, card(2001, false)),
                section("recent", now - 60 * 60 * 1000L, card(2002, false)));
        settings.offlineFronts().put(Collections.singleton(TOP));
        AppRun.launch();

        // the job's thread; the main looper keeps running for the thumbnail loads
        Thread job = new Thread(() -> ApplicationOfflineDownloader.getInstance(app).runDownload());
        job.start();
        // idleUntil keeps running the main looper while it polls, so the job thread's posted work
        // can finish.
        AppRun.idleUntil(() -> !job.isAlive());

        Set<String> left = new HashSet<>();
        Realm realm = Realm.getDefaultInstance();
        for (RealmSectionData data : realm.where(RealmSectionData.class).findAll()) {
            left.add(data.realmGet$sectionUuid());
        }
        realm.close();
        // "recent" survives, "old" is removed and TOP is added by the download itself.
        assertEquals(new HashSet<>(Arrays.asList("recent", TOP)), left);
        // Card 2001 goes with its deleted section, while 2002 stays with the section that was
        // kept.
        assertNull(AppRun.storedCard(2001));
        assertNotNull(AppRun.storedCard(2002));
    }

    /**
     * Builds a RealmCard from a TextCard that has only its id set. The flag marks it as a
     * favorite.
     */
    private static RealmCard card(int id, boolean favorite) {
        TextCard card = new TextCard();
        card.id = id;
        return new RealmCard(card, favorite);
    }

    /**
     * Builds a section row outside Realm; it is persisted only when passed to store().
     */
    private static RealmSectionData section(String uuid, long lastUpdated, RealmCard... cards) {
        RealmSectionData data = new RealmSectionData();
        data.realmSet$sectionUuid(uuid);
        data.realmSet$lastUpdated(lastUpdated);
        data.getRealmCards().addAll(Arrays.asList(cards));
        return data;
    }

    /**
     * Writes all sections in one transaction. copyToRealm copies each section together with the
     * cards in its list.
     */
    private static void store(RealmSectionData... sections) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealm(Arrays.asList(sections));
        realm.commitTransaction();
        realm.close();
    }

    private static int count(Class<? extends io.realm.RealmModel> type) {
        Realm realm = Realm.getDefaultInstance();
        // The size is read before close, because Realm results cannot be used after their instance
        // is closed.
        int count = realm.where(type).findAll().size();
        realm.close();
        return count;
    }
}
