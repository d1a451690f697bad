/*
 * Checks push notifications, the support button and leaving MainActivity against the shared
 * backend state. setUp resets that state and turns the network on before each test, and closeAll
 * closes launched screens afterwards. Helpers sign a user in and open MainActivity, set the app's
 * process importance through the shadow ActivityManager, and start FirebaseMessagingService with
 * an intent carrying the message Bundle. The tests then read what the service posted to the
 * NotificationManager or queued in WorkManager.
 */
package tz.co.smartcodes.mpaper.activities.notifications

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager
import androidx.startup.InitializationProvider
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import tz.co.smartcodes.mpaper.AppTestSupport
import tz.co.smartcodes.mpaper.AppTestSupport.backend
import tz.co.smartcodes.mpaper.AppTestSupport.idle
import tz.co.smartcodes.mpaper.AppTestSupport.launch
import tz.co.smartcodes.mpaper.AppTestSupport.waitFor
import tz.co.smartcodes.mpaper.MainActivity
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.SplashActivity
import tz.co.smartcodes.mpaper.activities.notifications.activities.NotificationSettings
import tz.co.smartcodes.mpaper.activities.notifications.services.FirebaseMessagingService
import tz.co.smartcodes.mpaper.activities.notifications.services.WorkerManagerService
import tz.co.smartcodes.mpaper.server.AppConstant

/** Push notifications, support and leaving the app against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class NotificationsJobsTest {

    /**
     * Both are getters, so each use fetches the current backend state and application context
     * rather than a value captured when the test object was built.
     */
    private val state get() = backend().state()
    private val context get() = AppTestSupport.context()

    @After
    fun closeScreens() = AppTestSupport.closeAll()

    @Before
    fun setUp() {
        state.reset()
        AppTestSupport.setNetwork(true)
    }

    /**
     * Signs in before launching so MainActivity starts with a stored user, then idles 500 ms to
     * let its start-up work run.
     */
    private fun main(): MainActivity {
        AppTestSupport.signIn()
        return launch(MainActivity::class.java).also { idle(500) }
    }

    /**
     * Registers a single running process under the app's package name, IMPORTANCE_FOREGROUND when
     * yes and IMPORTANCE_CACHED otherwise, so code that inspects running processes sees the app in
     * front or in the background.
     */
    private fun foreground(yes: Boolean) {
        val process = ActivityManager.RunningAppProcessInfo().apply {
            processName = context.packageName
            importance = if (yes) ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            else ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
        }
        shadowOf(context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setProcesses(listOf(process))
    }

    /** Delivers a message as FCM would: its Bundle in the intent that starts the service. */
    private fun deliver(vararg pairs: Pair<String, String>) {
        // Every pair becomes a string extra; repeated keys keep the last value.
        val extras = Bundle().apply { pairs.forEach { putString(it.first, it.second) } }
        val intent = Intent(context, FirebaseMessagingService::class.java).putExtras(extras)
        // create then startCommand runs the service's start path once, with flags 0 and startId 1.
        Robolectric.buildService(FirebaseMessagingService::class.java, intent).create().startCommand(0, 1)
    }

    @Test
    fun mainActivityRegistersThePushTokenWithTheBackend() {
        main()
        val token = FirebaseMessaging.getInstance().token.result
        // Registration happens after launch, so the test waits until exactly one device token is
        // recorded. It then checks that this token pairs FirebaseMessaging's token with user 1 and
        // is also stored on the user.
        assertTrue(waitFor { state.array("account", "deviceTokens").size() == 1 })
        val record = state.array("account", "deviceTokens")[0].asJsonObject
        assertEquals(token to "1", record.get("token").asString to record.get("userId").asString)
        assertEquals(token, state.userById("1").get("deviceToken").asString)
    }

    @Test
    fun aPushMessageInTheForegroundPostsANotificationThatOpensTheSplash() {
        foreground(true)
        deliver("gcm.n.title" to "New issue", "gcm.n.body" to "Today's paper is out")

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() also fails if more or fewer than one notification was posted.
        val posted = shadowOf(manager).allNotifications.single()
        assertEquals(FirebaseMessagingService.CHANNEL_ID, posted.channelId)
        assertEquals("New issue", posted.extras.getString("android.title"))
        // savedIntent is the intent wrapped in the notification's PendingIntent, what a tap would
        // start; title and message must travel in it as extras.
        val tap = shadowOf(posted.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, tap.component!!.className)
        assertEquals("New issue" to "Today's paper is out", tap.getStringExtra("title") to tap.getStringExtra("message"))
    }

    @Test
    fun aPushMessageInTheBackgroundPostsANotificationThatOpensTheSplashAndAScheduledOneQueuesTheWorker() {
        // The host's part of the manifest's start-up provider: Robolectric creates no provider by itself.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "tz.co.smartcodes.mpaper.androidx-startup")
        foreground(false)
        // The schedule extra is what the last assertion ties to one queued WorkerManagerService
        // job, besides the notification.
        deliver("gcm.n.title" to "Offer", "gcm.n.body" to "Half price", "schedule" to "true")

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val opened = shadowOf(shadowOf(manager).allNotifications.single().contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, opened.component!!.className)
        assertEquals("Offer", opened.getStringExtra("title"))
        // Work is looked up with the worker's class name as tag; get() blocks until WorkManager
        // answers.
        val queued = WorkManager.getInstance(context).getWorkInfosByTag(WorkerManagerService::class.java.name).get()
        assertEquals(1, queued.size)
    }

    @Test
    fun notificationSettingsListsTheNotificationTypes() {
        val screen = launch(NotificationSettings::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.item_list)
        // Waits until the list has bound four rows; texts(list).first() is the first text found in
        // it.
        assertTrue(waitFor { list.childCount == 4 })
        assertEquals("New issues of papers I follow", AppTestSupport.texts(list).first())
    }

    @Test
    fun supportButtonOpensWhatsApp() {
        val main = main()
        main.findViewById<View>(R.id.support).performClick()
        idle()
        val intent = shadowOf(main).nextStartedActivity
        // Action and data are compared as one pair, so a failure shows both.
        assertEquals(Intent.ACTION_VIEW to Uri.parse(AppConstant.WHATSAPP_URL), intent.action to intent.data)
    }

    @Test
    fun backOnMainAsksBeforeClosingAndOnlyYesCloses() {
        val main = main()
        // The first back press must only show the confirmation dialog; its negative button leaves
        // MainActivity running.
        main.onBackPressed()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(main.getString(R.string.request_close_app) in AppTestSupport.texts(dialog.window!!.decorView))
        dialog.findViewById<View>(R.id.dialog_negative_button).performClick()
        assertFalse(main.isFinishing)

        main.onBackPressed()
        // A second back press, answered with the positive button, is the only path that finishes
        // MainActivity.
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.dialog_positive_button).performClick()
        assertTrue(main.isFinishing)
    }
}
