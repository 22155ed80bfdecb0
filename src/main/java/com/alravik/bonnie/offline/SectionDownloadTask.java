/*
 * Carries one section, its own SectionDownloader and the image flag into OfflineDownloader's pool.
 * Running the task calls back into runSectionDownload, so the outer downloader can check its
 * cancel flag and post events for that section.
 */
package com.alravik.bonnie.offline;

import com.alravik.bonnie.models.config.sections.SectionModel;

/**
 * Runnable for OfflineDownloader's pool, one per section.
 */
final class SectionDownloadTask implements Runnable {

    private final OfflineDownloader downloader;
    private final SectionModel section;
    /**
     * The same instance is a key in the outer downloader's future map, which is how a cancel
     * reaches this section's card pool.
     */
    private final SectionDownloader sectionDownloader;
    private final boolean downloadImages;

    private SectionDownloadTask(OfflineDownloader downloader, SectionModel section, SectionDownloader sectionDownloader, boolean downloadImages) {
        this.downloader = downloader;
        this.section = section;
        this.sectionDownloader = sectionDownloader;
        this.downloadImages = downloadImages;
    }

    public static Runnable create(OfflineDownloader downloader, SectionModel section, SectionDownloader sectionDownloader, boolean downloadImages) {
        return new SectionDownloadTask(downloader, section, sectionDownloader, downloadImages);
    }

    @Override
    public void run() {
        downloader.runSectionDownload(section, sectionDownloader, downloadImages);
    }
}
