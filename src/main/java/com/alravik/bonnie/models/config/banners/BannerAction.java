/*
 * Maps each banner action name from JSON to a shared handler instance and to a flag saying whether
 * the action carries data. BannerResult uses that flag to decide whether to resolve
 * actionDataPath; url, card and front carry data, while none and dismiss do not.
 */
package com.alravik.bonnie.models.config.banners;

import com.alravik.bonnie.banners.actions.ActionHandler;
import com.alravik.bonnie.banners.actions.UrbanAirshipBannerAction;
import com.alravik.bonnie.banners.actions.DismissBannerAction;
import com.alravik.bonnie.banners.actions.NoneBannerAction;
import com.alravik.bonnie.banners.actions.SectionFrontBannerAction;
import com.alravik.bonnie.banners.actions.UrlBannerAction;
import com.google.gson.annotations.SerializedName;

public enum BannerAction {

    @SerializedName("none") NONE(new NoneBannerAction(), false),
    @SerializedName("dismiss") DISMISS(new DismissBannerAction(), false),
    @SerializedName("url") URL(new UrlBannerAction(), true),
    @SerializedName("card") CARD(new UrbanAirshipBannerAction(), true),
    @SerializedName("front") FRONT(new SectionFrontBannerAction(), true);

    /**
     * One handler instance exists per constant; it is created when the enum class loads and shared
     * by every banner with that action.
     */
    private final ActionHandler mActionHandler;
    private final boolean mHasData;

    BannerAction(final ActionHandler actionHandler, final boolean hasData) {
        mActionHandler = actionHandler;
        mHasData = hasData;
    }

    public ActionHandler getActionHandler() {
        return mActionHandler;
    }

    public boolean hasData() {
        return mHasData;
    }
}
