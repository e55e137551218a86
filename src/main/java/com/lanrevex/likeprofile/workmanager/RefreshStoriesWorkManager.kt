/*
 * Fetches the current user's story batch in a WorkManager coroutine worker, recording any
 * exception to Crashlytics and turning it into a failure result. After the fetch the
 * RunningTaskForStory key is removed on both outcomes; only a success also stores a per-user
 * last-load timestamp.
 */
package com.lanrevex.likeprofile.workmanager

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.lanrevex.likeprofile.iLikeSharePreferences
import com.lanrevex.likeprofile.view.activities.BaseActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.yazilimekibi.instalib.IRepository
import com.yazilimekibi.instalib.InstalibSDK
import java.util.Date
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class RefreshStoriesWorkManager(
    appContext: Context,
    workParams: WorkerParameters
) : CoroutineWorker(appContext, workParams) {
    private val repository: IRepository = InstalibSDK.getRepository()

    override suspend fun doWork(): Result = coroutineScope {
        val result = async {
            try {
                repository.getUserStoriesBatch(
                    BaseActivity.currentUser()?.userId
                )
                true
            } catch (ex: Exception) {
                FirebaseCrashlytics.getInstance().recordException(ex)
                false
            }
        }.await()
        iLikeSharePreferences.remove("RunningTaskForStory")
        if (result) {
            // With no current user the template interpolates null, giving
            // RunningTaskForStory_null_lastLoadTime.
            val timeKey =
                "RunningTaskForStory_${BaseActivity.currentUser()?.userId}_lastLoadTime"
            // Saved as epoch milliseconds in decimal text, so readers must parse it back to a
            // Long.
            iLikeSharePreferences.storeString(timeKey, Date().time.toString())
            Result.success()
        } else {
            FirebaseCrashlytics.getInstance().log("RefreshStoriesWorkManager, failed")
            Result.failure()
        }
    }
}
