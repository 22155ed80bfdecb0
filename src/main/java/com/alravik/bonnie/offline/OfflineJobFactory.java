/*
 * Connects offline sync to the android-job library. As a JobCreator it builds the sync job for the
 * one tag it knows, and its static helpers replace, list and cancel the scheduled requests under
 * that tag. scheduleOfflineSync first cancels any existing request and then builds a new one from
 * the user's interval and sync conditions, so calling it again after a settings change replaces
 * the earlier request instead of adding another.
 */
package com.alravik.bonnie.offline;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.alravik.bonnie.preferences.OfflineSettings;

import java.util.Iterator;
import java.util.Set;

public class OfflineJobFactory implements JobCreator {

    private final Context context;

    public OfflineJobFactory(Context context) {
        this.context = context;
    }

    /**
     * Any other tag yields null, which tells the job manager that this creator does not handle it.
     */
    @Override
    public Job create(String tag) {
        Job job = null;

        switch (tag) {
            case "OfflineSyncJob":
                job = OfflineSyncJob.create(context);
                break;
        }

        return job;
    }

    public static void scheduleOfflineSync(OfflineSettings userPreferences) {
        JobManager.instance().cancelAllForTag("OfflineSyncJob");

        JobRequest.Builder builder = new JobRequest.Builder("OfflineSyncJob");

        String execIntervalHours = userPreferences.syncIntervalHours().get();
        // An interval of "0" means the request is scheduled without a period.
        boolean hasSchedulePeriod = !execIntervalHours.equals("0");

        if (hasSchedulePeriod) {
            try {
                // Example: "6" gives 6 × 3,600,000 = 21,600,000 ms. A non-numeric value returns
                // here after the cancel above, which leaves no sync job scheduled.
                long executeInMilliseconds = Integer.parseInt(execIntervalHours) * DateUtils.HOUR_IN_MILLIS;
                builder.setPeriodic(executeInMilliseconds);
                Log.d("OfflineJobFactory", "Scheduling offline job for approx " + executeInMilliseconds + " ms from now");
            } catch (NumberFormatException error) {
                Log.e("OfflineJobFactory", "Error parsing execution interval, not continuing", error);
                return;
            }
        }

        Set<String> whenToSync = userPreferences.whenToSync().get();

        // The sync conditions are a set of option keys: "charging" requires charging, and "mobile"
        // allows any connection; without "mobile" an unmetered network is required.
        builder.setRequiresCharging(whenToSync.contains("charging"));

        if (whenToSync.contains("mobile")) {
            builder.setRequiredNetworkType(JobRequest.NetworkType.CONNECTED);
        } else {
            builder.setRequiredNetworkType(JobRequest.NetworkType.UNMETERED);
        }

        // Device idle is always required. Enforcing the requirements makes the library check them
        // before the job runs, and persisting keeps the request across reboots.
        builder.setRequiresDeviceIdle(true);

        builder.setRequirementsEnforced(true);
        builder.setPersisted(true);

        builder.build().schedule();
    }

    /**
     * Only logs. It is called after a finished run and after cancelling, to show what is still
     * scheduled.
     */
    public static void logPendingJobs() {
        Iterator<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag("OfflineSyncJob").iterator();
        while (requests.hasNext()) {
            Log.d("OfflineJobFactory", "Offline job req: " + requests.next());
        }

        Iterator<Job> jobs = JobManager.instance().getAllJobsForTag("OfflineSyncJob").iterator();
        while (jobs.hasNext()) {
            Log.d("OfflineJobFactory", "Offline job: " + jobs.next());
        }
    }

    public static void cancelOfflineJobs() {
        Log.d("OfflineJobFactory", "Cancelling all offline sync jobs");
        JobManager.instance().cancelAllForTag("OfflineSyncJob");

        OfflineJobFactory.logPendingJobs();
    }
}
