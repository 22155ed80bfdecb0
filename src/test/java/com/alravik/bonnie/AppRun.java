package com.alravik.bonnie;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alravik.bonnie.utils.NetworkClients;
import com.alravik.newsservice.NewsServiceStandIn;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app the way a user does: the news-service stand-in on this machine, the launcher
 * intent, and each activity the app starts built in turn while its background work finishes.
 */
public final class AppRun {
    private static NewsServiceStandIn service;

    private AppRun() {
    }

    /** Starts the stand-in once, on the port the app's urls.xml names, and routes the outside hosts to it. */
    public static synchronized NewsServiceStandIn service() throws IOException {
        if (service == null) {
            service = new NewsServiceStandIn().start(NewsServiceStandIn.DEFAULT_PORT);
        }
        NetworkClients.loggingHttpClient = NetworkClients.loggingHttpClient.newBuilder()
                .addInterceptor(NewsServiceStandIn.outsideHostsInterceptor(service.getBaseUrl())).build();
        NetworkClients.httpClient = NetworkClients.httpClient.newBuilder()
                .addInterceptor(NewsServiceStandIn.outsideHostsInterceptor(service.getBaseUrl())).build();
        return service;
    }

    /** Starts a fresh stand-in after a test stopped it to cut the app off from the service. */
    public static synchronized NewsServiceStandIn restartService() throws IOException {
        service = null;
        return service();
    }

    /** Runs the main looper until the condition holds, letting background threads work. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        fail("timed out");
    }

    /** Waits for the app to start an activity of the given class, then builds it with that intent. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent[] started = new Intent[1];
        idleUntil(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            started[0] = intent;
            return intent != null;
        });
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** A launcher tap: LaunchActivity_ through the splash to the main screen. */
    public static BonnieActivity_ launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), LaunchActivity_.class.getName());
        Robolectric.buildActivity(LaunchActivity_.class, intent).setup();
        next(SplashScreenActivity_.class);
        return next(BonnieActivity_.class);
    }

    /** The shown views of the given class under view, in layout order. */
    public static <T extends View> List<T> shown(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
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

    /** Opens the drawer row of the root section with the given name, as a tap on it does. */
    public static void openSection(BonnieActivity_ main, String name) {
        com.alravik.bonnie.drawer.DrawerListView drawer = main.findViewById(com.cincinnati.IndyPacers.R.id.drawer_expand_listview);
        com.alravik.bonnie.drawer.DrawerSectionAdapter adapter = (com.alravik.bonnie.drawer.DrawerSectionAdapter) drawer.getExpandableListAdapter();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            if (name.equals(adapter.getSection(group).name)) {
                int flat = drawer.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForGroup(group));
                drawer.performItemClick(null, flat, adapter.getGroupId(group));
                return;
            }
        }
        fail("no drawer row " + name);
    }

    /** The texts of the shown text views, in layout order. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
