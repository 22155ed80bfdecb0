/*
 * Concrete sync job created by OfflineJobFactory. Its constructor points the inherited downloader
 * at the shared application downloader, so every run goes through that one instance and its
 * still-running check.
 */
package com.alravik.bonnie.offline;

import android.content.Context;

public final class OfflineSyncJob extends OfflineSyncJobBase {

    private Context context;

    private OfflineSyncJob(Context context) {
        this.context = context;
        initDownloader();
    }

    public static OfflineSyncJob create(Context context) {
        return new OfflineSyncJob(context);
    }

    private void initDownloader() {
        downloader = ApplicationOfflineDownloader.getInstance(context);
    }

}
