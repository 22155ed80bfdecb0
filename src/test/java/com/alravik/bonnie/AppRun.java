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

    /** Empties the in-memory Realm store, which outlives the app between tests. */
    public static void clearStore() {
        io.realm.Realm realm = io.realm.Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.deleteAll();
        realm.commitTransaction();
        realm.close();
    }

    /** The stored card with this id, read inside a closed realm: {favorite, offlineContent}, or null. */
    public static Object[] storedCard(int id) {
        io.realm.Realm realm = io.realm.Realm.getDefaultInstance();
        com.alravik.bonnie.models.realm.RealmCard card =
                realm.where(com.alravik.bonnie.models.realm.RealmCard.class).equalTo("id", id).findFirst();
        Object[] row = card == null ? null : new Object[] {card.realmGet$favorite(), card.realmGet$offlineContent()};
        realm.close();
        return row;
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
