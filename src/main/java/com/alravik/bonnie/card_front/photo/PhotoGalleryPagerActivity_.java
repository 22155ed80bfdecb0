/*
 * Runs the full-screen photo pager for a gallery card, binding views, menu and state into the
 * fields BaseGalleryActivity works with. onCreate first reads the analytics tracker, config,
 * intent extras and saved state, then calls super and sets the layout. Each setContentView variant
 * fires the notifier, so onViewChanged can look up the pager, controls, page indicator and caption
 * views. The builder creates the launching intent, putting the selected slide and gallery card
 * into extras under the keys readIntentExtras reads.
 */
package com.alravik.bonnie.card_front.photo;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.config.SingletonConfigManager;
import com.alravik.bonnie.models.cards.GalleryCard;
import com.alravik.bonnie.models.cards.Slide;
import com.alravik.bonnie.utils.AsyncAnalyticsTracker;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhotoGalleryPagerActivity_
    extends BaseGalleryActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener is registered while viewHelper is the current notifier, so viewHelper is
        // the one that later calls onViewChanged. The previous notifier is put back before the
        // layout is set.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        // Because the layout is set after super.onCreate, the view lookups in onViewChanged happen
        // after the base class has initialised and after extras and saved state are read.
        setContentView(R.layout.activity_photo_view_pager);
    }

    private void initialize(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        analytics = AsyncAnalyticsTracker.getInstance(this);
        config = SingletonConfigManager.getInstance(this);
        readIntentExtras();
        // Saved state is read after the extras, so on re-creation the saved gallery card replaces
        // the one from the intent. position is only ever restored from saved state.
        restoreState(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    public static PhotoGalleryPagerActivity_.PhotoGalleryPagerActivityBuilder builder(Context context) {
        return new PhotoGalleryPagerActivity_.PhotoGalleryPagerActivityBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.viewPager = (PhotoViewPager) finder.findViewById(R.id.view_pager);
        this.controlsLayout = (LinearLayout) finder.findViewById(R.id.fullscreen_content_controls);
        this.pageIndicator = (TextView) finder.findViewById(R.id.tv_page_indicator);
        this.captionView = (TextView) finder.findViewById(R.id.tv_photo_caption);
        this.captionScroll = (ScrollView) finder.findViewById(R.id.caption_scroll_container);

        // The caption view may be absent from the layout, so its tap handler is attached only when
        // it is found. Tapping the caption toggles it.
        if (captionView != null) {
            captionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleCaption();
                }
            });
        }

        // The indicator is refreshed at the end of every view lookup, which happens each time a
        // content view is set.
        updateIndicator();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_photo_gallery_pager, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Share and up navigation are handled here and return true; any other item goes to the
        // base class.
        if (id == R.id.share) {
            shareSlide();
        } else if (id == android.R.id.home) {
            navigateUp();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void readIntentExtras() {
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("selectedSlide")) {
                this.selectedSlide = ((Slide) extras.getSerializable("selectedSlide"));
            }
            if (extras.containsKey("galleryCard")) {
                this.galleryCard = ((GalleryCard) extras.getSerializable("galleryCard"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Replacing the intent re-reads its extras, so a new intent can change the selected slide
        // and gallery card. Only keys present in the new extras overwrite the fields.
        readIntentExtras();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only position and the gallery card are saved. The selected slide is read from the intent
        // extras again on re-creation.
        outState.putInt("position", this.position);
        outState.putSerializable("galleryCard", this.galleryCard);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.position = savedInstanceState.getInt("position");
            this.galleryCard = ((GalleryCard) savedInstanceState.getSerializable("galleryCard"));
        }
    }

    public static class PhotoGalleryPagerActivityBuilder
        extends ActivityIntentBuilder<PhotoGalleryPagerActivity_.PhotoGalleryPagerActivityBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public PhotoGalleryPagerActivityBuilder(Context context) {
            super(context, PhotoGalleryPagerActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment is tried first, then a framework fragment, then an Activity
            // context. A plain Context cannot receive a result, so the last branch starts the
            // activity without the request code.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment!= null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                    context.startActivity(intent, lastOptions);
                }

            return new PostActivityStarter(context);
        }

        public PhotoGalleryPagerActivity_.PhotoGalleryPagerActivityBuilder withSelectedSlide(Slide selectedSlide) {
            return super.extra("selectedSlide", selectedSlide);
        }

        public PhotoGalleryPagerActivity_.PhotoGalleryPagerActivityBuilder withGalleryCard(GalleryCard galleryCard) {
            return super.extra("galleryCard", galleryCard);
        }
    }

}
