package com.alravik.bonnie.banners;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alravik.bonnie.AppRun;
import com.alravik.bonnie.BonnieActivity_;
import com.alravik.bonnie.urban_airship.SingleCardResolverActivity_;
import com.alravik.bonnie.preferences.PreferenceActivity_;
import com.alravik.bonnie.preferences.SettingsFragment;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cincinnati.IndyPacers.R;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Breaking-news banners: the configured feed's banner on the card front and its tap action. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @Before
    public void setUp() throws Exception {
        AppRun.service();
        AppRun.newProcess();
    }

    @Test
    public void configuredFeedShowsBannerOnCardFrontAndTapOpensItsCard() {
        BonnieActivity_ main = AppRun.launch();
        View bannerView = main.findViewById(R.id.banner_view);
        ViewPager pager = main.findViewById(R.id.banner_pager);
        AppRun.idleUntil(() -> bannerView.isShown() && pager.getChildCount() > 0);

        View page = pager.getChildAt(0);
        TextView message = page.findViewById(R.id.message);
        assertEquals("LIVE Winter storm warning issued for tonight", message.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.pager_indicator).getVisibility());

        page.findViewById(R.id.main_container).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SingleCardResolverActivity_.class.getName(), started.getComponent().getClassName());
        assertEquals("5001", started.getStringExtra("cardId"));
        AppRun.idleUntil(() -> !bannerView.isShown());
    }

    @Test
    public void settingsCategoryDialogSwitchesCategoryOff() {
        BonnieActivity_ main = AppRun.launch();
        main.findViewById(R.id.btn_preferences).performClick();
        PreferenceActivity_ settings = AppRun.next(PreferenceActivity_.class);
        SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);

        fragment.findPreference("pref_banners").performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Breaking news", dialog.getListView().getAdapter().getItem(0).toString());
        assertArrayEquals(new Integer[] { 0 }, dialog.getSelectedIndices());
        dialog.setSelectedIndices(new Integer[0]);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        assertEquals(Collections.singleton("Breaking news"),
                new BannerPreferences(main).getDisabledCategories().get());
    }
}
