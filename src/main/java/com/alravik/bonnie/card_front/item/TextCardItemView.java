/*
 * Base for text cards whose picture is a square-cropped image drawn in a circle. bind runs the
 * parent's binding, then the bindExtras hook, clears the abstract text and loads the thumbnail
 * into circularThumbnail, which bindCircularThumbnail must have set beforehand.
 */
package com.alravik.bonnie.card_front.item;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.models.cards.TextCard;
import com.alravik.bonnie.models.config.CardPattern;

import de.hdodenhof.circleimageview.CircleImageView;

public class TextCardItemView extends CenterAlignTextCardBase {
    protected CircleImageView circularThumbnail;

    public TextCardItemView(Context context) {
        super(context);
    }

    void bindCircularThumbnail() {
        // A null thumbnail also fails this check, so the layout's thumbnail must exist and must be
        // a CircleImageView.
        if (!(thumbnail instanceof CircleImageView)) {
            throw new IllegalArgumentException("Thumbnail is not a CircleImageView");
        }
        circularThumbnail = (CircleImageView) thumbnail;
    }

    @Override
    protected boolean skipsThumbnail() {
        return true;
    }

    @Override
    public void bind(TextCard item, int position) {
        super.bind(item, position);
        bindExtras();
        if (abstractView != null) {
            // Cleared on every bind, so no abstract text from an earlier item remains.
            abstractView.setText(null);
        }
        loadThumbnail(item);
    }

    // Hook for subclasses to bind additional content
    protected void bindExtras() {

    }

    protected void loadThumbnail(TextCard card) {
        // Requests the 1x1 crop; a tenth-size version shows first, and default_thumbnail fills the
        // view while loading and when the load fails.
        Glide.with(getContext())
                .load(card.getImageUrl(CardPattern.ImageCropType._1x1))
                .thumbnail(0.1f)
                .centerCrop()
                .dontAnimate()
                .placeholder(R.drawable.default_thumbnail)
                .error(R.drawable.default_thumbnail)
                .into(circularThumbnail);
    }
}
