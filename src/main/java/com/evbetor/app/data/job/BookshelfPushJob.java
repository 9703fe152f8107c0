package com.evbetor.app.data.job;

import com.evernote.android.job.Job;
import com.evbetor.app.data.RepositoryProvider;

/**
 * Runs under the tag "bookshelf_push_job": fetches the books pushed to the bookshelf and stores
 * them; tried again later when that fails.
 */
public class BookshelfPushJob extends Job {

    @Override
    protected Result onRunJob(Params params) {
        Throwable error = RepositoryProvider.getRepository(getContext()).getBookshelfObservable()
                .ignoreElement().blockingGet();
        return error == null ? Result.SUCCESS : Result.RESCHEDULE;
    }
}
