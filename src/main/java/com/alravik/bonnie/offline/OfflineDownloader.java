/*
 * Downloads the sections chosen for offline reading into the local Realm store, one pool task per
 * section, and reports progress through DownloadFinishedEvent on the global event bus. runDownload
 * reads the selected front ids and the image option, matches them against the configured sections,
 * and walks each match and its subsections. It submits a SectionDownloadTask for every section
 * that supports offline mode, and that task calls back into runSectionDownload on a pool thread.
 * It then waits up to three minutes and, unless cancelDownload ran meanwhile, removes stored
 * sections that are neither selected nor recently updated. The executor, the future map and the
 * canceled flag are shared by runDownload, the pool threads and cancelDownload.
 */
package com.alravik.bonnie.offline;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import com.evernote.android.job.Job;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.bonnie.models.realm.RealmCard;
import com.alravik.bonnie.models.realm.RealmSectionData;
import com.alravik.bonnie.preferences.OfflineSettings;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class OfflineDownloader {

    /**
     * Set by a subclass before runDownload runs; it supplies the selected front ids and the image
     * option.
     */
    OfflineSettings userPreferences;

    ConfigManager sectionRepository;

    Context context;

    private ScheduledThreadPoolExecutor executor;
    /**
     * Keyed by each section's own downloader so cancelDownload can reach every card pool. It is a
     * concurrent map because cancelDownload may iterate it from another thread.
     */
    private Map<SectionDownloader, Future> sectionFutures;

    /**
     * Volatile because cancelDownload writes it while pool threads and the waiting run read it.
     */
    private volatile boolean canceled = false;

    public void startDownload() {
        runDownload();
    }

    public Job.Result runDownload() {
        Log.d("OfflineDownloader", "Starting offline downloader execution, executor: " + executor);

        Job.Result result;

        // A previous pool that has not terminated and was not canceled means a run is still
        // working, so this call asks the job scheduler to retry later instead of starting a second
        // pool. After a cancel, a new run starts even if the old pool is still winding down.
        if (executor != null && !executor.isTerminated() && !canceled) {
            Log.d("OfflineDownloader", "Executor is still running!!!!");
            result = Job.Result.RESCHEDULE;
        } else {
            canceled = false;
            executor = new ScheduledThreadPoolExecutor(4);

            // Posted with a null section id before any section is queued; the same event with the
            // second flag true is posted when the run completes.
            de.greenrobot.event.EventBus.getDefault().post(new DownloadFinishedEvent(null, false, false));

            Set<String> fronts = userPreferences.offlineFronts().get();
            Boolean downloadImages = userPreferences.downloadImages().get();
            Map<String, SectionModel> sectionModels = new HashMap<>();

            // Indexes the configured sections by uuid text, because the stored front ids are
            // strings.
            for (SectionModel sectionModel : sectionRepository.getSections()) {
                sectionModels.put(sectionModel.uuid.toString(), sectionModel);
            }

            List<SectionModel> sectionsToDownload = new ArrayList<>();

            for (String frontUuid : fronts) {
                SectionModel section = sectionModels.get(frontUuid);
                // Ids of fronts that are no longer in the configuration are skipped without
                // notice.
                if (section != null) {
                    sectionsToDownload.add(section);
                }
            }

            // Replaced on every run, so cancelDownload reaches only this run's downloaders.
            sectionFutures = new ConcurrentHashMap<>();
            downloadSections(sectionsToDownload, downloadImages);

            Log.d("OfflineDownloader", "Fronts to download: " + fronts);
            Log.d("OfflineDownloader", "Download images: " + downloadImages);

            // shutdown lets queued section tasks finish but accepts no new ones. awaitTermination
            // then blocks for at most three minutes, and after that the run continues even if
            // tasks are still running.
            executor.shutdown();
            try {
                executor.awaitTermination(3, TimeUnit.MINUTES);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupted wait reports failure without deleting stale data or posting the
                // finished event.
                return Job.Result.FAILURE;
            }

            Log.d("OfflineDownloader", "Executor finished. Terminated: " + executor.isTerminated() + " | shutdown: " + executor.isShutdown() + " | wasCanceled: " + canceled);

            // Stale cleanup and the finished event happen only when no cancel occurred during the
            // run.
            if (!canceled) {
                deleteStaleSections(fronts);
                OfflineJobFactory.logPendingJobs();

                de.greenrobot.event.EventBus.getDefault().post(new DownloadFinishedEvent(null, true, false));
                result = Job.Result.SUCCESS;
            } else {
                result = Job.Result.FAILURE;
            }
        }

        return result;
    }

    /**
     * Deletes a stored section only when it is no longer a selected front and was last updated
     * more than 24 hours ago.
     */
    private void deleteStaleSections(Set<String> fronts) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<RealmSectionData> sectionDataRows = realm.where(RealmSectionData.class).findAll();
        // All deletions go into one transaction, which is committed after the loop.
        realm.beginTransaction();

        for (RealmSectionData sectionDataRow : sectionDataRows) {
            boolean matchingSectionFound = fronts.contains(sectionDataRow.realmGet$sectionUuid());
            // Example: a row that is no longer selected and was updated 25 hours ago has
            // lastUpdated below now minus 86,400,000 ms, so it is deleted; the same row at 23
            // hours old is kept.
            boolean lastUpdatedMoreThan24hrsAgo = sectionDataRow.realmGet$lastUpdated() < (System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);

            if (!matchingSectionFound && lastUpdatedMoreThan24hrsAgo) {
                Log.d("OfflineDownloader", "Deleting section " + sectionDataRow.realmGet$sectionUuid());

                // The card list is read before the row is removed, because a deleted Realm object
                // can no longer be accessed.
                RealmList<RealmCard> realmCards = sectionDataRow.getRealmCards();
                sectionDataRow.deleteFromRealm();
                RealmSectionData.deleteUnusedCards(realm, realmCards);
            }
        }

        realm.commitTransaction();
        realm.close();
    }

    /**
     * Recurses into subsections whether or not the parent supports offline mode, so an
     * offline-capable child of a non-offline parent is still downloaded.
     */
    private void downloadSections(List<SectionModel> sections, boolean downloadImages) {
        for (SectionModel section : sections) {
            if (section.supportsOfflineMode()) {
                downloadSection(section, downloadImages);
            }

            downloadSections(section.subsections, downloadImages);
        }
    }

    private void downloadSection(SectionModel section, boolean downloadImages) {
        // Posts this section's id with the flag false before its task is queued.
        de.greenrobot.event.EventBus.getDefault().post(new DownloadFinishedEvent(section.uuid.toString(), false, false));

        // Each section gets its own SectionDownloader, and so its own card pool, which lets a
        // cancel stop each one.
        SectionDownloader sectionDownloader = new SectionDownloader(context);
        Future future = executor.submit(SectionDownloadTask.create(this, section, sectionDownloader, downloadImages));

        sectionFutures.put(sectionDownloader, future);
    }

    /**
     * Runs on a pool thread. The per-section finished event is posted only on success and when no
     * cancel has happened; a failed section posts nothing more.
     */
    final void runSectionDownload(SectionModel sectionModel, SectionDownloader sectionDownloader, boolean downloadImages) {
        Log.d("OfflineDownloader", "Before section downloader ran. " + sectionModel);
        boolean success = sectionDownloader.downloadSection(sectionModel, downloadImages);
        Log.d("OfflineDownloader", "After section downloader ran. " + sectionModel + " | success: " + success);

        if (success && !canceled) {
            de.greenrobot.event.EventBus.getDefault().post(new DownloadFinishedEvent(sectionModel.uuid.toString(), true, false));
        }
    }

    /**
     * Needs a prior runDownload, since executor and sectionFutures are null before the first run.
     * shutdownNow interrupts running section tasks and drops queued ones, and each section
     * downloader is then told to stop its own card pool, whose threads the outer shutdown does not
     * reach.
     */
    public void cancelDownload() {
        Log.d("OfflineDownloader", "Canceling offline download task");

        canceled = true;

        executor.shutdownNow();

        for (SectionDownloader sectionDownloader : sectionFutures.keySet()) {
            sectionDownloader.cancelDownload();
        }
    }

}
