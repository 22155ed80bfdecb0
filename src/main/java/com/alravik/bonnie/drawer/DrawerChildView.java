/*
 * Renders one subsection row: bind sets the name, the icon spacer, a text colour and the selection
 * background.
 */
package com.alravik.bonnie.drawer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.config.ColorCombo;
import com.alravik.bonnie.models.config.sections.SectionModel;

public class DrawerChildView extends LinearLayout {

    TextView nameText;

    View iconSpacer;

    ConfigManager config;

    public DrawerChildView(Context context) {
        super(context);
    }

    /**
     * Text colour priority: the offline-unavailable colour first, then the section's own drawer
     * text colour resolved by config, else the main foreground colour with primaryColor as
     * fallback.
     */
    public void bind(SectionModel section, boolean isSelected, boolean hasIcon, boolean isAvailableOffline) {
        nameText.setText(section.name);
        // The adapter passes whether the parent group has an icon, so the spacer keeps child text
        // aligned with the group title.
        iconSpacer.setVisibility(hasIcon ? View.VISIBLE : View.GONE);
        int textColor;
        if (!isAvailableOffline) {
            textColor = ContextCompat.getColor(getContext(), R.color.drawer_offline_not_available);
        } else if (section.drawer != null && !TextUtils.isEmpty(section.drawer.textColor)) {
            textColor = config.getColor(section.drawer.textColor, ColorCombo.ColorType.TEXT);
        } else {
            textColor = config.getColorOrDefault("main", ColorCombo.ColorType.FOREGROUND, R.color.primaryColor);
        }
        nameText.setTextColor(textColor);
        if(isSelected) {
            // The selection outline is tinted with the text colour just chosen.
            Drawable backgroundDrawable = DrawerSectionAdapter.tintedBackground(getContext(), textColor);
            nameText.setBackground(backgroundDrawable);
        } else {
            // Rows are recycled, so a background left from an earlier selected binding must be
            // cleared; resource 0 removes it.
            nameText.setBackgroundResource(0);
        }
    }
}
