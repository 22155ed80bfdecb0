/*
 * Holds the card and the view references of a video preview. populateViews copies the card's texts
 * and 16:9 thumbnail into the views, and onThumbnailClicked starts the intent that the card
 * builds.
 */
package com.alravik.bonnie.card_front.video;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alravik.bonnie.models.cards.VideoCard;
import com.alravik.bonnie.models.config.CardPattern;
import com.alravik.bonnie.utils.TimeFormatter;

/**
 * Preview page of a video card: thumbnail, headline, byline and age. A tap on the thumbnail opens
 * the player.
 */
public class BaseVideoFragment extends Fragment {

    VideoCard videoCard;

    ImageView thumbnail;
    TextView headline;
    TextView byline;
    TextView timeAgo;
    View videoContainer;

    /**
     * The view fields and videoCard must be set before this runs; a null in any of them throws.
     */
    void populateViews() {
        headline.setText(videoCard.headline);
        byline.setText(videoCard.byline);
        timeAgo.setText(TimeFormatter.getInstance(getActivity()).a(videoCard.updated));
        // Glide.with(this) ties the image load to this fragment's lifecycle, and only the 16:9
        // crop is requested.
        Glide.with(this)
                .load(videoCard.getImageUrl(CardPattern.ImageCropType._16x9))
                .into(thumbnail);
    }

    void onThumbnailClicked() {
        startActivity(videoCard.generateIntent(getActivity(), 0));
    }
}
