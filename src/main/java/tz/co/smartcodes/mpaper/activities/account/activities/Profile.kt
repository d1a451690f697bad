/*
 * Shows the signed-in user's account screen, with user details read from local storage plus a
 * wallet balance and a current subscription fetched from the billing service. onCreate loads the
 * stored user first, because the later requests and labels depend on userModal, and then starts
 * the subscription and balance requests on IO coroutines. Each request shows a spinner, switches
 * to the main thread to update views, caches what it received through LocalStorageHelper and
 * reports failures through showToast. The refresh menu item reruns both requests. The navigation
 * drawer opens account screens or a logout dialog that wipes local state and restarts at the login
 * screen.
 */
package tz.co.smartcodes.mpaper.activities.account.activities

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.google.android.material.navigation.NavigationView
import com.google.firebase.auth.FirebaseAuth
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import retrofit2.HttpException
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.account.models.UserModel
import tz.co.smartcodes.mpaper.activities.auth.activities.PhoneLogin
import tz.co.smartcodes.mpaper.activities.common.dialogs.ToastHelper
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper
import tz.co.smartcodes.mpaper.activities.common.services.TrackerService
import tz.co.smartcodes.mpaper.activities.common.utils.Helper
import tz.co.smartcodes.mpaper.activities.common.utils.NetworkHelper
import tz.co.smartcodes.mpaper.activities.common.utils.gson
import tz.co.smartcodes.mpaper.activities.common.viewmodels.CommonViewModel
import tz.co.smartcodes.mpaper.activities.payments.activities.Checkout
import tz.co.smartcodes.mpaper.activities.payments.activities.MobilePayment
import tz.co.smartcodes.mpaper.activities.payments.models.SubscriptionData
import tz.co.smartcodes.mpaper.activities.podcast.helpers.MediaPlayerUtils
import tz.co.smartcodes.mpaper.databinding.PopTopupBinding
import tz.co.smartcodes.mpaper.server.ApiClient
import tz.co.smartcodes.mpaper.server.BillingInterface

/**
 * Activity that owns all the profile views; its state lives in lateinit fields bound in onCreate
 * and in userModal, which is read once and not reloaded on refresh.
 */
class Profile : AppCompatActivity() {

    private lateinit var navView: NavigationView

    /**
     * CommonViewModel scoped to this activity, obtained near the end of onCreate.
     */
    lateinit var viewModel: CommonViewModel

    private lateinit var labelTitle: TextView

    private lateinit var labelDescription: TextView

    /**
     * Notice shown only when the subscription response has status 200 and a non-empty data list.
     */
    private lateinit var readLimit: TextView

    /**
     * Shown in place of the balance TextView while the balance request is running.
     */
    private lateinit var progressBar: ProgressBar

    /**
     * Spinner on the subscription card; the subscription outcomes below hide it, either directly
     * or through handleNoSubscription.
     */
    private lateinit var subscriptionSpinner: ProgressBar

    private lateinit var subscription: AppCompatButton

    private lateinit var balance: TextView

    /**
     * Billing API used by both the balance and the subscription requests; it is assigned in
     * onCreate before either request starts.
     */
    lateinit var billingService: BillingInterface

    /**
     * Tapping this opens EditProfile, the same screen as the drawer's edit_profile item.
     */
    private var editText: TextView? = null

    /**
     * User record loaded from local storage; when it is null, the labels fall back to empty text
     * or the "friend" string and the requests send user id 0.
     */
    private var userModal: UserModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val toolbarTitle = findViewById<TextView>(R.id.toolbar_title)
        toolbarTitle.text = getString(R.string.profile)
        setSupportActionBar(toolbar)
        // supportActionBar is non-null here because setSupportActionBar was just called; the
        // custom toolbar_title replaces the default title.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // Must be set before getCurrentSubscription and findUserBalance run, since both take the
        // user id from userModal.
        userModal = LocalStorageHelper.getLocalUser(this)
        billingService = ApiClient.getBillingService()

        getCurrentSubscription()

        progressBar = findViewById(R.id.progressBar)
        subscriptionSpinner = findViewById(R.id.subscription_spinner)

        balance = findViewById(R.id.balance)
        // Checks the text that comes from the layout: if there is any, the balance cached by the
        // last successful fetch is shown until the network value arrives; otherwise ".." is shown.
        if (balance.text.isNotEmpty()) {
            balance.text = LocalStorageHelper.getUserBalance(this)
        } else {
            balance.text = ".."
        }

        val refno = findViewById<TextView>(R.id.refno)
        refno.text = userModal?.refNo ?: ""

        val email = findViewById<TextView>(R.id.email)
        email.text = userModal?.email ?: ""

        val fullName = findViewById<TextView>(R.id.fullName)
        // A trailing space is kept after the first name; with no stored user, the "friend" string
        // resource is used instead.
        fullName.text = "${userModal?.firstName ?: getString(R.string.friend)} "

        // Navigation view
        navView = findViewById(R.id.navView)

        // Subscription
        labelTitle = findViewById(R.id.title_text)
        labelDescription = findViewById(R.id.label_description)
        readLimit = findViewById(R.id.read_limit)
        val deposit = findViewById<AppCompatButton>(R.id.topup)
        deposit.setOnClickListener {
            TrackerService.trackUserEvent(this, "top_up_checkout")
            // The "profile" extra tells the payment screen that it was opened from here.
            val intent = Intent(this, MobilePayment::class.java).putExtra("profile", "profile")
            startActivity(intent)
        }
        subscription = findViewById(R.id.upgrade_plan)

        subscription.setOnClickListener {
            TrackerService.trackUserEvent(this, "profile_subscribe")
            val intent = Intent(this, Checkout::class.java).putExtra("profile", "profile")
            startActivity(intent)
        }

        val profile = findViewById<ImageView>(R.id.profile)
        editText = findViewById(R.id.editText)

        editText?.setOnClickListener {
            val intent = Intent(this, EditProfile::class.java)
            startActivity(intent)
        }

        // The version label is a literal; the TextView shows it with a V prefix, e.g. V8.5.7.
        val version = "8.5.7"

        val appVersion = findViewById<TextView>(R.id.appVersion)
        appVersion.text = "V${version}"

        // Loads the avatar as a 60x60 bitmap cropped to a circle, with the profile drawable used
        // as the placeholder and on error.
        Glide.with(this).asBitmap().override(60, 60).placeholder(R.drawable.profile).
        circleCrop().load(userModal?.avatar ?: "").error(R.drawable.profile).into(profile)

        // Second of the two network fetches started from onCreate; the two run at the same time on
        // separate IO coroutines.
        findUserBalance()

        viewModel = ViewModelProviders.of(this).get(CommonViewModel::class.java)

        // Returning true marks the drawer item as handled; an unknown id returns false so the
        // click is not consumed.
        navView.setNavigationItemSelectedListener { item: MenuItem ->
            when (item.itemId) {
                R.id.content -> {
                    val intent = Intent(this, Settings::class.java)
                    startActivity(intent)
                }
                R.id.preferences -> {
                    val intent = Intent(this, Preferences::class.java)
                    startActivity(intent)
                }
                R.id.change_password -> {
                    val intent = Intent(this, ChangePassword::class.java)
                    startActivity(intent)
                }
                R.id.edit_profile -> {
                    val intent = Intent(this, EditProfile::class.java)
                    startActivity(intent)
                }
                R.id.logout -> {
                    logoutDialog()
                }
                else -> return@setNavigationItemSelectedListener false
            }
            true
        }
    }

    /**
     * Builds a custom confirm dialog from PopTopupBinding; any exception while inflating or
     * showing it is caught and reported as a generic error toast.
     */
    private fun logoutDialog() {
        try {
            val opinionsBinding = PopTopupBinding.inflate(layoutInflater)
            opinionsBinding.dialogTitle.text = getString(R.string.hold_on)
            opinionsBinding.dialogMessage.text = getString(R.string.press_logout)

            val builder = AlertDialog.Builder(this)
                .setView(opinionsBinding.root)

            val dialog = builder.create()

            opinionsBinding.dialogPositiveButton.text = getString(R.string.yes)

            opinionsBinding.dialogPositiveButton.setOnClickListener {

                TrackerService.trackUserEvent(this, "logout")

                // Local user data is cleared first, then Firebase sign-out and playback shutdown
                // follow, so nothing on the device still reads as signed in when the login screen
                // starts.
                LocalStorageHelper.clearLocalUser(this)

                FirebaseAuth.getInstance().signOut()

                MediaPlayerUtils.closePlayback(this)

                // Start the login screen in a cleared task
                val intent = Intent(this, PhoneLogin::class.java)
                // CLEAR_TASK together with NEW_TASK removes every activity in the current task, so
                // pressing back on the login screen cannot return to this profile; the EXIT extra
                // is passed on to PhoneLogin.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("EXIT", true)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                finish()

                dialog.dismiss()
            }

            opinionsBinding.dialogNegativeButton.setOnClickListener {
                dialog.dismiss()
            }

            // The rounded background is set on the dialog window so that it frames the custom
            // layout.
            dialog.window?.setBackgroundDrawableResource(R.drawable.rounded_background)
            dialog.show()
        } catch (e: Exception) {
            showToast(getString(R.string.something_wrong), 1)
        }
    }

    /**
     * Inflates the toolbar menu that holds the refresh action.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.refresh, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Refresh reruns both fetches, and each one resets its own spinner and views.
            R.id.refresh -> {
                findUserBalance()
                getCurrentSubscription()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Fetches the wallet balance: it hides the balance, shows the progress bar and calls
     * getBalance on IO with a 30-second limit. The response is parsed as JSON through
     * Helper.toPrettyJson, and only status 0 with a data.balance field counts as a result. Other
     * outcomes report through showToast and swap the balance view back in.
     */
    private fun findUserBalance() {
        try {

            balance.visibility = View.GONE
            progressBar.visibility = View.VISIBLE

            // Falls back to 0 when no user is stored or the id is not a number, e.g. "42" gives 42
            // and "abc" gives 0.
            val userId = userModal?.userId?.toIntOrNull() ?: 0

            CoroutineScope(Dispatchers.IO).launch {

                try {

                    // Null means no network is connected; the user is warned and the balance view
                    // is restored.
                    val connectiveManager = NetworkHelper.getConnectedNetworkType(applicationContext)
                    if (connectiveManager == null) {
                        showToast("Network error check your internet connection", 1)
                        runOnUiThread {
                            balance.visibility = View.VISIBLE
                            progressBar.visibility = View.GONE
                        }
                    }


                    // withTimeout cancels getBalance if it has not returned within 30000 ms, which
                    // is 30 seconds.
                    val response = withTimeout(30000L) {
                        billingService.getBalance(userId)
                    }

                    if (response.isSuccessful) {

                        val responseBody = response.body()

                        if (responseBody != null) {

                            withContext(Dispatchers.Main) {

                                // The body becomes a JSON object through Helper.toPrettyJson; only
                                // a "status" of 0 is handled as success.
                                val jsonObject = Helper.toPrettyJson(responseBody)

                                if (jsonObject != null) {

                                    val code = jsonObject.optInt("status")
                                    if (code == 0) {

                                        val data = jsonObject.getJSONObject("data")
                                        // The balance is read only when data has more than two
                                        // keys: e.g. three fields update the label and the cache,
                                        // while two leave the old text but still hide the progress
                                        // bar.
                                        if (data.length() > 2) {
                                            val accountBal = data.getString("balance") ?: ""
                                            balance.text = accountBal
                                            // The cached value is what onCreate shows on the next
                                            // visit before this fetch completes.
                                            LocalStorageHelper.saveUserBalance(applicationContext, accountBal)
                                        }

                                        runOnUiThread {
                                            balance.visibility = View.VISIBLE
                                            progressBar.visibility = View.GONE
                                        }
                                    }
                                }
                            }

                        } else {
                            // A successful response with an empty body is reported as an invalid
                            // request.
                            val message = applicationContext.getString(R.string.invalid_request)
                            showToast(message ?: "", 1)
                            runOnUiThread {
                                balance.visibility = View.VISIBLE
                                progressBar.visibility = View.GONE
                            }
                        }

                    } else {
                        // fetch the error message
                        val jsonObject = response.errorBody()?.let { Helper.toPrettyJson(it) }
                        if (jsonObject != null) {
                            val message = jsonObject.optString("message").takeIf { it.isNotEmpty() }
                                ?: jsonObject.optString("error")

                            withContext(Dispatchers.Main) {
                                showToast(message ?: "", 1)
                                runOnUiThread {
                                    balance.visibility = View.VISIBLE
                                    progressBar.visibility = View.GONE
                                }
                            }
                        } else {

                            // When no error body can be parsed, the same status, data and balance
                            // parsing as in the success branch is tried on body().
                            val responseBody = response.body()
                            if (responseBody != null) {

                                val jsonData = Helper.toPrettyJson(responseBody)

                                if (jsonData != null) {

                                    val code = jsonData.optInt("status")
                                    if (code == 0) {
                                        val data = jsonData.getJSONObject("data")
                                        if (data.length() > 2) {
                                            val accountBal = data.getString("balance") ?: ""
                                            balance.text = accountBal
                                            LocalStorageHelper.saveUserBalance(applicationContext, accountBal)
                                        }

                                        runOnUiThread {
                                            balance.visibility = View.VISIBLE
                                            progressBar.visibility = View.GONE
                                        }
                                    }
                                }
                            }
                        }

                    }
                } catch (exception: TimeoutException) {

                    withContext(Dispatchers.Main) {
                        showToast("Request is taking to long to complete", 1)
                        runOnUiThread {
                            balance.visibility = View.VISIBLE
                            progressBar.visibility = View.GONE
                        }

                    }

                } catch (e: Exception) {
                    // A Retrofit HttpException gives its HTTP status message; any other exception
                    // gives its message text, which toString turns into "null" when there is none.
                    val message = if (e is HttpException) {
                        e.message()
                    } else {
                        e.message.toString()
                    }
                    withContext(Dispatchers.Main) {
                        showToast(message, 1)
                        runOnUiThread {
                            balance.visibility = View.VISIBLE
                            progressBar.visibility = View.GONE
                        }
                    }
                }
            }

        } catch (e: Exception) {
            showToast(getString(R.string.something_wrong), 1)
        }
    }


    /**
     * Asks the billing service which subscription the user holds, using the same 30-second limit,
     * network check and error-message handling as findUserBalance. Here the body is a typed
     * SubscriptionData instead of raw JSON. The outcomes end in either handleSubscriptionData or
     * handleNoSubscription.
     */
    private fun getCurrentSubscription() {
        try {

            // A missing user gives id 0.
            val userId = userModal?.userId?.toInt() ?: 0

            CoroutineScope(Dispatchers.IO).launch {

                try {

                    val connectiveManager = NetworkHelper.getConnectedNetworkType(applicationContext)
                    if (connectiveManager == null) {
                        runOnUiThread {
                            handleNoSubscription()
                            showToast("Network error check your internet connection", 1)
                        }
                    }


                    val response = withTimeout(30000L) {
                        billingService.checkSubscription(userId)
                    }

                    if (response.isSuccessful) {

                        val responseBody = response.body()

                        if (responseBody != null) {

                            withContext(Dispatchers.Main) {
                                runOnUiThread {
                                    subscriptionSpinner.visibility = View.GONE
                                    // Status 0 with entries means an active plan, so the
                                    // read-limit notice is hidden. Status 200 with entries shows
                                    // the plan plus the server's message as a read-limit notice.
                                    // Anything else, including an empty list, counts as no
                                    // subscription.
                                    if (responseBody.data.isNotEmpty() && responseBody.status == 0) {
                                        readLimit.visibility = View.GONE
                                        handleSubscriptionData(responseBody)
                                    } else if (responseBody.data.isNotEmpty() && responseBody.status == 200) {
                                        handleSubscriptionData(responseBody)
                                        readLimit.visibility = View.VISIBLE
                                        readLimit.text = responseBody.message
                                    } else {
                                        handleNoSubscription()
                                    }
                                }

                            }

                        } else {
                            // An empty successful body resets the card to no subscription and
                            // shows the invalid-request string.
                            val message = applicationContext.getString(R.string.invalid_request)
                            message?.let {
                                runOnUiThread {
                                    handleNoSubscription()
                                    showToast(it, 1)
                                }
                            }
                        }

                    } else {
                        // fetch the error message
                        val jsonObject = response.errorBody()?.let { Helper.toPrettyJson(it) }
                        if (jsonObject != null) {
                            val message = jsonObject.optString("message").takeIf { it.isNotEmpty() }
                                ?: jsonObject.optString("error")

                            // The notice and the reset happen only after a message was extracted
                            // from the error body.
                            withContext(Dispatchers.Main) {
                                message?.let {
                                    runOnUiThread {
                                        handleNoSubscription()
                                        showToast(it, 1)
                                    }
                                }
                            }
                        } else {

                            // Same fallback as in findUserBalance: with no error body that can be
                            // parsed, body() is sorted by the same status rules as a success.
                            val responseBody = response.body()

                            if (responseBody != null) {

                                runOnUiThread {
                                    subscriptionSpinner.visibility = View.GONE
                                    if (responseBody.data.isNotEmpty() && responseBody.status == 0) {
                                        readLimit.visibility = View.GONE
                                        handleSubscriptionData(responseBody)
                                    } else if (responseBody.data.isNotEmpty() && responseBody.status == 200) {
                                        handleSubscriptionData(responseBody)
                                        readLimit.visibility = View.VISIBLE
                                        readLimit.text = responseBody.message
                                    } else {
                                        handleNoSubscription()
                                    }
                                }
                            }
                        }

                    }
                } catch (exception: TimeoutException) {

                    withContext(Dispatchers.Main) {
                        runOnUiThread {
                            handleNoSubscription()
                            showToast("Request is taking to long to complete", 1)
                        }
                    }

                } catch (e: Exception) {
                    // Failures that are not timeouts also reset the card to no subscription before
                    // the message is shown.
                    val message = if (e is HttpException) {
                        e.message()
                    } else {
                        e.message.toString()
                    }
                    withContext(Dispatchers.Main) {
                        message?.let {
                            runOnUiThread {
                                handleNoSubscription()
                                showToast(it, 1)
                            }
                        }
                    }
                }
            }

        } catch (e: Exception) {
            showToast(getString(R.string.something_wrong), 1)
        }
    }

    /**
     * Shows the first subscription entry and caches the whole response; an empty data list resets
     * the card to no subscription instead.
     */
    fun handleSubscriptionData(subscriptionData: SubscriptionData) {
        if (subscriptionData.data.isNotEmpty()) {
            // Builds a new SubscriptionData from the JSON form of the argument, and the UI block
            // below reads from it.
            val data = gson.fromJson(gson.toJson(subscriptionData), SubscriptionData::class.java)
            runOnUiThread {
                labelTitle.visibility = View.VISIBLE
                labelDescription.visibility = View.VISIBLE
                subscription.text = getString(R.string.upgrade_plan)
                // Only the first entry is displayed, as its bundle title plus the expiry date
                // formatted by Helper.formatDate; the button switches to the upgrade text.
                labelTitle.text = "" + data.data[0].bundle.title
                labelDescription.text = getString(R.string.expire_at) + " " + Helper.formatDate(data.data[0].expiryDate)
            }

            // Two forms are saved: details holds only the JSON of the data list, and strigifyData
            // holds the whole response, including status and message.
            val details = gson.toJson(subscriptionData.data)
            val strigifyData = gson.toJson(subscriptionData)

            LocalStorageHelper.saveUserSubscription(applicationContext, details, strigifyData)

        } else {
            handleNoSubscription()
        }
    }

    /**
     * Resets the card to no subscription: it removes the cached subscription, hides the title and
     * read limit, shows the no-subscription text and relabels the button "subscribe now". It posts
     * to the UI thread itself, so IO code can call it directly.
     */
    fun handleNoSubscription() {
        runOnUiThread {
            LocalStorageHelper.removeUserSubscription(applicationContext)
            subscriptionSpinner.visibility = View.GONE
            labelDescription.visibility = View.VISIBLE
            subscription.text = getString(R.string.subscribe_now)
            labelTitle.visibility = View.GONE
            readLimit.visibility = View.GONE
            labelDescription.text = getString(R.string.you_have_no_subscription)
        }
    }

    /**
     * Posts to the UI thread, so the IO coroutines can call it; statusCode goes to ToastHelper
     * unchanged, and every call in this activity passes 1.
     */
    fun showToast(message: String, statusCode: Int) {
        runOnUiThread {
            ToastHelper.showToast(applicationContext, message, statusCode)
        }
    }
}
