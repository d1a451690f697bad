package tz.co.smartcodes.mpaper

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.google.gson.JsonObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import tz.co.smartcodes.mpaper.activities.account.models.UserModel
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper
import tz.co.smartcodes.mpaper.activities.common.utils.getGson
import tz.co.smartcodes.mpaper.activities.podcast.services.MediaPlayerService
import tz.co.smartcodes.mpaper.server.AppConstant
import java.time.Duration

/** What the tests and the start share: the backend stand-in, the network, the screens' chain. */
object AppTestSupport {

    /**
     * Read on each call: Robolectric gives each test a new application, so a context kept from an
     * earlier test would belong to that test.
     */
    fun context(): Context = RuntimeEnvironment.getApplication()

    /** Starts the backend stand-in (once per JVM) and points the app at it. */
    fun backend(): BackendServer {
        val server = BackendServer.shared()
        // Set on every call, before any screen is launched, so requests built afterwards go to
        // this server.
        AppConstant.BASE_URL = server.baseUrl()
        // Binding is prepared here as well, so any test that starts the backend can launch screens
        // that bind the media service.
        mediaService()
        return server
    }

    private var media: MediaPlayerService? = null

    /**
     * The host's part of binding the media service: Robolectric runs no service by itself, so the
     * service is created here (once per test's application) and the binder it returns is what
     * bindService hands the screens.
     */
    fun mediaService(): MediaPlayerService {
        // Reused only within the same application; a service made under an earlier test's
        // application is not what this application's bindService would hand out.
        media?.takeIf { it.application === RuntimeEnvironment.getApplication() }?.let { return it }
        val controller = Robolectric.buildService(MediaPlayerService::class.java).create()
        val service = controller.get()
        // Only onBind runs; the service gets no start command, only creation and this binder.
        val binder = service.onBind(Intent(context(), MediaPlayerService::class.java))
        shadowOf(RuntimeEnvironment.getApplication())
            .setComponentNameAndServiceForBindService(ComponentName(context(), MediaPlayerService::class.java), binder)
        media = service
        return service
    }

    /** The device's active network: Wi-Fi, or none. */
    fun setNetwork(connected: Boolean) {
        val manager = context().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val shadow = shadowOf(manager)
        if (connected) {
            val capabilities = ShadowNetworkCapabilities.newInstance()
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            // Only the Wi-Fi transport is added, so code that asks for cellular sees none.
            shadow.setNetworkCapabilities(manager.activeNetwork, capabilities)
        } else {
            // Both are cleared so that code reading the default-network state and code reading
            // activeNetworkInfo agree there is no network.
            shadow.setDefaultNetworkActive(false)
            shadow.setActiveNetworkInfo(null)
        }
    }

    /**
     * Stores a seed user of the stand-in (Asha, Tanzania; or Otieno, Kenya, with id "2") as the
     * sign-in screens store it, so screens start signed in.
     */
    fun signIn(userId: String = "1"): UserModel {
        val json = backend().state().userById(userId).toString()
        // Parsed with the app's own getGson(), so the fields map to UserModel the same way the app
        // maps them.
        val user = getGson().fromJson(json, UserModel::class.java)
        LocalStorageHelper.saveUserLocal(context(), user)
        return user
    }

    /** A subscription of the user's that lasts, added to the stand-in as a paid plan leaves it. */
    fun markPaid(userId: String) {
        backend().state().array("payments", "subscriptions").add(JsonObject().apply {
            // packageId "2" with an expiry in 2099 keeps the subscription active whenever the
            // tests run.
            addProperty("userId", userId); addProperty("packageId", "2"); addProperty("expiryDate", "2099-12-31T00:00:00.000Z")
        })
    }

    /** A tap on the item at [position] of a list (the screens listen for touches, not clicks). */
    fun tap(list: RecyclerView, position: Int) {
        // The row must already be laid out: findViewByPosition returns null for an off-screen
        // position, and the !! then throws.
        val child = list.layoutManager!!.findViewByPosition(position)!!
        val x = child.left + child.width / 2f
        val y = child.top + child.height / 2f
        // Both events share one down time, as one gesture must; the UP comes 10 ms later, well
        // short of a long press.
        val time = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    /** Lets the main looper run for the given time, and idles it. */
    fun idle(millis: Long = 0) {
        // idleFor advances the clock and runs what became due; idle() then runs what those tasks
        // posted at the new time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main looper until the condition holds or about ten seconds have passed. */
    fun waitFor(condition: () -> Boolean): Boolean {
        // 200 rounds with a 50 ms sleep is about 10 s; the sleep lets work on other threads post
        // to the looper between rounds.
        repeat(200) {
            idle()
            if (condition()) return true
            Thread.sleep(50)
        }
        // One more check after the last round, so a condition met during the final sleep still
        // counts.
        return condition()
    }

    private val launched = mutableListOf<ActivityController<out Activity>>()

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T {
        val controller = if (intent == null) Robolectric.buildActivity(type) else Robolectric.buildActivity(type, intent)
        launched.add(controller)
        // setup() takes the screen through create, start, resume and visible, so it is fully shown
        // when returned.
        return controller.setup().get()
    }

    /**
     * Ends the screens a test launched (every test class calls it after each test), as the system
     * would when their task goes: AppCompat keeps live activities in a process-wide list, and a
     * night-mode switch in a later test would otherwise recreate them outside the test that owned
     * them.
     */
    fun closeAll() {
        // Screens already destroyed are skipped; the rest go through pause, stop and destroy in
        // that order.
        launched.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        launched.clear()
    }

    /** Starts, as the system would, the activity that [from] asked for last. */
    fun follow(from: Activity): Activity? {
        // nextStartedActivity takes the intent off the queue, so each call follows a different
        // start; null when nothing was started.
        val intent = shadowOf(from).nextStartedActivity ?: return null
        // Needs an explicit component; an implicit intent fails on the !!.
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return launch(type, intent)
    }

    /** The texts the visible views of a screen show. */
    fun texts(view: View): List<String> {
        // A view that is INVISIBLE or GONE hides its whole subtree, so its children are not
        // searched.
        if (view.visibility != View.VISIBLE) return emptyList()
        val own = if (view is TextView && view.text.isNotBlank()) listOf(view.text.toString()) else emptyList()
        // Depth-first, parent before children and in child order, so the list follows the layout
        // order.
        val children = if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else emptyList()
        return own + children
    }
}
