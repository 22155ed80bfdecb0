/*
 * A banner whose result also holds a message, read from the JSON path named by the message field,
 * and whose view is a BreakingNewsBannerLayout.
 */
package com.alravik.bonnie.models.config.banners;

import android.content.Context;

import com.alravik.bonnie.banners.BannerActionListener;
import com.alravik.bonnie.banners.views.BannerView;
import com.alravik.bonnie.banners.views.BreakingNewsBannerLayout;
import com.alravik.bonnie.models.config.banners.results.BreakingNewsBannerResult;
import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonElement;

public class BreakingNewsBanner extends BannerModel<BreakingNewsBannerResult> {

    /**
     * Holds a template path, not the message text; BreakingNewsBannerResult resolves it against
     * the JSON.
     */
    @SerializedName("message")
    private String messagePath;

    private String tag;

    @Override
    public BannerView onCreateView(Context context, BannerActionListener listener,
            BreakingNewsBannerResult result) {
        return BreakingNewsBannerLayout.create(context, this, result, listener);
    }

    /**
     * Each call builds a new result from the given JSON.
     */
    @Override
    public BreakingNewsBannerResult getBannerResult(JsonElement myJson) {
        return new BreakingNewsBannerResult(this, myJson);
    }

    public String getMessagePath() {
        return messagePath;
    }

    public String getTag() {
        return tag;
    }

}
