/*
 * Drives a mobile-money checkout screen. onCreate reads a paper or a bundle passed as JSON extras,
 * sets the starting price and currency, and wires the country and network-provider spinners so
 * that picking a country converts the price and loads that country's providers. Tanzanian
 * providers come from LOCAL_PAYMENTS, while Kenyan and Ugandan options are fetched from the
 * server, which also returns the token later used for the DPO charge. Confirm dispatches by
 * country and provider to an Airtel, M-Pesa, Tigo Pesa or DPO request, each posted as JSON from an
 * IO coroutine with a 30-second timeout and routed to shared UI helpers. A promo code can be
 * checked for bundles, which shows a discounted-price dialog and subscribes the bundle.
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
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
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
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.HttpException
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.account.activities.Profile
import tz.co.smartcodes.mpaper.activities.account.models.UserModel
import tz.co.smartcodes.mpaper.activities.common.adapters.CountryListAdapter
import tz.co.smartcodes.mpaper.activities.common.adapters.PaymentModalDropDownAdapter
import tz.co.smartcodes.mpaper.activities.common.dialogs.DialogHelper
import tz.co.smartcodes.mpaper.activities.common.dialogs.LoadingHelper
import tz.co.smartcodes.mpaper.activities.common.dialogs.ToastHelper
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper
import tz.co.smartcodes.mpaper.activities.common.models.CountryModal
import tz.co.smartcodes.mpaper.activities.common.services.TrackerService
import tz.co.smartcodes.mpaper.activities.common.utils.COUNTRY_PAYMENTS
import tz.co.smartcodes.mpaper.activities.common.utils.Helper
import tz.co.smartcodes.mpaper.activities.common.utils.LOCAL_PAYMENTS
import tz.co.smartcodes.mpaper.activities.common.utils.NetworkHelper
import tz.co.smartcodes.mpaper.activities.common.utils.PaymentCurrency
import tz.co.smartcodes.mpaper.activities.common.utils.ValidatorHelper
import tz.co.smartcodes.mpaper.activities.common.utils.gson
import tz.co.smartcodes.mpaper.activities.payments.models.BundlesModal
import tz.co.smartcodes.mpaper.activities.payments.models.PaymentData
import tz.co.smartcodes.mpaper.activities.payments.models.PaymentModal
import tz.co.smartcodes.mpaper.activities.payments.models.PromoCodeModal
import tz.co.smartcodes.mpaper.activities.payments.models.SubscriptionData
import tz.co.smartcodes.mpaper.activities.publications.activities.ViewPaper
import tz.co.smartcodes.mpaper.activities.publications.helper.PublicationHelper
import tz.co.smartcodes.mpaper.activities.publications.models.PaperModal
import tz.co.smartcodes.mpaper.databinding.PopPromoCodeModalBinding
import tz.co.smartcodes.mpaper.server.ApiClient
import tz.co.smartcodes.mpaper.server.ApiInterface
import tz.co.smartcodes.mpaper.server.BillingInterface

/**
 * Holds the screen's views and the user's payment choices in mutable fields that the spinner
 * listeners write and the request methods read, so the order country, then provider, then confirm
 * decides what each request carries.
 */
class MobilePayment : AppCompatActivity() {

    internal lateinit var billingService: BillingInterface
    internal lateinit var dataService: ApiInterface
    var userModal: UserModel? = null
    internal var bundleModal: BundlesModal? = null
    internal var promoCodeModal: PromoCodeModal? = null
    /**
     * Base amount that the country spinner converts from. onCreate sets it from the default
     * amount, the paper's issue price or the bundle price, and the listener never overwrites it,
     * so switching countries repeatedly converts from the same number instead of compounding
     * conversions.
     */
    var originalPrice: Int? = null
    private var paperModal: PaperModal? = null
    private lateinit var confirm: AppCompatButton
    private var cardPayment: AppCompatButton? = null
    private var mobilePaymentLayout: LinearLayout? = null
    private var promoCodeLayout: LinearLayout? = null
    internal lateinit var applyPromoCode: AppCompatButton
    private var promoCodeLabel: TextView? = null
    private lateinit var promoCode: TextInputEditText
    private var promoInputLayout: LinearLayout? = null
    private var networkProviderSpinner: Spinner? = null
    private lateinit var phoneNumber: TextInputEditText
    private lateinit var price: TextInputEditText
    private var descriptionText: TextView? = null
    private var paymentCurrency: String? = null
    private var country: String? = null
    private var mno: String? = null
    private lateinit var progressBar: ProgressBar
    private var countrySpinner: Spinner? = null
    /**
     * Source currency for convertPayableAmount in the country listener; the paper branch of
     * onCreate sets it to "TZS" and no other shown code changes it.
     */
    var payableCurrency = PaymentCurrency.TZS.toString()
    private lateinit var currencyLabel: TextInputLayout
    private var countries: List<CountryModal>? = null
    private var hrLine: LinearLayout? = null
    /**
     * Written by the country spinner listener and read by the provider listener,
     * submitMobilePayment and the Tigo Pesa payload; as a lateinit it must be assigned by a
     * country selection before any of those run.
     */
    private lateinit var countryModal: PaymentModal
    /**
     * Kenyan or Ugandan providers filtered from the server reply in createCountryPaymentOptions;
     * the provider listener indexes it by spinner position, so it must match the spinner's adapter
     * item for item.
     */
    private var countryPaymentList: List<PaymentModal>? = null
    private var networkProvider: String? = null
    private var countryCurrency: String? = null
    /**
     * Token from the other-country options lookup; createDPOPayment sends it and the later
     * verification reuses it, so the lookup must finish before a DPO charge is made.
     */
    internal var paymentRequestToken = ""
    /**
     * Promo result dialog built in createPromoCodeDialog; closeCustomDialog checks isInitialized
     * before touching it because toasts can fire before any promo was applied.
     */
    lateinit var customD: Dialog
    private lateinit var mobilePayment: CardView
    /**
     * Shown while Kenyan or Ugandan options load and dismissed once the provider spinner is
     * filled.
     */
    internal var loadingDialog: Dialog? = null
    /**
     * Pending-payment dialog created when a provider accepts a request; showToast and the
     * navigation helpers hide it.
     */
    internal var processingDialog: Dialog? = null

    /**
     * Resolves services and the stored user, binds every view, derives the opening price from the
     * intent extras and installs the listeners that drive all later requests.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_payments)

        // Services are resolved first because the request methods started by the listeners read
        // dataService.
        billingService = ApiClient.billingService
        dataService = ApiClient.dataService

        // The stored user may be null; the payload builders fall back to fixed values or omit
        // fields when it is.
        userModal = LocalStorageHelper.getLocalUser(this)

        /**
         * Toolbar Initialization
         * */

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val text = findViewById<TextView>(R.id.toolbar_title)
        text.text = getString(R.string.mobile_payment)

        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        toolbar.setNavigationOnClickListener { onBackPressed() }


        /*
      Getting Views from activity_mobile_payments
      */

        progressBar = findViewById(R.id.progressBar)
        confirm = findViewById(R.id.confirm)
        price = findViewById(R.id.amount)
        currencyLabel = findViewById(R.id.currency_label)
        countrySpinner = findViewById(R.id.country)
        networkProviderSpinner = findViewById(R.id.network_provider)
        phoneNumber = findViewById(R.id.phone)
        descriptionText = findViewById(R.id.description)
        cardPayment = findViewById(R.id.pay_via_card)

        promoInputLayout = findViewById(R.id.promo_input_layout)
        promoCodeLabel = findViewById(R.id.promo_code_label)
        promoCode = findViewById(R.id.promo_code)
        mobilePaymentLayout = findViewById(R.id.mobilePaymentLayout)
        promoCodeLayout = findViewById(R.id.promoCodeLayout)
        applyPromoCode = findViewById(R.id.apply_promo_code)
        mobilePayment = findViewById(R.id.mobile_payment)
        hrLine = findViewById(R.id.hr_line)

        // Pre-fills the phone field from the stored profile; submitMobilePayment still validates
        // whatever ends up in the field.
        if (userModal?.phone != null) {
            phoneNumber.setText(userModal?.phone)
        }

        /**
         * Set user price from paper data
         * */
        val paperData = intent.getStringExtra("paper")
        val bundleData = intent.getStringExtra("bundle")

        when {
            bundleData == null && paperData == null -> {
                // With no paper and no bundle the price comes from the default_amount resource,
                // parsed to an Int for originalPrice and shown as text in the field.
                originalPrice = getString(R.string.default_amount).toInt()
                price.setText(getString(R.string.default_amount))
            }

            paperData != null -> {
                paperModal = gson.fromJson(paperData, PaperModal::class.java)
                val paperPrice = paperModal?.issue?.price

                // An empty issue price falls back to the default amount; a null price leaves
                // amount null, which clears the field and leaves originalPrice null.
                val amount = when {
                    paperPrice == null -> null
                    paperPrice.isEmpty() -> getString(R.string.default_amount)
                    else -> paperPrice
                }
                payableCurrency = "TZS"
                currencyLabel.prefixText = payableCurrency
                originalPrice = amount?.toInt()
                price.setText(amount)
            }

            else -> {
                // Only the bundle branch reveals the promo-code section, which the promo dialog's
                // subscribe step relies on when it asserts bundleModal non-null.
                promoCodeLayout?.visibility = View.VISIBLE
                bundleModal = gson.fromJson(bundleData, BundlesModal::class.java)
                // The bundle's country is mapped to a currency, and the bundle price is converted
                // into it; the pair returned by convertPaperPrice supplies the prefix (first) and
                // the displayed amount (second).
                val countryCurrencyValue =
                    bundleModal?.country?.let { Helper.getCountryCurrency(this, it) }
                val priceValue = bundleModal?.price

                val finalAmount = when {
                    priceValue == null -> null
                    priceValue.isEmpty() -> getString(R.string.default_amount)
                    else -> priceValue
                }

                // Check if both countryCurrency and finalAmount are not null before calling convertPaperPrice
                val priceConversion =
                    if (countryCurrencyValue != null && finalAmount != null) {
                        PublicationHelper.convertPaperPrice(
                            this,
                            finalAmount.toInt(),
                            countryCurrencyValue
                        )
                    } else {
                        null
                    }

                // When either the currency or the amount is missing no conversion happens, so the
                // prefix, the price field and originalPrice all stay unset.
                priceConversion?.let {
                    currencyLabel.prefixText = it.first
                    // The base amount (TZS), as for a paper: the country spinner converts from it.
                    originalPrice = finalAmount?.toInt()
                    price.setText(it.second.toString())
                }

            }
        }

        // Spinner positions follow COUNTRY_PAYMENTS order, which the hard-coded setSelection
        // indices below and the listener's lookup both depend on.
        val adapters = CountryListAdapter(this, COUNTRY_PAYMENTS)
        countrySpinner?.adapter = adapters

        // Positions 1, 2 and 3 are assumed to hold TZ, KE and UG. A user from any other country,
        // or with no stored country, gets the whole mobile payment layout hidden instead of a
        // default selection.
        when (userModal?.country?.uppercase()) {
            "TZ" -> countrySpinner?.setSelection(1)
            "KE" -> countrySpinner?.setSelection(2)
            "UG" -> countrySpinner?.setSelection(3)
            else -> mobilePaymentLayout?.visibility = View.GONE
        }

        countrySpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            // Converts the base price from payableCurrency into the chosen country's currency,
            // then loads providers for that country. For example, with originalPrice 1000 and TZ
            // chosen, convertPayableAmount gets 1000, payableCurrency and the TZ entry's currency,
            // and the returned pair fills the prefix and the amount field.
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {

                countryModal = COUNTRY_PAYMENTS[position]
                // The base amount is turned into text here and parsed back to an Int for the
                // conversion call.
                val amount = originalPrice.toString()

                // Only the three supported codes convert; for any other entry the price field
                // keeps its current text.
                if (countryModal.countryCode == "TZ" || countryModal.countryCode == "KE" || countryModal.countryCode == "UG") {
                    val conversion = PublicationHelper.convertPayableAmount(
                        applicationContext,
                        amount.toInt(),
                        payableCurrency,
                        countryModal.currency
                    )

                    currencyLabel.prefixText = conversion.first
                    price.setText(conversion.second.toString())
                }

                // Tanzania uses the fixed local provider list, Kenya and Uganda trigger a server
                // lookup, and other codes leave the provider spinner unchanged.
                when (countryModal.countryCode) {
                    "TZ" -> findTanzaniaPayments()
                    "KE", "UG" -> findOtherCountryPayments(countryModal)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }


        networkProviderSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Captures the chosen provider. For Tanzania only the name and country code come from
            // LOCAL_PAYMENTS; for other countries the same position indexes countryPaymentList and
            // also fills mno, paymentCurrency and country, which createDPOPayment later asserts
            // non-null.
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                if (countryModal.countryCode == "TZ") {
                    val paymentModal = LOCAL_PAYMENTS[position]
                    networkProvider = paymentModal.paymentName
                    countryCurrency = paymentModal.countryCode
                } else {
                    // While countryPaymentList is still null (lookup not finished) the safe call
                    // yields null and none of the fields change.
                    val paymentModal = countryPaymentList?.get(position)
                    if (paymentModal != null) {
                        mno = paymentModal.paymentName
                        paymentCurrency = paymentModal.currency
                        networkProvider = paymentModal.paymentName
                        country = paymentModal.country
                        countryCurrency = paymentModal.countryCode
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        confirm.setOnClickListener {
            submitMobilePayment()
        }


        // Hands the same paper or bundle JSON to CardPayment, paper first, so the card screen
        // starts from the same item; with neither present it opens with no extra.
        cardPayment?.setOnClickListener {
            val pay = Intent(this, CardPayment::class.java)
            when {
                paperModal != null -> pay.putExtra("paper", gson.toJson(paperModal))
                bundleModal != null -> pay.putExtra("bundle", gson.toJson(bundleModal))
            }

            startActivity(pay)
        }

        // Tapping the label swaps it for the code input; togglePromoLayout swaps them back.
        promoCodeLabel?.setOnClickListener {
            promoCodeLabel?.visibility = View.GONE
            promoInputLayout?.visibility = View.VISIBLE
        }

        applyPromoCode.setOnClickListener {
            // Applying a code needs a non-blank code, a phone that passes validation and the
            // payment fields; the button is then dimmed and made unclickable while checkPromoCode
            // runs, and togglePromoLayout makes it clickable again on failure paths.
            if (promoCode.text?.trim()?.isNotEmpty() == true && validatePhoneNumber() &&
                price.text.toString().isNotEmpty() && networkProvider.toString().isNotEmpty() &&
                countryCurrency.toString().isNotEmpty()
            ) {
                applyPromoCode.text = getString(R.string.applying_code)
                applyPromoCode.isClickable = false
                applyPromoCode.alpha = 0.5F
                checkPromoCode()
            } else {
                showToast(getString(R.string.enter_payment_detail), Toast.LENGTH_LONG)
            }
        }

    }

    /**
     * Refreshes the provider from the spinner, checks the inputs and dispatches by country,
     * putting the confirm button into its processing state just before a request is started.
     * Missing phone or payment fields show the enter-payment-details toast instead.
     */
    fun submitMobilePayment() {
        countryCurrency = countrySpinner?.let {
            countries?.get(it.selectedItemPosition)?.currency
        }
        // The position is always looked up in LOCAL_PAYMENTS, whatever the country; an
        // out-of-range position or a missing spinner yields "mpesa". The Kenya and Uganda branch
        // ignores networkProvider and uses mno.
        networkProvider = networkProviderSpinner?.let {
            val selectedPosition = it.selectedItemPosition
            if (selectedPosition in LOCAL_PAYMENTS.indices) {
                LOCAL_PAYMENTS[selectedPosition].paymentName
            } else {
                "mpesa"
            }
        } ?: "mpesa"

        if (phoneNumber.text.toString().isNotEmpty()) {
            if (price.text.toString().isNotEmpty() &&
                networkProvider.toString().isNotEmpty() &&
                countryCurrency.toString().isNotEmpty()
            ) {
                when (countryModal.countryCode) {
                    "TZ" -> {
                        if (validatePhoneNumber()) {
                            confirm.text = getString(R.string.processing)
                            confirm.isClickable = false
                            confirm.alpha = 0.5F
                            // Only these three provider names start a request; Tigo Pesa first
                            // goes through the minimum-amount check.
                            when (networkProvider) {
                                "airtel" -> createAirtelMoneyPayment()
                                "mpesa" -> createMPesaPayment()
                                "tigopesa" -> checkTigoPesaPayableAmount()
                            }
                        }
                    }

                    "KE", "UG" -> {
                        if (validatePhoneNumber()) {
                            confirm.text = getString(R.string.processing)
                            confirm.isClickable = false
                            confirm.alpha = 0.5F
                            // The !! assertions rely on the provider listener having already
                            // filled country, mno and paymentCurrency from countryPaymentList.
                            createDPOPayment(country!!, mno!!, paymentCurrency!!)
                        }
                    }

                }
            } else {
                showToast(getString(R.string.enter_payment_detail), Toast.LENGTH_LONG)
            }
        } else {
            showToast(getString(R.string.enter_payment_detail), Toast.LENGTH_LONG)
        }
    }

    /**
     * Installs the fixed Tanzanian provider list, whose positions the provider listener and
     * submitMobilePayment map straight back into LOCAL_PAYMENTS.
     */
    private fun findTanzaniaPayments() {

        val adapter = PaymentModalDropDownAdapter(this, LOCAL_PAYMENTS)
        networkProviderSpinner?.adapter = adapter
        adapter.getItem(0)
    }

    /**
     * Delegates to ValidatorHelper with the current field text; the result gates both the promo
     * check and every payment dispatch.
     */
    private fun validatePhoneNumber(): Boolean {
        val result = ValidatorHelper.validatePhoneNumber(this, phoneNumber.text.toString())

        return result
    }

    /**
     * First step of the Tigo Pesa flow. It posts a request built from the stored user's phone
     * rather than the typed one and, when the reply parses to PaymentData, passes it to
     * sendTigoPesaPayment on the main thread. An error body goes to TigoPesaErrorHandler, a caught
     * TimeoutException to TigoPesaTimeoutHandler, and any other exception to
     * TigoPesaMessageHandler.
     */
    private fun createTigoPesaPayment() {

        try {
            hideSubmitButton()
            val regNo = userModal?.userId ?: 0

            // Create JSON payload
            val jsonObject = JSONObject().apply {
                // A null or empty stored phone is replaced by a fixed literal.
                put("phone", userModal?.phone?.takeIf { it.isNotEmpty() } ?: "2557**")
                put("country", countryModal.countryCode)
                put("currency", countryModal.currency)
                // toInt throws on a non-numeric amount; the outer catch turns that into the
                // generic something-wrong message.
                put("amount", price.text.toString().toInt())
                put("userId", regNo)
                put("channel", "android")
                put("type", "topup")
                put("serviceType", 22572)
            }

            TrackerService.trackUserEvent(this, "tigopesa_payment", Pair("country", "TZ"))


            val mediaType = "application/json".toMediaTypeOrNull()
            val requestBody = jsonObject.toString().toRequestBody(mediaType)

            val activity = this
            // Network work runs on Dispatchers.IO. UI work switches to Dispatchers.Main or goes
            // through helpers that wrap themselves in runOnUiThread, such as showMessageResponse.
            CoroutineScope(Dispatchers.IO).launch {

                val context = applicationContext

                try {

                    // showMessageResponse posts to the UI thread, so it can be called from this IO
                    // coroutine; it also navigates to the profile screen.
                    if (NetworkHelper.getConnectedNetworkType(context) == null) {
                        activity.showMessageResponse("Network error check your internet connection")
                    }

                    // Initiate Payment Request
                    val response = withTimeout(30000L) {
                        dataService.tigoPesaRequest(requestBody)
                    }

                    // The error body is parsed to JSON up front. When the call is unsuccessful and
                    // this yields null, the last branch falls back to reading the success body.
                    val errorBody = response.errorBody()?.let { Helper.toPrettyJson(it) }

                    if (response.isSuccessful) {
                        val paymentResponse = response.body()

                        if (paymentResponse != null) {

                            withContext(Dispatchers.Main) {
                                activity.sendTigoPesaPayment(paymentResponse)
                            }
                        } else {
                            val errorMessage = context.getString(R.string.invalid_request)
                            activity.showMessageResponse(errorMessage)
                        }
                    } else if (errorBody != null) {

                        // The message taken from the parsed error body is passed, with the raw
                        // error body, to the handler on the main thread.
                        val message =
                            errorBody.optString("message") ?: errorBody.optString("error")
                        withContext(Dispatchers.Main) {
                            TigoPesaErrorHandler(message, response.errorBody()!!, activity).run()
                        }
                    } else {

                        val paymentResponse = response.body()

                        if (paymentResponse != null) {
                            activity.sendTigoPesaPayment(paymentResponse)
                        }
                    }
                } catch (eT: TimeoutException) {
                    // Handle case when the coroutine times out
                    // Update UI or show an error message
                    withContext(Dispatchers.Main) {
                        TigoPesaTimeoutHandler(activity).run()
                    }
                } catch (e: Exception) {
                    // Handle other exceptions
                    val message = when (e) {
                        is HttpException -> e.message()
                        else -> e.message.toString()
                    }
                    // Update UI or show an error message
                    withContext(Dispatchers.Main) {
                        TigoPesaMessageHandler(message, activity).run()
                    }
                }
            }
        } catch (e: Exception) {
            // Handle exceptions during preparation
            val errorMessage = getString(R.string.something_wrong)
            showMessageResponse(errorMessage)
        }
    }

    /**
     * Enforces a 500 minimum before Tigo Pesa. An amount of 499 only shows the minimum-amount
     * toast, while 500 or more starts createTigoPesaPayment.
     */
    private fun checkTigoPesaPayableAmount() {
        val amount = price.text.toString().toInt()

        when {
            amount < 500 -> showToast(getString(R.string.minimum_amount), Toast.LENGTH_LONG)
            else -> createTigoPesaPayment()
        }
    }

    /**
     * Second Tigo Pesa step: sends the token from the first step with the typed phone and amount,
     * then passes the reply, that token and the user's refNo to handleTigoPesaResponse. A missing
     * user or refNo makes the !! throw inside the coroutine's try, which routes it to
     * SendTigoPesaPaymentFailure.
     */
    fun sendTigoPesaPayment(paymentRequest: PaymentData) {
        try {

            val jsonObject = JSONObject().apply {
                put("token", paymentRequest.token)
                // Unlike the first step, this uses the phone typed on screen, trimmed of
                // surrounding spaces.
                put("phone", phoneNumber.text!!.trim())
                put("country", "tanzania")
                put("mno", "TIGODebitMandate")
                put("amount", price.text.toString().toInt())
                put("userId", userModal?.userId?.toInt())
                put("serviceType", 22572)
                put("channel", "android")
            }
            val mediaType = "application/json".toMediaTypeOrNull()
            val requestBody = jsonObject.toString().toRequestBody(mediaType)

            val activity = this
            // Same IO-then-Main pattern as the first step, with the SendTigoPesaPayment handler
            // classes for the error body, timeout and exception cases.
            CoroutineScope(Dispatchers.IO).launch {

                val context = applicationContext

                try {
                    if (NetworkHelper.getConnectedNetworkType(context) == null) {
                        activity.showMessageResponse("Network error check your internet connection")
                    }

                    // Initiate Payment Request
                    val response = withTimeout(30000L) {
                        dataService.sendTigoPesaRequest(requestBody)
                    }

                    val errorBody = response.errorBody()?.let { Helper.toPrettyJson(it) }


                    if (response.isSuccessful) {

                        val paymentResponse = response.body()

                        if (paymentResponse != null) {
                            withContext(Dispatchers.Main) {
                                activity.handleTigoPesaResponse(
                                    paymentResponse,
                                    paymentRequest.token,
                                    userModal!!.refNo!!.toString()
                                )
                            }
                        } else {
                            val errorMessage = context.getString(R.string.invalid_request)
                            activity.showMessageResponse(errorMessage)
                        }
                    } else if (errorBody != null) {

                        val message =
                            errorBody.optString("message") ?: errorBody.optString("error")
                        withContext(Dispatchers.Main) {
                            SendTigoPesaPaymentError(message, response.errorBody(), activity).run()
                        }
                    } else {
                        val paymentResponse = response.body()

                        if (paymentResponse != null) {
                            activity.handleTigoPesaResponse(
                                paymentResponse,
                                paymentRequest.token,
                                userModal!!.refNo!!.toString()
                            )
                        }
                    }
                } catch (e: TimeoutException) {
                    // Handle case when the coroutine times out
                    withContext(Dispatchers.Main) {
                        SendTigoPesaPaymentTimeout(activity).run()
                    }
                } catch (e: Exception) {
                    // Handle other exceptions
                    val message = when (e) {
                        is HttpException -> e.message()
                        else -> e.message.toString()
                    }
                    // Update UI or show an error message
                    withContext(Dispatchers.Main) {
                        SendTigoPesaPaymentFailure(message, activity).run()
                    }
                }
            }
        } catch (e: Exception) {
            val errorMessage = getString(R.string.something_wrong)
            showMessageResponse(errorMessage)
        }
    }

    /**
     * Asks the server for the outcome of a pending payment identified by the token and company
     * reference, and lets handleVerificationResponse pick where to go next. Within this class it
     * is reached from the 30-second processing timers in handleTigoPesaResponse and
     * createDPOPayment's reply handler.
     */
    fun verifyDPOPayment(token: String, companyRef: String) {
        try {


            val activity = this
            CoroutineScope(Dispatchers.IO).launch {

                val context = applicationContext

                try {
                    if (NetworkHelper.getConnectedNetworkType(context) == null) {
                        activity.showMessageResponse("Network error check your internet connection")
                    }

                    // Verify Payment Request
                    val response = withTimeout(30000L) {
                        // The token, the company reference and the channel string are passed as
                        // separate call arguments rather than as a JSON body.
                        dataService.verifyDpoRequest(token, companyRef, "android")
                    }

                    val errorBody = response.errorBody()?.let { Helper.toPrettyJson(it) }

                    if (response.isSuccessful) {
                        val paymentResponse = response.body()

                        if (paymentResponse != null) {
                            withContext(Dispatchers.Main) {
                                activity.handleVerificationResponse(paymentResponse)
                            }
                        } else {
                            val errorMessage = context.getString(R.string.invalid_request)
                            activity.showMessageResponse(errorMessage)
                        }
                    } else if (errorBody != null) {

                        val message =
                            errorBody.optString("message") ?: errorBody.optString("error")
                        withContext(Dispatchers.Main) {
                            // Verification failures go to the VerifyDpo handler objects, which are
                            // invoked directly; a generic exception uses
                            // MobilePaymentVerifyErrorMessage instead.
                            VerifyDpoErrorHandler(message, response.errorBody()!!, activity)()
                        }
                    } else {
                        val paymentResponse = response.body()

                        if (paymentResponse != null) {
                            activity.handleVerificationResponse(paymentResponse)
                        }
                    }
                } catch (e: TimeoutException) {
                    // Handle case when the coroutine times out
                    withContext(Dispatchers.Main) {
                        VerifyDpoTimeoutHandler(activity)()
                    }
                } catch (e: Exception) {
                    // Handle other exceptions
                    val message = when (e) {
                        is HttpException -> e.message()
                        else -> e.message.toString()
                    }
                    // Update UI or show an error message
                    withContext(Dispatchers.Main) {
                        MobilePaymentVerifyErrorMessage(message, activity).showError()
                    }
                }
            }
        } catch (e: Exception) {
            val errorMessage = getString(R.string.something_wrong)
            showMessageResponse(errorMessage)
        }
    }

    /**
     * Branches on the reply's status. Status 0 means the provider accepted the request, so the
     * processing dialog opens and verification runs after 30 seconds; any other status, 500
     * included, only shows the server message. Because get returns an Object, only a JSON integer
     * 0 matches the first branch.
     */
    fun handleTigoPesaResponse(responseBody: ResponseBody, token: String, companyRef: String) {

        val response = Helper.toPrettyJson(responseBody)

        when {
            (response?.has("status") == true) -> {
                val status = response.get("status")
                // getString throws when message is absent; callers invoke this inside their
                // coroutine's try, so the exception reaches their generic handler.
                val message = response.getString("message")

                when (status) {
                    0 -> {
                        runOnUiThread {
                            // Wrapped in runOnUiThread because the fallback branch in
                            // sendTigoPesaPayment calls this method straight from the IO
                            // coroutine.
                            processingDialog = LoadingHelper.paymentProcessing(this)
                            processingDialog?.show()
                        }
                        LoadingHelper.processingTimer(30000L) {
                            verifyDPOPayment(token, companyRef)
                        }
                    }

                    500 -> {
                        showToast(message, Toast.LENGTH_LONG)

                    }

                    else -> {
                        showToast(message, Toast.LENGTH_LONG)
                    }
                }
            }

            else -> {
                val errorMessage = getString(R.string.something_wrong)
                showMessageResponse(errorMessage)
            }
        }
    }

    /**
     * Treats status 0 or 1 as a completed payment. After a short toast it opens the paper viewer
     * when a paper was passed, the Checkout screen for a bundle, or the profile screen otherwise.
     * Any other status only shows the message; a reply without status shows the generic error and
     * navigates via showMessageResponse.
     */
    fun handleVerificationResponse(responseBody: ResponseBody) {

        val response = Helper.toPrettyJson(responseBody)

        when {
            (response?.has("status") == true) -> {
                val status = response.get("status")
                val message = response.getString("message")

                when (status) {
                    0, 1 -> {
                        showToast(message, Toast.LENGTH_SHORT)

                        when {
                            paperModal != null -> goToViewNewspaperActivity()
                            bundleModal != null -> goToSubscriptionActivity()
                            else -> goToMainActivity()
                        }
                    }

                    else -> {
                        showToast(message, Toast.LENGTH_LONG)
                    }
                }
            }

            else -> {
                val errorMessage = getString(R.string.something_wrong)
                showMessageResponse(errorMessage)
            }
        }
    }


    /**
     * Posts an M-Pesa request with the typed phone and amount. On status 0 it shows the processing
     * dialog and, after 30 seconds, opens the paper viewer when a paper id exists or the profile
     * screen otherwise, without a verification call in between.
     */
    private fun createMPesaPayment() {
        try {
            hideSubmitButton()
            // Captured before the coroutine so the timer callback can choose the destination; an
            // absent paper gives an empty id, which sends the user to the profile screen.
            val paperId = paperModal?.id ?: ""


            TrackerService.trackUserEvent(this, "mpesa_payment", Pair("country", "TZ"))

            val jsonObject = JSONObject().apply {
                put("phone", phoneNumber.text.toString().trim())
                put("amount", price.text.toString().toInt())
                put("currency", "TZS")
                put("country", "TZN")
                put("channel", "android")
                put("type", "topup")
                put("userId", userModal?.userId?.toInt())
                put("refNo", userModal?.refNo?.toInt())
            }

            val mediaType = "application/json".toMediaTypeOrNull()
            val requestBody = jsonObject.toString().toRequestBody(mediaType)

            val activity = this
            CoroutineScope(Dispatchers.IO).launch {

                val context = applicationContext

                // optInt with -1 sends a missing or non-numeric status to the else branch, and a
                // null json gives a null status that also lands there; the message falls back to
                // the generic error text.
                fun handleMPesaResponse(mPesaResponse: ResponseBody) {
                    val json = Helper.toPrettyJson(mPesaResponse)

                    val status = json?.optInt("status", -1)
                    val message = json?.optString("message", getString(R.string.something_wrong))

                    when (status) {
                        0 -> {
                            activity.runOnUiThread {
                                activity.processingDialog = LoadingHelper.paymentProcessing(activity)
                                activity.processingDialog?.show()
                            } // Runs on UI thread

                            LoadingHelper.processingTimer(30000L) {
                                if (paperId.isNotEmpty()) {
                                    activity.goToViewNewspaperActivity()
                                } else {
                                    activity.goToMainActivity()
                                }
                            } // Delay operation before continuing
                        }

                        500 -> {
                            activity.showToast(message.toString(), Toast.LENGTH_LONG)

                        }

                        else -> {
                            activity.showToast(message.toString(), Toast.LENGTH_LONG)
                        }
                    }
                }

                try {
                    if (NetworkHelper.getConnectedNetworkType(context) == null) {
                        activity.showMessageResponse("Network error check your internet connection")
                    }

                    // Initiate Payment Request
                    val response = withTimeout(30000L) {
                        dataService.mPesaRequest(requestBody)
                    }

                    val errorBody = response.errorBody()?.let { Helper.toPrettyJson(it) }

                    // A successful parsed reply goes to the local handler on the main thread; an
                    // empty success body shows the invalid-request message and navigates via
                    // showMessageResponse.
                    if (response.isSuccessful) {
                        val mPesaResponse = response.body()

                        if (mPesaResponse != null) {
                            withContext(Dispatchers.Main) {
                                handleMPesaResponse(mPesaResponse)
                            }
                        } else {
                            val errorMessage = context.getString(R.string.invalid_request)
                            activity.showMessageResponse(errorMessage)
                        }
                    } else if (errorBody != null) {

                        val message =
                            errorBody.optString("message") ?: errorBody.optString("error")
                        withContext(Dispatchers.Main) {
                            // Error bodies, timeouts and other exceptions go to the MPesa handler
                            // classes, each run on the main thread.
                            MPesaErrorHandler(message, response.errorBody()!!, activity).run()
                        }
                    } else {

                        val mPesaResponse = response.body()

                        if (mPesaResponse != null) {
                            handleMPesaResponse(mPesaResponse)
                        }
                    }
                } catch (e: TimeoutException) {
                    // Handle case when the coroutine times out
                    withContext(Dispatchers.Main) {
                        MPesaTimeoutHandler(activity).run()
                    }
                } catch (e: Exception) {
                    // Handle other exceptions
                    val message = when (e) {
                        is HttpException -> e.message()
                        else -> e.message.toString()
                    }
                    // Update UI or show an error message
                    withContext(Dispatchers.Main) {
                        MPesaMessageHandler(message, activity).run()
                    }
                }
            }
        } catch (e: Exception) {
            val errorMessage = getString(R.string.something_wrong)
            showMessageResponse(errorMessage)
        }
    }

    /**
     * Posts an Airtel Money request; on status 0 it shows the processing dialog and, after 30
     * seconds, navigates exactly as the M-Pesa flow does, again without verification.
     */
    private fun createAirtelMoneyPayment() {
        try {
            hideSubmitButton()
            val paperId = paperModal?.id ?: ""
            TrackerService.trackUserEvent(this, "airtel_money_payment", Pair("country", "TZ"))

            // Create JSON payload
            val jsonObject = JSONObject().apply {
                // Only the last nine characters of the typed phone are sent; for example a
                // 12-character entry keeps characters 4 to 12, and anything of nine characters or
                // fewer is sent whole.
                put("phone", phoneNumber.text.toString().trim().takeLast(9))
                put("amount", price.text.toString().toInt())
                put("currency", "TZS")
                put("country", "TZ")
                put("channel", "android")
                put("type", "topup")
                put("userId", userModal?.userId?.toInt())
            }

            val mediaType = "application/json".toMediaTypeOrNull()
            val requestBody = jsonObject.toString().toRequestBody(mediaType)

            val context = applicationContext

            val activity = this
            CoroutineScope(Dispatchers.IO).launch {

                fun handleAirtelResponse(airtelResponse: ResponseBody) {
                    val json = Helper.toPrettyJson(airtelResponse)

                    // get throws when status is absent; the exception is caught by this
                    // coroutine's generic catch and shown through showAirtelErrorMessage. Only a
                    // JSON integer 0 counts as accepted.
                    if (json != null && json.get("status") == 0) {

                        activity.runOnUiThread {
                            activity.processingDialog = LoadingHelper.paymentProcessing(activity)
                            activity.processingDialog?.show()
                        } // Runs on UI thread

                        LoadingHelper.processingTimer(30000L) {
                            if (paperId.isNotEmpty()) {
                                activity.goToViewNewspaperActivity()
                            } else {
                                activity.goToMainActivity()
                            }
                        } // Delay operation before continuing
                    } else {
                        // Any other reply shows its message, or the generic one, and then
                        // navigates to the profile screen through showMessageResponse.
                        val message = json?.optString("message", getString(R.string.something_wrong))

                        activity.showMessageResponse(message.toString())
                    }
                }

                try {
                    if (NetworkHelper.getConnectedNetworkType(context) == null) {
                        activity.showMessageResponse("Network error check your internet connection")

                    }

                    // Initiate Payment Request
                    val response = withTimeout(30000L) {
                        dataService.airtelRequest(requestBody)
                    }

                    val errorBody = response.errorBody()?.let { Helper.toPrettyJson(it) }

                    if (response.isSuccessful) {
                        val airtelResponse = response.body()

                        if (airtelResponse != null) {
                            withContext(Dispatchers.Main) {
                                handleAirtelResponse(airtelResponse)
                            }
                        } else {
                            val errorMessage = context.getString(R.string.invalid_request)
                            activity.showMessageResponse(errorMessage)
                        }
                    } else if (errorBody != null) {

                        val message =
                            errorBody.optString("message") ?: errorBody.optString("error")
                        withContext(Dispatchers.Main) {
                            // Unlike the other flows, Airtel failures are reported through methods
                            // on the activity rather than separate handler classes.
                            activity.airtelPaymentError(message, response.errorBody()!!)
                        }
                    } else {

                        val airtelResponse = response.body()

                        if (airtelResponse != null) {
                            handleAirtelResponse(airtelResponse)
                        }
                    }
                } catch (e: TimeoutException) {
                    // Handle case when the coroutine times out
                    withContext(Dispatchers.Main) {
                        activity.showAirtelTimeoutMessage()
                    }
                } catch (e: Exception) {
                    // Handle other exceptions
                    val message = when (e) {
                        is HttpException -> e.message()
                        else -> e.message.toString()
                    }
                    // Update UI or show an error message
                    withContext(Dispatchers.Main) {
                        activity.showAirtelErrorMessage(message)
                    }
                }
            }

        } catch (e: Exception) {

            val errorMessage = getString(R.string.something_wrong)
            showMessageResponse(errorMessage)
        }
    }


    /**
     * Shows a loading dialog and asks the server for the payment options of the chosen Kenyan or
     * Ugandan country. The reply's token is stored in paymentRequestToken and its data list is
     * filtered into the provider spinner; failures go to the FindOtherCountryPayments handler
     * classes.
     */
    private fun findOtherCountryPayments(countryModal: PaymentModal) {

        try {
            val activity = this
            loadingDialog = DialogHelper.createLoadingDialog(activity)
            loadingDialog?.show()

            val jsonObject = JSONObject().apply {
                // A null stored phone is put as null, which org.json treats as removing the key,
                // so the field is omitted; an empty phone is replaced with a fixed literal.
                put(
                    "phone",
                    userModal?.phone?.let { if (it.isEmpty()) "2557**" else it }
                )
                put("country", countryModal.countryCode)
                put("currency", countryModal.currency)
                // The displayed, already converted amount is sent as a string when present,
                // otherwise the Int base amount, so the JSON type of amount differs between the
                // two cases.
                put(
                    "amount",
                    price.text.toString().takeIf { it.isNotEmpty() } ?: originalPrice
                )
                // An empty user id becomes the number 0, a non-empty one is sent as stored, and a
                // missing user omits the key.
                put(
                    "userId",
                    userModal?.userId?.let { if (it.isEmpty()) 0 else it }
                )
                put("serviceType", 22574)
                put("channel", "android")
                put("type", "topup")
            }

            val mediaType = "application/json".toMediaTypeOrNull()
            val requestBody = jsonObject.toString().toRequestBody(mediaType)

            val context = applicationContext

            CoroutineScope(Dispatchers.IO).launch {

                // Runs on the main thread in the success path because it swaps the spinner
                // adapter; it stores the token before building the options that depend on it.
                fun handleCountryResponse(requestResponse: PaymentData) {
                    activity.paymentRequestToken = requestResponse.token
                    createCountryPaymentOptions(
                        requestResponse.data,
                        countryModal.countryCode
                    )

                    if (loadingDialog?.isShowing == true) {
                        loadingDialog?.dismiss()
                    }
                }

                try {
                    if (NetworkHelper.getConnectedNetworkType(context) == null) {
                        activity.showToast("Network error check your internet connection", Toast.LENGTH_LONG)

                    }

                    // Initiate Payment Request
                    val response = withTimeout(30000L) {
                        dataService.otherCountryRequest(requestBody)
                    }

                    val errorBody = response.errorBody()?.let { Helper.toPrettyJson(it) }

                    if (response.isSuccessful) {
                        val requestResponse = response.body()

                        if (requestResponse != null) {
                            withContext(Dispatchers.Main) {
                                handleCountryResponse(requestResponse)
                            }
                        } else {
                            val errorMessage = context.getString(R.string.invalid_request)
                            activity.showToast(errorMessage, Toast.LENGTH_LONG)
                        }
                    } else if (errorBody != null) {

                        val message =
                            errorBody.optString("message") ?: errorBody.optString("error")
                        withContext(Dispatchers.Main) {
                            FindOtherCountryPaymentsError(message, response.errorBody(), activity).run()
                        }
                    } else {

                        val requestResponse = response.body()

                        if (requestResponse != null) {
                            handleCountryResponse(requestResponse)
                        }
                    }
                } catch (e: TimeoutException) {
                    // Handle case when the coroutine times out
                    withContext(Dispatchers.Main) {
                        FindOtherCountryPaymentsTimeout(activity).run()
                    }
                } catch (e: Exception) {
                    // Handle other exceptions
                    val message = when (e) {
                        is HttpException -> e.message()
                        else -> e.message.toString()
                    }
                    // Update UI or show an error message
                    withContext(Dispatchers.Main) {
                        FindOtherCountryPaymentsFailure(message, activity).run()
                    }
                }
            }

        } catch (e: Exception) {

            val errorMessage = getString(R.string.something_wrong)
            showToast(errorMessage, Toast.LENGTH_LONG)
        }

    }

    /**
     * Keeps only the options whose countryCode equals the selected code and makes them the
     * provider spinner's adapter, so spinner positions match countryPaymentList. For example, from
     * a reply mixing KE and UG entries with KE chosen, only the KE entries remain; an empty result
     * leaves the spinner with no items.
     */
    fun createCountryPaymentOptions(
        countryListItems: List<PaymentModal>,
        country: String
    ) {

        countryPaymentList =
            countryListItems.filter { it.countryCode == country } // country payment list by country code

        val adapter = PaymentModalDropDownAdapter(this, countryPaymentList!!)
        networkProviderSpinner?.adapter = adapter
        adapter.getItemId(0)
    }


    /**
     * Charges a Kenyan or Ugandan wallet using the token from the options lookup. Status 1 in the
     * reply only shows its message; every other status, including a missing one mapped to -1 or an
     * unparseable reply, shows the processing dialog and verifies after 30 seconds with the stored
     * token and a company reference.
     */
    private fun createDPOPayment(country: String, mno: String, currency: String) {
        try {
            hideSubmitButton()

            TrackerService.trackUserEvent(this, "other_country_payment", Pair("country", country))

            // The company reference is the user's refNo, or a fixed fallback when refNo is null;
            // the same value is later passed to verifyDPOPayment.
            val companyRef = if (userModal?.refNo != null) {
                userModal?.refNo!!
            } else {
                "0000"
            }

            // Create JSON payload
            val jsonObject = JSONObject().apply {

                put("phone", phoneNumber.text.toString().trim())
                put("country", country)
                put("mno", mno)
                put("currency", currency)
                put("amount", price.text.toString().toInt())
                put("userId", userModal?.userId ?: 0)
                put("serviceType", 22574)
                put("channel", "android")
                // Empty unless findOtherCountryPayments has already stored a token from its reply.
                put("token", paymentRequestToken)
            }

            val mediaType = "application/json".toMediaTypeOrNull()
            val requestBody = jsonObject.toString().toRequestBody(mediaType)

            val context = applicationContext

            val activity = this
            CoroutineScope(Dispatchers.IO).launch {

                fun handleDpoResponse(dpoResponse: ResponseBody) {
                    val json = Helper.toPrettyJson(dpoResponse)

                    val status = json?.optInt("status", -1)
                    val message = json?.optString("message", getString(R.string.something_wrong))

                    when (status) {
                        1 -> {

                            activity.runOnUiThread {
                                activity.showToast(message.toString(), Toast.LENGTH_LONG)
                            } // Runs on UI thread
                        }

                        else -> {
                            activity.runOnUiThread {
                                activity.processingDialog = LoadingHelper.paymentProcessing(activity)
                                activity.processingDialog?.show()
                            } // Runs on UI thread

                            LoadingHelper.processingTimer(30000L) {
                                activity.verifyDPOPayment(activity.paymentRequestToken, companyRef)
                            } // Delay operation before verifying the payment
                        }
                    }
                }

                try {
                    if (NetworkHelper.getConnectedNetworkType(context) == null) {
                        activity.showToast("Network error check your internet connection", Toast.LENGTH_LONG)

                    }

                    // Initiate Payment Request
                    val response = withTimeout(30000L) {
                        dataService.dpoRequest(requestBody)
                    }

                    val errorBody = response.errorBody()?.let { Helper.toPrettyJson(it) }

                    if (response.isSuccessful) {
                        val requestResponse = response.body()

                        if (requestResponse != null) {
                            withContext(Dispatchers.Main) {
                                handleDpoResponse(requestResponse)
                            }
                        } else {
                            val errorMessage = context.getString(R.string.invalid_request)
                            activity.showToast(errorMessage, Toast.LENGTH_LONG)
                        }
                    } else if (errorBody != null) {

                        val message =
                            errorBody.optString("message") ?: errorBody.optString("error")
                        withContext(Dispatchers.Main) {
                            // DPO failures use activity methods for the error body, timeout and
                            // exception cases, all called on the main thread.
                            activity.showDpoErrorMessage(message, response.errorBody()!!)
                        }
                    } else {

                        val dpoResponse = response.body()

                        if (dpoResponse != null) {
                            handleDpoResponse(dpoResponse)
                        }
                    }
                } catch (e: TimeoutException) {
                    // Handle case when the coroutine times out
                    withContext(Dispatchers.Main) {
                        activity.showDpoTimeoutMessage()
                    }
                } catch (e: Exception) {
                    // Handle other exceptions
                    val message = when (e) {
                        is HttpException -> e.message()
                        else -> e.message.toString()
                    }
                    // Update UI or show an error message
                    withContext(Dispatchers.Main) {
                        activity.showDpoErrorToast(message)
                    }
                }
            }

        } catch (e: Exception) {
            // Handle other exceptions
            val errorMessage = getString(R.string.something_wrong)
            showToast(errorMessage, Toast.LENGTH_LONG)
        }
    }

    /**
     * Checks the entered code with the server, defaulting the user id to 0 and the country to
     * "TZ". Status 200 parses the data object into promoCodeModal, opens the promo dialog and
     * marks the button as applied; any other status restores the collapsed promo section and shows
     * the raw reply.
     */
    private fun checkPromoCode() {
        try {
            TrackerService.trackUserEvent(this, "promoCode")

            val jsonObject = JSONObject().apply {
                put("code", promoCode.text?.toString()?.trim())
                put("userId", userModal?.userId?.toInt() ?: 0)
                put("country", userModal?.country ?: "TZ")
                put("channel", "android")
            }

            val mediaType = "application/json".toMediaTypeOrNull()
            val requestBody = jsonObject.toString().toRequestBody(mediaType)

            val context = applicationContext

            val activity = this
            CoroutineScope(Dispatchers.IO).launch {

                fun handlePromoResponse(promoResponse: ResponseBody) {
                    val json = Helper.toPrettyJson(promoResponse)

                    // optInt without a default gives 0 for a missing or non-numeric status, which
                    // falls to the else branch.
                    val status = json?.optInt("status")
                    val message = json?.optString("message", getString(R.string.something_wrong))

                    when (status) {
                        200 -> {
                            activity.showToast(message.toString(), Toast.LENGTH_SHORT)

                            // getJSONObject throws when data is absent; the coroutine's generic
                            // catch then reports it through checkPromoCodeErrorMessage.
                            val data = json?.getJSONObject("data")
                            promoCodeModal =
                                gson.fromJson(
                                    data.toString(),
                                    PromoCodeModal::class.java
                                )

                            activity.createPromoCodeDialog(activity, promoCodeModal!!)

                            activity.applyPromoCode.text =
                                getString(R.string.applied_code)
                        }

                        else -> {
                            activity.togglePromoLayout()

                            activity.showToast(json.toString(), Toast.LENGTH_LONG)

                        }
                    }
                }

                try {
                    // Without a connection the promo section is restored and the promo-failed
                    // toast is shown.
                    if (NetworkHelper.getConnectedNetworkType(context) == null) {
                        activity.togglePromoLayout()

                        val errorMessage = getString(R.string.promo_code_failed)

                        activity.showToast(errorMessage, Toast.LENGTH_LONG)

                    }

                    // Initiate Payment Request
                    val response = withTimeout(30000L) {
                        dataService.promoRequest(requestBody)
                    }

                    val errorBody = response.errorBody()?.let { Helper.toPrettyJson(it) }

                    if (response.isSuccessful) {
                        val requestResponse = response.body()

                        if (requestResponse != null) {
                            withContext(Dispatchers.Main) {
                                handlePromoResponse(requestResponse)
                            }
                        } else {
                            // An empty success body also restores the promo section and reports
                            // the promo-failed message.
                            val errorMessage = context.getString(R.string.invalid_request)
                            if (errorMessage != null) {

                                activity.togglePromoLayout()

                                val errorMessage = getString(R.string.promo_code_failed)

                                activity.showToast(errorMessage, Toast.LENGTH_LONG)

                            }
                        }
                    } else if (errorBody != null) {

                        val message =
                            errorBody.optString("message") ?: errorBody.optString("error")
                        withContext(Dispatchers.Main) {
                            activity.checkPromoCodeErrorWithBody(message, response.errorBody()!!)
                        }
                    } else {

                        val promoResponse = response.body()

                        if (promoResponse != null) {
                            handlePromoResponse(promoResponse)
                        }
                    }
                } catch (e: TimeoutException) {
                    // Handle case when the coroutine times out
                    withContext(Dispatchers.Main) {
                        activity.promoCodeFailed()
                    }
                } catch (e: Exception) {
                    // Handle other exceptions
                    val message = when (e) {
                        is HttpException -> e.message()
                        else -> e.message.toString()
                    }
                    // Update UI or show an error message
                    withContext(Dispatchers.Main) {
                        activity.checkPromoCodeErrorMessage(message)
                    }
                }
            }

        } catch (e: Exception) {
            togglePromoLayout()

            val errorMessage = getString(R.string.something_wrong)
            showToast(errorMessage, Toast.LENGTH_LONG)
        }
    }

    /**
     * Returns the promo section to its collapsed state: label shown, input hidden, button
     * clickable with its original text. It runs on the UI thread, so the IO coroutines can call
     * it.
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
     * Builds and shows the promo success dialog on the UI thread and lowers the price field by the
     * promo value converted with "TZS" as the target. For example, 5000 in the field and a
     * converted promo of 1500 gives 3500, while a converted promo of 6000 gives -1000, which is
     * clamped to 0.
     */
    fun createPromoCodeDialog(activity: Activity, promo: PromoCodeModal) {
        runOnUiThread {

            val binding: PopPromoCodeModalBinding =
                PopPromoCodeModalBinding.inflate(activity.layoutInflater)

            val builder = AlertDialog.Builder(activity).setView(binding.root)
            customD = builder.create();

            customD.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            );

            customD.requestWindowFeature(Window.FEATURE_NO_TITLE)
            customD.setContentView(binding.root)
            binding.animationView.setAnimation(R.raw.success)
            binding.animationView.repeatCount = LottieDrawable.INFINITE
            binding.animationView.playAnimation()

            val promoPrice =
                PublicationHelper.convertPaperPrice(
                    this@MobilePayment,
                    promo.value.toString().toDouble().toInt(),
                    "TZS"
                )

            val updatedPrice = price.text.toString().toInt() - promoPrice.second

            val finalPrice = when {
                updatedPrice <= 0 -> 0
                else -> updatedPrice
            }

            val formattedFinalPrice = PublicationHelper.formatPrice(finalPrice)
            val formattedPromoPrice = PublicationHelper.formatPrice(promoPrice.second)

            // The discounted amount replaces the field's text, so any later submit or subscription
            // uses it.
            price.setText(finalPrice.toString())

            binding.message.text =
                getString(R.string.promo_success_start) + " " + promoPrice.first + " " + formattedPromoPrice + "  " + getString(
                    R.string.promo_success_next
                )

            binding.submit.text = activity.getString(R.string.pay_amount) + " " + promoPrice.first + " " + formattedFinalPrice

            binding.submit.setOnClickListener {
                binding.submit.text = getString(R.string.processing)
                binding.submit.isClickable = false
                binding.submit.alpha = 0.5F

                // onCreate shows the promo section only when a bundle was passed, and this !!
                // relies on that.
                subscribeNow(bundleModal!!, promoCodeModal)

            }

            val window = customD.window
            window!!.attributes.gravity = Gravity.CENTER_VERTICAL
            customD.window?.setBackgroundDrawableResource(R.drawable.rounded_background)
            customD.show()
        }
    }

    /**
     * Subscribes the user to the bundle package, sending the applied promo code if any, and
     * reloads the user from local storage instead of reusing the activity's field. Status 0
     * reports success and goes to the profile screen; status 1 and any other status show the
     * message with the other-country hint and collapse the promo section. Its coroutine is
     * launched on Dispatchers.Main.
     */
    private fun subscribeNow(bundleModal: BundlesModal, promoCodeModal: PromoCodeModal?) {
        try {


            val context = applicationContext

            val userModal = LocalStorageHelper.getLocalUser(context)

            val userId = userModal?.userId ?: 0

            val jsonObject = JSONObject().apply {
                put("channel", "android")
                put("contentType", "package")
                put("contentId", bundleModal.id)
                put("userId", userId)
                // Without a promo the code is null and org.json drops the key.
                put("code", promoCodeModal?.code?.trim())
            }

            val mediaType = "application/json".toMediaTypeOrNull()
            val requestBody = jsonObject.toString().toRequestBody(mediaType)

            val activity = this
            CoroutineScope(Dispatchers.Main).launch {

                fun handleSubscribeResponse(subscribeResponse: SubscriptionData) {
                    when (subscribeResponse.status) {
                        0 -> {
                            activity.showToast(subscribeResponse.message, Toast.LENGTH_SHORT)
                            activity.goToMainActivity()
                        }

                        1 -> {
                            activity.showToast(
                                subscribeResponse.message + ",\n\n" + getString(R.string.other_country_option),
                                Toast.LENGTH_LONG
                            )
                            activity.runOnUiThread {
                                activity.togglePromoLayout()
                            } // Runs on UI thread

                        }

                        else -> {

                            activity.showToast(
                                subscribeResponse.message + ",\n\n" + getString(R.string.other_country_option),
                                Toast.LENGTH_LONG
                            )
                            activity.runOnUiThread {
                                activity.togglePromoLayout()
                            } // Runs on UI thread
                        }
                    }
                }

                try {

                    if (NetworkHelper.getConnectedNetworkType(context) == null) {
                        // Handle no internet connection
                        val errorObject = Helper.toPrettyJson(null)

                        if (errorObject != null) {
                            if (errorObject.has("error")) {
                                activity.showToast(
                                    errorObject.getString("message") + ",\n\n" + getString(R.string.other_country_option),
                                    Toast.LENGTH_LONG
                                )
                                activity.runOnUiThread {
                                    activity.togglePromoLayout()
                                } // Runs on UI thread
                            }
                        }
                    }

                    // Initiate Payment Request
                    val response = withTimeout(30000L) {
                        dataService.subscribeRequest(requestBody)
                    }

                    val errorBody = response.errorBody()?.let { Helper.toPrettyJson(it) }

                    if (response.isSuccessful) {
                        val requestResponse = response.body()

                        if (requestResponse != null) {
                            withContext(Dispatchers.Main) {
                                handleSubscribeResponse(requestResponse)
                            }
                        } else {
                            context.getString(R.string.invalid_request)
                            val errorObject = Helper.toPrettyJson(null)

                            if (errorObject != null) {
                                if (errorObject.has("error")) {
                                    activity.showToast(
                                        errorObject.getString("message") + ",\n\n" + getString(R.string.other_country_option),
                                        Toast.LENGTH_LONG
                                    )
                                    activity.runOnUiThread {
                                        activity.togglePromoLayout()
                                    } // Runs on UI thread
                                }
                            }
                        }
                    } else if (errorBody != null) {

                        val message =
                            errorBody.optString("message") ?: errorBody.optString("error")
                        withContext(Dispatchers.Main) {
                            // Error-body, timeout and generic failures go to the SubscribeNow
                            // handler objects, invoked directly on the main thread.
                            SubscribeNowErrorHandler(message, response.errorBody()!!, activity)()
                        }
                    } else {

                        val subscribeResponse = response.body()

                        if (subscribeResponse != null) {
                            handleSubscribeResponse(subscribeResponse)
                        }
                    }
                } catch (eT: TimeoutException) {
                    // Handle case when the coroutine times out
                    withContext(Dispatchers.Main) {
                        SubscribeNowEmptyErrorHandler(activity)()
                    }
                } catch (e: Exception) {
                    // Handle other exceptions
                    val message = when (e) {
                        is HttpException -> e.message()
                        else -> e.message.toString()
                    }
                    // Update UI or show an error message
                    withContext(Dispatchers.Main) {
                        SubscribeNowErrorMessageHandler(message, activity)()
                    }
                }
            }
        } catch (e: Exception) {
            val errorMessage = getString(R.string.something_wrong)
            showToast(errorMessage, Toast.LENGTH_LONG)
        }
    }

    /**
     * Shows the progress bar and hides the confirm button, each guarded by a check that the view
     * has no parent; goToMainActivity and goToViewNewspaperActivity set both back.
     */
    private fun hideSubmitButton() {
        if (progressBar.parent == null) {
            progressBar.visibility = View.VISIBLE
        }

        if (confirm.parent == null) {
            confirm.visibility = View.GONE
        }
    }

    /**
     * The isInitialized check avoids the lateinit exception when no promo dialog has been built
     * yet.
     */
    fun closeCustomDialog() {
        if (::customD.isInitialized && customD.isShowing) {
            customD.dismiss()
        }
    }


    /**
     * Shows the processing dialog if one exists, then a long toast, then opens the profile screen.
     * Called on the UI thread, showToast runs at once and hides that dialog again, so the net
     * effect is a toast followed by navigation.
     */
    fun showMessageResponse(errorMessage: String) {
        runOnUiThread {
            processingDialog?.show()
            showToast(errorMessage, Toast.LENGTH_LONG)
            goToMainActivity()
        }
    }


    /**
     * Every message first closes the promo dialog and hides the processing dialog, so a toast also
     * ends any pending-payment display. statusCode is passed to ToastHelper as the duration
     * argument, and runOnUiThread lets background coroutines call this.
     */
    fun showToast(message: String, statusCode: Int) {
        // Run on the UI thread
        runOnUiThread {
            closeCustomDialog()
            if (processingDialog?.isShowing == true) {
                processingDialog?.hide()
            }
            ToastHelper.showToast(applicationContext, message, statusCode)
        }
    }

    /**
     * Restores the confirm button and progress bar on the UI thread, then opens ViewPaper with the
     * paper serialized back to JSON.
     */
    fun goToViewNewspaperActivity() {
        runOnUiThread {
            if (processingDialog?.isShowing == true) {
                processingDialog?.hide()
            }
            progressBar.visibility = View.GONE
            confirm.visibility = View.VISIBLE
        }
        startActivity(
            Intent(this, ViewPaper::class.java).putExtra(
                "paper",
                gson.toJson(paperModal)
            )
        )
    }

    /**
     * Opens Checkout with a profile marker, the promo and the bundle as JSON; without an applied
     * promo, gson serializes the null as the text null.
     */
    fun goToSubscriptionActivity() {
        startActivity(
            Intent(this, Checkout::class.java).putExtra(
                "profile",
                "profile"
            ).putExtra("promo", gson.toJson(promoCodeModal)).putExtra("bundle", gson.toJson(bundleModal))
        )
    }


    /**
     * Common exit to the profile screen, used after the M-Pesa and Airtel timers when there is no
     * paper, after successful subscriptions and verifications without a paper or bundle, and by
     * showMessageResponse.
     */
    fun goToMainActivity() {
        runOnUiThread {
            if (processingDialog?.isShowing == true) {
                processingDialog?.hide()
            }
            progressBar.visibility = View.GONE
            confirm.visibility = View.VISIBLE
        }
        startActivity(Intent(this, Profile::class.java))
    }
}
