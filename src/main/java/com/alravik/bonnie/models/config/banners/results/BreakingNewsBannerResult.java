/*
 * Extends a banner result with the breaking-news message resolved from the model's message path.
 */
package com.alravik.bonnie.models.config.banners.results;

import com.alravik.bonnie.models.config.banners.BreakingNewsBanner;
import com.alravik.bonnie.utils.TemplateUtils;
import com.google.gson.JsonElement;

public class BreakingNewsBannerResult extends BannerResult {


    private String message;

    public BreakingNewsBannerResult(BreakingNewsBanner bannerModel, JsonElement myJson) {
        // The base constructor runs first, copying url and action and resolving action data from
        // the same JSON.
        super(bannerModel, myJson);
        message = TemplateUtils.resolve(bannerModel.getMessagePath(), myJson);
    }

    public String getMessage() {
        return message;
    }

    /**
     * Adds the message to the base comparison, so two results with the same url, action and data
     * but different messages are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BreakingNewsBannerResult)) return false;
        if (!super.equals(o)) return false;

        BreakingNewsBannerResult that = (BreakingNewsBannerResult) o;

        return !(message != null ? !message.equals(that.message) : that.message != null);

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (message != null ? message.hashCode() : 0);
        return result;
    }
}
