/*
 * Captures a banner's values resolved from one JSON input: url and action are copied from the
 * model, and action data is resolved only when the action carries data. The model reference is
 * transient, so serialization skips it, and the no-arg constructor leaves it null. Equality and
 * hashing cover url, action and action data only.
 */
package com.alravik.bonnie.models.config.banners.results;

import android.content.Context;
import android.view.View;

import com.alravik.bonnie.banners.BannerActionListener;
import com.alravik.bonnie.models.config.banners.BannerAction;
import com.alravik.bonnie.models.config.banners.BannerModel;
import com.alravik.bonnie.utils.TemplateUtils;
import com.google.gson.JsonElement;

public class BannerResult {

    private transient BannerModel mBannerModel;
    private String url;
    private BannerAction action;
    private String actionData;

    /**
     * Milliseconds since the epoch of the last dismissal; it stays 0 until updateDismissedTime is
     * called, and BannerModel.canShowBannerAgain compares against it.
     */
    private long dismissedTime;

    public BannerResult() {}

    public BannerResult(BannerModel bannerModel, JsonElement myJson) {
        mBannerModel = bannerModel;
        url = mBannerModel.url;
        action = mBannerModel.action;

        if (action.hasData()) {
            actionData = TemplateUtils.resolve(mBannerModel.actionDataPath, myJson);
        }
    }

    /**
     * Delegates to the model, so each banner type builds its own view for this result.
     */
    public View onCreateView(Context context, BannerActionListener listener) {
        return mBannerModel.onCreateView(context, listener, this);
    }

    public String getUrl() {
        return url;
    }

    public void updateDismissedTime() {
        this.dismissedTime = System.currentTimeMillis();
    }

    public long getDismissedTime() {
        return dismissedTime;
    }

    public BannerAction getAction() {
        return action;
    }

    public String getActionData() {
        return actionData;
    }

    /**
     * Instances of any BannerResult subclass can compare equal here; dismissedTime is left out, so
     * a dismissed result still equals a freshly built one with the same values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BannerResult)) return false;

        BannerResult that = (BannerResult) o;

        if (url != null ? !url.equals(that.url) : that.url != null)
            return false;
        if (action != that.action) return false;
        return !(actionData != null ? !actionData.equals(that.actionData) : that.actionData != null);

    }

    @Override
    public int hashCode() {
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + (action != null ? action.hashCode() : 0);
        result = 31 * result + (actionData != null ? actionData.hashCode() : 0);
        return result;
    }
}
