/*
 * Shows the signed-in user's library publications in a two-column grid. onCreateView builds the
 * list, reads the stored user and asks the PublicationViewModel for the first page.
 * observeViewModel then subscribes to the view model's library data and error LiveData. Results go
 * to the adapter and hide the skeleton loader, while non-empty errors appear as long toasts. The
 * view model and adapter belong to the fragment, so they outlive a recreated view, but the
 * observers are registered again each time.
 */
package tz.co.smartcodes.mpaper.activities.books.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.account.models.UserModel
import tz.co.smartcodes.mpaper.activities.common.dialogs.ToastHelper
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper
import tz.co.smartcodes.mpaper.activities.common.services.TrackerService
import tz.co.smartcodes.mpaper.activities.podcast.models.ChannelModal
import tz.co.smartcodes.mpaper.activities.publications.adapters.PaperAdapter
import tz.co.smartcodes.mpaper.activities.publications.viewmodels.PublicationViewModel

class LibraryBooks : Fragment() {

    private lateinit var paperList: RecyclerView
    /**
     * Created on first access in onCreateView and scoped to this fragment, so it survives
     * configuration changes along with any data it already holds.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(PublicationViewModel::class.java)
    }
    /**
     * Starts empty and is filled only through getPapers when library data arrives.
     */
    private val paperListAdapter = PaperAdapter(arrayListOf())
    private lateinit var paperSkeletonScreen: LinearLayout
    var hasNext = false
    /**
     * Sent as the page number of the first request, so the first request asks for page 1.
     */
    var page = 1
    var category = 1
    var isLoading = false
    var isScrolledToTop = true
    var channels: List<ChannelModal> = arrayListOf()
    var totalPage = 0
    private var userModal: UserModel? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The non-null assertion throws if the fragment is created without a parent container.
        val view =
            LayoutInflater.from(container!!.context)
                .inflate(R.layout.fragment_library_publication, container, false)

        paperList = view.findViewById(R.id.papers_list)
        paperList.layoutManager
        paperList.layoutManager = GridLayoutManager(
            context,
            2,
            GridLayoutManager.VERTICAL,
            false
        )
        paperList.adapter = paperListAdapter
        userModal = LocalStorageHelper.getLocalUser(requireActivity())
        // If no user is stored, the request still runs, with user id 0 and an empty token.
        viewModel.findPublicationsLibrary(
            userModal?.userId?.toInt() ?: 0,
            userModal?.token ?: "",
            page
        )

        paperList.adapter = paperListAdapter
        paperSkeletonScreen = view.findViewById(R.id.newspaper_loader)
        observeViewModel()
        return view
    }

    private fun observeViewModel() {
        // The catch covers only tracking and observer registration; exceptions thrown later inside
        // the observer callbacks are not caught here.
        try {
            // Records a library_books event each time the view is created.
            TrackerService.trackUserEvent(requireActivity(), "library_books")
            // Observers are tied to the fragment view's lifecycle, so they are removed with the
            // view and each view creation registers one pair.
            viewLifecycleOwner.let { owner ->
                viewModel.libraryPublicationData.observe(owner, Observer { magazines ->
                    magazines?.let {
                        // The skeleton loader stays visible until the first non-null emission; a
                        // null value leaves the screen unchanged.
                        paperList.visibility = View.VISIBLE
                        paperListAdapter.getPapers(magazines.publications)
                        paperSkeletonScreen.visibility = View.GONE
                    }
                })
                viewModel.viewModelLoadError.observe(owner, Observer { errorMessage ->
                    errorMessage?.let {
                        // An empty error string is ignored, so no blank toast appears.
                        if (it.isNotEmpty()) {
                            ToastHelper.showToast(requireActivity(), it, Toast.LENGTH_LONG)
                        }
                    }

                })
            }
        } catch (error: java.lang.Exception) {
            ToastHelper.showToast(
                requireActivity(),
                requireActivity().getString(R.string.something_wrong),
                Toast.LENGTH_LONG
            )
        }
    }


    companion object {
        /**
         * Takes no arguments, so the fragment needs no bundle to be set up.
         */
        fun newInstance(): LibraryBooks {
            return LibraryBooks()
        }
    }


}
