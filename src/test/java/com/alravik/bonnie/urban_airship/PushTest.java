/*
 * Robolectric tests that drive the app through AppRun and check its push behaviour against the
 * Urban Airship PushManager. A broadcast "notification opened" intent carrying a card id must lead
 * through the splash, main and resolver screens into the card pager showing that one card. The
 * alert-topics dialog in settings must map list labels to tags and keep tags that the list does
 * not show. The quiet-hours time rows and the two switches must write straight through to the push
 * manager. The helpers pick a time through the real preference dialog and turn times and adapters
 * into strings for the assertions.
 */
package com.alravik.bonnie.urban_airship;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v14.preference.SwitchPreference;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceDialogFragmentCompat;
import android.text.format.DateFormat;
import android.widget.Adapter;
import android.widget.TimePicker;

import com.alravik.bonnie.AppRun;
import com.alravik.bonnie.BonnieActivity_;
import com.alravik.bonnie.SplashScreenActivity_;
import com.alravik.bonnie.card_front.CardListHolder;
import com.alravik.bonnie.card_front.CardViewPagerActivity_;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alravik.bonnie.preferences.SettingsFragment;
import com.alravik.bonnie.preferences.TimePreference;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Push alerts: a delivered push opened from its notification, and the push topics. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void setUp() throws Exception {
        AppRun.service();
        // Each test starts with no tags on the push manager, so the tags test sees only the tags
        // it sets itself.
        UAirship.shared().getPushManager().setTags(Collections.<String>emptySet());
    }

    @Test
    public void openedPushWithCardIdShowsThatCardAfterTheSplash() {
        Bundle extras = new Bundle();
        // The alert text is shorter than the headline asserted below, so the test passes only if
        // the card is loaded by its id, "5002", and not built from the alert.
        extras.putString(PushMessage.EXTRA_ALERT, "Main Street reopens");
        extras.putString("id", "5002");
        Intent opened = new Intent(PushManager.ACTION_NOTIFICATION_OPENED)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .addCategory(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(PushManager.EXTRA_PUSH_MESSAGE, new PushMessage(extras))
                .putExtra(PushManager.EXTRA_NOTIFICATION_ID, 7);
        RuntimeEnvironment.getApplication().sendBroadcast(opened);

        // The screens the opened push must start, in this order: splash, main, resolver, then the
        // card pager.
        AppRun.next(SplashScreenActivity_.class);
        AppRun.next(BonnieActivity_.class);
        AppRun.next(SingleCardResolverActivity_.class);
        AppRun.next(CardViewPagerActivity_.class);
        // The pager holds only the pushed card, not a whole front.
        assertEquals(1, CardListHolder.cards.size());
        assertEquals("Main Street reopens after water main repair", CardListHolder.cards.get(0).headline);
    }

    @Test
    public void tagsDialogFromSettingsSavesChosenTagsWithMandatoryOnes() {
        BonnieActivity_ main = AppRun.launch();
        PushManager pushManager = UAirship.shared().getPushManager();
        pushManager.setTags(new HashSet<>(Arrays.asList("sports", "all")));
        SettingsFragment fragment = AppRun.openSettings(main);

        fragment.findPreference("pref_alert_topics").performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Breaking news", "Sports", "Weather"), texts(dialog.getListView().getAdapter()));
        // The preselection is index 1, Sports, which comes from the "sports" tag set above.
        assertArrayEquals(new Integer[] { 1 }, dialog.getSelectedIndices());

        // Picking rows 0 and 2 (Breaking news, Weather) gives "breaking" and "weather". Saving
        // drops "sports" and keeps "all".
        dialog.setSelectedIndices(new Integer[] { 0, 2 });
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(new HashSet<>(Arrays.asList("breaking", "weather", "all")), pushManager.getTags());
    }

    @Test
    public void quietHoursAndNotificationsSwitchesPickedInSettingsReachThePushManager() {
        PushManager pushManager = UAirship.shared().getPushManager();
        // Urban Airship has no quiet time yet: the settings show and edit 20:00 to 06:00.
        ReflectionHelpers.setField(pushManager, "quietTimeInterval", null);
        // The app is launched only after the interval is cleared, so the settings read the empty
        // interval and fall back to their defaults.
        BonnieActivity_ main = AppRun.launch();
        SettingsFragment fragment = AppRun.openSettings(main);
        TimePreference start = (TimePreference) fragment.findPreference("pref_quiet_start");
        TimePreference end = (TimePreference) fragment.findPreference("pref_quiet_end");
        assertEquals(Arrays.asList("20:00", "06:00"), Arrays.asList(hm(start.getTime()), hm(end.getTime())));
        // The summary uses the device's time format, not the fixed HH:mm used by the assertions.
        assertEquals(DateFormat.getTimeFormat(fragment.getContext()).format(new Date(start.getTime())), start.getSummary());

        // Changing only the start must leave the stored end untouched: 22:30 with 06:00, then
        // 22:30 with 07:15 once the end is picked.
        pick(fragment, start, 22, 30);
        assertEquals(Arrays.asList("22:30", "06:00"), hm(pushManager.getQuietTimeInterval()));
        pick(fragment, end, 7, 15);
        assertEquals(Arrays.asList("22:30", "07:15"), hm(pushManager.getQuietTimeInterval()));
        assertEquals(DateFormat.getTimeFormat(fragment.getContext()).format(new Date(end.getTime())), end.getSummary());

        SwitchPreference notifications = (SwitchPreference) fragment.findPreference("pref_notifications_enabled");
        SwitchPreference quietHours = (SwitchPreference) fragment.findPreference("pref_quiet_hours");
        // The enabled flag is read from the push manager's field by reflection.
        assertEquals(notifications.isChecked(), ReflectionHelpers.getField(pushManager, "userNotificationsEnabled"));
        // Two rounds click each switch twice, so both directions (on to off and off to on) are
        // checked against the push manager.
        for (int i = 0; i < 2; i++) {
            notifications.performClick();
            assertEquals(notifications.isChecked(), ReflectionHelpers.getField(pushManager, "userNotificationsEnabled"));
            quietHours.performClick();
            assertEquals(quietHours.isChecked(), pushManager.isQuietTimeEnabled());
        }
    }

    /** Taps the time row, checks the picker starts on its time, and picks hour:minute with OK. */
    private static void pick(SettingsFragment fragment, TimePreference preference, int hour, int minute) {
        String before = hm(preference.getTime());
        preference.performClick();
        // The dialog fragment is added by a pending transaction, so without this the lookup below
        // would find no fragment.
        fragment.getFragmentManager().executePendingTransactions();
        AlertDialog dialog = (AlertDialog) ((PreferenceDialogFragmentCompat) fragment.getFragmentManager()
                .findFragmentByTag("android.support.v7.preference.PreferenceFragment.DIALOG")).getDialog();
        TimePicker picker = AppRun.shown(dialog.getWindow().getDecorView(), TimePicker.class).get(0);
        // The picker must open on the time the preference already holds.
        assertEquals(before, String.format("%02d:%02d", picker.getCurrentHour(), picker.getCurrentMinute()));
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the dialog is gone, so the final check runs after the OK click has been
        // fully handled.
        AppRun.idleUntil(() -> !dialog.isShowing());
        assertEquals(String.format("%02d:%02d", hour, minute), hm(preference.getTime()));
    }

    /**
     * Formats a time as 24-hour HH:mm in the default time zone, for example 22:30.
     */
    private static String hm(long millis) {
        return new SimpleDateFormat("HH:mm").format(new Date(millis));
    }

    /**
     * Turns a two-element interval, start then end, into its two HH:mm strings.
     */
    private static List<String> hm(Date[] times) {
        return Arrays.asList(hm(times[0].getTime()), hm(times[1].getTime()));
    }

    /**
     * Collects each adapter item's toString in list order, which for the tags dialog gives the row
     * labels.
     */
    private static List<String> texts(Adapter items) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            texts.add(items.getItem(i).toString());
        }
        return texts;
    }
}
