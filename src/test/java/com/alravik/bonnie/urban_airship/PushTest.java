package com.alravik.bonnie.urban_airship;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Adapter;

import com.alravik.bonnie.AppRun;
import com.alravik.bonnie.BonnieActivity_;
import com.alravik.bonnie.SplashScreenActivity_;
import com.alravik.bonnie.card_front.CardListHolder;
import com.alravik.bonnie.card_front.CardViewPagerActivity_;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alravik.bonnie.preferences.PreferenceActivity_;
import com.alravik.bonnie.preferences.SettingsFragment;
import com.cincinnati.IndyPacers.R;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Push alerts: a delivered push opened from its notification, and the push topics. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void setUp() throws Exception {
        AppRun.service();
        UAirship.shared().getPushManager().setTags(Collections.<String>emptySet());
    }

    @Test
    public void openedPushWithCardIdShowsThatCardAfterTheSplash() {
        Bundle extras = new Bundle();
        extras.putString(PushMessage.EXTRA_ALERT, "Main Street reopens");
        extras.putString("id", "5002");
        Intent opened = new Intent(PushManager.ACTION_NOTIFICATION_OPENED)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .addCategory(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(PushManager.EXTRA_PUSH_MESSAGE, new PushMessage(extras))
                .putExtra(PushManager.EXTRA_NOTIFICATION_ID, 7);
        RuntimeEnvironment.getApplication().sendBroadcast(opened);

        AppRun.next(SplashScreenActivity_.class);
        AppRun.next(BonnieActivity_.class);
        AppRun.next(SingleCardResolverActivity_.class);
        AppRun.next(CardViewPagerActivity_.class);
        assertEquals(1, CardListHolder.cards.size());
        assertEquals("Main Street reopens after water main repair", CardListHolder.cards.get(0).headline);
    }

    @Test
    public void tagsDialogFromSettingsSavesChosenTagsWithMandatoryOnes() {
        BonnieActivity_ main = AppRun.launch();
        PushManager pushManager = UAirship.shared().getPushManager();
        pushManager.setTags(new HashSet<>(Arrays.asList("sports", "all")));
        main.findViewById(R.id.btn_preferences).performClick();
        PreferenceActivity_ settings = AppRun.next(PreferenceActivity_.class);
        SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);

        fragment.findPreference("pref_alert_topics").performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Breaking news", "Sports", "Weather"), texts(dialog.getListView().getAdapter()));
        assertArrayEquals(new Integer[] { 1 }, dialog.getSelectedIndices());

        dialog.setSelectedIndices(new Integer[] { 0, 2 });
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(new HashSet<>(Arrays.asList("breaking", "weather", "all")), pushManager.getTags());
    }

    private static List<String> texts(Adapter items) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            texts.add(items.getItem(i).toString());
        }
        return texts;
    }
}
