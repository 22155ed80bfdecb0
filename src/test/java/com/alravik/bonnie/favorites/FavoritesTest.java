/*
 * Tests saving cards as favorites and the favorites screen, which refreshes saved cards from the
 * card service and falls back to stored copies. Cards are saved through
 * SharedFavoritesProvider.toggleFavorite, and AppRun.storedCard(id) reads back the stored row
 * (null when none), where element 0 is a flag and element 1 the stored body string. The @Before
 * step empties the store, so each test starts with no favorites. CardFrontFactory.fetchByIds takes
 * ids plus stored fallbacks and returns the refreshed container.
 */
package com.alravik.bonnie.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alravik.bonnie.AppRun;
import com.alravik.bonnie.BonnieActivity_;
import com.alravik.bonnie.card_front.CardFrontFactory;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.cards.MultipleCardContainer;
import com.alravik.bonnie.models.cards.TextCard;
import com.alravik.bonnie.utils.NetworkClients;
import com.cincinnati.IndyPacers.R;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okio.Buffer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 9 and 11: saving a card, and the favorites screen that refreshes the saved cards. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    private static final String FIRST_HEADLINE = "City council approves new riverfront park";

    @Rule
    public final AppRun.ServiceRule withService = new AppRun.ServiceRule();

    @Before
    public void setUp() throws Exception {
        // Runs before each test so that favorites saved by one test don't show up in another's
        // list.
        AppRun.clearStore();
    }

    @Test
    public void savedCardIsListedOnFavoritesScreenWithItsBody() {
        BonnieActivity_ main = AppRun.launch();
        AppRun.idleUntil(() -> main.findViewById(R.id.btn_favorite) != null);

        main.findViewById(R.id.btn_favorite).performClick();
        // Polls until the row exists and its body string is set, so the assertions don't read a
        // half-written save.
        AppRun.idleUntil(() -> AppRun.storedCard(1001) != null && AppRun.storedCard(1001)[1] != null);
        assertEquals(true, AppRun.storedCard(1001)[0]);
        // The stored body is checked for the first card's headline, so the favorite button acted
        // on the lead card.
        assertTrue((String) AppRun.storedCard(1001)[1], ((String) AppRun.storedCard(1001)[1]).contains(FIRST_HEADLINE));

        main.findViewById(R.id.btn_favorites).performClick();
        FavoritesActivity_ favorites = AppRun.next(FavoritesActivity_.class);
        View screen = favorites.getWindow().getDecorView();
        AppRun.idleUntil(() -> AppRun.shownTexts(screen).contains(FIRST_HEADLINE));
        // With a saved card present, the empty view stays hidden.
        assertEquals(View.GONE, favorites.findViewById(R.id.empty_view).getVisibility());
    }

    /** While the refresh hangs, skip on its dialog stops it and lists the stored copies. */
    @Test
    public void skipOnRefreshDialogShowsStoredCopies() {
        BonnieActivity_ main = AppRun.launch();
        // The blank TextCard is only a fallback; the service serves card 1001, whose copy is then
        // changed locally.
        Card card = CardFrontFactory.create(main).fetchByIds(Collections.singletonList(1001),
                Collections.singletonList(new TextCard())).cards.get(0);
        // A headline that differs from the served one tells a stored copy apart from a refreshed
        // card on screen.
        card.headline = "Stored copy of the park story";
        SharedFavoritesProvider.getInstance(main).toggleFavorite(card);
        CountDownLatch refresh = new CountDownLatch(1);
        NetworkClients.loggingHttpClient = withService.client.newBuilder().addInterceptor(chain -> {
            // Holds every refresh request (/cardservice/cards) for up to 20 s, so the refresh
            // dialog stays up.
            if (chain.request().url().encodedPath().equals("/cardservice/cards")) {
                try {
                    refresh.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Interruption is turned into an InterruptedIOException, an IOException, so
                    // the held call fails as a network error.
                    throw new InterruptedIOException("refresh stopped");
                }
            }
            return chain.proceed(chain.request());
        }).build();

        main.findViewById(R.id.btn_favorites).performClick();
        FavoritesActivity_ favorites = AppRun.next(FavoritesActivity_.class);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative action is the skip button of the refresh dialog.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        View screen = favorites.getWindow().getDecorView();
        AppRun.idleUntil(() -> AppRun.shownTexts(screen).contains("Stored copy of the park story"));
        assertFalse(dialog.isShowing());
        // The served headline is absent, so skipping did not let the refresh result reach the
        // list.
        assertFalse(AppRun.shownTexts(screen).contains(FIRST_HEADLINE));
        // Releases the held request so its thread does not sit out the full 20 s.
        refresh.countDown();
    }

    @Test
    public void togglingTwiceUnsaves() {
        SharedFavoritesProvider provider = SharedFavoritesProvider.getInstance(RuntimeEnvironment.getApplication());
        Card card = CardFrontFactory.create(RuntimeEnvironment.getApplication())
                .fetchByIds(Collections.singletonList(1002), Collections.singletonList(new TextCard())).cards.get(0);

        // toggleFavorite returns the new state: true when it saves, false when it removes.
        assertTrue(provider.toggleFavorite(card));
        assertTrue(provider.isFavorite(card));
        assertFalse(provider.toggleFavorite(card));
        assertFalse(provider.isFavorite(card));
        // Unsaving deletes the stored row, not just the flag.
        assertNull(AppRun.storedCard(1002));
    }

    /** 250 ids go out as 100, 100 and 50; the failed middle batch is filled from the stored cards. */
    @Test
    public void refreshPostsBatchesOf100AndFallsBackToStoredCards() {
        List<Integer> batches = new ArrayList<>();
        NetworkClients.loggingHttpClient = withService.client.newBuilder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().equals("/cardservice/cards")) {
                Buffer body = new Buffer();
                chain.request().body().writeTo(body);
                // The body is a comma-separated id list, so the number of parts is the batch size.
                batches.add(body.readUtf8().split(",").length);
                if (batches.size() == 2) {
                    throw new IOException("second batch fails");
                }
            }
            return chain.proceed(chain.request());
        }).build();
        List<Integer> ids = new ArrayList<>();
        List<Card> stored = new ArrayList<>();
        for (int i = 0; i < 250; i++) {
            Card card = new TextCard();
            // Index 0 and index 150 get ids the service knows; every other id is unknown to it.
            card.id = i == 0 ? 1001 : i == 150 ? 1002 : 90000 + i;
            card.headline = "stored " + i;
            ids.add(card.id);
            stored.add(card);
        }

        // One call sends all 250 ids and gets back a single merged container.
        MultipleCardContainer refreshed = CardFrontFactory.create(RuntimeEnvironment.getApplication()).fetchByIds(ids, stored);

        assertEquals(List.of(100, 100, 50), batches);
        // batch 1: only 1001 is served; batch 2: the 100 stored cards; batch 3: none served
        assertEquals(101, refreshed.cards.size());
        assertEquals(FIRST_HEADLINE, refreshed.cards.get(0).headline);
        // Batch 1 contributes one card at index 0, and batch 2's stored copies follow in order
        // from index 1. Card 150 is therefore at 1 + (150 − 100) = 51, and its stored copy wins
        // even though the service knows id 1002.
        assertEquals("stored 150", refreshed.cards.get(51).headline);
    }

    @Test
    public void emptyFavoritesShowTheEmptyView() {
        BonnieActivity_ main = AppRun.launch();
        main.findViewById(R.id.btn_favorites).performClick();
        FavoritesActivity_ favorites = AppRun.next(FavoritesActivity_.class);
        // Polls because the empty view appears only after the favorites screen finishes loading.
        AppRun.idleUntil(() -> favorites.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, favorites.findViewById(R.id.favorites_recycler_view).getVisibility());
    }
}
