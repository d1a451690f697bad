/*
 * Runs a card payment screen that prices a single paper issue or a bundle, passed in as Gson JSON
 * extras, and collects a city and address. It posts a top-up request through the billing service
 * and, when the reply's JSON status is 0, opens DpoWebView with the returned token and link. For
 * bundles it also offers a promo code: checkPromoCode validates the code, createPromoCodeDialog
 * lowers the amount and shows a confirmation dialog, and that dialog's button calls subscribeNow,
 * which subscribes to the bundle with the code and opens Profile on status 0. Each network call
 * runs in a coroutine under a 30-second withTimeout and reports results through showToast. customD
 * holds whichever dialog is current, and showToast always dismisses it first, so any message also
 * closes that dialog; onCreate must run first because it binds the lateinit views and services the
 * other methods use.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.HttpException
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.account.activities.Profile
import tz.co.smartcodes.mpaper.activities.account.models.UserModel
import tz.co.smartcodes.mpaper.activities.common.dialogs.LoadingHelper.Companion.createLoadingDialog
import tz.co.smartcodes.mpaper.activities.common.dialogs.ToastHelper
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper.Companion.getLocalUser
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper.Companion.getUserCurrency
import tz.co.smartcodes.mpaper.activities.common.services.TrackerService
import tz.co.smartcodes.mpaper.activities.common.utils.Helper
import tz.co.smartcodes.mpaper.activities.common.utils.NetworkHelper.Companion.getConnectedNetworkType
import tz.co.smartcodes.mpaper.activities.common.utils.gson
import tz.co.smartcodes.mpaper.activities.payments.models.BundlesModal
import tz.co.smartcodes.mpaper.activities.payments.models.PromoCodeModal
import tz.co.smartcodes.mpaper.activities.publications.helper.PublicationHelper
import tz.co.smartcodes.mpaper.activities.publications.helper.PublicationHelper.Companion.convertPaperPrice
import tz.co.smartcodes.mpaper.activities.publications.models.PaperModal
import tz.co.smartcodes.mpaper.databinding.PopPromoCodeModalBinding
import tz.co.smartcodes.mpaper.server.ApiClient
import tz.co.smartcodes.mpaper.server.ApiInterface
import tz.co.smartcodes.mpaper.server.BillingInterface

class CardPayment  : AppCompatActivity() {

    /**
     * Holds the price as plain digits. createCardPayment and createPromoCodeDialog read it with
     * toInt, so text such as "2500.50" left here from a paper price throws there and ends in the
     * generic error toast.
     */
    internal  lateinit var amount:TextInputEditText
    private  lateinit var city:TextInputEditText
    private  lateinit var address:TextInputEditText
    private  lateinit var currencyLabel: TextInputLayout
    private var mobilePayment: AppCompatButton?=null

    private var userModal: UserModel? = null
    internal var paperModal: PaperModal? = null
    internal var bundleModal: BundlesModal? = null
    /**
     * Shared by the loading dialog from submitCardPayment and the promo dialog from
     * createPromoCodeDialog; whichever was assigned last is the one closeCustomDialog and
     * showToast dismiss.
     */
    lateinit var customD: Dialog
    internal var promoCodeModal:PromoCodeModal?=null

    internal lateinit var dataService: ApiInterface
    internal lateinit var userService: BillingInterface
    /**
     * Set in onCreate from the default amount or from the paper price truncated to a whole number,
     * so "2500.50" gives 2500.
     */
    private var originalPrice=25000

    /**
     * Starts as "TZS" and is replaced by the paper issue's currency only when that currency is
     * non-empty.
     */
    private var payableCurrency="TZS"

    private var promoCodeLayout: LinearLayout?=null
    private var  promoInputLayout : LinearLayout?=null

    private var  promoCodeLabel:TextView?=null

    private  lateinit var  promoCode:TextInputEditText
    internal   lateinit var applyPromoCode:AppCompatButton

    private  lateinit var  cardPayment:AppCompatButton

    /**
     * Saved just before the pay button shows the processing text, so resetPayButton can restore
     * it; while it is still null, the reset keeps whatever text the button has.
     */
    private var payButtonLabel: CharSequence? = null

    lateinit var phone: TextInputEditText

    lateinit var currency: TextInputEditText

    /**
     * Binds every view and service, then chooses the price source from the launch extras: with
     * neither "paper" nor "bundle" it uses the default amount; if "paper" is present it wins even
     * when "bundle" is also set; otherwise the bundle path runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_payment)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val toolbarLabel = findViewById<TextView>(R.id.toolbar_title)
        toolbarLabel.text=getString(R.string.card_payment)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        amount = findViewById(R.id.amount)
     amount = findViewById(R.id.amount)
        city = findViewById(R.id.city)
        address = findViewById(R.id.address)
        currencyLabel = findViewById(R.id.currency_label)
        mobilePayment = findViewById(R.id.pay_via_mobile)
        dataService= ApiClient.getDataService()
        userService = ApiClient.getBillingService()
        promoInputLayout = findViewById(R.id.promo_input_layout)
        promoCodeLabel = findViewById(R.id.promo_code_label)
        promoCode = findViewById(R.id.promo_code)
        promoCodeLayout = findViewById(R.id.promoCodeLayout)
        applyPromoCode = findViewById(R.id.apply_promo_code)
        cardPayment = findViewById(R.id.submit)

       // userModal stays null when nothing is stored locally; the request builders then fall back
       // to their placeholder values.
       val localUser= getLocalUser(this)
        if (localUser != null) {
            userModal = localUser
        }

        val localCurrency = getUserCurrency(this)
        // The prefix shows the user's stored currency, and this same value is sent as "currency"
        // in the card request, not payableCurrency.
        currencyLabel.prefixText=localCurrency
        
        val paperJson=intent.getStringExtra("paper")
        val bundleJson=intent.getStringExtra("bundle")

        if(paperJson==null&&bundleJson==null){
            originalPrice= getString(R.string.default_amount).toInt()
            amount.setText(getString(R.string.default_amount))
        }

        else if(paperJson!=null){
           val pModal= gson.fromJson(paperJson, PaperModal::class.java)
            paperModal=pModal

            // An empty issue price falls back to the default amount. A price string such as
            // "2500.50" is read through Double, and non-numeric text uses the default amount.
            var defaultAmt=pModal.issue.price
            if(defaultAmt.isEmpty()){
                defaultAmt=getString(R.string.default_amount)
            }

            payableCurrency = pModal.issue.currency;
            if(payableCurrency.isEmpty()){
                payableCurrency="TZS"
            }

            // The price goes through Double before Int: "2500.50" becomes 2500.0 and then 2500,
            // while text that is not a number, such as "abc", gives null and falls back to the
            // default amount.
            originalPrice=defaultAmt.toDoubleOrNull()?.toInt() ?: getString(R.string.default_amount).toInt()
            amount.setText(defaultAmt)
        }

        else {
            // The promo section is revealed only on the bundle path, which is what lets the promo
            // dialog's button rely on bundleModal being set.
            promoCodeLayout?.visibility = View.VISIBLE
            val bModal = gson.fromJson(bundleJson, BundlesModal::class.java)
            val country = bModal.country
            // fromCurr is null when the bundle has no country; price is then null too, and the
            // code does not set the amount field at all.
            val fromCurr=country?.let { Helper.getCountryCurrency(this, it) }
            bundleModal=bModal
            // The !! throws when the bundle JSON has no price, and that exception is not caught
            // inside onCreate.
            var defaultAmt=bModal.price!!

            if(defaultAmt.isEmpty()){
                defaultAmt=getString(R.string.default_amount)
            }
            // defaultAmt.toInt() accepts only whole-number text. The converted amount in the
            // pair's second value is truncated to Int before it is shown.
            val price= fromCurr?.let { PublicationHelper.convertPaperPrice(this,defaultAmt.toInt(), it).second.toInt() }
            price?.let { amount.setText(it.toString()) }
        }

        cardPayment.setOnClickListener{
            submitCardPayment()
        }

        // Passes the same paper or bundle JSON to MobilePayment so it prices the same item; as in
        // onCreate, paper is checked first.
        mobilePayment?.setOnClickListener{
            val intent= Intent(this,MobilePayment::class.java)
            if(paperModal!=null){
               intent.putExtra("paper", gson.toJson(paperModal))
            }
            else if(bundleModal!=null){
                intent.putExtra("bundle", gson.toJson(bundleModal))
            }
            startActivity(intent)
        }

        // Tapping the label hides it and reveals the code input; togglePromoLayout later reverses
        // this.
        promoCodeLabel?.setOnClickListener{
            promoCodeLabel?.visibility=View.GONE
            promoInputLayout?.visibility=View.VISIBLE
        }

        applyPromoCode.setOnClickListener{
            // A code alone is not enough: amount, city and address must all be filled too. On a
            // valid tap the button is dimmed and made unclickable, and only togglePromoLayout
            // makes it clickable again.
            if(promoCode.text?.trim()?.isNotEmpty() == true && amount.text.toString().isNotEmpty() && city.text.toString().isNotEmpty() && address.text.toString().isNotEmpty()){
                applyPromoCode.text=getString(R.string.applying_code)
                applyPromoCode.isClickable=false
                applyPromoCode.alpha= 0.5f
                checkPromoCode()
            }
            else{
                showToast(getString(R.string.enter_payment_detail),Toast.LENGTH_LONG)
            }
        }
    }




    /**
     * Validates only that the three fields are non-empty. It then locks the pay button, shows the
     * loading dialog and hands off to createCardPayment, which unlocks the button in its finally
     * block or catch.
     */
    fun submitCardPayment() {
        if (amount.text.toString().isNotEmpty() && city.text.toString().isNotEmpty() && address.text.toString().isNotEmpty()) {
            // update button
            payButtonLabel = cardPayment.text
            cardPayment.text = getString(R.string.processing)
            cardPayment.isClickable = false
            cardPayment.alpha = 0.5f

            // show loading dialog
            customD = createLoadingDialog(this, getString(R.string.please_wait), getString(R.string.processing_payment))
            customD.show()

            // process payment
           createCardPayment()

        } else {
            showToast(getString(R.string.enter_payment_detail), Toast.LENGTH_LONG)
        }
    }


    /**
     * Builds the top-up JSON from the stored user and the form, posts it on a coroutine and, on
     * JSON status 0, fills the DpoWebView intent with the token, link, price and the paper or
     * bundle JSON before starting it.
     */
    private fun createCardPayment(){
        try {
            // Inside the coroutine, intent refers to this local DpoWebView intent, while
            // this.intent below is the activity's launch intent.
            val intent= Intent(this,DpoWebView::class.java)
            // Track the card payment event
            TrackerService.trackUserEvent(this, "card_payment", "country" to (userModal?.country ?: "Tanzania"))
            val topupRequest = JSONObject()
            // Each of these placeholders is sent only when no local user exists or the field is
            // null.
            topupRequest.put("fname", userModal?.firstName ?:"firstName")
            topupRequest.put("lname",  userModal?.lastName ?:"lastName")
            topupRequest.put("country",  userModal?.country ?:"Tanzania")
            topupRequest.put("city", city.text.toString())
            topupRequest.put("address", address.text.toString())
            topupRequest.put("phone",  userModal?.phone?:"2557**")
            // When the country is null, JSONObject.put with a null value leaves "countryCode" out
            // of the request. The same applies to "refNo".
            topupRequest.put("countryCode", userModal?.country)
            topupRequest.put("email",  userModal?.email ?:"00000000")
            topupRequest.put("refNo", userModal?.refNo)
            // trim removes outer spaces, but toInt still throws on decimals such as "2500.50".
            // That exception happens before the coroutine starts and is caught by the outer catch
            // below.
            topupRequest.put("amount",  amount.text.toString().trim().toInt())
            // When present, the launch extra is sent as a JSON string; when absent, the number 0
            // is sent instead.
            topupRequest.put("paperId", this.intent.getStringExtra("paperId")?:0) // falls back to 0 when not supplied
            topupRequest.put("userId",  userModal?.userId ?:0)
            topupRequest.put("channel", "android")
            topupRequest.put("currency",  getUserCurrency(this))
            topupRequest.put("type","topup")
            topupRequest.put("serviceType",22572);

            val requestBody: RequestBody =
                topupRequest.toString().toRequestBody("application/json".toMediaTypeOrNull())
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val isConnected = getConnectedNetworkType(applicationContext)
                    // Only warns, and the warning also closes the loading dialog through
                    // showToast; the request below is still attempted.
                    if (isConnected == null) {
                        showToast(
                            "Network error check your internet connection",
                            Toast.LENGTH_LONG
                        )
                    }

                    // withTimeout cancels the call if no response arrives within 30 000 ms.
                    val response = withTimeout(30000L) {
                        // Perform the network request
                        userService.cardPayment(requestBody)
                    }

                    if (response.isSuccessful) {
                        // A non-null body is handled entirely in this block, and return@launch
                        // skips the no-body toast below it.
                        response.body()?.apply {

                            // Switch to the main dispatcher for UI operations
                            withContext(Dispatchers.Main) {
                                // If the body cannot be turned into JSON, this returns without a
                                // toast, and the finally block only restores the button.
                                val data = Helper.toPrettyJson(this@apply) ?: return@withContext
                                val status: Int = data.optInt("status")
                                val errorData = data.optJSONObject("error")

                                when {
                                    // optInt returns 0 when "status" is missing, so a body without
                                    // a status also lands here. If "transToken" or "url" is then
                                    // absent, getString throws and the general catch shows its
                                    // message.
                                    status ==0 -> {
                                        closeCustomDialog()
                                        intent.putExtra("token",data.getString("transToken"))
                                        intent.putExtra("dpoLink",data.getString("url"))
                                        // The price passes through Double first, so "2500" gives
                                        // 2500 and a decimal text is truncated.
                                        intent.putExtra("price",amount.text.toString().trim().toDouble().toInt())
                                        if(getPaperModal() != null){
                                            intent.putExtra("paper",
                                                gson.toJson(getPaperModal()))
                                        }
                                        else if(bundleModal!=null){
                                            intent.putExtra("bundle",
                                                gson.toJson(bundleModal)
                                            )
                                        }
                                        val paymentMessage=data.getString("message")
                                        showToast(paymentMessage,Toast.LENGTH_SHORT)
                                        startActivity(intent)
                                    }
                                    // A non-zero status with an "error" object shows that object's
                                    // "message"; any other non-zero status shows the generic text.
                                    errorData !=null -> {
                                        showToast(errorData.getString("message"), Toast.LENGTH_LONG)
                                    }

                                    else -> {
                                        // use default response
                                        showToast(getString(R.string.something_wrong), Toast.LENGTH_LONG)
                                    }
                                }
                            }
                            return@launch
                        }
                        // when there is no data received
                        var responseMessage =
                            applicationContext.getString(R.string.invalid_request)
                        if (responseMessage == null) {
                            responseMessage = getString(R.string.something_wrong)
                        }

                        showToast(responseMessage, Toast.LENGTH_LONG)
                    } else {
                        // if error is not 200
                        val error =
                            if (response.errorBody() != null) Helper.toPrettyJson(response.errorBody()!!) else null
                        if (error == null) {
                            response.body()?.let {

                                it.let {
                                    val data = Helper.toPrettyJson(it)
                                    data?.let {
                                        val status: Int = it.optInt("status")
                                        val errorData = it.optJSONObject("error")

                                        when {
                                            status ==0 -> {
                                                closeCustomDialog()
                                                intent.putExtra("token",it.getString("transToken"))
                                                intent.putExtra("dpoLink",it.getString("url"))
                                                intent.putExtra("price",amount.text.toString().trim().toDouble().toInt())
                                                if(getPaperModal() != null){
                                                    intent.putExtra("paper",
                                                        gson.toJson(getPaperModal()))
                                                }
                                                else if(bundleModal!=null){
                                                    intent.putExtra("bundle",
                                                        gson.toJson(bundleModal)
                                                    )
                                                }
                                                if (data != null) {
                                                    val paymentMessage=data.getString("message")
                                                    showToast(paymentMessage,Toast.LENGTH_SHORT)
                                                    startActivity(intent)
                                                    return@launch
                                                }
                                            }
                                            errorData !=null -> {
                                                val responseError =
                                                    errorData.getString("message")
                                                showToast(responseError, Toast.LENGTH_LONG)
                                                return@launch
                                            }

                                            else -> {
                                                // use default response
                                                val responseError =
                                                    getString(R.string.something_wrong)
                                                showToast(responseError, Toast.LENGTH_LONG)
                                                return@launch
                                            }
                                        }

                                    }
                                }
                            }
                            return@launch
                        }

                        // if message not found use error
                        val responseError = error.optString("message") ?: error.optString("error")

                        // Switch to the main dispatcher for UI operations
                        withContext(Dispatchers.Main) {
                            // Shows the error body's "message". optString returns an empty string
                            // rather than null, so the "error" fallback after ?: is never taken.
                            showToast(responseError, Toast.LENGTH_LONG)
                        }
                    }

                } catch (e: TimeoutException) {
                    // Handle the timeout
                    // Switch to the main dispatcher for UI operations
                    withContext(Dispatchers.Main) {
                        showToast(getString(R.string.something_wrong), Toast.LENGTH_LONG)
                    }
                } catch (e: Exception) {
                    // For a Retrofit HttpException the toast shows the HTTP status message; for
                    // any other exception it shows the exception text, or "null" when there is
                    // none.
                    val errorMessage: String = if (e is HttpException) {
                        (e as HttpException).message()
                    } else {
                        e.message.toString()
                    }

                    // Switch to the main dispatcher for UI operations
                    withContext(Dispatchers.Main) {
                        showToast(errorMessage, Toast.LENGTH_LONG)
                    }
                } finally {
                    // Runs for every outcome, success included, so the pay button is unlocked even
                    // after DpoWebView has been started.
                    resetPayButton()
                }
            }

        }catch (e:Exception){
            // Covers failures while building the request, such as toInt on a non-integer amount,
            // which happen before any coroutine exists.
            showToast(getString(R.string.something_wrong), Toast.LENGTH_LONG)
            resetPayButton()
        }
    }

    /**
     * Wrapped in runOnUiThread so it can be called from the coroutine's finally block or from a
     * catch on any thread.
     */
    private fun resetPayButton() {
        runOnUiThread {
            cardPayment.text = payButtonLabel ?: cardPayment.text
            cardPayment.isClickable = true
            cardPayment.alpha = 1f
        }
    }



    /**
     * Posts the code with the user's id and country on an IO coroutine. On JSON status 200 it
     * parses "data" into promoCodeModal and opens the promo dialog; any other result resets the
     * promo section through togglePromoLayout.
     */
    private fun checkPromoCode() {
        try {
            TrackerService.trackUserEvent(this, "promoCode")
            val promoCodeRequest = JSONObject()
            promoCodeRequest.put("code", promoCode.text?.trim()?.toString())
            // The country falls back to "TZ" here, whereas the card request falls back to
            // "Tanzania".
            promoCodeRequest.put("userId", userModal?.userId?.toInt()?:0)
            promoCodeRequest.put("country", userModal?.country?:"TZ")
            promoCodeRequest.put("channel", "android")

            val requestBody: RequestBody =
                promoCodeRequest.toString().toRequestBody("application/json".toMediaTypeOrNull())

            // Runs on Dispatchers.IO, so UI changes go through withContext(Main) or through
            // helpers that use runOnUiThread.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val isConnected = getConnectedNetworkType(applicationContext)
                    // Resets the promo section and warns, but the request below still runs.
                    if (isConnected == null) {
                        togglePromoLayout()
                        showToast(getString(R.string.promo_code_failed), Toast.LENGTH_LONG)
                    }

                    val response = withTimeout(30000L) {
                        // Perform the network request
                        userService.checkPromoCode(requestBody)
                    }

                    if (response.isSuccessful) {
                        response.body()?.apply {

                            // Switch to the main dispatcher for UI operations
                            withContext(Dispatchers.Main) {
                                val data = Helper.toPrettyJson(this@apply)
                                // Success here is status 200, not 0 as in the card reply. If the
                                // body cannot be parsed, status is null, the else branch runs and
                                // the toast text is "null".
                                val status: Int? = data?.optInt("status")
                                val message = data?.optString("message",getString(R.string.something_wrong))

                                when(status){
                                    200->{
                                        showToast(message.toString(),Toast.LENGTH_SHORT)
                                        // The !! holds because a non-null status implies data is
                                        // non-null. getJSONObject throws if "data" is missing, and
                                        // the general catch below then resets the section.
                                        val promoObj=data!!.getJSONObject("data")
                                        promoCodeModal=gson.fromJson(promoObj.toString(),PromoCodeModal::class.java)
                                        // On success togglePromoLayout is not called, so the apply
                                        // button stays unclickable and the discount in
                                        // createPromoCodeDialog cannot be applied a second time.
                                        createPromoCodeDialog(this@CardPayment, promoCodeModal!!)
                                        applyPromoCode.text=getString(R.string.applied_code)
                                    }
                                    else-> {
                                        // Any status other than 200 shows the whole JSON reply as
                                        // the toast text.
                                        togglePromoLayout()
                                        showToast(
                                            data.toString(),
                                            Toast.LENGTH_LONG
                                        )
                                    }
                                }
                            }
                            return@launch
                        }
                        // when there is no data received
                        val responseMessage = applicationContext.getString(R.string.invalid_request)
                        if (responseMessage != null) {
                            // A reply with no body also resets the section and shows the promo
                            // failure text.
                            togglePromoLayout()
                            showToast(getString(R.string.promo_code_failed), Toast.LENGTH_LONG)
                        }
                    } else {
                        // if error is not 200
                        val error =
                            if (response.errorBody() != null) Helper.toPrettyJson(response.errorBody()!!) else null
                        // Same fallback as in the card request: when the error body is missing or
                        // cannot be parsed, the normal body is read with the same status-200 rule.
                        if (error == null) {
                            response.body()?.let {

                                it.let {
                                    val data = Helper.toPrettyJson(it)
                                    val status: Int? = data?.optInt("status")
                                    val message = data?.optString("message",getString(R.string.something_wrong))

                                    when(status){
                                        200->{
                                            showToast(message.toString(),Toast.LENGTH_SHORT)
                                            val promoObj=data!!.getJSONObject("data")
                                            promoCodeModal=gson.fromJson(promoObj.toString(),PromoCodeModal::class.java)
                                            createPromoCodeDialog(this@CardPayment, promoCodeModal!!)
                                            applyPromoCode.text=getString(R.string.applied_code)
                                        }
                                        else-> {
                                            togglePromoLayout()
                                            showToast(
                                                data.toString(),
                                                Toast.LENGTH_LONG
                                            )
                                        }
                                    }
                                    return@launch
                                }
                            }
                            return@launch
                        }

                        // if message not found use error
                        val responseError = error.optString("message") ?: error.optString("error")

                        // Switch to the main dispatcher for UI operations
                        withContext(Dispatchers.Main) {
                            // The error body's "message" is shown; as above, optString never
                            // yields null.
                            togglePromoLayout()
                            showToast(responseError, Toast.LENGTH_LONG)
                        }
                    }

                } catch (e: TimeoutException) {
                    // Handle the timeout
                    // Switch to the main dispatcher for UI operations
                    withContext(Dispatchers.Main) {
                        // Every failure path ends in togglePromoLayout, so the user can enter a
                        // code and try again.
                        togglePromoLayout()
                        showToast(getString(R.string.promo_code_failed), Toast.LENGTH_LONG)
                    }
                } catch (e: Exception) {
                    val errorMessage: String = if (e is HttpException) {
                        (e as HttpException).message()
                    } else {
                        e.message.toString()
                    }

                    // Switch to the main dispatcher for UI operations
                    withContext(Dispatchers.Main) {
                        togglePromoLayout()
                        showToast(errorMessage, Toast.LENGTH_LONG)
                    }
                }
            }
        } catch (e: Exception) {
            togglePromoLayout()
            showToast(getString(R.string.something_wrong), Toast.LENGTH_LONG)
        }
    }

    /**
     * Returns the promo section to its initial state, with the label visible and the input hidden,
     * and restores the apply button's click and text. It is wrapped in runOnUiThread so the IO
     * coroutine can call it.
     */
    fun togglePromoLayout() {
        runOnUiThread {
            promoCodeLabel?.visibility = View.VISIBLE
            promoInputLayout?.visibility = View.GONE
            applyPromoCode.isClickable = true
            applyPromoCode.text = getString(R.string.apply_code)
        }
    }


    /**
     * Replaces customD with a success dialog, lowers the amount field by the promo value and
     * labels the dialog's button with the new price. Tapping that button subscribes through
     * subscribeNow.
     */
    fun createPromoCodeDialog(activity: Activity, promo: PromoCodeModal) {
        runOnUiThread {
            val inflater = activity.layoutInflater
            val binding = PopPromoCodeModalBinding. inflate(inflater)

            val builder = AlertDialog.Builder(activity)
            builder.setView(binding.root)
            // Overwrites the loading dialog reference, so from here on showToast and
            // closeCustomDialog dismiss this promo dialog instead.
            customD = builder.create()
            customD.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            customD.requestWindowFeature(Window.FEATURE_NO_TITLE)
            customD.setContentView(binding.root)

            // animation
            val animationView: LottieAnimationView = binding.animationView
            animationView.setAnimation(R.raw.success) // Set the animation from raw resources
            animationView.repeatCount = LottieDrawable.INFINITE
            animationView.playAnimation()

            // The promo value is read through Double and truncated, so 1500.0 becomes 1500, before
            // being converted with "TZS". The pair's first value is used as the currency label in
            // the texts below.
            val toFromCurr= convertPaperPrice(this, promo.value.toString().toDouble().toInt(),"TZS")
            // The amount minus the converted discount is clamped at zero: 10000 - 3000 gives 7000,
            // while 10000 - 12000 gives -2000, which becomes 0.
            val priceDiff = (amount.text.toString().toInt()-toFromCurr.second.toInt()).coerceAtLeast(0)
            val newPrice= PublicationHelper.formatPrice(priceDiff)
            val fromCurrValue = PublicationHelper.formatPrice(toFromCurr.second.toInt())
            // The form now holds the discounted price, and createCardPayment would send this value
            // if it were used afterwards.
            amount.setText(priceDiff.toString())

            binding.message.text=getString(R.string.promo_success_start)+" "+toFromCurr.first+" "+fromCurrValue+"  "+getString(R.string.promo_success_next)
            binding.submit.text=activity.getString(R.string.pay_amount)+" "+toFromCurr.first+" "+newPrice

            // Handle button click
            binding.submit.setOnClickListener {
                binding.submit.setText(getString(R.string.processing))
                binding.submit.isClickable = false
                binding.submit.alpha = 0.5f
                // The !! relies on the promo section existing only on the bundle path, where
                // onCreate sets bundleModal.
                subscribeNow(bundleModal!!,promoCodeModal)
            }


            // window is non-null here because setLayout above already dereferenced it.
            customD.window?.attributes!!.gravity = Gravity.CENTER_VERTICAL
            customD.window?.setBackgroundDrawableResource(R.drawable.rounded_background)
            customD.show()
        }
    }




    /**
     * Subscribes to the bundle as a "package" with the promo code instead of taking a card
     * payment. On status 0 it opens Profile; otherwise it shows the server message followed by the
     * other-country hint and closes the dialog.
     */
    private fun subscribeNow(bundleM: BundlesModal, promo: PromoCodeModal?) {
        try {
            // Reads the user again from local storage instead of using userModal, and sends 0 when
            // none is stored.
            val user = getLocalUser(applicationContext)
            val userId = user?.userId?:0
            val bundleRequest = JSONObject()
            bundleRequest.put("channel", "android")
            bundleRequest.put("contentType","package")
            bundleRequest.put("contentId", bundleM.id)
            bundleRequest.put("userId", userId)
            // Sends the trimmed code; a null promo or null code omits the "code" key.
            bundleRequest.put("code",promo?.code?.trim())

            val requestBody: RequestBody =
                bundleRequest.toString().toRequestBody("application/json".toMediaTypeOrNull())

            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val isConnected = getConnectedNetworkType(applicationContext)
                    if (isConnected == null) {
                        // show no internet
                        val error = Helper.toPrettyJson(null)
                        // The warning and dismissal happen only when Helper.toPrettyJson(null)
                        // yields an object with an "error" key, and the request below is attempted
                        // either way.
                        if(error!=null && error.has("error") ){
                            showToast(error.getString("message")+",\n\n"+getString(R.string.other_country_option), Toast.LENGTH_LONG)

                            // close the dialog
                            runOnUiThread(Runnable {
                                customD.dismiss()
                            })
                        }
                    }

                    val response = withTimeout(30000L) {
                        // Perform the network request
                        userService.subscribe(requestBody)
                    }

                    if (response.isSuccessful) {
                        response.body()?.apply {
                            // Switch to the main dispatcher for UI operations
                            withContext(Dispatchers.Main) {
                                // Here status and message come from the typed response body, not
                                // from parsed JSON as in the other two calls.
                                when(this@apply.status){
                                    0->{
                                        // This toast also dismisses the promo dialog, because
                                        // showToast closes customD before Profile is started.
                                        showToast(this@apply.message, Toast.LENGTH_SHORT)
                                        // go to profile
                                        val newIntent = Intent(
                                            applicationContext,
                                            Profile::class.java
                                        )
                                        startActivity(newIntent)
                                        return@withContext

                                    }
                                    1->{
                                        val message=this@apply.message
                                        // Status 1 and every other non-zero status are handled the
                                        // same way: the message plus the other-country hint, then
                                        // the dialog is closed.
                                        showToast(message+",\n\n"+ getString(R.string.other_country_option), Toast.LENGTH_LONG)
                                        runOnUiThread(Runnable {
                                            customD.dismiss()
                                        })

                                        return@withContext
                                    }

                                    else->{
                                        val message=this@apply.message
                                        showToast(message+",\n\n"+ getString(R.string.other_country_option), Toast.LENGTH_LONG)
                                        // close the dialog
                                        runOnUiThread(Runnable {
                                            customD.dismiss()
                                        })
                                        return@withContext
                                    }
                                }
                            }
                            return@launch
                        }
                        // when there is no data received
                        applicationContext.getString(R.string.invalid_request)

                        val error = Helper.toPrettyJson(null)
                        // Same conditional warning as in the no-network case, used when a
                        // successful reply has no body.
                        if(error!=null && error.has("error") ){
                            showToast(error.getString("message")+",\n\n"+getString(R.string.other_country_option), Toast.LENGTH_LONG)

                            // close the dialog
                            runOnUiThread(Runnable {
                                customD.dismiss()
                            })

                        }
                    } else {
                        // if error is not 200
                        val error =
                            if (response.errorBody() != null) Helper.toPrettyJson(response.errorBody()!!) else null
                        // As in the other calls, the typed body is read only when the error body
                        // is missing or cannot be parsed, with the same status rules.
                        if (error == null) {
                            response.body()?.let {

                                when(it.status){
                                    0->{
                                        showToast(it.message, Toast.LENGTH_SHORT)
                                        // go to profile
                                        val newIntent = Intent(
                                            applicationContext,
                                            Profile::class.java
                                        )
                                        startActivity(newIntent)

                                    }
                                    1->{
                                        val message=it.message
                                        showToast(message+",\n\n"+ getString(R.string.other_country_option), Toast.LENGTH_LONG)
                                        runOnUiThread(Runnable {
                                            customD.dismiss()
                                        })
                                    }

                                    else->{
                                        val message=it.message
                                        showToast(message+",\n\n"+ getString(R.string.other_country_option), Toast.LENGTH_LONG)
                                        // close the dialog
                                        runOnUiThread(Runnable {
                                            customD.dismiss()
                                        })
                                    }
                                }
                                return@launch
                            }
                            return@launch
                        }

                        // if message not found use error
                        val responseError = error.optString("message") ?: error.optString("error")

                        // Switch to the main dispatcher for UI operations
                        withContext(Dispatchers.Main) {
                            // No dismissal call here, but showToast still closes customD before
                            // showing the error.
                            showToast(responseError, Toast.LENGTH_LONG)
                        }
                    }

                } catch (e: TimeoutException) {
                    // Handle the timeout
                    // Switch to the main dispatcher for UI operations
                    withContext(Dispatchers.Main) {
                        showToast(getString(R.string.something_wrong), Toast.LENGTH_LONG)
                    }
                } catch (e: Exception) {
                    val errorMessage: String = if (e is HttpException) {
                        (e as HttpException).message()
                    } else {
                        e.message.toString()
                    }

                    // Switch to the main dispatcher for UI operations
                    withContext(Dispatchers.Main) {
                        showToast(errorMessage, Toast.LENGTH_LONG)
                    }
                }
            }

        } catch (e: Exception) {
            showToast(getString(R.string.something_wrong), Toast.LENGTH_LONG)
        }
    }



    /**
     * Used by the card payment callback to decide whether the paper JSON goes to DpoWebView.
     */
    fun getPaperModal(): PaperModal? {
        return  paperModal
    }

    fun setPaperModal(m: PaperModal?) {
        this.paperModal=m
    }

    fun getUserModal(): UserModel? {
        return  userModal
    }

    fun setUserModal(u: UserModel?) {
        this.userModal = u
    }

    /**
     * customD is lateinit and stays unassigned until a payment or promo dialog is created, so the
     * isInitialized check avoids an UninitializedPropertyAccessException on early toasts.
     */
    fun closeCustomDialog() {
        if (::customD.isInitialized && customD.isShowing) {
            customD.dismiss()

        }
    }

    /**
     * Callers pass Toast.LENGTH_SHORT or Toast.LENGTH_LONG as statusCode. Every message runs on
     * the UI thread and first closes the current dialog, so any toast also ends a loading or promo
     * dialog.
     */
    fun showToast(message: String, statusCode: Int) {
        runOnUiThread {
            closeCustomDialog()
            ToastHelper.showToast(applicationContext,message, statusCode)
        }
    }

}
