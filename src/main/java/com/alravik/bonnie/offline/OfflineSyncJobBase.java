/*
 * Runs the offline download as a scheduled job and passes the downloader's result straight back to
 * the job library. It also provides a purge that empties the offline store while keeping cards
 * marked as favorites.
 */
package com.alravik.bonnie.offline;

import android.util.Log;

import com.evernote.android.job.Job;
import com.alravik.bonnie.models.realm.RealmCard;
import com.alravik.bonnie.models.realm.RealmSectionData;

import io.realm.Realm;

// Job that runs the offline downloader
public class OfflineSyncJobBase extends Job {

    /**
     * Must be set by a subclass before the job runs.
     */
    OfflineDownloader downloader;

    @Override
    protected Job.Result onRunJob(Job.Params params) {
        // Runs synchronously on the job thread; a RESCHEDULE result from a download that is still
        // running is returned unchanged.
        return downloader.runDownload();
    }

    public static void purgeOfflineData() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        // Cards marked favorite are kept; every other card and all section rows are removed in one
        // transaction.
        for (RealmCard realmCard : realm.where(RealmCard.class).equalTo("favorite", false).findAll()) {
            realmCard.deleteFromRealm();
        }
        realm.delete(RealmSectionData.class);

        realm.commitTransaction();
        realm.close();

        // Compaction comes after close because Realm compacts only a file with no open instances;
        // the closed instance's configuration can still be read.
        if (!Realm.compactRealm(realm.getConfiguration())) {
            Log.e("OfflineSyncJob", "Failed to compact realm!");
        }
    }
}
