/*
 * Builds a new job for each known tag and returns null for any other tag.
 */
package com.evbetor.app.data.job;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class AppJobCreator implements JobCreator {

    @Override
    public Job create(String tag) {
        switch (tag) {
            case "bookshelf_sync_job":
                return new BookshelfSyncJob();
            case "bookshelf_push_job":
                return new BookshelfPushJob();
            case "user_info_sync":
                return new UserInfoSyncJob();
            default:
                // Read-progress tags end with a book id, as in "PostReadProgressJob:42", so they
                // are matched by prefix rather than by a case label.
                if (tag.startsWith(PostReadProgressJob.POST_READ_PROGRESS_JOB)) {
                    return new PostReadProgressJob();
                }
                return null;
        }
    }
}
