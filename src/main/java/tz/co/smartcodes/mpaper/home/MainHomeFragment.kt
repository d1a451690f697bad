/*
 * Builds the home screen: four horizontal rows of today's newspapers, magazines, promotions and
 * podcast channels, each fed by LiveData on PublicationViewModel. onCreateView reads the stored
 * user, asks the view model to fetch every row through findAll, wires the lists and navigation
 * taps, and then attaches the observers. Each observer hands its data to the row's adapter and
 * hides that row's skeleton placeholder. Pull-to-refresh shows the skeletons again, fetches again,
 * and five seconds later reads offline publications and re-attaches the observers. Tapping a
 * promotion card posts a bottom navigation event.
 */
package tz.co.smartcodes.mpaper.home

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.account.activities.Profile
import tz.co.smartcodes.mpaper.activities.account.models.UserModel
import tz.co.smartcodes.mpaper.activities.auth.activities.PhoneLogin
import tz.co.smartcodes.mpaper.activities.common.dialogs.ToastHelper
import tz.co.smartcodes.mpaper.activities.common.eventbus.BottomNavigationEvent
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper
import tz.co.smartcodes.mpaper.activities.common.services.TrackerService
import tz.co.smartcodes.mpaper.activities.podcast.activities.Channels
import tz.co.smartcodes.mpaper.activities.podcast.adapters.ChannelAdapter
import tz.co.smartcodes.mpaper.activities.promotions.adapters.PromoAdapter
import tz.co.smartcodes.mpaper.activities.promotions.adapters.UserPromoClickListener
import tz.co.smartcodes.mpaper.activities.publications.activities.Magazine
import tz.co.smartcodes.mpaper.activities.publications.activities.Newspapers
import tz.co.smartcodes.mpaper.activities.publications.adapters.PaperAdapter
import tz.co.smartcodes.mpaper.activities.publications.helper.PublicationHelper
import tz.co.smartcodes.mpaper.activities.publications.models.PaperModal
import tz.co.smartcodes.mpaper.activities.publications.viewmodels.PublicationViewModel
import java.util.Locale

/**
 * Implements UserPromoClickListener so the promotion adapter can be built with this fragment as
 * its click listener.
 */
class MainHomeFragment: Fragment(), UserPromoClickListener{
    /**
     * Scoped to this fragment through ViewModelProvider(this), and created on first use, which is
     * the findAll call inside onCreateView.
     */
    private val publicationViewModel: PublicationViewModel by lazy {
        ViewModelProvider(this)[PublicationViewModel::class.java]
    }

    private lateinit var paperList: RecyclerView
    private  lateinit var magazineList: RecyclerView
    private lateinit var promoList: RecyclerView
    private lateinit var channelList: RecyclerView

    /**
     * Adapters are created with empty lists when the fragment is constructed, so they outlive any
     * one view; the observers hand them data as it arrives.
     */
    private  var magazineListAdapter = PaperAdapter(ArrayList())
    private  var paperListAdapter = PaperAdapter(ArrayList())
    private  var promoAdapter = PromoAdapter(ArrayList(),this)
    private  var channelAdapter = ChannelAdapter(ArrayList())
    private var listOfPaperModal: ArrayList<PaperModal> = ArrayList()
     /**
      * Page number sent with all three fetches in findAll; it starts at 1.
      */
     var page: Int = 1

    /**
     * Stays null until onCreateView finds the SwipeRefreshLayout.
     */
    private var pullToRefresh: SwipeRefreshLayout? = null

    /**
     * Null when no user is stored; fetches then get null token and country, and the avatar tap
     * opens the login screen.
     */
    private var userModal: UserModel? = null

    /**
     * Loading placeholders, one per row: refreshPage makes them visible and each observer hides
     * its own when data arrives.
     */
    private lateinit var paperSkeletonScreen: LinearLayout
    private lateinit var promoSkeletonScreen: LinearLayout
    private lateinit var magazineSkeletonScreen: LinearLayout
    private lateinit var channelSkeletonScreen: LinearLayout

    companion object {
        fun newInstance(): MainHomeFragment {
            return MainHomeFragment()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflation takes its context from the container, so this requires a non-null container.
        val view = LayoutInflater.from(container!!.context)
            .inflate(R.layout.fragment_main_home, container, false)

        val profileImage = view.findViewById<View>(R.id.profile) as ImageView
        val comingSoon =  view.findViewById<View>(R.id.promoComingSoon) as ImageView

        val context = requireActivity()

        // The user must be read before findAll, which takes its token and country from it.
        userModal = LocalStorageHelper.getLocalUser(context)

        // Fetches start before any observer exists; the observers attached at the end of
        // onCreateView pick up the values the view model holds by then.
        findAll()

        // Loads the avatar as a 60 by 60 circular bitmap, with the default profile drawable as
        // both placeholder and error image.
        Glide.with(this).asBitmap().override(60,60).placeholder(R.drawable.profile).circleCrop().load(userModal?.avatar?:"").error(R.drawable.profile).into(profileImage)

        val seeAllMagazine: TextView = view.findViewById(R.id.see_all_magazine)
        val seeChannels: TextView = view.findViewById(R.id.see_channels)
        val seeAllPapers: TextView = view.findViewById(R.id.see_newspapers)

        Glide.with(this).load(R.drawable.coming_soon).fitCenter().into(comingSoon)

        // A stored user opens Profile and logs a tracking event; otherwise PhoneLogin opens and
        // nothing is tracked.
        profileImage.setOnClickListener {
            if (userModal != null){
                TrackerService.trackUserEvent(requireActivity(), "profile")

                activity?.startActivity(
                    Intent(activity,
                        Profile::class.java)
                )
            }
            else{

                activity?.startActivity(
                    Intent(activity, PhoneLogin::class.java)
                )
            }

        }

        val userName = view.findViewById<View>(R.id.name) as TextView
        val hello = getString(R.string.hello)
        // The elvis operator binds before replaceFirstChar, so only the fallback string is
        // capitalised: a fallback of "friend" becomes "Friend", while a stored first name is used
        // unchanged.
        val friend = userModal?.firstName ?: getString(R.string.friend).replaceFirstChar {
            if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
        }

        // Shown as, for example, "Hello Friend" when no user is stored.
        userName.text = "${hello} ${friend}"

        promoList = view.findViewById(R.id.promo_list)
        // Each RecyclerView gets its own LinearLayoutManager because a layout manager can be
        // attached to only one RecyclerView at a time.
        val layoutPromoManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        promoList.layoutManager = layoutPromoManager
        promoList.adapter = promoAdapter
        // Skeleton views must be assigned before observeViewModel runs, since the observers touch
        // these lateinit fields.
        promoSkeletonScreen = view.findViewById(R.id.promo_loader)

        paperList = view.findViewById(R.id.today_newspaper_list)
        val layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        paperList.layoutManager = layoutManager
        paperList.adapter = paperListAdapter
        paperSkeletonScreen = view.findViewById(R.id.newspaper_loader)

        magazineList = view.findViewById(R.id.magazine_list)
        val magazineLayoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        magazineList.layoutManager = magazineLayoutManager
        magazineList.adapter = magazineListAdapter
        magazineSkeletonScreen = view.findViewById(R.id.magazine_loader)

        channelList = view.findViewById(R.id.channel_list)
        val channelLayoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        channelList.layoutManager = channelLayoutManager
        channelList.adapter = channelAdapter
        channelSkeletonScreen = view.findViewById(R.id.channel_loader)

        // Each "see all" link logs a tracking event and opens its list screen, passing a localized
        // title as the "title" extra.
        seeAllPapers.setOnClickListener {
            TrackerService.trackUserEvent(requireActivity(), "newspaper")

            activity?.startActivity(
                Intent(activity,
                    Newspapers::class.java).putExtra("title", getString(R.string.newspapers))
            )
        }

        seeChannels.setOnClickListener {
            TrackerService.trackUserEvent(requireActivity(), "channels")

            activity?.startActivity(
                Intent(activity,
                    Channels::class.java).putExtra("title", getString(R.string.channels))
            )
        }

        seeAllMagazine.setOnClickListener {

            TrackerService.trackUserEvent(requireActivity(), "magazines")

            activity?.startActivity(
                Intent(activity,
                    Magazine::class.java).putExtra("title", getString(R.string.magazines))
            )
        }


        pullToRefresh = view.findViewById<View>(R.id.refresh_page) as SwipeRefreshLayout
        // A swipe logs a tracking event and then runs refreshPage.
        pullToRefresh?.setOnRefreshListener {
            TrackerService.trackUserEvent(requireActivity(), "refresh_home")

            refreshPage()
        }

        // Called last, after every list and skeleton field has been assigned.
        observeViewModel()

        return view
    }

    /**
     * Observers are bound to the fragment view's lifecycle. Calling this again, as
     * findPublications does, replaces the observers added before rather than adding more.
     */
    internal fun observeViewModel(){
        // Reading viewLifecycleOwner throws IllegalStateException when no view exists; the catch
        // turns that, or any other failure here, into a generic toast.
        try {
            viewLifecycleOwner.let { owner ->
                publicationViewModel.todayPapers.removeObservers(owner)
                publicationViewModel.magazine.removeObservers(owner)
                publicationViewModel.promotions.removeObservers(owner)
                publicationViewModel.channels.removeObservers(owner)
                publicationViewModel.viewModelLoadError.removeObservers(owner)
                // Null emissions are ignored and null entries are filtered out before the list
                // reaches the adapter.
                publicationViewModel.todayPapers.observe(owner, { todayPapers ->
                    todayPapers?.let {
                        paperListAdapter.getPapers(it.filterNotNull())
                        paperSkeletonScreen.visibility = View.GONE
                    }
                })

                publicationViewModel.magazine.observe(owner, { magazines ->
                    magazines?.let {
                        magazineListAdapter.getPapers(it.filterNotNull())
                        magazineSkeletonScreen.visibility = View.GONE
                    }
                })

                publicationViewModel.promotions.observe(owner, { promotions ->
                    promotions?.let {
                        promoSkeletonScreen.visibility = View.GONE
                        promoAdapter.getPromoCards(it.filterNotNull())
                    }
                })

                publicationViewModel.channels.observe(owner, { channel ->
                    channel?.let {channelModal ->
                        channelAdapter.getChannel(channelModal.data)
                        channelSkeletonScreen.visibility = View.GONE
                    }
                })

                publicationViewModel.viewModelLoadError.observe(owner, { errorMessage ->
                    if (!errorMessage.isNullOrEmpty()){
                    ToastHelper.showToast(requireActivity(), errorMessage, Toast.LENGTH_LONG)                }
                })

            }
        }catch (ex: Exception){
            ToastHelper.showToast(requireActivity(), requireActivity().getString(R.string.something_wrong), Toast.LENGTH_LONG)
        }

    }

    /**
     * Offline publications are read on the IO dispatcher, and the observers are re-attached on the
     * UI thread. If the fragment is detached or its view destroyed by then, the read or the
     * re-attach is skipped.
     */
    private fun findPublications(){
        try {
            // The coroutine runs in a new scope that is not tied to the fragment, so it keeps
            // running after the fragment goes away; the activity and view checks below cover that
            // case.
            CoroutineScope(Dispatchers.IO).launch {
                val hostActivity = activity ?: return@launch
                val publication = PublicationHelper.findOfflinePublications(hostActivity)
                // Replaces the whole list with the offline result.
                listOfPaperModal = publication.listOfPaperModal
                activity?.runOnUiThread {
                    if (view != null) observeViewModel()
                }

            }
    }catch (ex: Exception){
        // This catch only covers starting the coroutine; an exception thrown inside it is not
        // caught here.
        ToastHelper.showToast(requireActivity(), getString(R.string.something_wrong), Toast.LENGTH_LONG)
     }
    }

    private fun refreshPage() {
        Log.i("XXX Refresh CALL", "PAGE ")
        try {
            // The swipe spinner is stopped at once; the skeletons show loading progress instead.
            pullToRefresh?.isRefreshing = false

            val skeletonScreens = arrayOf(paperSkeletonScreen, promoSkeletonScreen, channelSkeletonScreen, magazineSkeletonScreen)

            for (skeletonScreen in skeletonScreens) {
                skeletonScreen.visibility = View.VISIBLE
            }

            // Starts the same three fetches as onCreateView; the observers already attached hide
            // each skeleton again when its data arrives.
            findAll()

            // The delayed call is posted on the main looper without any tie to the fragment's
            // lifecycle, so it still runs if the fragment has gone by then.
            Handler(Looper.getMainLooper()).postDelayed({
                findPublications()
            }, 5000)

        }catch (err: Exception){
                ToastHelper.showToast(requireActivity(), getString(R.string.something_wrong), Toast.LENGTH_LONG)
            }

    }

    private fun findAll(){
        // Publications and channels take the token and country, while promotions take only the
        // country; all three use the same page.
        publicationViewModel.findPublications(userModal?.token, userModal?.country,  page)
        publicationViewModel.findChannels(userModal?.token, userModal?.country, page)
        publicationViewModel.fetchPromotions(userModal?.country, page)
    }

    override fun onUserPromoItemClick(view: View, position: Int) {
        // Adapter positions are zero-based, so the event index is one higher: the first card
        // (position 0) posts index 1.
        EventBus.getDefault().post(BottomNavigationEvent(position + 1))
    }

}
