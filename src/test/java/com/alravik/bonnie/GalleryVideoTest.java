/*
 * Covers gallery and video cards and the full-screen photo pager. The card tests reach the served
 * News subsections through the drawer. The pager tests instead build GalleryCard objects in code
 * whose slides point under the service's base URL, open PhotoGalleryPagerActivity_ from the card's
 * own intent, and check page counts, captions, controls and tile bitmaps. Setup reads the base URL
 * before every test, and gallery() uses it, so setup must run before any card is built. A last
 * test counts how often the image HTTP client tries a request that answers 404.
 */
package com.alravik.bonnie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alravik.bonnie.card_front.CardViewPagerActivity_;
import com.alravik.bonnie.card_front.photo.GalleryGridFragment;
import com.alravik.bonnie.card_front.photo.PhotoGalleryPagerActivity_;
import com.alravik.bonnie.card_front.video.VideoActivity_;
import com.alravik.bonnie.card_front.video.VideoPreviewFragment;
import com.alravik.bonnie.models.cards.Crops;
import com.alravik.bonnie.models.cards.GalleryCard;
import com.alravik.bonnie.models.cards.Slide;
import com.alravik.bonnie.minimogrify.SlideBitmapProvider;
import com.cincinnati.IndyPacers.R;
import com.qozix.tileview.TileView;
import com.qozix.tileview.detail.DetailLevel;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

/** Jobs 7 and 8: a gallery card's grid and photo pager, a video card's preview and player. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GalleryVideoTest {

    /**
     * Read in setup; gallery() builds every slide and share URL from it.
     */
    private String base;

    @Before
    public void startService() throws Exception {
        base = AppRun.service().getBaseUrl();
    }

    @Test
    public void galleryCardShowsSlidesAndTapOpensPagerOnThatSlide() {
        CardViewPagerActivity_ pager = openCard("Photos", 3001);
        GalleryGridFragment grid = find(pager.getSupportFragmentManager(), GalleryGridFragment.class);
        RecyclerView slides = grid.getView().findViewById(R.id.recycler_view);
        // The recycler binds its rows after layout, so the test waits until three are present. The
        // third row opens the pager on "3/3".
        AppRun.idleUntil(() -> slides.getChildCount() == 3);
        List<String> header = AppRun.shownTexts(slides.getChildAt(0));
        assertTrue(header.toString(), header.contains("Winter lights festival opens downtown"));
        assertTrue(header.toString(), header.contains("3 photos"));

        slides.getChildAt(2).performClick();
        PhotoGalleryPagerActivity_ photos = AppRun.next(PhotoGalleryPagerActivity_.class);
        List<String> shown = AppRun.shownTexts(photos.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("3/3"));
        // The caption and the byline are joined by a line break and "Photo: ".
        assertTrue(shown.toString(), shown.contains("A choir sings under the lit arch.\nPhoto: Tom Alvarez"));
    }

    @Test
    public void videoCardShowsThumbnailAndTapStartsPlayback() {
        CardViewPagerActivity_ pager = openCard("Video", 4001);
        VideoPreviewFragment preview = find(pager.getSupportFragmentManager(), VideoPreviewFragment.class);
        View page = preview.getView();
        assertTrue(AppRun.shownTexts(page).contains("Watch: snow plows ready for first storm"));
        ImageView thumb = page.findViewById(R.id.iv_video_thumb);
        // The thumbnail arrives asynchronously, so the looper runs until the image view has a
        // drawable.
        AppRun.idleUntil(() -> thumb.getDrawable() != null);

        page.findViewById(R.id.video_thumb_container).performClick();
        Intent play = shadowOf(pager).getNextStartedActivity();
        // Robolectric records started intents but does not launch them, so the play intent is fed
        // into a new VideoActivity_ by hand. The video must be started, and its completion
        // listener must finish the player.
        ActivityController<VideoActivity_> player = Robolectric.buildActivity(VideoActivity_.class, play).setup();
        ShadowVideoView video = shadowOf((VideoView) player.get().findViewById(R.id.video_view));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertTrue(video.getVideoURIString(), video.getVideoURIString().endsWith("/video/4001.mp4"));
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(player.get().isFinishing());
        // Moves the player through pause, stop and destroy so its lifecycle ends within the test.
        player.pause().stop().destroy();
    }

    @Test
    public void adPagesFollowEveryFifthPhotoButNotTheLast() {
        AppRun.launch();
        // With ten photos the pages are 0 to 4 photos, 5 the ad, and 6 to 10 photos. Slide 6, the
        // seventh photo, is therefore page 7, shown as "7/10". The last photo gets no ad after it,
        // which gives 11 pages.
        PhotoGalleryPagerActivity_ photos = openPager(gallery(10), 6);
        ViewPager pages = photos.findViewById(R.id.view_pager);
        TextView indicator = photos.findViewById(R.id.tv_page_indicator);
        // 5 photos, an ad page, 5 photos: the seventh photo is the eighth page.
        assertEquals(11, pages.getAdapter().getCount());
        assertEquals(7, pages.getCurrentItem());
        assertEquals("7/10", indicator.getText().toString());
        // On the ad page the indicator is invisible and the caption container is gone. Page 6 then
        // shows the sixth photo as "6/10".
        pages.setCurrentItem(5);
        assertEquals(View.INVISIBLE, indicator.getVisibility());
        assertEquals(View.GONE, photos.findViewById(R.id.caption_scroll_container).getVisibility());
        pages.setCurrentItem(6);
        assertEquals("6/10", indicator.getText().toString());
        // The unfilled ad page leaves the gallery.
        AppRun.idleUntil(() -> pages.getAdapter().getCount() == 10);

        // Eleven photos get an ad after the fifth and after the tenth but none after the last, so
        // there are 11 + 2 = 13 pages.
        assertEquals(13, openPager(gallery(11), 0).<ViewPager>findViewById(R.id.view_pager).getAdapter().getCount());
    }

    @Test
    public void captionTapExpandsAndCollapsesPhotoTapHidesControls() {
        AppRun.launch();
        PhotoGalleryPagerActivity_ photos = openPager(gallery(3), 1);
        TextView caption = photos.findViewById(R.id.tv_photo_caption);
        // Slide index 1 is the second slide, so it shows caption and photographer 2. The caption
        // is held at two lines until a tap lifts the limit to Integer.MAX_VALUE, and a second tap
        // restores it.
        assertEquals("Caption 2\nPhoto: Photographer 2", caption.getText().toString());
        assertEquals(2, caption.getMaxLines());
        caption.performClick();
        assertEquals(Integer.MAX_VALUE, caption.getMaxLines());
        caption.performClick();
        assertEquals(2, caption.getMaxLines());

        // Each photo tap toggles the full-screen controls between gone and visible.
        photos.onPhotoTap();
        assertEquals(View.GONE, photos.findViewById(R.id.fullscreen_content_controls).getVisibility());
        photos.onPhotoTap();
        assertEquals(View.VISIBLE, photos.findViewById(R.id.fullscreen_content_controls).getVisibility());

        assertTrue(shadowOf(photos).clickMenuItem(R.id.share));
        Intent share = shadowOf(photos).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share subject is the card headline set in gallery().
        assertEquals("Gallery", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(shadowOf(photos).clickMenuItem(android.R.id.home));
        assertTrue(photos.isFinishing());
    }

    @Test
    public void tilesAreCutFromThePhotoAtEachDetailLevel() {
        AppRun.launch();
        PhotoGalleryPagerActivity_ photos = openPager(gallery(1), 0);
        TileView tiles = photos.findViewById(R.id.tileView_photo);
        List<DetailLevel> levels = tiles.getDetailLevels();
        // There are three detail levels, each half the scale of the one before it.
        assertEquals(3, levels.size());
        assertEquals(1f, levels.get(0).getScale(), 0f);
        assertEquals(0.5f, levels.get(1).getScale(), 0f);
        assertEquals(0.25f, levels.get(2).getScale(), 0f);
        // The 2000x1500 photo is one tile at half scale (1000x750 of 1024x1024), four at full scale.
        SlideBitmapProvider provider = (SlideBitmapProvider) tiles.getBitmapProvider();
        // At scale 0.5 the 2000x1500 photo is 1000x750, inside one 1024x1024 tile. Pixel (999,
        // 749) is drawn, while column 1000 and row 750 stay transparent.
        Bitmap half = tile(provider, 0, 0, levels.get(1));
        assertEquals(1024, half.getWidth());
        assertTrue(Color.alpha(half.getPixel(999, 749)) > 0);
        assertEquals(0, Color.alpha(half.getPixel(1000, 0)));
        assertEquals(0, Color.alpha(half.getPixel(0, 750)));
        // At full scale, tile (1, 1) starts at pixel (1024, 1024). That leaves 2000 - 1024 = 976
        // by 1500 - 1024 = 476 pixels of photo, so (975, 475) is the last pixel drawn.
        Bitmap corner = tile(provider, 1, 1, levels.get(0));
        assertTrue(Color.alpha(corner.getPixel(975, 475)) > 0);
        assertEquals(0, Color.alpha(corner.getPixel(976, 0)));
        assertEquals(0, Color.alpha(corner.getPixel(0, 476)));
        // Column 2 would start at x = 2048, past the 2000-pixel width, so the provider returns no
        // bitmap.
        assertNull(tile(provider, 2, 0, levels.get(0)));
    }

    /** The image client tries a failed request four times; each failed answer frees its connection. */
    @Test
    public void failedImageRequestIsTriedFourTimesOverOneConnection() throws Exception {
        java.util.concurrent.atomic.AtomicInteger tries = new java.util.concurrent.atomic.AtomicInteger();
        // A copy of the shared client with a new pool and a network interceptor. Network
        // interceptors run once for every attempt sent over the wire, so the counter equals the
        // number of tries.
        okhttp3.OkHttpClient images = com.alravik.bonnie.utils.NetworkClients.httpClient.newBuilder()
                .connectionPool(new okhttp3.ConnectionPool())
                .addNetworkInterceptor(chain -> {
                    tries.incrementAndGet();
                    return chain.proceed(chain.request());
                }).build();
        okhttp3.Response response = images.newCall(new okhttp3.Request.Builder().url(base + "/cardservice/card/0").build()).execute();
        // The status code can still be read after closing. Four tries mean one request and three
        // retries. A single pooled connection means each failed answer released its connection
        // before the next try reused it.
        response.close();
        assertEquals(404, response.code());
        assertEquals(4, tries.get());
        assertEquals(1, images.connectionPool().connectionCount());
    }

    /** A tile fetched as the tile view does: off the main thread, while the main looper runs. */
    private static Bitmap tile(SlideBitmapProvider provider, int column, int row, DetailLevel level) {
        // The provider runs on a worker thread while the main looper is idled until that thread
        // ends. A plain join would keep the main looper from running.
        AtomicReference<Bitmap> result = new AtomicReference<>();
        Thread worker = new Thread(() -> result.set(provider.getBitmap(new com.qozix.tileview.tiles.Tile(column, row, level),
                RuntimeEnvironment.getApplication())));
        worker.start();
        AppRun.idleUntil(() -> !worker.isAlive());
        return result.get();
    }

    /**
     * Builds slides 1 to count, each 2000x1500 and numbered by id, caption and byline. Each
     * slide's full-size image sits under the service's base URL.
     */
    private GalleryCard gallery(int count) {
        GalleryCard card = new GalleryCard();
        card.headline = "Gallery";
        card.shareUrl = base + "/share/1";
        for (int i = 1; i <= count; i++) {
            Slide slide = new Slide();
            slide.id = i;
            slide.caption = "Caption " + i;
            slide.byline = "Photographer " + i;
            slide.width = 2000;
            slide.height = 1500;
            slide.crops = new Crops();
            slide.crops.image_full = base + "/images/slide-" + i + "/full.png";
            card.slides.add(slide);
        }
        return card;
    }

    private static PhotoGalleryPagerActivity_ openPager(GalleryCard card, int slide) {
        // The card builds the pager intent itself, carrying the slide to start on.
        Intent intent = card.generateIntent(RuntimeEnvironment.getApplication(), slide);
        return Robolectric.buildActivity(PhotoGalleryPagerActivity_.class, intent).setup().get();
    }

    /** From the start: the drawer row of the News subsection, then a tap on the card with the id. */
    private static CardViewPagerActivity_ openCard(String section, int id) {
        BonnieActivity_ main = AppRun.launch();
        AppRun.openSection(main, "News", section);
        return AppRun.openCard(main, id);
    }

    /**
     * Searches depth first for the first fragment of the type that already has a view. It descends
     * only into child managers of added fragments and returns null when nothing matches.
     */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
            T inner = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
