/*
 * Runs each refresh worker directly, outside WorkManager, to check what it writes to preferences
 * and which keys it clears, on success and on failure. run stores the given user, sets the
 * worker's running flag the way BaseActivity does before enqueueing, and then calls doWork on the
 * test thread. "nobody" has no data folder, so any read of that user's feeds fails in the
 * repository, and that is how the failure paths are reached.
 */
package com.lanrevex.likeprofile.workmanager

import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.testing.TestListenableWorkerBuilder
import com.lanrevex.likeprofile.iLikeSharePreferences
import com.lanrevex.likeprofile.model.User
import com.lanrevex.likeprofile.view.activities.BaseActivity
import java.io.IOException
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Runs each worker as WorkManager's factory builds it; "user1" has data in the data folder. */
@RunWith(RobolectricTestRunner::class)
class RefreshWorkersTest {

    private fun run(worker: Class<out CoroutineWorker>, userId: String, flag: String): Result {
        iLikeSharePreferences.storeObject(BaseActivity.CURRENT_USER, User(userId))
        // The flag is set first, so each test can see that the worker clears it.
        iLikeSharePreferences.storeObject(flag, true)
        val built = TestListenableWorkerBuilder.from(RuntimeEnvironment.getApplication(), worker).build()
        // runBlocking runs the suspending doWork to the end on this thread, and any exception
        // doWork throws reaches the caller.
        return runBlocking { (built as CoroutineWorker).doWork() }
    }

    private fun stored(key: String, type: Class<*>) = iLikeSharePreferences.getObject(key, type, null)

    @Test
    fun mediaClearsItsFlagWhenItSucceedsAndWhenItFails() {
        // The media worker returns failure, rather than throwing, when the data is missing, and it
        // clears its flag in both cases.
        for ((userId, expected) in listOf("user1" to Result.success(), "nobody" to Result.failure())) {
            assertEquals(expected, run(RefreshMediaWorkManager::class.java, userId, "RunningTaskForMedia"))
            assertNull(stored("RunningTaskForMedia", Boolean::class.java))
        }
    }

    @Test
    fun storiesStoreTheLoadTimeOnlyOnSuccess() {
        val before = Date().time
        assertEquals(Result.success(), run(RefreshStoriesWorkManager::class.java, "user1", "RunningTaskForStory"))
        val loadTime = stored("RunningTaskForStory_user1_lastLoadTime", Long::class.java) as Long
        // before and the current time bracket the run, so the stored time must have been taken
        // while doWork ran.
        assertTrue(loadTime in before..Date().time)

        assertEquals(Result.failure(), run(RefreshStoriesWorkManager::class.java, "nobody", "RunningTaskForStory"))
        // A failed stories run stores no load time for that user.
        assertNull(stored("RunningTaskForStory_nobody_lastLoadTime", Long::class.java))
        assertNull(stored("RunningTaskForStory", Boolean::class.java))
    }

    @Test
    fun taggedFeedsSkipOnlyWithinTwentyThreeHoursOfTheLastCompletion() {
        val key = "RefreshTaggedFeedsWorkManager_LastCompletedTime"
        assertEquals(Result.success(), run(RefreshTaggedFeedsWorkManager::class.java, "user1", "RunningTaskForTaggedFeeds"))
        assertNotNull(stored(key, Date::class.java))

        // One hour old: skipped, so the missing data of "nobody" is never read.
        iLikeSharePreferences.storeObject(key, Date(Date().time - 3_600_000))
        // A completion one hour old falls inside the 23-hour window, so the worker succeeds
        // without a fetch. Had it fetched, "nobody" would have made it throw, as the last case
        // shows.
        assertEquals(Result.success(), run(RefreshTaggedFeedsWorkManager::class.java, "nobody", "RunningTaskForTaggedFeeds"))
        assertNull(stored("RunningTaskForTaggedFeeds", Boolean::class.java))

        // A completion 24 hours old is outside the window, so the worker fetches again.
        val dayOld = Date(Date().time - 24 * 3_600_000)
        iLikeSharePreferences.storeObject(key, dayOld)
        assertEquals(Result.success(), run(RefreshTaggedFeedsWorkManager::class.java, "user1", "RunningTaskForTaggedFeeds"))
        // The new time must be later than dayOld plus 23 hours. For example, with dayOld at now
        // minus 24 hours, the bound is now minus 1 hour, so only a fresh completion time passes.
        assertTrue((stored(key, Date::class.java) as Date).time > dayOld.time + 23 * 3_600_000)

        // A failed fetch still clears the running flag, so the next launch enqueues the worker again.
        iLikeSharePreferences.remove(key)
        // Unlike the media and stories workers, which return failure, the tagged-feeds worker lets
        // the repository's IOException escape doWork.
        assertThrows(IOException::class.java) {
            run(RefreshTaggedFeedsWorkManager::class.java, "nobody", "RunningTaskForTaggedFeeds")
        }
        assertNull(stored("RunningTaskForTaggedFeeds", Boolean::class.java))
    }
}
