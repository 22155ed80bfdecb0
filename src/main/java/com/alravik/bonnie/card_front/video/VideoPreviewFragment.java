/*
 * Shows a video card's preview by binding the view fields of BaseVideoFragment to the
 * fragment_video_preview layout. The card comes in as the "videoCard" serializable argument that
 * Builder sets, is read in onCreate, and is saved again in onSaveInstanceState so a recreated
 * fragment gets it back from saved state. Once the view exists, onViewCreated fires this
 * instance's own notifier, whose listener is this fragment. onViewChanged then looks up the views,
 * hooks up the thumbnail click and calls populateViews. onDestroyView clears every view reference
 * so none outlives its hierarchy.
 */
package com.alravik.bonnie.card_front.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.models.cards.VideoCard;

/*
 * A Fragment that displays the thumbnail of a video card.  Clicking the thumbnail container
 * is handed to onThumbnailClicked().
 */
public final class VideoPreviewFragment extends BaseVideoFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Root of the current view hierarchy. It is null before onCreateView and after onDestroyView,
     * and findViewById relies on that.
     */
    private View contentView;
    /**
     * Per-instance notifier that this fragment registers itself with in init; it fires once each
     * time a view is created.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current one and returns the previous
        // one, so the registration inside init attaches to this notifier; the previous one is put
        // back after super.onCreate.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null instead of failing while no view exists, so lookups in onViewChanged yield
        // null and the null check on the thumb container skips the wiring.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the base class takes precedence; the preview layout is inflated only
        // when the base returns null, with attachToRoot false because the container adds it
        // itself.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_video_preview, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        thumbnail = null;
        headline = null;
        byline = null;
        timeAgo = null;
        videoContainer = null;
    }

    private void init(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments();
        // Runs after the arguments are read, so when a saved-state bundle exists its card replaces
        // the argument card; on first creation the bundle is null and the argument value stays.
        restoreSavedInstanceState(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    public static VideoPreviewFragment.Builder builder() {
        return new VideoPreviewFragment.Builder();
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // An id missing from the layout leaves its field null; the casts assume the layout's view
        // types.
        thumbnail = (ImageView) hasViews.findViewById(R.id.iv_video_thumb);
        headline = (TextView) hasViews.findViewById(R.id.tv_headline);
        byline = (TextView) hasViews.findViewById(R.id.tv_byline);
        timeAgo = (TextView) hasViews.findViewById(R.id.tv_timeago);
        videoContainer = hasViews.findViewById(R.id.video_container);
        // Only this container gets a click listener, so taps anywhere on it, not just the image,
        // reach onThumbnailClicked.
        View videoThumbContainer = hasViews.findViewById(R.id.video_thumb_container);
        if (videoThumbContainer != null) {
            videoThumbContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoPreviewFragment.this.onThumbnailClicked();
                }
            });
        }
        // Called after every field is bound, so populateViews sees the current views.
        populateViews();
    }

    private void injectFragmentArguments() {
        Bundle arguments = getArguments();
        // With no arguments or no "videoCard" key, videoCard keeps whatever value it already had.
        if (arguments != null && arguments.containsKey("videoCard")) {
            videoCard = (VideoCard) arguments.getSerializable("videoCard");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key the argument uses, so restore and injection read a single key.
        outState.putSerializable("videoCard", videoCard);
    }

    private void restoreSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            videoCard = (VideoCard) savedInstanceState.getSerializable("videoCard");
        }
    }

    /**
     * Collects arguments in args and hands them to a new fragment in build; the result is typed as
     * BaseVideoFragment.
     */
    public static class Builder extends org.androidannotations.api.builder.FragmentBuilder<VideoPreviewFragment.Builder, BaseVideoFragment> {
        public BaseVideoFragment build() {
            VideoPreviewFragment fragment = new VideoPreviewFragment();
            fragment.setArguments(args);
            return fragment;
        }

        public VideoPreviewFragment.Builder videoCard(VideoCard card) {
            // The key must match the one injectFragmentArguments and onSaveInstanceState use.
            args.putSerializable("videoCard", card);
            return this;
        }
    }
}
