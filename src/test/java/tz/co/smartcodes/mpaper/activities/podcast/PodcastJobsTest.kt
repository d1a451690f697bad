/*
 * Robolectric tests that drive the app's audio features end to end against an in-process backend
 * whose state is reset before each test. Each test launches screens through AppTestSupport, taps
 * views and polls with waitFor until the expected text, request log entry or backend record
 * appears. Playback commands the app sends as started services are caught by deliver(), which
 * hands them to one MediaPlayerService instance per test and turns its audio track off so that
 * playback advances with the test clock. setUp also clears the static playback flags and both
 * story modal holders, so a test does not inherit an earlier test's player.
 */
package tz.co.smartcodes.mpaper.activities.podcast

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import tz.co.smartcodes.mpaper.Application
import tz.co.smartcodes.mpaper.AppTestSupport
import tz.co.smartcodes.mpaper.AppTestSupport.texts
import tz.co.smartcodes.mpaper.AppTestSupport.waitFor
import tz.co.smartcodes.mpaper.MainActivity
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.podcast.activities.Channels
import tz.co.smartcodes.mpaper.activities.podcast.activities.Seasons
import tz.co.smartcodes.mpaper.activities.podcast.activities.Stories
import tz.co.smartcodes.mpaper.activities.podcast.activities.ViewChannel
import tz.co.smartcodes.mpaper.activities.podcast.fragments.MediaPlayerFragment
import tz.co.smartcodes.mpaper.activities.podcast.helpers.MediaPlayerUtils
import tz.co.smartcodes.mpaper.activities.podcast.services.MediaPlayerService
import tz.co.smartcodes.mpaper.server.AppConstant
import backend.BackendServer

/** Audio stories and channels: the Audio tab, channels, follows, the player, sharing. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp") // a tall screen, so every list row is laid out
class PodcastJobsTest {

    /**
     * Backend whose state the tests edit and read, and whose request log has entries like "POST
     * /stories/content 402".
     */
    private lateinit var server: BackendServer
    /**
     * The single service instance that every delivered command reaches; its player is null until a
     * play command builds one and again after close.
     */
    private lateinit var service: MediaPlayerService

    @After
    fun closeScreens() = AppTestSupport.closeAll()

    @Before
    fun setUp() {
        server = AppTestSupport.backend()
        // Resetting first discards any stories, subscriptions or balances that an earlier test
        // changed.
        server.state().reset()
        service = AppTestSupport.mediaService()
        AppTestSupport.setNetwork(true)
        // These globals are static, so they are reset here so that each test starts with nothing
        // playing, nothing muted and no play mode.
        Application.IS_MEDIA_PLAYING = false
        Application.MEDIA_PLAY_MODE = null
        Application.IS_MEDIA_MUTED = false
        MediaPlayerUtils.storyModal = null
        // Two story modal holders exist, one on MediaPlayerUtils and one at the top level of the
        // fragments package, and both are cleared.
        tz.co.smartcodes.mpaper.activities.podcast.fragments.storyModal = null
    }

    /**
     * Reads one named array from the backend's podcast area, such as "follows", "streams" or
     * "impressions", to check what the app recorded.
     */
    private fun podcast(name: String) = server.state().array("podcast", name).map { it.asJsonObject }

    /**
     * The host's part: hands the commands the app started to the media service; their actions.
     * This host would play the audio at once, so a story would end at the next idle: with the audio
     * track off, the player keeps the story's time by the clock, which moves as the test lets it.
     */
    private fun deliver(): List<String?> {
        val actions = mutableListOf<String?>()
        val app = shadowOf(AppTestSupport.context() as android.app.Application)
        while (true) {
            // nextStartedService removes each intent from the queue, so the loop ends once every
            // started service has been handed over.
            val intent = app.nextStartedService ?: break
            // Intents for other services are still taken off the queue, but they are neither
            // delivered nor returned.
            if (intent.component?.className == MediaPlayerService::class.java.name) {
                actions += intent.action
                // The running count serves as the start id, so successive deliveries get 1, 2, 3
                // and so on.
                service.onStartCommand(intent, 0, actions.size)
                // The track is disabled after every command, not once, because a command can leave
                // the service with a new player, for example after close and then play.
                service.player?.let { it.trackSelectionParameters = it.trackSelectionParameters.buildUpon().setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, true).build() }
            }
        }
        // Idling runs the main-looper work the service posted, such as broadcasts and sheet
        // updates, before the caller checks anything.
        AppTestSupport.idle()
        return actions
    }

    /**
     * A null view gives false, so waiting on a fragment view that does not exist yet keeps polling
     * instead of failing. Every word must appear, in any order and among any other text.
     */
    private fun shows(view: View?, vararg words: String) = view != null && texts(view).containsAll(words.toList())

    private fun assertShows(view: () -> View?, vararg words: String) {
        val ok = waitFor { shows(view(), *words) }
        // On failure the message carries both the visible texts and the backend's request log.
        assertTrue("shown: ${view()?.let { texts(it) }}; asked: ${server.requests()}", ok)
    }

    /**
     * Reads the message view of the app's own toast layout. It returns null when there is no toast
     * or when the toast has no such view.
     */
    private fun latestToast(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.message)?.text?.toString()

    /**
     * Runs onHomeTab while the home tab is still showing, then clicks the bottom bar cell whose
     * content description is "item 2". single() fails on zero matches or on duplicates.
     */
    private fun audioTab(onHomeTab: (MainActivity) -> Unit = {}): MainActivity {
        val main = AppTestSupport.launch(MainActivity::class.java)
        onHomeTab(main)
        val tab = ArrayList<View>()
        main.window.decorView.findViewsWithText(tab, "item 2", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        tab.single().performClick()
        AppTestSupport.idle()
        return main
    }

    /**
     * Waits until the channel list has both items and laid-out rows, taps the first row's cover
     * and returns the activity that the tap started. The cast fails if the tap started something
     * else.
     */
    private fun channelScreen(): ViewChannel {
        val channels = AppTestSupport.launch(Channels::class.java)
        val list = channels.findViewById<RecyclerView>(R.id.channel_list)
        assertTrue(waitFor { list.adapter!!.itemCount > 0 && list.childCount > 0 })
        list.getChildAt(0).findViewById<View>(R.id.cover).performClick()
        return AppTestSupport.follow(channels) as ViewChannel
    }

    /**
     * Searches the top-level fragments and one level of their children. lastOrNull picks the most
     * recently added sheet, which is the reopened one.
     */
    private fun playerSheet(activity: FragmentActivity): MediaPlayerFragment? =
        (activity.supportFragmentManager.fragments + activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments })
            .filterIsInstance<MediaPlayerFragment>().lastOrNull()

    @Test
    fun audioTabShowsStoriesChannelsAndGenresOfTheCountryAndOpensAChannelsEpisodesAndSeasons() {
        // User "1" is signed in, so the lists reflect that user's country.
        AppTestSupport.signIn("1")
        val main = audioTab { home -> // the home tab's channel row
            assertShows({ home.supportFragmentManager.findFragmentByTag("1")?.view }, "Habari Leo Audio", "Biashara Podcast")
        }
        // The tab fragments are tagged by position: "1" is home and "2" is Audio.
        val audio = main.supportFragmentManager.findFragmentByTag("2")!!
        assertShows({ audio.view }, "Morning headlines", "Markets this week", "Habari Leo Audio", "Biashara Podcast", "News")
        assertFalse(texts(audio.requireView()).contains("Nairobi Sports Talk")) // a Kenyan channel
        assertFalse(texts(audio.requireView()).contains("From the archive")) // an inactive channel's

        audio.requireView().findViewById<View>(R.id.see_channels).performClick()
        val channels = AppTestSupport.follow(main) as Channels
        assertShows({ channels.window.decorView }, "Habari Leo Audio", "Biashara Podcast")

        val channel = channelScreen()
        assertShows({ channel.window.decorView }, "Habari Leo Audio", "Morning headlines", "Evening review", "Weekend interview")
        // Tab index 1 is the seasons tab of the channel screen.
        channel.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        assertShows({ channel.window.decorView }, "Season 1", "Season 2")
        // Taps the second season row; its screen lists only that season's episodes.
        AppTestSupport.tap(channel.findViewById(R.id.seasons_list), 1)
        val season = AppTestSupport.follow(channel) as Seasons
        assertShows({ season.window.decorView }, "Weekend interview")
        assertFalse(texts(season.window.decorView).contains("Morning headlines")) // of season 1
    }

    @Test
    fun storiesScreenShowsAllStoriesOrOneGenre() {
        AppTestSupport.signIn("1")
        // With no "id" extra, the screen lists stories of every genre.
        val all = AppTestSupport.launch(Stories::class.java, Intent(AppTestSupport.context(), Stories::class.java).putExtra("name", "Stories"))
        assertShows({ all.window.decorView }, "Morning headlines", "Markets this week", "Derby preview")

        val main = audioTab()
        val genres = main.supportFragmentManager.findFragmentByTag("2")!!.requireView().findViewById<RecyclerView>(R.id.genres_list)
        assertTrue(waitFor { genres.childCount > 0 })
        genres.getChildAt(0).performClick() // News
        val news = AppTestSupport.follow(main) as Stories
        assertShows({ news.window.decorView }, "Morning headlines", "Evening review")
        assertFalse(texts(news.window.decorView).contains("Markets this week"))

        // A tap opens the story of the row tapped in the filtered list
        val business = AppTestSupport.launch(Stories::class.java, Intent(AppTestSupport.context(), Stories::class.java).putExtra("id", "2").putExtra("name", "Business"))
        val rows = business.findViewById<RecyclerView>(R.id.channel_list)
        assertTrue(waitFor { rows.childCount == 1 })
        AppTestSupport.tap(rows, 0)
        assertEquals("Markets this week", playerSheet(business)!!.requireView().findViewById<TextView>(R.id.storyName).text.toString())
    }

    @Test
    @Config(qualifiers = "h400dp") // a short screen, so the list scrolls
    fun aLaterPageOfStoriesThatComesBackEmptyKeepsTheStoriesLoaded() {
        AppTestSupport.signIn("1")
        val stories = server.state().array("podcast", "stories")
        (7..12).forEach { id -> stories.add(stories[0].asJsonObject.deepCopy().apply { addProperty("id", id) }) } // 11 listed: two pages
        val screen = AppTestSupport.launch(Stories::class.java, Intent(AppTestSupport.context(), Stories::class.java).putExtra("name", "Stories"))
        val list = screen.findViewById<RecyclerView>(R.id.channel_list)
        // The first page holds 10 items.
        assertTrue(waitFor { list.adapter!!.itemCount == 10 })
        // After two removals, 9 stories remain, so a second page of 10 has nothing in it.
        repeat(2) { stories.remove(stories.size() - 1) } // by the time page two is asked for, it is empty
        // A scroll far past the end makes the list ask for the next page.
        list.scrollBy(0, 100000)
        assertTrue(waitFor { screen.page == 2 && !screen.isLoading })
        // The empty page neither clears nor shortens the 10 items already shown.
        assertEquals(10, list.adapter!!.itemCount)
    }

    @Test
    fun aChannelsEpisodesAreListedOnceAfterTheirViewIsRecreated() {
        AppTestSupport.signIn("1")
        val channel = channelScreen()
        val episodes = channel.supportFragmentManager.fragments.first()
        // Reads the count from the current view, because detach and attach replace the view and
        // its list.
        fun count() = episodes.requireView().findViewById<RecyclerView>(R.id.story_list).adapter!!.itemCount
        // The logged entry has the form method, path, status, so "/stories " with a trailing space
        // matches only paths that end in /stories.
        fun asked() = server.requests().count { it.startsWith("GET /channels/") && it.contains("/stories ") }
        assertTrue(waitFor { count() == 3 })
        val before = asked()
        // Detaching and reattaching recreates the fragment's view, which fetches the episodes once
        // more.
        channel.supportFragmentManager.beginTransaction().detach(episodes).commitNow()
        channel.supportFragmentManager.beginTransaction().attach(episodes).commitNow()
        assertTrue(waitFor { asked() == before + 1 })
        repeat(5) { Thread.sleep(50); AppTestSupport.idle() } // the answer's delivery
        // Three items, not six, means the refetch replaced the list instead of appending to it.
        assertEquals(3, count())
    }

    @Test
    fun followingAChannelAddsItToTheFollowedListAndUnfollowingRemovesIt() {
        AppTestSupport.signIn("1")
        val channel = channelScreen()
        val button = channel.findViewById<TextView>(R.id.follow)
        assertEquals(channel.getString(R.string.follow), button.text.toString())

        button.performClick()
        // The label change is awaited together with visibility, since both describe the button's
        // settled state.
        assertTrue(waitFor { button.text.toString() == channel.getString(R.string.following) && button.visibility == View.VISIBLE })
        assertTrue(podcast("follows").any { it["userId"].asString == "1" && it["channelId"].asInt == 1 })
        // The "following" extra makes Channels list only the channels the user follows.
        val followed = AppTestSupport.launch(Channels::class.java, Intent(AppTestSupport.context(), Channels::class.java).putExtra("following", "following"))
        assertShows({ followed.window.decorView }, "Habari Leo Audio")

        button.performClick()
        assertTrue(waitFor { button.text.toString() == channel.getString(R.string.follow) && button.visibility == View.VISIBLE })
        val none = AppTestSupport.launch(Channels::class.java, Intent(AppTestSupport.context(), Channels::class.java).putExtra("following", "following"))
        assertShows({ none.window.decorView }, none.getString(R.string.no_following_channel))
    }

    @Test
    fun aGuestCannotFollowAChannel() {
        // No one is signed in, so the follow request goes out as a guest.
        val channel = channelScreen()
        val button = channel.findViewById<TextView>(R.id.follow)
        button.performClick()
        // The toast shows the backend's unauthorized message. The button keeps its label and no
        // follow record is added.
        assertTrue(waitFor { latestToast() == "Unauthorized: sign in again" })
        assertEquals(channel.getString(R.string.follow), button.text.toString())
        assertTrue(podcast("follows").none { it["channelId"].asInt == 1 })
    }

    @Test
    fun aPaidUserPlaysAStoryControlsItAndTheMiniPlayerFollows() {
        AppTestSupport.signIn("1")
        // Sign-in alone is not enough: the user is marked paid, so the content check lets the
        // story play.
        AppTestSupport.markPaid("1")
        val main = audioTab()
        // The host's task list, which the service reads to pick the screen its notification opens
        val am = main.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(am).setTasks(listOf(ActivityManager.RunningTaskInfo().apply { topActivity = ComponentName(main, MainActivity::class.java) }))
        val audio = main.supportFragmentManager.findFragmentByTag("2")!!
        val list = audio.requireView().findViewById<RecyclerView>(R.id.story_item)
        assertTrue(waitFor { list.childCount > 0 })
        AppTestSupport.tap(list, 0)

        val actions = mutableListOf<String?>()
        // deliver() empties the queue on every poll, so its actions are collected across polls
        // before "play_action" is looked for.
        assertTrue(waitFor { actions += deliver(); service.player != null })
        assertTrue("play_action" in actions)
        val player = service.player!!
        // The media URI is the backend base URL plus the story's file path, here for story id 1.
        assertEquals(server.baseUrl() + "files/stories/1.wav", player.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertTrue(player.playWhenReady && MediaPlayerUtils.isPlaying())
        // The stream record is written asynchronously, so it is polled for. The impression is
        // checked right after.
        assertTrue(waitFor { podcast("streams").any { it["userId"].asString == "1" && it["storyId"].asInt == 1 } })
        assertTrue(podcast("impressions").any { it["storyId"].asInt == 1 })

        val sheet = playerSheet(main)!!.requireView()
        assertEquals("Morning headlines", sheet.findViewById<TextView>(R.id.storyName).text.toString())
        // the sheet's progress follows the player
        AppTestSupport.idle(200)
        assertTrue(sheet.findViewById<TextView>(R.id.txtStartTime).text.isNotEmpty() && sheet.findViewById<TextView>(R.id.txtSongTime).text.isNotEmpty())
        sheet.findViewById<View>(R.id.btnPause).performClick()
        // Pausing sends exactly one command.
        assertEquals(listOf("pause_action"), deliver())
        assertFalse(player.playWhenReady || MediaPlayerUtils.isPlaying())
        assertEquals(main.getString(R.string.now_paused_playing), sheet.findViewById<TextView>(R.id.toolbar_title).text.toString())
        // Resumed from the notification: the sheet hears the service's broadcast
        service.onStartCommand(Intent(main, MediaPlayerService::class.java).setAction("resume_action"), 0, 99)
        AppTestSupport.idle()
        assertTrue(player.playWhenReady)
        assertEquals(main.getString(R.string.now_listening), sheet.findViewById<TextView>(R.id.toolbar_title).text.toString())
        sheet.findViewById<View>(R.id.btnVolume).performClick()
        assertEquals(listOf("mute_action"), deliver())
        // Muting sets the player's volume to 0, not its pause state.
        assertEquals(0f, player.volume)
        // Seeking to 1500 ms goes through the service. The last broadcast then reports the same
        // position to the sheet.
        MediaPlayerUtils.seekSlidePlayback(main, 1500L)
        assertEquals(listOf("seek_slide_action"), deliver())
        assertEquals(1500L, player.currentPosition)
        val update = shadowOf(main.application).broadcastIntents.last()
        assertEquals(1500L, update.getLongExtra("current_position", 0))

        sheet.findViewById<View>(R.id.minimize).performClick()
        // Delivers whatever commands the minimize sent before the mini bar is checked.
        deliver()
        val bar = main.findViewById<View>(R.id.player)
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals("Morning headlines", main.findViewById<TextView>(R.id.story_title).text.toString())
        main.findViewById<View>(R.id.story_title).performClick() // the bar reopens the sheet on the same story
        AppTestSupport.idle()
        val reopened = playerSheet(main)!!.requireView()
        assertEquals("Morning headlines", reopened.findViewById<TextView>(R.id.storyName).text.toString())
        assertEquals(main.getString(R.string.now_listening), reopened.findViewById<TextView>(R.id.toolbar_title).text.toString())
        deliver()
        // Reopening the sheet reuses the same player instance, which keeps playing.
        assertTrue(player === service.player && player.playWhenReady)

        main.findViewById<View>(R.id.close_player).performClick()
        // Close must be the last command sent. It releases the player, leaving null, and hides the
        // bar.
        assertEquals("close_action", deliver().last())
        assertNull(service.player)
        assertEquals(View.GONE, bar.visibility)
    }

    @Test
    fun aUserWithABalanceButNoSubscriptionIsRefusedTheStory() {
        AppTestSupport.signIn("1")
        // A balance of 5000 with no subscription still gets a 402 from the content check.
        server.state().array("payments", "balances").first { it.asJsonObject["userId"].asString == "1" }.asJsonObject.addProperty("balance", 5000)
        val main = audioTab()
        val audio = main.supportFragmentManager.findFragmentByTag("2")!!
        val list = audio.requireView().findViewById<RecyclerView>(R.id.story_item)
        assertTrue(waitFor { list.childCount > 0 })
        AppTestSupport.tap(list, 0)

        assertTrue(waitFor { server.requests().contains("POST /stories/content 402") })
        // Half a second of clock time gives a wrongly started play a chance to appear before the
        // checks.
        AppTestSupport.idle(500)
        assertFalse("play_action" in deliver())
        assertNull(service.player)
        assertFalse(MediaPlayerUtils.isPlaying())
        assertTrue(podcast("streams").isEmpty())
    }

    /** A paid user taps the Audio tab's first story: it plays and the sheet lists the channel's others. */
    private fun subscriberPlaysTheFirstStory(): MainActivity {
        AppTestSupport.signIn("1")
        AppTestSupport.markPaid("1")
        val main = audioTab()
        val list = main.supportFragmentManager.findFragmentByTag("2")!!.requireView().findViewById<RecyclerView>(R.id.story_item)
        assertTrue(waitFor { list.childCount > 0 })
        AppTestSupport.tap(list, 0)
        // Delivers inside the poll, because the play command may be sent only after the content
        // check answers.
        assertTrue(waitFor { deliver(); service.player != null })
        // The sheet's list of the channel's other stories must have rows before Next can be used.
        assertTrue(waitFor { playerSheet(main)!!.requireView().findViewById<RecyclerView>(R.id.story_list).childCount > 0 })
        return main
    }

    @Test
    fun nextIsCheckedForItsOwnStoryAndRefusedOnceTheSubscriptionEnds() {
        val sheet = playerSheet(subscriberPlaysTheFirstStory())!!.requireView()

        // Removes the first subscription record before Next, so the check for the next story is
        // refused with a 402.
        server.state().array("payments", "subscriptions").remove(0)
        sheet.findViewById<View>(R.id.btnForward).performClick()
        assertTrue(waitFor { server.requests().contains("POST /stories/content 402") })
        AppTestSupport.idle(500)
        assertFalse("play_action" in deliver())
        // Only the first story's stream exists; the refused story was never streamed.
        assertEquals(listOf(1), podcast("streams").map { it["storyId"].asInt })
        assertEquals("Subscribe to listen to this story", latestToast())
    }

    @Test
    fun aStoryThatEndsIsFollowedByTheNextStoryOnly() {
        subscriberPlaysTheFirstStory()

        // Story 1 lasts two seconds and story 2 as long: after three, story 2 is playing
        assertTrue(waitFor { service.player?.playbackState == Player.STATE_READY })
        // Six rounds of 500 ms make 3 s, past the 2 s end of story 1. Delivering each round hands
        // over the commands the app sends when a story ends.
        repeat(6) { AppTestSupport.idle(500); deliver() }
        // the next story's check goes to the stand-in; its answer comes when it comes
        assertTrue(waitFor { deliver(); podcast("streams").size >= 2 })
        // Extra rounds let a duplicate or third story show up. The exact list [1, 2] then rules
        // both out.
        repeat(5) { Thread.sleep(50); deliver() }
        assertEquals(listOf(1, 2), podcast("streams").map { it["storyId"].asInt })
        assertEquals(server.baseUrl() + "files/stories/2.wav", service.player!!.currentMediaItem!!.localConfiguration!!.uri.toString())
    }

    @Test
    fun sharingAStorySendsItsLink() {
        AppTestSupport.signIn("1")
        val channel = channelScreen()
        val episodes = channel.supportFragmentManager.fragments.first().requireView().findViewById<RecyclerView>(R.id.story_list)
        assertTrue(waitFor { episodes.childCount > 0 })
        // Row index 1 of the episodes is story id 2, the id the shared link must carry.
        AppTestSupport.tap(episodes, 1)
        val sheet = playerSheet(channel)!!.requireView()
        sheet.findViewById<View>(R.id.btnShare).performClick()

        var chooser: Intent? = null
        assertTrue(waitFor { chooser = shadowOf(channel).nextStartedActivity; chooser != null })
        // The chooser wraps the real send intent in EXTRA_INTENT.
        val send = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith(AppConstant.WEB_STORY_URL + "2/"))
    }
}
