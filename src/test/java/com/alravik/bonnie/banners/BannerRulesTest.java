/*
 * Robolectric tests of the rules a configured banner must pass before it is shown. A
 * BreakingNewsBanner built by Gson resolves {{path}} templates against a fixed JSON feed for its
 * enabled flag, message and action data. load() wires a BannerManager to a single-banner config
 * and to a fetch that answers from that feed. loadBanners can then apply the dismissal and
 * category rules stored in BannerPreferences. Those preferences persist across managers within a
 * test.
 */
package com.alravik.bonnie.banners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.config.banners.BannerModel;
import com.alravik.bonnie.models.config.banners.BreakingNewsBanner;
import com.alravik.bonnie.models.config.banners.results.BannerResult;
import com.alravik.bonnie.models.config.banners.results.BreakingNewsBannerResult;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules a banner feed passes through: enabled, templates, dismissal and categories. */
@RunWith(RobolectricTestRunner.class)
public class BannerRulesTest {

    /**
     * The feed's values are strings, so "true" is matched as text and "5001" comes back as the
     * string "5001".
     */
    private static final JsonElement FEED = JsonParser.parseString(
            "{\"breaking\": {\"active\": \"true\", \"cardId\": \"5001\", \"headline\": \"Storm warning\"}}");

    /**
     * resetDuration sets how long a dismissal hides the banner, and action decides whether the
     * actionDataPath is resolved: "card" gives "5001", "dismiss" gives none.
     */
    private static BreakingNewsBanner banner(String action, int resetDuration) {
        return new Gson().fromJson("{\"bannerType\": \"breakingNews\", \"category\": \"Breaking news\","
                + " \"url\": \"http://127.0.0.1/feed\", \"enabled\": \"{{breaking.active}}\", \"enabledPattern\": \"true\","
                + " \"action\": \"" + action + "\", \"actionDataPath\": \"{{breaking.cardId}}\", \"resetDuration\": "
                + resetDuration + ", \"message\": \"{{breaking.headline}}\", \"tag\": \"live\"}", BreakingNewsBanner.class);
    }

    /** A manager over one configured banner whose feed answers FEED. */
    private static BannerManager load(final BannerModel<?> banner) {
        // fetchBanner is overridden so nothing goes to the network: the enabled rule and the
        // templates resolve against FEED, and null stands for a disabled banner.
        BannerManager manager = new BannerManager() {
            @Override
            <T extends BannerResult> T fetchBanner(BannerModel<T> model) {
                return model.isEnabled(FEED) ? model.getBannerResult(FEED) : null;
            }
        };
        manager.config = new ConfigManager() {
            @Override
            public List<BannerModel> getBanners() {
                return Collections.<BannerModel>singletonList(banner);
            }
        };
        // Preferences and context must be set before loadBanners, which consults the dismissals
        // and disabled categories.
        manager.preferences = new BannerPreferences(RuntimeEnvironment.getApplication());
        manager.context = RuntimeEnvironment.getApplication();
        manager.loadBanners();
        return manager;
    }

    @Test
    public void enabledRuleResolvesTheFeedTemplates() {
        BreakingNewsBanner banner = banner("card", 3600);
        assertTrue(banner.isEnabled(FEED));
        // A feed with "false" is disabled, and so is a feed lacking the breaking object.
        assertFalse(banner.isEnabled(JsonParser.parseString("{\"breaking\": {\"active\": \"false\"}}")));
        assertFalse(banner.isEnabled(JsonParser.parseString("{}")));
        // The pattern is a regular expression that the whole resolved value must match.
        banner.enabledPattern = "(?i)TRUE|yes";
        assertTrue(banner.isEnabled(FEED));
        // "true!" fails because the pattern has to match the entire resolved value.
        assertFalse(banner.isEnabled(JsonParser.parseString("{\"breaking\": {\"active\": \"true!\"}}")));

        BreakingNewsBannerResult result = banner.getBannerResult(FEED);
        assertEquals("Storm warning", result.getMessage());
        assertEquals("5001", result.getActionData());
        // With the dismiss action there is no action data, even though the path is set.
        assertNull(banner("dismiss", 3600).getBannerResult(FEED).getActionData());
    }

    @Test
    public void dismissedBannerStaysHiddenUntilItsResetTime() {
        BannerManager first = load(banner("card", 3600));
        assertEquals(1, first.getResults().size());
        // The dismissal is stored in the preferences that every later manager reads.
        first.dismiss(first.getResults().get(0));

        assertFalse(load(banner("card", 3600)).hasResults());
        // Dismissed more than its reset time ago: shown again.
        assertTrue(load(banner("card", 0)).hasResults());
    }

    @Test
    public void disabledCategoryIsNotLoaded() {
        // Disabled categories are matched against the banner's category, here "Breaking news".
        new BannerPreferences(RuntimeEnvironment.getApplication()).getDisabledCategories()
                .put(Collections.singleton("Breaking news"));
        assertFalse(load(banner("card", 3600)).hasResults());
    }
}
