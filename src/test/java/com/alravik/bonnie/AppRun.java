package com.alravik.bonnie;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alravik.bonnie.config.SingletonConfigManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.alravik.bonnie.card_front.CardAdapter;
import com.alravik.bonnie.card_front.CardViewPagerActivity_;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.paywall.PaywallDialogFragment;
import com.alravik.bonnie.utils.NetworkClients;
import com.cincinnati.IndyPacers.R;
import com.alravik.newsservice.NewsServiceStandIn;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app the way a user does: the news-service stand-in on this machine, the launcher
 * intent, and each activity the app starts built in turn while its background work finishes.
 */
public final class AppRun {
    /**
     * Null until service() first runs, and again after restartService drops it.
     */
    private static NewsServiceStandIn service;
    /**
     * Weak keys let activities of earlier tests be collected. Only activities built by next() are
     * present.
     */
    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new WeakHashMap<>();

    private AppRun() {
    }

    /**
     * Starts the stand-in once, on the port the app's urls.xml names, and routes the outside hosts
     * and the image-resize service to it.
     */
    public static synchronized NewsServiceStandIn service() throws IOException {
        if (service == null) {
            service = new NewsServiceStandIn().start(NewsServiceStandIn.DEFAULT_PORT);
            // OkHttpClient cannot be changed in place, so each client is rebuilt from newBuilder,
            // which copies its settings, with the interceptor added. The field then holds the new
            // client.
            NetworkClients.loggingHttpClient = NetworkClients.loggingHttpClient.newBuilder()
                    .addInterceptor(NewsServiceStandIn.outsideHostsInterceptor(service.getBaseUrl())).build();
            NetworkClients.httpClient = NetworkClients.httpClient.newBuilder()
                    .addInterceptor(NewsServiceStandIn.outsideHostsInterceptor(service.getBaseUrl())).build();
            com.f.a.f_2.setBaseUrl(service.getBaseUrl() + "/images/resize");
        }
        return service;
    }

    /**
     * Starts the stand-in before each test; afterwards puts back the app's client that the test
     * swapped and serves the config as it is again.
     */
    public static final class ServiceRule extends org.junit.rules.ExternalResource {
        /** The app's client as the stand-in routes it. */
        public okhttp3.OkHttpClient client;

        @Override
        protected void before() throws IOException {
            service();
            // The client is saved after service(), so after() restores the routed client and a
            // test may replace the field freely.
            client = NetworkClients.loggingHttpClient;
        }

        @Override
        protected void after() {
            NetworkClients.loggingHttpClient = client;
            NewsServiceStandIn.configChange = null;
        }
    }

    /** Starts a fresh stand-in after a test stopped it to cut the app off from the service. */
    public static synchronized NewsServiceStandIn restartService() throws IOException {
        service = null;
        return service();
    }

    /** Runs the main looper until the condition holds, letting background threads work. */
    public static void idleUntil(BooleanSupplier condition) {
        // Twenty seconds of wall-clock time, polled every 20 ms. The looper is idled before each
        // check so that work posted to the main thread runs first.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and returns without failing, so an interrupted wait
                // ends early without an error.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // fail throws an AssertionError, which ends the test.
        fail("timed out");
    }

    /** Waits for the app to start an activity of the given class, then builds it with that intent. */
    public static <T extends Activity> T next(Class<T> type) {
        // A one-slot array, because the lambda can only capture effectively final locals.
        Intent[] started = new Intent[1];
        idleUntil(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Started intents for other classes are taken off the queue and dropped, so a later
            // next() for such a class will not see them.
            while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            started[0] = intent;
            return intent != null;
        });
        // setup() takes the activity through create, start, post-create, resume and visible. The
        // controller is stored for recreate.
        ActivityController<T> controller = Robolectric.buildActivity(type, started[0]).setup();
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    /** A launcher tap: LaunchActivity_ through the splash to the main screen. */
    public static BonnieActivity_ launch() {
        // splash() already begins with newProcess, so every launch starts without earlier
        // singletons.
        splash();
        return next(BonnieActivity_.class);
    }

    /**
     * A launcher tap in a new process (the config singleton of an earlier start is dropped; the
     * app's stored prefs stay): LaunchActivity_ up to the splash screen.
     */
    public static SplashScreenActivity_ splash() {
        newProcess();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), LaunchActivity_.class.getName());
        // LaunchActivity_ is built directly, since nothing in the app starts it; the following
        // screens come through next().
        Robolectric.buildActivity(LaunchActivity_.class, intent).setup();
        return next(SplashScreenActivity_.class);
    }

    /**
     * Drops the process-wide singletons, as a new process starts without them: each keeps the
     * application of the test that made it. The subscription callbacks go too: they are screens of
     * earlier tests, never stopped, that a sign-in change would still lay out.
     */
    public static void newProcess() {
        try {
            for (Class<?> type : new Class<?>[] {SingletonConfigManager.class, com.alravik.bonnie.utils.Navigator.class,
                    com.alravik.bonnie.utils.NetworkStatus.class, com.alravik.bonnie.utils.ApiUrlBuilderFactory.class,
                    com.alravik.bonnie.service.ServiceManager.class, com.alravik.bonnie.banners.SharedBannerManager.class,
                    com.alravik.bonnie.offline.ApplicationOfflineDownloader.class,
                    com.alravik.bonnie.otherapps.OtherAppsProviderSingleton.class}) {
                // Each listed class must have a static field named exactly "instance". A missing
                // field turns into the AssertionError below.
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                // The receiver is null because the field is static.
                instance.set(null, null);
            }
            // The set is cleared in place, so the field must hold a static Set.
            Field callbacks = com.alravik.bonnie.subscription.SubscriptionManager2.class.getDeclaredField("callbacks");
            callbacks.setAccessible(true);
            ((java.util.Set<?>) callbacks.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Recreates an activity built by next() (as on a rotation) and returns the new instance. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T recreate(T activity) {
        // Only activities built by next() have a controller here.
        ActivityController<?> controller = CONTROLLERS.get(activity);
        activity.recreate();
        // The controller switches to the new instance once the recreation has run, so this waits
        // until get() returns a different activity.
        idleUntil(() -> controller.get() != activity);
        return (T) controller.get();
    }

    /** The card list's item view of the card with the given id, once the open section shows it. */
    public static View cardView(BonnieActivity_ main, int id) {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        View[] found = new View[1];
        idleUntil(() -> {
            CardAdapter adapter = (CardAdapter) list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
                // Only Card items with the wanted id count; other item types in the adapter are
                // skipped.
                if (adapter.getItem(i) instanceof Card && ((Card) adapter.getItem(i)).id == id) {
                    // Binding may drop module items, so the card's position is checked after the layout.
                    list.scrollToPosition(i);
                    // A fixed 1080x1920 px measure and layout lets the RecyclerView create a
                    // holder for the scrolled-to position without a real window.
                    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                    list.layout(0, 0, 1080, 1920);
                    RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                    // Every check is repeated after layout. If the items changed during binding,
                    // the match is rejected and the next poll scans again.
                    found[0] = holder != null && i < adapter.getItemCount() && adapter.getItem(i) instanceof Card
                            && ((Card) adapter.getItem(i)).id == id && list.getChildLayoutPosition(holder.itemView) == i
                            ? holder.itemView : null;
                    // Returns after the first matching card whether or not a view was found, so
                    // each poll starts its scan anew.
                    return found[0] != null;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Taps the card in the open section and builds the article pager the tap starts. */
    public static CardViewPagerActivity_ openCard(BonnieActivity_ main, int id) {
        // performClick runs the item's click listener, which starts the pager activity that next()
        // then builds.
        cardView(main, id).performClick();
        return next(CardViewPagerActivity_.class);
    }

    /** The pager's page of the card with the given id, or null while it is not built. */
    public static PaywallDialogFragment page(FragmentActivity pager, int id) {
        for (Fragment fragment : pager.getSupportFragmentManager().getFragments()) {
            // A null view means the fragment is added but has not created its view yet, so it is
            // not returned.
            if (fragment instanceof PaywallDialogFragment && ((PaywallDialogFragment) fragment).getCard().id == id
                    && fragment.getView() != null) {
                return (PaywallDialogFragment) fragment;
            }
        }
        return null;
    }

    /** The web view of the card's article page. */
    public static WebView articleWebView(FragmentActivity pager, int id) {
        // Waits for both the page and its child fragment in article_container, because the web
        // view lives in that child's view.
        idleUntil(() -> page(pager, id) != null
                && page(pager, id).getChildFragmentManager().findFragmentById(R.id.article_container) != null);
        return page(pager, id).getChildFragmentManager().findFragmentById(R.id.article_container)
                .getView().findViewById(R.id.webView);
    }

    /** Taps the drawer header's settings button and returns the settings screen's fragment. */
    public static com.alravik.bonnie.preferences.SettingsFragment openSettings(BonnieActivity_ main) {
        main.findViewById(R.id.btn_preferences).performClick();
        return settingsFragment();
    }

    /** The fragment of the settings screen that the app started last. */
    public static com.alravik.bonnie.preferences.SettingsFragment settingsFragment() {
        // next() takes the start of PreferenceActivity_, and the settings fragment sits in that
        // activity's content container.
        return (com.alravik.bonnie.preferences.SettingsFragment) next(com.alravik.bonnie.preferences.PreferenceActivity_.class)
                .getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Cuts the device's connection: there is no active network. */
    public static void networkOff() {
        // With no active network info, ConnectivityManager reports that there is no network.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class))
                .setActiveNetworkInfo(null);
    }

    /** Empties the in-memory Realm store, which outlives the app between tests. */
    public static void clearStore() {
        io.realm.Realm realm = io.realm.Realm.getDefaultInstance();
        // deleteAll must run inside a write transaction.
        realm.beginTransaction();
        realm.deleteAll();
        realm.commitTransaction();
        // Closing releases the reference that getDefaultInstance took on this thread.
        realm.close();
    }

    /** The stored card with this id, read inside a closed realm: {favorite, offlineContent}, or null. */
    public static Object[] storedCard(int id) {
        io.realm.Realm realm = io.realm.Realm.getDefaultInstance();
        com.alravik.bonnie.models.realm.RealmCard card =
                realm.where(com.alravik.bonnie.models.realm.RealmCard.class).equalTo("id", id).findFirst();
        // Both fields are read before close, because a managed Realm object cannot be read once
        // its realm is closed.
        Object[] row = card == null ? null : new Object[] {card.realmGet$favorite(), card.realmGet$offlineContent()};
        realm.close();
        return row;
    }

    /** The shown views of the given class under view, in layout order. */
    public static <T extends View> List<T> shown(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        // isShown is false for a view under a hidden ancestor, so hidden subtrees are skipped
        // whole. Each view is listed before its children.
        if (view.isShown() && type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(shown(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * Taps the drawer row of the root section named group, or of its subsection named child (child
     * null: the root section itself), and lets the section's screen replace the shown one.
     */
    public static void openSection(BonnieActivity_ main, String group, String child) {
        com.alravik.bonnie.drawer.DrawerListView drawer = main.findViewById(com.cincinnati.IndyPacers.R.id.drawer_expand_listview);
        com.alravik.bonnie.drawer.DrawerSectionAdapter adapter = (com.alravik.bonnie.drawer.DrawerSectionAdapter) drawer.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // Names are compared exactly, and the first matching root section wins.
            if (group.equals(adapter.getSection(g).name)) {
                long packed = android.widget.ExpandableListView.getPackedPositionForGroup(g);
                // With child null the loop never runs and the packed position stays on the group
                // row. A child name that matches nothing also leaves it there.
                for (int c = 0; child != null && c < adapter.getChildrenCount(g); c++) {
                    if (child.equals(adapter.getSubsection(g, c).name)) {
                        // The group is expanded so the child row has a flat list position.
                        drawer.expandGroup(g);
                        packed = android.widget.ExpandableListView.getPackedPositionForChild(g, c);
                    }
                }
                // performItemClick goes through the list's click handling as a tap would; no row
                // view is passed.
                drawer.performItemClick(null, drawer.getFlatListPosition(packed), adapter.getGroupId(g));
                // Runs the fragment transaction the click queued, so the section's screen is in
                // place on return.
                main.getSupportFragmentManager().executePendingTransactions();
                return;
            }
        }
        fail("no drawer row " + group);
    }

    /** Waits until the dialog fragment with the tag shows its dialog. */
    @SuppressWarnings("unchecked")
    public static <T extends DialogFragment> T dialogFragment(FragmentManager manager, String tag) {
        DialogFragment[] shown = new DialogFragment[1];
        // The tagged fragment can be found before its dialog exists, so both are checked.
        idleUntil(() -> (shown[0] = (DialogFragment) manager.findFragmentByTag(tag)) != null && shown[0].getDialog() != null);
        return (T) shown[0];
    }

    /** The texts of the shown text views, in layout order. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        for (TextView text : shown(view, TextView.class)) {
            // Empty text views are left out.
            if (text.length() > 0) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }
}
