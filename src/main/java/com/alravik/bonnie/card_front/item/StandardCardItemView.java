/*
 * Shared binding for cards with headline, time, source, lock icon, read overlay, thumbnail and
 * favorite and share buttons. Subclasses look up the views and call initIcons; bindCard then fills
 * them from the card, applies the section model's source and time visibility, sizes an
 * AspectRatioImageView from the card pattern's crop and starts a Glide thumbnail load watched by
 * an ImageLoadTracker. A favorite click toggles the shared favorites and rebinds to swap the icon;
 * recycle clears the thumbnail.
 */
package com.alravik.bonnie.card_front.item;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.card_front.FavoriteChangeListener;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.favorites.SharedFavoritesProvider;
import com.alravik.bonnie.minimogrify.ImageLoadTracker;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.config.CardPattern;
import com.alravik.bonnie.utils.AnalyticsTracker;
import com.alravik.bonnie.utils.AspectRatioImageView;

import c.a.a.a.b_2;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Locale;

public abstract class StandardCardItemView<T extends Card> extends BaseCardItemView<T> {

    public ConfigManager stringResolver;
    SharedFavoritesProvider favorites;

    public ImageButton favoriteButton;
    public TextView headline;
    public TextView timeAgo;
    public ImageView keyIcon;
    public ImageView thumbnail;

    public TextView sourceText;

    public TextView altSourceText;

    public View readOverlay;


    protected b_2 timeFormatter;
    /**
     * Tinted favorite icon; unfavoriteIcon is whatever drawable the layout gave favoriteButton.
     * Both stay null until initIcons runs.
     */
    private Drawable favoriteIcon;
    private Drawable unfavoriteIcon;
    /**
     * One tracker per bind; the previous one is completed before being replaced.
     */
    private ImageLoadTracker<T> thumbnailTracker;

    AnalyticsTracker tracker;
    FavoriteChangeListener favoriteListener;

    public StandardCardItemView(Context context) {
        super(context);
        timeFormatter = new b_2(getContext().getApplicationContext());
    }

    protected boolean skipsThumbnail() {
        return false;
    }

    @Override
    protected void bindCard(final T card, int position) {
        // Completes the tracker from an earlier bind, as recycle does, before this bind may start
        // a new load.
        if (thumbnailTracker != null) {
            thumbnailTracker.setCompleted();
        }
        favoriteButton.setImageDrawable(isFavorite() ? favoriteIcon : unfavoriteIcon);
        headline.setText(card.headlineSpan != null ? card.headlineSpan : card.headline);
        timeAgo.setText(timeFormatter.a(card.updated));
        sourceText.setText(card.source.toUpperCase(Locale.getDefault()));
        if (altSourceText != null) {
            altSourceText.setText(card.source.toUpperCase(Locale.getDefault()));
        }
        keyIcon.setVisibility(card.shouldShowLockIcon() ? VISIBLE : GONE);
        readOverlay.setVisibility(card.hasBeenRead() ? VISIBLE : GONE);

        // With no section model, source, time and altSourceText keep the visibility from the
        // layout or an earlier bind.
        if (sectionModel != null) {
            sourceText.setVisibility(sectionModel.showSource ? VISIBLE : GONE);
            timeAgo.setVisibility(sectionModel.hideTime ? GONE : VISIBLE);

            // Featured means first in a section that shows source: position 0 with showSource true
            // shows altSourceText and hides sourceText, while position 2 hides altSourceText and
            // leaves sourceText shown. Layouts without altSourceText keep sourceText.
            boolean isFeatured = sectionModel.showSource && position == 0;
            if (altSourceText != null) {
                altSourceText.setVisibility(isFeatured ? VISIBLE : GONE);
                if (isFeatured) {
                    sourceText.setVisibility(GONE);
                }
            }
        }

        CardPattern cardPattern = card.getCardPattern();
        // Only AspectRatioImageView thumbnails are adjusted, and their ratio applies only when the
        // card pattern has an imageCrop.
        if(thumbnail instanceof AspectRatioImageView) {
            AspectRatioImageView ratioImage = ((AspectRatioImageView)thumbnail);
            ratioImage.setAspectRatioEnabled(cardPattern.imageCrop != null);
            if(cardPattern.imageCrop != null) {
                ratioImage.setAspectRatio(cardPattern.imageCrop.getAspectRatio());
            }
        }

        // Glide receives the card itself as its model, so a thumbnail loads only for cards
        // implementing ImageUrlProvider, and only when skipsThumbnail is false.
        if (card instanceof ImageUrlProvider && !skipsThumbnail()) {
            thumbnailTracker = new ImageLoadTracker<>(true);
            // SOURCE keeps the original download in the disk cache; thumbnail(.1f) shows a
            // tenth-size version until the full image arrives.
            DrawableRequestBuilder drawableRequestBuilder = Glide.with(getContext()).load(card)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .listener(thumbnailTracker)
                    .centerCrop()
                    .thumbnail(.1f);
            // Circle thumbnails load without animation and show default_thumbnail while loading.
            if(thumbnail instanceof CircleImageView) {
                drawableRequestBuilder.dontAnimate();
                drawableRequestBuilder.placeholder(R.drawable.default_thumbnail);
            }
            drawableRequestBuilder.into(thumbnail);
        }
    }

    /**
     * Throws for the first of six required views, in this order, that the layout lacks.
     */
    void checkViews() {
        if (favoriteButton == null) {
            throw new RuntimeException("Favorite button not found in the view. Make sure an ImageButton with id R.id.btn_favorite exists");
        } else if (headline == null) {
            throw new RuntimeException("Headline TextView not found in the view. Make sure a TextView with id R.id.tv_headline exists");
        } else if (timeAgo == null) {
            throw new RuntimeException("Timeago TextView not found in the view. Make sure a TextView with id R.id.tv_timeago exists");
        } else if (keyIcon == null) {
            throw new RuntimeException("Key ImageView not found in the view. Make sure an ImageView with id R.id.iv_key exists");
        } else if (thumbnail == null) {
            throw new RuntimeException("Thumbnail ImageView not found in the view. Make sure an ImageView with id R.id.iv_thumbnail exists");
        } else if (sourceText == null) {
            throw new RuntimeException("Source TextView not found in the view. Make sure a TextView with id R.id.tv_source exists");
        }
    }

    /**
     * Captures favoriteButton's layout drawable as the unfavorited icon; mutate gives the favorite
     * icon its own state so the primaryColor tint does not affect other uses of that drawable.
     */
    public void initIcons() {
        checkViews();
        unfavoriteIcon = favoriteButton.getDrawable();
        Context applicationContext = getContext().getApplicationContext();
        favoriteIcon = ActivityCompat.getDrawable(applicationContext, R.drawable.ic_favorite_white_24dp).mutate();
        favoriteIcon.setColorFilter(ContextCompat.getColor(applicationContext, R.color.primaryColor),
                PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void recycle() {
        super.recycle();
        Log.d("CardBaseItemView", "Recycled: " + card);
        Glide.clear(thumbnail);
        if (thumbnailTracker != null) {
            thumbnailTracker.setCompleted(); // stop receiving glide images
        }
    }

    /**
     * False with no bound card, so favorites is never queried with null.
     */
    protected boolean isFavorite() {
        return card != null && favorites.isFavorite(card);
    }

    /**
     * Records the save, toggles the favorite, passes toggleFavorite's result to favoriteListener
     * and rebinds so the icon matches; ignored before the first bind.
     */
    public void onFavoriteClicked(View view) {
        if(card != null) {
            tracker.trackCardSave(card);
            boolean saved = favorites.toggleFavorite(card);
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            favoriteListener.onFavoriteChanged(saved);
            // rebind to refresh the favorite icon
            rebind();
        }
    }

    /**
     * Ignored with no bound card; otherwise tracks the share and starts the card's share intent
     * from this view's context.
     */
    public void onShareClicked(View view) {
        if(card != null) {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            final Context context = getContext();
            tracker.trackCardShare(card);
            context.startActivity(card.createShareIntent(context));
        }
    }
}
