/*
 * Runs in the background and hands a new, empty User to the user repository's updateUser, then
 * reports success. scheduleSync queues this job under the tag "user_info_sync" and replaces any
 * pending request that has the same tag.
 */
package com.evbetor.app.data.job

import com.evernote.android.job.Job
import com.evernote.android.job.JobRequest
import com.evbetor.app.data.RepositoryProvider
import com.evbetor.app.data.pojo.User

class UserInfoSyncJob : Job() {
    override fun onRunJob(params: Job.Params): Job.Result {
        RepositoryProvider.getRepository(context)
                .userRepository()
                .updateUser(User())
        return Result.SUCCESS
    }

    companion object {

        fun scheduleSync(immediate: Boolean) {
            // The exact delay is in milliseconds, so an immediate run waits 1 ms and any other run
            // waits 5 * 1000 = 5000 ms.
            val duration = if (immediate) 1L else (5 * 1000).toLong()
            JobRequest.Builder("user_info_sync")
                    .setExact(duration)
                    .setUpdateCurrent(true)
                    .build()
                    .schedule()
        }
    }
}
