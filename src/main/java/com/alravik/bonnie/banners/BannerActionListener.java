/*
 * Callbacks that a banner page uses to report an action, a single dismissal, or dismissing all
 * banners.
 */
package com.alravik.bonnie.banners;

import com.alravik.bonnie.models.config.banners.results.BannerResult;

public interface BannerActionListener {
    void onBannerAction(BannerResult banner);
    void onBannerDismissed(BannerResult banner);
    void onDismissAll();
}
