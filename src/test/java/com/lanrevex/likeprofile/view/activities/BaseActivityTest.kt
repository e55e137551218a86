/*
 * Robolectric tests that start the launcher activity from the manifest, wait for WorkManager to
 * finish the refresh work, and then check the running flags and the stories load-time key. Before
 * each test, setUp installs a test WorkManager with a synchronous executor and stores "user1" as
 * the current user, so the workers find that user's data. launchAndAwaitWork maps each worker's
 * class name to the final state of its work, and both tests compare against that map.
 */
package com.lanrevex.likeprofile.view.activities

import android.app.Activity
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.lanrevex.likeprofile.iLikeSharePreferences
import com.lanrevex.likeprofile.model.User
import com.lanrevex.likeprofile.workmanager.RefreshMediaWorkManager
import com.lanrevex.likeprofile.workmanager.RefreshStoriesWorkManager
import com.lanrevex.likeprofile.workmanager.RefreshTaggedFeedsWorkManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Starts the app's launcher activity, as the launcher does, for "user1", whose data is in the folder. */
@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // This must come before the launch, so that WorkManager.getInstance in BaseActivity
        // returns this test instance.
        val configuration = Configuration.Builder().setExecutor(SynchronousExecutor()).build()
        WorkManagerTestInitHelper.initializeTestWorkManager(context, configuration)
        iLikeSharePreferences.storeObject(BaseActivity.CURRENT_USER, User("user1"))
    }

    /** Launches the app and waits, at most ten seconds, until all enqueued work has finished. */
    private fun launchAndAwaitWork(): Map<String, WorkInfo.State> {
        // Both !! make the test throw if the manifest declares no launcher activity.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // asSubclass throws ClassCastException if the launcher class does not extend Activity.
        val activity = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        Robolectric.buildActivity(activity, launch).setup()
        // Lists work in every state, so each enqueued request shows up whether it is pending or
        // finished.
        val query = WorkQuery.fromStates(*WorkInfo.State.values())
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            val infos = WorkManager.getInstance(context).getWorkInfos(query).get()
            // all is true for an empty list, so a launch that enqueues nothing returns an empty
            // map at once. When the deadline passes, states that are not finished are returned as
            // they are, so the assertion fails instead of the test hanging.
            if (infos.all { it.state.isFinished } || System.currentTimeMillis() > deadline) {
                // OneTimeWorkRequest.from tags each request with its worker's full class name, and
                // that is the tag picked here. first throws if no tag contains Refresh, and two
                // requests for the same worker would leave only one entry.
                return infos.associate { info -> info.tags.first { it.contains("Refresh") } to info.state }
            }
            Thread.sleep(20)
        }
    }

    /**
     * Null means the key is absent, which is how a flag that has been cleared reads.
     */
    private fun flag(name: String) = iLikeSharePreferences.getObject(name, Boolean::class.java, null)

    @Test
    fun launchRunsTheThreeRefreshesAndClearsTheirFlags() {
        val expected = listOf(
            RefreshMediaWorkManager::class.java,
            RefreshStoriesWorkManager::class.java,
            RefreshTaggedFeedsWorkManager::class.java
        ).associate { it.name to WorkInfo.State.SUCCEEDED }
        // The map must hold exactly these three class names, and each must have SUCCEEDED.
        assertEquals(expected, launchAndAwaitWork())
        assertNull(flag("RunningTaskForMedia"))
        assertNull(flag("RunningTaskForStory"))
        assertNull(flag("RunningTaskForTaggedFeeds"))
        // The stories worker stores its load time under a key built from its flag name and the
        // user id.
        assertNotNull(iLikeSharePreferences.getObject("RunningTaskForStory_user1_lastLoadTime", Long::class.java, null))
    }

    @Test
    fun aSetFlagKeepsItsWorkerFromBeingEnqueued() {
        // A set flag is stored here as if a story refresh were already pending.
        iLikeSharePreferences.storeObject("RunningTaskForStory", true)
        // No entry means no stories request was enqueued, while the other two workers still run.
        assertNull(launchAndAwaitWork()[RefreshStoriesWorkManager::class.java.name])
        // The flag stays set because the stories worker never ran to clear it.
        assertEquals(true, flag("RunningTaskForStory"))
        assertNull(iLikeSharePreferences.getObject("RunningTaskForStory_user1_lastLoadTime", Long::class.java, null))
    }
}
