/*
 * Reads a section's image for the current device type and writes an image URL into the section's
 * drawer icon.
 */
package com.alravik.bonnie.utils;

import android.content.Context;

import com.alravik.bonnie.models.config.sections.SectionModel;

/**
 * Resolves a section's device-specific image and makes it the section's drawer icon.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * The section's image URL for this device type, or null when it has none.
     */
    public static String resolveImage(SectionModel section, Context context) {
        // section.image must not be null, since DeviceUtils.getImageUrl looks it up without a
        // check.
        return DeviceUtils.getImageUrl(section.image, context);
    }

    /**
     * A section without drawer settings gets them, holding only the icon.
     */
    public static void setImage(SectionModel section, String imageUrl) {
        if (section.drawer == null) {
            section.drawer = new SectionModel.Drawer();
        }
        // An existing drawer keeps its other settings; only icon is overwritten.
        section.drawer.icon = imageUrl;
    }
}
