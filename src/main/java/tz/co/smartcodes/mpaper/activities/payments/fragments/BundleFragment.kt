/*
 * Shows one subscription bundle as a card and lets a user with no stored subscription buy it.
 * newInstance packs the bundle and an optional promo code into the fragment arguments.
 * onViewCreated reads them back, fills the card from the bundle, the stored currency and the
 * stored subscriptions, and wires the button. A tap first gets a balance, then either sends the
 * user to MobilePayment to top up or calls subscribe. subscribe posts a JSON payload to the
 * billing service and reports the result with a toast before going back. These steps use
 * requireActivity, so the fragment must be attached when they run.
 */
package tz.co.smartcodes.mpaper.activities.payments.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.HttpException
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.dialogs.ToastHelper
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper
import tz.co.smartcodes.mpaper.activities.common.services.TrackerService
import tz.co.smartcodes.mpaper.activities.common.utils.Helper
import tz.co.smartcodes.mpaper.activities.common.utils.NetworkHelper
import tz.co.smartcodes.mpaper.activities.common.utils.gson
import tz.co.smartcodes.mpaper.activities.payments.activities.MobilePayment
import tz.co.smartcodes.mpaper.activities.payments.models.BundlesModal
import tz.co.smartcodes.mpaper.activities.payments.models.PromoCodeModal
import tz.co.smartcodes.mpaper.activities.publications.helper.PublicationHelper
import tz.co.smartcodes.mpaper.server.ApiClient
import java.util.concurrent.TimeoutException

/**
 * Meant to be built through newInstance, so the bundle and promo code live in the arguments and
 * survive recreation. When the bundle argument is absent, onViewCreated leaves the inflated card
 * unfilled and unwired.
 */
class BundleFragment : Fragment() {

    companion object {

        /**
         * Both keys are shared by newInstance, which writes the arguments, and onViewCreated,
         * which reads them back.
         */
        private const val ARG_BUNDLE_MODAL = "arg_bundle_modal"
        private const val ARG_PROMO_CODE = "arg_promo_code"

        /**
         * promoCodeModal may be null; it is stored as a null parcelable and read back as null,
         * which subscribe treats as no code.
         */
        fun newInstance(
            bundleModal: BundlesModal,
            promoCodeModal: PromoCodeModal?
        ): BundleFragment {
            val fragment = BundleFragment()
            val args = Bundle()
            args.putParcelable(ARG_BUNDLE_MODAL, bundleModal)
            args.putParcelable(ARG_PROMO_CODE, promoCodeModal)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.subscription_card, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The arguments are read into locals, not fields, so the click handler passes them to
        // subscribe as parameters.
        val bundleModal: BundlesModal? = arguments?.getParcelable(ARG_BUNDLE_MODAL)
        val promoCodeModal: PromoCodeModal? = arguments?.getParcelable(ARG_PROMO_CODE)

        if (bundleModal != null) {
            // userBalance is read once, when the view is created, and is used only as the fallback
            // in the click coroutine, so it can be older than the tap.
            val userBalance = LocalStorageHelper.getUserBalance(requireContext())
            val userSubscriptionData = LocalStorageHelper.getUserSubscriptionData(requireContext())

            val title = view.findViewById<TextView>(R.id.title)
            val currency = view.findViewById<TextView>(R.id.currency)
            val price = view.findViewById<TextView>(R.id.price)
            val days = view.findViewById<TextView>(R.id.days)
            val activeSubscriptionTag = view.findViewById<TextView>(R.id.active_subscription)
            val newspapers = view.findViewById<TextView>(R.id.description_newspaper)
            val magazines = view.findViewById<TextView>(R.id.description_magazine)
            val descriptions = view.findViewById<TextView>(R.id.descriptions)
            val subscribeButton = view.findViewById<AppCompatButton>(R.id.subscribeNow)

            val userCurrency = LocalStorageHelper.getUserCurrency(requireActivity())
            // The converted amount is for display only; the balance check in the click handler
            // compares against the unconverted bundle price. price!! throws when the bundle has no
            // price.
            val (userLocalCurrency, userAmount) = PublicationHelper.convertDisplayPaperPrice(
                requireActivity(),
                bundleModal.price!!.toInt(),
                userCurrency
            )

            currency.text = userLocalCurrency
            title.text = bundleModal.title
            days.text = "/" + requireActivity().getString(R.string.monthly)
            price.text = PublicationHelper.formatPrice(userAmount.toDouble().toInt())


            // A count of zero or less shows the unlimited label. For example, newspaperCount 3
            // gives "3 <newspapers>/<daily>", and 0 gives "<unlimited> <newspapers>/<daily>".
            if (bundleModal.newspaperCount > 0) {
                newspapers.text =
                    bundleModal.newspaperCount.toString() + " " + getString(R.string.newspapers) + "/" + getString(
                        R.string.daily
                    )
            } else {
                newspapers.text =
                    requireActivity().getString(R.string.unlimited) + " " + getString(R.string.newspapers) + "/" + getString(
                        R.string.daily
                    )
            }

            // Uses the same zero-or-less rule as newspapers, with the magazines label.
            if (bundleModal.magazineCount > 0) {
                magazines.text =
                    bundleModal.magazineCount.toString() + " " + getString(R.string.magazines) + "/" + getString(
                        R.string.daily
                    )
            } else {
                magazines.text =
                    requireActivity().getString(R.string.unlimited) + " " + getString(R.string.magazines) + "/" + getString(
                        R.string.daily
                    )
            }

            // When bundlesDescription or its description is null, toString on the null value gives
            // the text "null".
            descriptions.text = bundleModal.bundlesDescription?.description.toString()

            // Only the first stored subscription is compared. When the user has any subscription,
            // this card's button is hidden whatever its id, and the tag shows only on the card
            // whose id matches that subscription's bundle id.
            val userSubscriptions = userSubscriptionData?.data
            if (userSubscriptions?.isNotEmpty() == true) {
                val subscriptionBundleId = userSubscriptions[0].bundleModal.id.toInt()
                if (bundleModal.id?.toInt() == subscriptionBundleId) {
                    activeSubscriptionTag.visibility = View.VISIBLE
                    activeSubscriptionTag.text = requireActivity().getString(R.string.current_subscription)
                } else {
                    activeSubscriptionTag.visibility = View.GONE
                }
                subscribeButton.visibility = View.GONE
            } else {
                // The button is relabelled, made unclickable and dimmed before the network call,
                // so further taps are not handled while the request runs. None of the code below
                // restores it.
                subscribeButton.setOnClickListener {
                    subscribeButton.text = getString(R.string.processing)
                    subscribeButton.isClickable = false
                    subscribeButton.alpha = 0.5f

                    // The current balance from the backend (getBalance, as Profile reads it); the
                    // stored one when it can't be had.
                    CoroutineScope(Dispatchers.Main).launch {
                        // userId falls back to 0 when no user is stored or its id isn't numeric.
                        // Any failure, including a missing "data" or "balance" key, drops to the
                        // stored balance.
                        val balance = try {
                            val userId = LocalStorageHelper.getLocalUser(requireActivity())?.userId?.toIntOrNull() ?: 0
                            Helper.toPrettyJson(ApiClient.getBillingService().getBalance(userId).body())!!.getJSONObject("data").getString("balance")
                        } catch (e: Exception) {
                            userBalance
                        }
                        // The fragment may have been detached while the balance call ran;
                        // returning here keeps requireActivity from being called on a detached
                        // fragment.
                        if (!isAdded) return@launch
                        // For example, a balance of 5000 against a price of 6000 goes to top-up,
                        // while a balance of 6000 or more subscribes.
                        if (balance.toInt() < bundleModal.price!!.toInt()) {
                            openTopUpPayment(bundleModal)
                            trackUserEvent("subscription_topup", bundleModal)
                        } else {
                            subscribe(bundleModal, promoCodeModal)
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the payload on the calling thread, then launches a Main-scope coroutine. That
     * coroutine checks the network, makes the call with a time limit, and turns each outcome into
     * a toast and a back press. The outer try only covers building the request; failures inside
     * the coroutine go to its own catch blocks.
     */
    private fun subscribe(bundleModal: BundlesModal, promoCodeModal: PromoCodeModal?) {
        try {
            val user = LocalStorageHelper.getLocalUser(requireActivity())
            // userId is 0 when no user is stored.
            val userId = user?.userId ?: 0

            val billingService = ApiClient.getBillingService()
            trackUserEvent("create_subscription_start", bundleModal = bundleModal)

            // With no promo code, "code" is put as null. JSONObject.put with a null value removes
            // the key, so the sent JSON then has no code field.
            val payload = JSONObject().apply {
                put("channel", "android")
                put("contentType", "package")
                put("contentId", bundleModal.id)
                put("userId", userId)
                put("code", promoCodeModal?.code?.trim()?.toString())
            }

            val requestBody = payload.toString().toRequestBody(
                "application/json".toMediaTypeOrNull()
            )

            // This scope is not bound to the fragment's lifecycle, so the coroutine can still be
            // running after the fragment is gone. The isAdded checks in the catch blocks guard the
            // later getString and requireActivity calls.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val networkType = NetworkHelper.getConnectedNetworkType(requireActivity())
                    // With no network a message is shown and the request is not made.
                    if (networkType == null) {
                        val jsonObject = Helper.toPrettyJson(null)
                        if (jsonObject != null && jsonObject.has("error")) {
                            val error = jsonObject.getString("message")
                            showMessage(error, 1)
                            requireActivity().onBackPressed()
                        }
                        showMessage(getString(R.string.no_internet), 1)
                        requireActivity().onBackPressed()
                        return@launch
                    }

                    // Limits the subscribe call to 30000 ms; when it runs out, withTimeout cancels
                    // the call and throws.
                    val response = withTimeout(30000) {
                        billingService.subscribeNow(requestBody)
                    }

                    // isSuccessful covers only the HTTP code (2xx); the status field in the body
                    // then decides what message the user sees.
                    if (response.isSuccessful) {
                        val subscription = response.body()
                        if (subscription != null) {
                            withContext(Dispatchers.Main) {
                                // Only status 0 counts as success here; any other status in a
                                // successful response shows its message as an error.
                                if (subscription.status == 0) {
                                    showMessage(subscription.message, 0)
                                    trackUserEvent("create_subscription_success", bundleModal = bundleModal)
                                    requireActivity().onBackPressed()
                                } else {
                                    showMessage(subscription.message, 1)
                                    requireActivity().onBackPressed()
                                }
                            }
                        } else {
                            requireActivity().getString(R.string.invalid_request)
                            val jsonObject = Helper.toPrettyJson(null)
                            if (jsonObject != null && jsonObject.has("error")) {
                                val error = jsonObject.getString("message")
                                showMessage(error, 1)
                                requireActivity().onBackPressed()
                            }
                        }
                    } else {
                        // For a non-2xx reply, the error body is parsed. A toast is shown only
                        // when the parsed JSON has an "error" key, and its text comes from the
                        // "message" key.
                        val errorBody = response.errorBody()
                        val errorObj = if (errorBody != null) {
                            Helper.toPrettyJson(errorBody)
                        } else null

                        if (errorObj == null) {
                            val subscription = response.body()
                            if (subscription != null && subscription.status == 0) {
                                showMessage(subscription.message, 0)
                                trackUserEvent("create_subscription_success", bundleModal = bundleModal)
                                requireActivity().onBackPressed()
                            }
                        } else {
                            val errorMsg = errorObj.optString("message")
                                ?: errorObj.optString("error")

                            val finalErrorBody = response.errorBody()
                            withContext(Dispatchers.Main) {
                                val errorJson = Helper.toPrettyJson(finalErrorBody)
                                if (errorJson != null && errorJson.has("error")) {
                                    val error = errorJson.getString("message")
                                    showMessage(error, 1)
                                    requireActivity().onBackPressed()
                                }
                            }
                        }
                    }
                } catch (e: TimeoutException) {
                    // Both catch blocks end with the generic something_wrong toast and a back
                    // press. The isAdded check keeps them from calling getString or
                    // requireActivity on a detached fragment.
                    withContext(Dispatchers.Main) {
                        val jsonObject = Helper.toPrettyJson(null)
                        if (jsonObject != null && jsonObject.has("error")) {
                            val error = jsonObject.getString("message")
                            showMessage(error, 1)
                            requireActivity().onBackPressed()
                        }
                        if (isAdded) {
                            showMessage(getString(R.string.something_wrong), 1)
                            requireActivity().onBackPressed()
                        }
                    }
                } catch (e: Exception) {
                    // The message comes from HttpException.message() for HTTP failures and from
                    // the throwable's message otherwise. Here toString turns a null message into
                    // "null".
                    val errorMsg = if (e is HttpException) e.message() else e.message.toString()
                    withContext(Dispatchers.Main) {
                        val jsonObject = Helper.toPrettyJson(null)
                        if (jsonObject != null && jsonObject.has("error")) {
                            val error = jsonObject.getString("message")
                            showMessage(error, 1)
                            requireActivity().onBackPressed()
                        }
                        if (isAdded) {
                            showMessage(getString(R.string.something_wrong), 1)
                            requireActivity().onBackPressed()
                        }
                    }
                }
            }

        } catch (e: Exception) {
            // Reached only when getting the user, getting the billing service or building the
            // payload throws. The button stays in its processing state.
            showMessage(
                getString(R.string.something_wrong), 1
            )
        }
    }

    /**
     * Shows the no-balance message, then sends the user to MobilePayment with the bundle as JSON
     * to top up, and finishes this activity.
     */
    private fun openTopUpPayment(bundleModal: BundlesModal) {
        showMessage(getString(R.string.no_balance), 1)
        // The click handler also tracks "subscription_topup" after calling this, so the event is
        // recorded twice per tap.
        trackUserEvent("subscription_topup", bundleModal = bundleModal)
        // The whole BundlesModal is serialised by gson into a JSON string and sent as the "bundle"
        // extra.
        val intent = Intent(requireActivity(), MobilePayment::class.java)
        val bundleString = gson.toJson(bundleModal)
        intent.putExtra("bundle", bundleString)
        startActivity(intent)
        // Runs after startActivity, so going back from MobilePayment does not return to this card.
        requireActivity().finish()
    }

    /**
     * title!! throws when the bundle has no title. The event carries the bundle title as its only
     * property, under "title".
     */
    fun trackUserEvent(key: String, bundleModal: BundlesModal) {
        TrackerService.trackUserEvent(
            requireActivity(),
            key,
            "title" to bundleModal.title!!
        )
    }

    /**
     * Posting through runOnUiThread lets this run from any thread. This fragment passes statusCode
     * 0 for success toasts and 1 for errors.
     */
    fun showMessage(message: String, statusCode: Int) {
        requireActivity().runOnUiThread {
            ToastHelper.showToast(
                requireActivity(),
                message,
                statusCode
            )
        }
    }

}
