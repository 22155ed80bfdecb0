/*
 * Wraps one card and its section as a Runnable so SectionDownloader can queue per-card caching on
 * its own thread pool. Running it only calls back into that downloader's cacheCardOffline, where
 * progress is counted and posted.
 */
package com.alravik.bonnie.offline;

import com.alravik.bonnie.models.CardBase;
import com.alravik.bonnie.models.config.sections.CardFrontSectionModel;

final class CardDownloadTask implements Runnable {

    private final SectionDownloader sectionDownloader;
    private final CardBase card;
    private final CardFrontSectionModel section;

    private CardDownloadTask(SectionDownloader sectionDownloader, CardBase card, CardFrontSectionModel section) {
        this.sectionDownloader = sectionDownloader;
        this.card = card;
        this.section = section;
    }

    /**
     * Returns the plain Runnable type, so callers depend only on it being submittable to an
     * executor.
     */
    public static Runnable create(SectionDownloader sectionDownloader, CardBase card, CardFrontSectionModel section) {
        return new CardDownloadTask(sectionDownloader, card, section);
    }

    @Override
    public void run() {
        sectionDownloader.cacheCardOffline(card, section);
    }

}
