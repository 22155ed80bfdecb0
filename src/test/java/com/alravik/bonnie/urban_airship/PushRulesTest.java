/*
 * Tests push handling: PushAlertData is built from an extras bundle and picks its data and action
 * by precedence. Autopilot's take-off applies the configured tags through the Urban Airship
 * library. The card, section-front and URL cases follow a fixed precedence, and the tag cases show
 * that default tags apply only when the device has no tags yet.
 */
package com.alravik.bonnie.urban_airship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.alravik.bonnie.banners.actions.CardActionHandler;
import com.alravik.bonnie.banners.actions.SectionFrontBannerAction;
import com.alravik.bonnie.models.PushAlertData;
import com.alravik.bonnie.models.config.UrbanAirship;
import com.google.gson.Gson;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of a push: its data, the action it picks, and the tags set at take-off. */
@RunWith(RobolectricTestRunner.class)
public class PushRulesTest {

    /**
     * Arguments are read in key-value pairs. An odd count would index past the end of the array.
     */
    private static PushAlertData push(String... keysAndValues) {
        Bundle extras = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            extras.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return PushAlertData.fromBundle(extras);
    }

    @Test
    public void pushDataPicksCardThenFrontThenUrl() {
        // A non-zero id wins over the URL and selects the card action.
        PushAlertData card = push("id", "5002", "url", "https://example.com/a");
        assertEquals("5002", card.getData());
        assertTrue(card.getActionHandler() instanceof CardActionHandler);

        // Id "0" selects no card, so the front uuid wins over the URL.
        PushAlertData front = push("id", "0", "openfront", "top-uuid", "url", "https://example.com/a");
        assertEquals("top-uuid", front.getData());
        assertTrue(front.getActionHandler() instanceof SectionFrontBannerAction);

        PushAlertData url = push("id", "0", "url", "https://example.com/a");
        com.alravik.bonnie.AppRun.newProcess();
        assertEquals("https://example.com/a", url.getData());
        // The URL action starts an ACTION_VIEW intent carrying the URL.
        url.getActionHandler().perform(RuntimeEnvironment.getApplication(), url.getData());
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/a", browser.getDataString());
    }

    @Test
    public void takeOffSetsDefaultTagsOnlyWhenNoneAreSet() {
        // Config with app keys, one default tag and one mandatory tag.
        UrbanAirship config = new Gson().fromJson("{\"tokens\": {\"productionAppKey\": \"k\","
                + " \"productionAppSecret\": \"s\", \"gcmSender\": \"1\"}, \"defaultTags\": [\"breaking\"],"
                + " \"mandatoryTags\": [\"all\"]}", UrbanAirship.class);
        UrbanAirshipPrefs.saveAirshipKeys(RuntimeEnvironment.getApplication(), config);
        PushManager pushManager = UAirship.shared().getPushManager();

        // With no tags set, take-off adds the defaults plus the mandatory tag. With existing tags,
        // it keeps them, skips the defaults and still adds the mandatory tag.
        pushManager.setTags(Collections.<String>emptySet());
        takeOff();
        assertEquals(new HashSet<>(Arrays.asList("breaking", "all")), pushManager.getTags());

        pushManager.setTags(Collections.singleton("sports"));
        takeOff();
        assertEquals(new HashSet<>(Arrays.asList("sports", "all")), pushManager.getTags());
    }

    /**
     * Runs the two take-off steps in the order the library calls them: config options, then ready.
     */
    private static void takeOff() {
        Autopilot autopilot = new Autopilot();
        autopilot.createAirshipConfigOptions(RuntimeEnvironment.getApplication());
        autopilot.onAirshipReady(UAirship.shared());
    }
}
