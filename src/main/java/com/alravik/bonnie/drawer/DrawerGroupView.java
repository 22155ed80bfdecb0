/*
 * Renders one top-level section row. bind sets the title, an up or down arrow, the icon loaded
 * asynchronously with Glide, the text colour and the selection background. Unavailable offline
 * sections get a grey text colour and a grayscale icon. The two private helpers read the optional
 * drawer settings of the section.
 */
package com.alravik.bonnie.drawer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.config.ColorCombo;
import com.alravik.bonnie.models.config.sections.SectionModel;

import jp.wasabeef.glide.transformations.GrayscaleTransformation;

public class DrawerGroupView extends LinearLayout {

    TextView titleText;

    ImageView expandIndicator;

    ImageView iconView;

    ConfigManager config;

    public DrawerGroupView(Context context) {
        super(context);
    }

    /**
     * isAvailableOffline is final because the anonymous Glide target reads it later, when the
     * bitmap arrives.
     */
    public void bind(SectionModel section, boolean isExpanded, boolean isSelected, final boolean isAvailableOffline) {
        titleText.setText(section.name);
        int expandIndicatorDrawable = isExpanded? R.drawable.up_arrow : R.drawable.down_arrow;
        expandIndicator.setImageResource(expandIndicatorDrawable);
        // Sections without subsections cannot expand, so their arrow is hidden.
        expandIndicator.setVisibility(section.subsections.size() == 0 ? View.GONE : View.VISIBLE);
        String iconUrl = getIconUrl(section);
        // With no icon URL nothing is loaded and the icon view is hidden below.
        boolean hasIcon = !TextUtils.isEmpty(iconUrl);
        if (hasIcon) {
            // Glide loads the URL as a Bitmap and calls setResource on the main thread once it is
            // ready, which lets the bitmap be swapped before display.
            Glide.with(getContext())
                    .load(iconUrl)
                    .asBitmap()
                    .into(new BitmapImageViewTarget(iconView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // Sections not available offline get a transformed icon.
                            if (!isAvailableOffline) {
                                int w = resource.getWidth();
                                int h = resource.getHeight();
                                // The bitmap is wrapped with Glide's bitmap pool so the
                                // transformation can reuse pooled bitmaps, sized to the icon's own
                                // width and height; get() unwraps the result.
                                BitmapResource bitmapResource = new BitmapResource(resource, Glide.get(DrawerGroupView.this.getContext()).getBitmapPool());
                                Bitmap offlineBitmap = new GrayscaleTransformation(DrawerGroupView.this.getContext()).transform(bitmapResource, w, h).get();
                                super.setResource(offlineBitmap);
                            } else {
                                super.setResource(resource);
                            }
                        }
                    });
        }
        iconView.setVisibility(hasIcon ? VISIBLE : GONE);
        String textColorStr = getTextColor(section);
        int textColor;
        // Colour priority: the offline colour, then the drawer text colour resolved by config as a
        // TEXT colour, else the drawer_group_text resource.
        if (!isAvailableOffline) {
            textColor = ContextCompat.getColor(getContext(), R.color.drawer_offline_not_available);
        } else if (textColorStr != null) {
            textColor = config.getColor(textColorStr, ColorCombo.ColorType.TEXT);
        } else {
            textColor = ContextCompat.getColor(getContext(), R.color.drawer_group_text);
        }
        titleText.setTextColor(textColor);
        if(isSelected) {
            // Same tinted outline as child rows, coloured like the title.
            Drawable backgroundDrawable = DrawerSectionAdapter.tintedBackground(getContext(), textColor);
            titleText.setBackground(backgroundDrawable);
        } else {
            // Recycled rows may still carry a selected background; resource 0 clears it.
            titleText.setBackgroundResource(0);
        }
    }

    /**
     * Yields null both for a missing drawer and an empty colour string, so the caller tests only
     * for null.
     */
    private String getTextColor(SectionModel section) {
        if (section.drawer != null && !TextUtils.isEmpty(section.drawer.textColor)) {
            return section.drawer.textColor;
        }
        return null;
    }

    /**
     * Null when there is no drawer or its icon string is empty; bind treats an empty result as no
     * icon.
     */
    private String getIconUrl(SectionModel section) {
        if (section.drawer != null && !TextUtils.isEmpty(section.drawer.icon)) {
            return section.drawer.icon;
        }
        return null;
    }
}
