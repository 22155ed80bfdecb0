/*
 * Tests the app-update card and UpdateChecker. The service serves a store version for the app's
 * package, the checker compares it with the installed version, and its answer is cached in prefs
 * for four hours. The version cases treat 3.2.106 as the installed version. The served version is
 * reset to null before and after each test, so a version set by one test cannot reach the next.
 */
package com.alravik.bonnie.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alravik.bonnie.AppRun;
import com.alravik.bonnie.BonnieActivity_;
import com.alravik.bonnie.card_front.item.OtherAppsCardItemView;
import com.alravik.bonnie.card_front.item.UpdateCardView;
import com.alravik.newsservice.NewsServiceStandIn;
import com.cincinnati.IndyPacers.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app-update card on the Top Stories front: shown for a newer store version, gone otherwise. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class UpdateCardTest {

    /**
     * Must equal the running app's package name, as the first test asserts.
     */
    private static final String PACKAGE = "com.cincinnati.IndyPacers";
    private NewsServiceStandIn service;

    @Before
    public void startService() throws Exception {
        service = AppRun.service();
        // With null set, the service still serves a newer version with notes, which the first test
        // relies on.
        service.setStoreVersion(PACKAGE, null);
    }

    @After
    public void servedVersion() {
        service.setStoreVersion(PACKAGE, null);
    }

    /** The front once its other modules have loaded, so the update card has had its answer. */
    private static View frontLoaded(BonnieActivity_ main) {
        View front = main.findViewById(R.id.content_frame);
        AppRun.idleUntil(() -> !AppRun.shown(front, OtherAppsCardItemView.class).isEmpty());
        return front;
    }

    @Test
    public void newerStoreVersionShowsUpdateCardWithNotes() {
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), PACKAGE);
        BonnieActivity_ main = AppRun.launch();
        View front = frontLoaded(main);
        AppRun.idleUntil(() -> AppRun.shownTexts(front).contains("A new version of " + main.getString(R.string.app_name) + " is available"));
        UpdateCardView card = AppRun.shown(front, UpdateCardView.class).get(0);
        assertEquals("Faster loading of section fronts and a new breaking-news banner.",
                ((TextView) card.findViewById(R.id.tv_whats_new)).getText().toString());
    }

    @Test
    public void equalStoreVersionLeavesTheList() {
        service.setStoreVersion(PACKAGE, "3.2.106");
        BonnieActivity_ main = AppRun.launch();
        View front = frontLoaded(main);
        // With equal versions, the update card is removed from the front.
        AppRun.idleUntil(() -> AppRun.shown(front, UpdateCardView.class).isEmpty());
    }

    /** The check's answers; "failure" for onFailure. */
    private static List<String> check(UpdateChecker checker) {
        List<String> answers = new ArrayList<>();
        checker.checkForUpdate(new UpdateCallback() {
            @Override
            public void onResult(boolean needsUpdate, String whatsNew) {
                answers.add(needsUpdate + " " + whatsNew);
            }

            @Override
            public void onFailure() {
                answers.add("failure");
            }
        });
        AppRun.idleUntil(() -> !answers.isEmpty());
        return answers;
    }

    @Test
    public void versionsCompareNumericallyAndOnlyNewerNeedsUpdate() {
        Activity activity = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        String[][] cases = {{"3.2.107", "true"}, {"3.10.0", "true"}, {"4", "true"}, {"3.2.106", "false"},
                {"3.2.106.0", "false"}, {"3.2.99", "false"}, {"3.2", "false"}};
        for (String[] served : cases) {
            service.setStoreVersion(PACKAGE, served[0]);
            UpdateChecker checker = MainThreadUpdateChecker.create(activity);
            // -1 in lastChecked forces a fresh fetch for every case.
            checker.prefs.getLastChecked().put(-1L);
            assertTrue(served[0], check(checker).get(0).startsWith(served[1] + " "));
        }
    }

    @Test
    public void answerIsCachedForFourHours() {
        Activity activity = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        UpdateChecker checker = MainThreadUpdateChecker.create(activity);
        String notes = "Faster loading of section fronts and a new breaking-news banner.";
        assertEquals("[true " + notes + "]", check(checker).toString());

        service.setStoreVersion(PACKAGE, "3.2.106");
        long hour = 60L * 60L * 1000L;
        // Checked four hours minus a minute ago, so the cached "true" answer is returned even
        // though the service now serves the equal version.
        checker.prefs.getLastChecked().put(System.currentTimeMillis() - 4 * hour + 60000L);
        assertEquals("[true " + notes + "]", check(checker).toString());

        // Four hours plus a minute has passed, so the answer is fetched again and becomes false.
        // The notes are still the cached ones.
        checker.prefs.getLastChecked().put(System.currentTimeMillis() - 4 * hour - 60000L);
        assertEquals("[false " + notes + "]", check(checker).toString());
        // A new checker gives the same answer, so the cached answer is not tied to one instance.
        assertEquals("[false " + notes + "]", check(MainThreadUpdateChecker.create(activity)).toString());
    }
}
