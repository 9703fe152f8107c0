/*
 * Posts one book's reading progress in the background: scheduleReadProgress queues an immediate
 * job with the book id in its extras, and onRunJob reads the id back, posts through the repository
 * and picks the result.
 */
package com.evbetor.app.data.job;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.evbetor.app.data.RepositoryProvider;

import retrofit2.HttpException;

public class PostReadProgressJob extends Job {
    public static final String POST_READ_PROGRESS_JOB = "PostReadProgressJob";
    private static final String EXTRA_ID = "id";

    public static void scheduleReadProgress(int bookId) {
        System.out.println("start schedule job: " + bookId);
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putInt(EXTRA_ID, bookId);
        // With the id in the tag, such as "PostReadProgressJob:42", setUpdateCurrent replaces only
        // a pending job for the same book.
        new JobRequest.Builder(POST_READ_PROGRESS_JOB + ":" + bookId)
                .setExtras(extras)
                .startNow()
                .setUpdateCurrent(true)
                .build().schedule();
    }

    @Override
    protected Result onRunJob(Params params) {
        PersistableBundleCompat extras = params.getExtras();
        // A missing extra yields the default -1, which fails the job at once.
        int bookId = extras.getInt(EXTRA_ID, -1);
        if (bookId == -1) {
            return Result.FAILURE;
        }

        final Throwable error = RepositoryProvider.getRepository(getContext()).postReadProgress(bookId).blockingGet();
        if (error != null) {
            // Only non-HTTP errors are retried, up to a failure count of 6; an HTTP error response
            // fails the job on its first occurrence.
            if (params.getFailureCount() <= 6 && !(error instanceof HttpException)) {
                return Result.RESCHEDULE;
            }
            return Result.FAILURE;
        } else {
            return Result.SUCCESS;
        }
    }
}
