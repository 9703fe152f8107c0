/*
 * Schedules and runs the bookshelf sync: scheduleSync adds an hourly periodic request only when
 * the tag has none, scheduleNow queues an immediate run, and onRunJob blocks on the repository
 * sync and asks for a reschedule when it fails.
 */
package com.evbetor.app.data.job;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evbetor.app.data.RepositoryProvider;

import java.util.Set;
import java.util.concurrent.TimeUnit;

public class BookshelfSyncJob extends Job {
    public static void scheduleSync() {
        Set<JobRequest> jobRequestSet = JobManager.instance().getAllJobRequestsForTag("bookshelf_sync_job");
        if (jobRequestSet.isEmpty()) {
            // It repeats every 60 minutes with a 55-minute flex and runs only on an unmetered
            // network while charging and idle, with these requirements enforced.
            new JobRequest.Builder("bookshelf_sync_job")
                    .setPeriodic(TimeUnit.MINUTES.toMillis(60), TimeUnit.MINUTES.toMillis(55))
                    .setRequiredNetworkType(JobRequest.NetworkType.UNMETERED)
                    .setRequiresCharging(true).setRequiresDeviceIdle(true).setRequirementsEnforced(true).build().schedule();
        }

        // When requests already existed, each periodic one is scheduled again; one-off requests
        // are left as they are.
        for (JobRequest job : jobRequestSet) {
            if (job.isPeriodic()) {
                job.schedule();
            }
        }
    }

    public static void scheduleNow() {
        new JobRequest.Builder("bookshelf_sync_job")
                .startNow().setUpdateCurrent(true).build().schedule();
    }

    @Override
    protected Result onRunJob(Params params) {
        // blockingGet holds this job's thread until the sync ends, yielding its error or null on
        // success.
        final Throwable error = RepositoryProvider.getRepository(getContext()).syncBookshelf().blockingGet();

        if (error != null) {
            ThrowableExtension.printStackTrace(error);
            return Result.RESCHEDULE;
        } else {
            return Result.SUCCESS;
        }
    }
}
