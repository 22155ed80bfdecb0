package com.alravik.bonnie.offline;

import com.alravik.bonnie.models.config.sections.SectionModel;

/**
 * Runnable for OfflineDownloader's pool. The forceDownload field carries the downloadImages flag
 * passed by OfflineDownloader.
 */
final class SectionDownloadTask implements Runnable {

    private final OfflineDownloader downloader;
    private final SectionModel section;
    private final SectionDownloader sectionDownloader;
    private final boolean forceDownload;

    private SectionDownloadTask(OfflineDownloader downloader, SectionModel section, SectionDownloader sectionDownloader, boolean forceDownload) {
        this.downloader = downloader;
        this.section = section;
        this.sectionDownloader = sectionDownloader;
        this.forceDownload = forceDownload;
    }

    public static Runnable create(OfflineDownloader downloader, SectionModel section, SectionDownloader sectionDownloader, boolean forceDownload) {
        return new SectionDownloadTask(downloader, section, sectionDownloader, forceDownload);
    }

    @Override
    public void run() {
        downloader.runSectionDownload(section, sectionDownloader, forceDownload);
    }
}
