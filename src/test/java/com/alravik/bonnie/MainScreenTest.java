/*
 * Tests the main screen's drawer and toolbar and how the launch gets its config. The rule supplies
 * the service and an HTTP client. unreachable() replaces the static
 * NetworkClients.loggingHttpClient with a copy whose interceptor fails every request and counts
 * the config calls. A test can therefore cache a config in "ConfigJSONPrefs" with a first launch,
 * cut the service off, and check what three failed tries lead to. Because the static client stays
 * replaced, a test that needs the service again puts the rule's client back.
 */
package com.alravik.bonnie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.widget.ExpandableListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alravik.bonnie.drawer.DrawerListView;
import com.alravik.bonnie.drawer.DrawerSectionAdapter;
import com.alravik.bonnie.utils.NetworkClients;
import com.cincinnati.IndyPacers.R;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main screen's drawer, and the config rules the launch rests on: the cache of an earlier
 * start, a bad cache, an override URL, and the three tries before the splash reports a failure.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public final AppRun.ServiceRule withService = new AppRun.ServiceRule();

    @Test
    public void drawerTapOnSubsectionShowsItAndRecreationKeepsIt() {
        BonnieActivity_ main = AppRun.launch();
        DrawerListView drawer = main.findViewById(R.id.drawer_expand_listview);
        DrawerSectionAdapter adapter = (DrawerSectionAdapter) drawer.getExpandableListAdapter();
        // Finds News and Sports by name, so the test does not depend on their positions. Both
        // loops assume the name exists.
        int news = 0;
        while (!adapter.getSection(news).name.equals("News")) {
            news++;
        }
        int sports = 0;
        while (!adapter.getSubsection(news, sports).name.equals("Sports")) {
            sports++;
        }

        // Tapping the group expands it first, which gives the Sports row a place in the flat list.
        tap(drawer, ExpandableListView.getPackedPositionForGroup(news));
        assertTrue(drawer.isGroupExpanded(news));
        tap(drawer, ExpandableListView.getPackedPositionForChild(news, sports));
        // The section switch is posted to the main looper, so the looper is idled before the title
        // and fragment are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Sports", main.getTitle().toString());
        assertTrue(shown(main).toString(), shown(main).toString().contains("name=Sports"));

        // The recreated activity must still show Sports as both its title and its fragment.
        BonnieActivity_ again = AppRun.recreate(main);
        assertEquals("Sports", again.getTitle().toString());
        assertTrue(shown(again).toString(), shown(again).toString().contains("name=Sports"));
    }

    /** The toolbar carries the section's title, and its Sections item opens the drawer. */
    @Test
    public void toolbarSectionsItemOpensTheDrawer() {
        BonnieActivity_ main = AppRun.launch();
        assertEquals("Top Stories", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());

        main.findViewById(R.id.action_sections).performClick();
        // Each frame moves the sliding drawer on (Robolectric draws none).
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Each round advances the clock by one 16 ms frame and lets the drawer compute its scroll,
        // until the start drawer reports itself open.
        AppRun.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });
    }

    @Test
    public void cachedConfigOpensTheAppWhenTheServiceIsUnreachable() {
        // The first launch stores the config. Afterwards every request fails, and the second
        // launch must make three config tries before falling back to the cached copy.
        AppRun.launch();
        AtomicInteger tries = unreachable();

        BonnieActivity_ main = AppRun.launch();

        assertEquals(3, tries.get());
        assertEquals("Top Stories", main.getTitle().toString());
    }

    /** A config whose root section before the home section has a null subsections list opens home. */
    @Test
    public void rootWithNullSubsectionsBeforeHomeOpensHome() {
        // Moves the home flag from the first section to the third before the config is served.
        com.alravik.newsservice.NewsServiceStandIn.configChange = config -> {
            config.getAsJsonArray("sections").get(0).getAsJsonObject().addProperty("isHomeSection", false);
            config.getAsJsonArray("sections").get(2).getAsJsonObject().addProperty("isHomeSection", true);
        };
        AppRun.launch();
        // The stand-in leaves nulls out, so the first section's empty list turns null in the cached copy.
        String cached = configPrefs().getString("configJSON", "");
        // Rewrites the first empty subsections array in the cached JSON as null, then cuts off the
        // service so the next launch reads only that cache.
        configPrefs().edit().putString("configJSON", cached.replaceFirst("\"subsections\":\\[\\]", "\"subsections\":null")).commit();
        unreachable();

        BonnieActivity_ main = AppRun.launch();
        // Started from the edited cache, the app opens the new home section. Opening Top Stories,
        // the root with the null list, must still work.
        assertEquals("Alerts", main.getTitle().toString());
        AppRun.openSection(main, "Top Stories", null);
        assertEquals("Top Stories", main.getTitle().toString());
    }

    @Test
    public void badCacheIsClearedAndFailureAfterThreeTriesOffersRetry() {
        // Caches a truncated JSON string with lastUpdated set to 1.
        configPrefs().edit().putString("configJSON", "{\"error\": false, \"config\": [").putLong("lastUpdated", 1L).commit();
        AtomicInteger tries = unreachable();

        AppRun.splash();
        AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() != null);

        assertEquals(3, tries.get());

        // The unreadable cache must be removed and exactly one dialog shown. The rule's client is
        // restored before the retry button, so the retry reaches the service, opens the main
        // screen and writes the cache again.
        assertFalse(configPrefs().contains("configJSON"));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        NetworkClients.loggingHttpClient = withService.client;
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        BonnieActivity_ main = AppRun.next(BonnieActivity_.class);
        assertEquals("Top Stories", main.getTitle().toString());
        assertTrue(configPrefs().contains("configJSON"));
    }

    @Test
    public void overrideUrlIsParsedBareAndNeverCached() throws Exception {
        AppRun.newProcess();
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashScreenActivity_.class, SplashScreenActivity_.builder(app)
                .withConfigOverrideUrl(AppRun.service().getBaseUrl() + "/configservice/override").get()).setup();
        BonnieActivity_ main = AppRun.next(BonnieActivity_.class);

        assertEquals("Top Stories", main.getTitle().toString());
        assertFalse(configPrefs().contains("configJSON"));
    }

    /** A tap on the drawer row at the packed position, through the list's own click handling. */
    private static void tap(ExpandableListView drawer, long packed) {
        // Converts the packed position to a flat row and clicks it through performItemClick, so
        // the list's own group and child click handling runs.
        int flat = drawer.getFlatListPosition(packed);
        drawer.performItemClick(null, flat, drawer.getItemIdAtPosition(flat));
    }

    private static Fragment shown(BonnieActivity_ main) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertNotNull(fragment);
        return fragment;
    }

    private static SharedPreferences configPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ConfigJSONPrefs", Context.MODE_PRIVATE);
    }

    /** The news service cannot be reached from now on; counts the config requests. */
    private AtomicInteger unreachable() {
        AtomicInteger tries = new AtomicInteger();
        // Every request throws IOException, but only the config path is counted.
        NetworkClients.loggingHttpClient = withService.client.newBuilder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().equals("/configservice/config")) {
                tries.incrementAndGet();
            }
            throw new IOException("unreachable");
        }).build();
        return tries;
    }
}
