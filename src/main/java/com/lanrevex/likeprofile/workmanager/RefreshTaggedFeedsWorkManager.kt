/*
 * Fetches the current user's tagged feeds at most once per 23-hour window, measured from a Date
 * stored in preferences after the last successful fetch. Skip, success and failure all remove the
 * RunningTaskForTaggedFeeds key. A failed fetch is rethrown rather than returned as a result, and
 * because the timestamp is written only on success, a failure leaves the window unchanged.
 */
package com.lanrevex.likeprofile.workmanager

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.lanrevex.likeprofile.iLikeSharePreferences
import com.lanrevex.likeprofile.view.activities.BaseActivity
import com.yazilimekibi.instalib.IRepository
import com.yazilimekibi.instalib.InstalibSDK
import java.util.Date
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class RefreshTaggedFeedsWorkManager(
    appContext: Context,
    workParams: WorkerParameters
) : CoroutineWorker(appContext, workParams) {
    private val repository: IRepository = InstalibSDK.getRepository()

    override suspend fun doWork(): Result {
        val lastCompleted: Date? =
            iLikeSharePreferences.getObject(
                "RefreshTaggedFeedsWorkManager_LastCompletedTime",
                Date::class.java,
                null
            )
        // Whole minutes since the last completion, truncated: 1380 min 59 s gives 1380, which
        // still skips, while 1381 fetches.
        val deltaMins = lastCompleted?.let { (Date().time - it.time) / (60 * 1000) }
        // Skip only when a previous refresh completed within the last 23 hours; with none stored, fetch.
        if (deltaMins != null && deltaMins <= 60 * 23) {
            iLikeSharePreferences.remove("RunningTaskForTaggedFeeds")
            return Result.success()
        }
        try {
            coroutineScope {
                async {
                    // Awaited at once, so the fetch finishes before the timestamp below is
                    // written.
                    repository.getTaggedFeedsBash(BaseActivity.currentUser()?.userId)
                }.await()
            }
        } catch (ex: Exception) {
            // A failed fetch still fails the work, but must not leave the running flag set.
            iLikeSharePreferences.remove("RunningTaskForTaggedFeeds")
            throw ex
        }
        iLikeSharePreferences.storeObject(
            "RefreshTaggedFeedsWorkManager_LastCompletedTime",
            Date()
        )
        iLikeSharePreferences.remove("RunningTaskForTaggedFeeds")
        return Result.success()
    }
}
