/*
 * Each time an activity is created, it enqueues the three refresh workers, skipping any whose
 * running flag is already stored as true. It also reads back the signed-in user. Because the flag
 * is set before the worker is enqueued, creating the activity again while a worker is still queued
 * or running adds no second request for that worker.
 */
package com.lanrevex.likeprofile.view.activities

import android.app.Activity
import android.os.Bundle
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.lanrevex.likeprofile.iLikeSharePreferences
import com.lanrevex.likeprofile.model.User
import com.lanrevex.likeprofile.workmanager.RefreshMediaWorkManager
import com.lanrevex.likeprofile.workmanager.RefreshStoriesWorkManager
import com.lanrevex.likeprofile.workmanager.RefreshTaggedFeedsWorkManager

open class BaseActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        scheduleRefreshes()
    }

    /** Enqueues each refresh worker whose running flag is not set; the worker clears it when it ends. */
    private fun scheduleRefreshes() {
        val workManager = WorkManager.getInstance(this)
        mapOf(
            "RunningTaskForMedia" to RefreshMediaWorkManager::class.java,
            "RunningTaskForStory" to RefreshStoriesWorkManager::class.java,
            "RunningTaskForTaggedFeeds" to RefreshTaggedFeedsWorkManager::class.java
        ).forEach { (flag, worker) ->
            if (iLikeSharePreferences.getObject(flag, Boolean::class.java, false) != true) {
                // The flag is set before the work is enqueued, so an onCreate that runs right
                // after this one already sees it.
                iLikeSharePreferences.storeObject(flag, true)
                workManager.enqueue(OneTimeWorkRequest.from(worker))
            }
        }
    }

    companion object {
        /** Key under which sign-in stores the signed-in user. */
        const val CURRENT_USER = "currentUser"

        /**
         * Null until a user has been stored under CURRENT_USER.
         */
        fun currentUser(): User? =
            iLikeSharePreferences.getObject(CURRENT_USER, User::class.java, null)
    }
}
