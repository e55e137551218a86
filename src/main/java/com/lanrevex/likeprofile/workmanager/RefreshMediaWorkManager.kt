/*
 * Runs one background fetch of the current user's media batch through the repository as a
 * WorkManager coroutine worker. An exception from the fetch is recorded to Crashlytics and mapped
 * to a failure result instead of escaping, and the RunningTaskForMedia key is removed from
 * preferences once the fetch has finished, whichever way it ended.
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
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class RefreshMediaWorkManager(
    appContext: Context,
    workParams: WorkerParameters
) : CoroutineWorker(appContext, workParams) {
    private val repository: IRepository = InstalibSDK.getRepository()

    override suspend fun doWork(): Result = coroutineScope {
        val result = async {
            try {
                // With no current user the call still runs, passing a null userId.
                repository.getUserMediaDataBatch(
                    BaseActivity.currentUser()?.userId
                )
                true
            } catch (ex: Exception) {
                FirebaseCrashlytics.getInstance().recordException(ex)
                false
            }
        }.await()
        iLikeSharePreferences.remove("RunningTaskForMedia")
        if (result) {
            Result.success()
        } else {
            FirebaseCrashlytics.getInstance().log("RefreshMediaWorkManager, failed")
            Result.failure()
        }
    }
}
