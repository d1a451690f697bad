/*
 * Hosts the app's main screen: four tab fragments switched by a bottom navigation bar, a mini
 * audio player strip with seek bar, a support button and a short-lived login dialog. Fragments are
 * created once, stacked in one container and only hidden or shown, so their state survives tab
 * changes. Player state reaches the activity three ways: broadcasts from the player, a bound
 * MediaPlayerService polled by a main-thread handler, and MediaPlayerUtils queries. EventBus
 * events from other screens can switch tabs or open activities while the activity is started.
 */
package tz.co.smartcodes.mpaper

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.etebarian.meowbottomnavigation.MeowBottomNavigation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.firebase.messaging.FirebaseMessaging

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.sdk27.coroutines.onClick

import tz.co.smartcodes.mpaper.activities.common.dialogs.DialogHelper
import tz.co.smartcodes.mpaper.activities.common.dialogs.LoadingHelper
import tz.co.smartcodes.mpaper.activities.common.eventbus.BottomNavigationEvent
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper
import tz.co.smartcodes.mpaper.activities.common.services.TrackerService
import tz.co.smartcodes.mpaper.activities.common.utils.gson
import tz.co.smartcodes.mpaper.activities.common.utils.ImageHelper
import tz.co.smartcodes.mpaper.activities.payments.activities.Checkout
import tz.co.smartcodes.mpaper.activities.podcast.fragments.MediaPlayerFragment
import tz.co.smartcodes.mpaper.activities.podcast.fragments.storyModal
import tz.co.smartcodes.mpaper.activities.podcast.helpers.MediaPlayerUtils
import tz.co.smartcodes.mpaper.activities.publications.activities.Newspapers
import tz.co.smartcodes.mpaper.home.MainAudioFragment
import tz.co.smartcodes.mpaper.home.MainHomeFragment
import tz.co.smartcodes.mpaper.home.MainLibraryFragment
import tz.co.smartcodes.mpaper.home.MainSearchFragment
import tz.co.smartcodes.mpaper.server.AppConstant

class MainActivity : AppCompatActivity() {
    private val fm: FragmentManager = supportFragmentManager
    private lateinit var homeFragment: Fragment
    private lateinit var audioFragment: Fragment
    private lateinit var libraryFragment: Fragment
    private lateinit var searchFragment: Fragment
    private lateinit var bottomNavigation: MeowBottomNavigation
    lateinit var seekBar: SeekBar
    private lateinit var sduration: TextView
    private lateinit var scover: ImageView
    private lateinit var stitle: TextView
    private lateinit var closePlayer: ImageView
    private lateinit var playerLayout: LinearLayout
    private lateinit var playBtn: ImageView
    private lateinit var floatingSupport: ExtendedFloatingActionButton
    lateinit var customD: Dialog
    /**
     * Null until onServiceConnected; the seek bar polling loop reads the player through it and
     * stops once it or its player is null.
     */
    private var playerService: tz.co.smartcodes.mpaper.activities.podcast.services.MediaPlayerService? = null
    /**
     * Main-looper handler that runs only the seek bar polling loop, so clearing all its callbacks
     * stops that loop without touching the login dialog timer, which uses its own Handler.
     */
    private var handler: Handler = Handler(Looper.getMainLooper())

    companion object {
        // Milliseconds before the login dialog closes itself, so 4000L keeps it for four seconds.
        private var TIME_OUT: Long = 4000L
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

    }


    @SuppressLint("SetTextI18n", "UnspecifiedRegisterReceiverFlag", "UnspecifiedImmutableFlag")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        playerLayout = findViewById(R.id.player)
        bottomNavigation = findViewById(R.id.bottomNavigation)
        // Looking up fragments by tag reuses those restored after recreation, so a rotation does
        // not stack a second copy of each tab in the container.
        homeFragment = fm.findFragmentByTag("1") ?: MainHomeFragment()
        audioFragment = fm.findFragmentByTag("2") ?: MainAudioFragment()
        libraryFragment = fm.findFragmentByTag("3") ?: MainLibraryFragment()
        searchFragment = fm.findFragmentByTag("4") ?: MainSearchFragment()

        stitle = findViewById(R.id.story_title)
        sduration = findViewById(R.id.duration)
        scover = findViewById(R.id.story_cover)
        closePlayer = findViewById(R.id.close_player)

        playBtn = findViewById(R.id.btnPause)
        floatingSupport = findViewById(R.id.support)
        seekBar = findViewById(R.id.seekBar)


        val intentFilter = IntentFilter().apply {
            addAction("play_action")
            addAction("pause_action")
            addAction("resume_action")
            addAction("close_action")
            addAction("min_play_action")
            addAction("media_player_seek_update")
        }

        // On API 26 and above the receiver is registered not exported, for this app's own
        // broadcasts only. Older versions take the two-argument form, which has no flag parameter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(mediaBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(mediaBroadcastReceiver, intentFilter)
        }

        // Bind to the service
        val serviceIntent = Intent(this, tz.co.smartcodes.mpaper.activities.podcast.services.MediaPlayerService::class.java)
        // BIND_AUTO_CREATE starts the service if it is not running; the seek bar loop only begins
        // once onServiceConnected supplies the binder.
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)

        closePlayer.setOnClickListener {
            closeMediaPlayer()
        }

        // The icon follows the new state: tapping while playing shows the play arrow and pauses;
        // otherwise it shows the pause icon and resumes.
        playBtn.setOnClickListener {
            if (MediaPlayerUtils.isPlaying()) {
                updatePauseButtonUI()
                MediaPlayerUtils.pausePlayback(this)
            } else {
                updatePlayButtonUI()
                MediaPlayerUtils.resumePlayback(this)
            }
        }

        // The strip shows only when the player has a mode and a story is loaded, since
        // mediaPlayerMode reads the title and cover from storyModal.
        if (MediaPlayerUtils.mediaPlayerMode() == null || storyModal == null) {
            playerLayout.visibility = View.GONE
        } else {
            mediaPlayerMode()
        }

        scover.setOnClickListener {
            showBottomSheetDialog()
            playerLayout.visibility = View.VISIBLE
        }

        stitle.setOnClickListener {
            showBottomSheetDialog()
            playerLayout.visibility = View.VISIBLE
        }

        // Set SeekBar Change Listener
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only drags by the user seek the player; progress set by the polling loop or by
                // broadcasts has fromUser false, so it does not seek back into the player.
                if(fromUser){
                    //Seeks Slide Duration
                    MediaPlayerUtils.seekSlidePlayback(applicationContext,progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })

        LocalStorageHelper.findCountryCurrency(applicationContext)

        floatingSupport.onClick {
            TrackerService.trackUserEvent(applicationContext, "app_support")
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(AppConstant.WHATSAPP_URL))
            startActivity(intent)
        }


        // A failed token fetch is ignored; a successful one is passed to Helper.sendFirebaseToken
        // with the token string.
        FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
            if (!task.isSuccessful) {
                return@OnCompleteListener
            }
            val deviceToken = task.result
            tz.co.smartcodes.mpaper.activities.common.utils.Helper.sendFirebaseToken(this, deviceToken)

        })


        // Only on a fresh start are the fragments added, with tags "1" to "4" matching the
        // navigation item ids; search, library and audio are added hidden and home is left
        // visible.
        if (savedInstanceState == null) {
            val searchTransaction = fm.beginTransaction()
            searchTransaction.add(R.id.fragment_container, searchFragment, "4").hide(searchFragment).commit()
            val libraryTransaction = fm.beginTransaction()
            libraryTransaction.add(R.id.fragment_container, libraryFragment, "3").hide(libraryFragment).commit()
            val audioTransaction = fm.beginTransaction()
            audioTransaction.add(R.id.fragment_container, audioFragment, "2").hide(audioFragment).commit()
            val homeTransaction = fm.beginTransaction()
            homeTransaction.add(R.id.fragment_container, homeFragment, "1").commit()
        }

        val streLogin = intent.getStringExtra("login")
        // The nullable String equals returns false when the extra is absent, so the loading dialog
        // appears only when the launching intent carried "login".
        if (streLogin.equals("login", ignoreCase = false)) {
            loadScreen()
        }


        bottomNavigation.setBackgroundColor(ContextCompat.getColor(applicationContext, android.R.color.transparent));

        //Add items
        bottomNavigation.add(MeowBottomNavigation.Model(1, R.drawable.home))
        bottomNavigation.add(MeowBottomNavigation.Model(2, R.drawable.voice))
        bottomNavigation.add(MeowBottomNavigation.Model(3, R.drawable.ic_paper))
        bottomNavigation.add(MeowBottomNavigation.Model(4, R.drawable.ic_search))

        // After a restore the tab that was showing stays selected; a new start shows home
        bottomNavigation.show(listOf(homeFragment, audioFragment, libraryFragment, searchFragment).indexOfFirst { !it.isHidden }.coerceAtLeast(0) + 1)

        //Switch fragment when a menu item is tapped
        bottomNavigation.setOnClickMenuListener {
            bottomNavigation(it.id)
        }


    }

    /**
     * Hides all four tabs, then shows the one whose id matches; each change is its own
     * transaction, committed in call order, so the show lands after the hides. An unknown id, for
     * example 5, falls to the else branch and shows home without tracking an event.
     */
    private fun bottomNavigation(tag: Int) {
        fm.beginTransaction().hide(homeFragment).commit()
        fm.beginTransaction().hide(audioFragment).commit()
        fm.beginTransaction().hide(libraryFragment).commit()
        fm.beginTransaction().hide(searchFragment).commit()

        when (tag) {
            1 -> {
                TrackerService.trackUserEvent(this, "home_tab")
                fm.beginTransaction().show(homeFragment).commit()
            }
            2 -> {
                TrackerService.trackUserEvent(this, "audio_tab")
                fm.beginTransaction().show(audioFragment).commit()
            }
            3 -> {
                TrackerService.trackUserEvent(this, "library_tab")
                fm.beginTransaction().show(libraryFragment).commit()
            }
            4 -> {
                TrackerService.trackUserEvent(this, "search_tab")
                fm.beginTransaction().show(searchFragment).commit()
            }
            else -> {
                fm.beginTransaction().show(homeFragment).commit()
            }
        }

    }



    /**
     * Builds the login loading dialog through LoadingHelper and posts a dismissal TIME_OUT ms
     * later; the isShowing check avoids dismissing a dialog already closed.
     */
    private fun loadScreen(){
        val mContext = this
        val msg = getString(R.string.login_you_in)
        val shortMsg = getString(R.string.give_as_second)
        customD = LoadingHelper.createLoadingDialog(mContext, msg, shortMsg)


        Handler(Looper.getMainLooper()).postDelayed({
            if (customD.isShowing) {
                customD.dismiss()
            }
        }, TIME_OUT)
    }

    /**
     * CLOSE APP ATTENTION.
     * Asks the user to confirm closing the application.
     */
    private fun closeApplicationDialog() {
        // The activity is passed twice, once as the context and once as the activity argument.
        DialogHelper.closeApplicationDialog( this, this)
    }

    //EVENT BUS
    @Subscribe
    fun bannerClickEventListener(bannerClick: BottomNavigationEvent?) {
        val position = bannerClick?.position ?: return
        when (position) {
            1 -> {
                //subscription
                TrackerService.trackUserEvent(this, "promo_subscription")
                val intent = Intent(this, Checkout::class.java).putExtra("profile","home")
                startActivity(intent)
            }
            2 -> {
                //Audio
                TrackerService.trackUserEvent(this, "promo_audio")
                bottomNavigation.show(position)
                bottomNavigation(position)
            }

            3 -> {
                //newspapers channel
                TrackerService.trackUserEvent(this, "channel")
                val intent = Intent(this, Newspapers::class.java)
                    .putExtra("title", getString(R.string.newspapers))
                startActivity(intent)
            }

            4->{
                //search tab
                TrackerService.trackUserEvent(this, "promo_search")
                bottomNavigation.show(position)
                bottomNavigation(position)
            }

            else-> {
                //promo cards
                TrackerService.trackUserEvent(this, "promo_cards")
                bottomNavigation.show(position)
                bottomNavigation(position)
            }
        }
    }

    /**
     * Fills the mini player from storyModal, restarts the seek bar loop, then syncs playback with
     * the stored mode: "true" resumes and sets the pause icon; any other value pauses and sets the
     * play arrow.
     */
    private fun mediaPlayerMode() {
        playerLayout.visibility = View.VISIBLE
        stitle.text = storyModal?.title
        val scoverLink = storyModal?.channelModal?.coverLink
        ImageHelper.GlideImage(
            scover, scoverLink, R.drawable.channel_placeholder,applicationContext)
        seekbarLiveUpdateDuration()

        if (MediaPlayerUtils.mediaPlayerMode() == "true") {
            updatePlayButtonUI()
            MediaPlayerUtils.resumePlayback(this)
        }else{
            updatePauseButtonUI()
            MediaPlayerUtils.pausePlayback(this)
        }
    }

    /**
     * Runs on the "min_play_action" broadcast; unlike onCreate it needs only a non-null mode, not
     * a loaded story.
     */
    private fun activateMinPlayer() {
        if(MediaPlayerUtils.mediaPlayerMode() != null){
            playerLayout.visibility = View.VISIBLE
            mediaPlayerMode()
        }
    }

    /**
     * When a mode is set it hides the strip and closes playback; with no mode it only hides the
     * strip. Any exception is swallowed so callers such as onDestroy continue.
     */
    private fun closeMediaPlayer(){
        try {
            val minPlayerMode = MediaPlayerUtils.mediaPlayerMode()
            if (minPlayerMode != null) {
                playerLayout.visibility = View.GONE
                MediaPlayerUtils.closePlayback(this)
            } else if (MediaPlayerUtils.mediaPlayerMode() == null) {
                playerLayout.visibility = View.GONE
            }
        } catch (_: Exception){

        }
    }

    private fun nextMediaPlayer(){
        playerLayout.visibility = View.VISIBLE
    }

    /**
     * Shows the play arrow, the icon for a paused player.
     */
    private fun updatePauseButtonUI() {
        playBtn.setImageResource(R.drawable.baseline_play_arrow_24)
    }

    /**
     * Shows the pause icon, the icon for a player that is playing.
     */
    private fun updatePlayButtonUI() {
        playBtn.setImageResource(R.drawable.baseline_pause_24)
    }

    // BroadcastReceiver for actions
    private val mediaBroadcastReceiver = object : BroadcastReceiver() {
        @SuppressLint("MissingPermission")
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "close_action" -> closeMediaPlayer()
                "play_action" -> updatePlayButtonUI()
                "next_play_action" -> nextMediaPlayer()
                "min_play_action" -> activateMinPlayer()
                "media_player_seek_update" -> {
                    // The position arrives as a Long, defaulting to 0, and is narrowed to Int for
                    // the seek bar's progress.
                    val currentPosition = intent.getLongExtra("current_position", 0)
                    seekbarCurrentDuration(currentPosition.toInt())
                }
                "resume_action" -> updatePlayButtonUI()
                "pause_action" -> updatePauseButtonUI()
            }
        }
    }

    // ServiceConnection to bind to the service
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // The cast assumes the binder comes from MediaPlayerService; the service is kept so
            // the polling loop can read its player.
            val binder = service as tz.co.smartcodes.mpaper.activities.podcast.services.MediaPlayerService.MediaPlayerBinder
            playerService = binder.getService()
            seekbarLiveUpdateDuration()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }

    /**
     * Clears any earlier loop first, so repeated calls from mediaPlayerMode and onServiceConnected
     * leave one loop running. Each pass sets max to the player's duration and progress to its
     * current position in the same units, then reposts itself after
     * MediaPlayerUtils.DURATION_UPDATE; with no service or player it ends.
     */
    private fun seekbarLiveUpdateDuration() {
        try {
            // Update SeekBar and start time text
            handler.removeCallbacksAndMessages(null)
            handler.post(object : Runnable {
                override fun run() {
                    if (playerService != null && playerService!!.getPlayer() != null) {
                        seekBar.max = playerService!!.getPlayer()!!.duration.toInt()
                        seekbarCurrentDuration(playerService!!.getPlayer()!!.currentPosition.toInt())
                        handler.postDelayed(this, MediaPlayerUtils.DURATION_UPDATE) // Update every 100 ms
                    }
                }
            })
        } catch (_: Exception) {

        }
    }
    /**
     * Public so the receiver and the polling loop share one path for moving the seek bar.
     */
    fun seekbarCurrentDuration(positionDuration: Int) {
        seekBar.progress = positionDuration
    }

    /**
     * Opens the full player as a MediaPlayerFragment, passing the current story serialized to JSON
     * with gson under the "story" key.
     */
    private fun showBottomSheetDialog() {
        val bottomSheetFragment = MediaPlayerFragment()
        val args = Bundle()
        args.putString("story",gson.toJson(storyModal))
        bottomSheetFragment.arguments = args
        bottomSheetFragment.show(supportFragmentManager, getString(R.string.music_player))
    }

    /**
     * Back never pops the activity directly; it always opens the close confirmation dialog
     * instead.
     */
    override fun onBackPressed() {
        this.closeApplicationDialog()
    }

    override fun onStart() {
        super.onStart()
        // Registration here and removal in onStop keep bannerClickEventListener from running while
        // the activity is not visible.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        // Stops the polling loop first so no callback touches the views after destruction. The
        // steps then close playback when a mode is set, unbind the service and unregister the
        // receiver, in that order; an exception from one step skips the rest and its stack trace
        // is printed.
        handler.removeCallbacksAndMessages(null)
        try {
            super.onDestroy()
            closeMediaPlayer()
            unbindService(serviceConnection)
            unregisterReceiver(mediaBroadcastReceiver)
        } catch (e: Exception){
            e.printStackTrace()
        }

    }

}
