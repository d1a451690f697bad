/*
 * Lets the signed-in user edit their profile and optionally delete their account from this device.
 * onCreate pre-fills the form from the locally stored user and starts getCountries, which fills
 * the country spinner from the billing service and preselects the user's country. Picking an image
 * stores a base64 copy in base64Image. Submit validates the form, reads the chosen country, and
 * calls sendUpdate, which posts JSON with the user's token; on success addUserLocalStorage saves
 * the result and the Profile screen opens. The loading dialog in customD is shown by sendUpdate
 * and hidden by showToast, which every outcome path calls.
 */
package tz.co.smartcodes.mpaper.activities.account.activities

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar

import com.bumptech.glide.Glide
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.FirebaseAuth

import java.util.concurrent.TimeoutException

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
import tz.co.smartcodes.mpaper.activities.account.models.UserModel
import tz.co.smartcodes.mpaper.activities.auth.activities.PhoneLogin
import tz.co.smartcodes.mpaper.activities.common.adapters.SpinnerDropDownAdapter
import tz.co.smartcodes.mpaper.activities.common.dialogs.LoadingHelper
import tz.co.smartcodes.mpaper.activities.common.dialogs.ToastHelper
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper
import tz.co.smartcodes.mpaper.activities.common.models.CountryModal
import tz.co.smartcodes.mpaper.activities.common.services.TrackerService
import tz.co.smartcodes.mpaper.activities.common.utils.Helper
import tz.co.smartcodes.mpaper.activities.common.utils.NetworkHelper
import tz.co.smartcodes.mpaper.activities.common.utils.ValidatorHelper
import tz.co.smartcodes.mpaper.activities.common.utils.getGson
import tz.co.smartcodes.mpaper.activities.podcast.helpers.MediaPlayerUtils
import tz.co.smartcodes.mpaper.databinding.PopTopupBinding
import tz.co.smartcodes.mpaper.server.ApiClient

/**
 * Holds the form views, the fetched country list and the pending avatar between onCreate, the
 * network callbacks and the submit handler.
 */
class EditProfile : AppCompatActivity() {

    private lateinit var email: TextInputEditText
    private lateinit var firstName: TextInputEditText
    private var firstNameTextInputLayout: TextInputLayout? = null
    private lateinit var lastName: TextInputEditText
    private lateinit var phone: TextInputEditText
    private lateinit var submit: AppCompatButton
    private lateinit var deleteAccount: TextView
    /**
     * Loading dialog created by each sendUpdate call; showToast only hides it, and
     * onPause/onDestroy dismiss it.
     */
    private var customD: Dialog? = null
    /**
     * Set on submit from the selected country; addUserLocalStorage works out its own currency from
     * the server reply instead.
     */
    private var  countryCurrency : String? = null
    /**
     * Locally stored user loaded in onCreate; its token and userId go into the update request, and
     * addUserLocalStorage copies it, so it must be non-null by then.
     */
    var userModal: UserModel? =null
    var countySpinner : Spinner? = null
    /**
     * Filled by getCountries and used to build the spinner adapter, so a spinner position is also
     * an index into this list.
     */
    var countries: List<CountryModal>?=null
    private var countryCode : String? = null
private var profilePicture: LinearLayout? = null
/**
 * Stays null until an image is picked and encoded; sendUpdate sends it as the avatar field.
 */
private var base64Image: String? = null
    private var profile: ImageView?= null

    companion object {
        /**
         * Only a permission result carrying 1001 can open the image picker in
         * onRequestPermissionsResult.
         */
        private const val PERMISSION_CODE = 1001
    }

    /**
     * Registered as a property initializer because AndroidX requires activity result launchers to
     * be registered before the activity reaches STARTED; a null uri means the user cancelled, and
     * then nothing changes.
     */
    private val galleryLauncher =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
            if (uri != null) {
                try {
                // The empty catch swallows load or decode failures, so base64Image keeps whatever
                // value it had before this pick.
                Glide.with(this)
                    .asBitmap()
                    .override(50,50)
                    .placeholder(R.drawable.profile)
                    .centerCrop()
                    .load(uri)
                    .error(R.drawable.profile)
                    .into(profile!!)

                // Glide only draws a 50x50 preview; the bitmap decoded here from the same uri is
                // not resized, and that is what gets encoded and uploaded.
                val inputStream = contentResolver.openInputStream(uri)
                val bitmap = BitmapFactory.decodeStream(inputStream)
                base64Image = Helper.convertImageToBase64(bitmap)
                } catch (e: Exception) {}
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every findViewById below depends on this layout being set first.
        setContentView(R.layout.activity_edit_profile)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val toolbarTitle = findViewById<TextView>(R.id.toolbar_title)
        countySpinner = findViewById(R.id.country)
        toolbarTitle.text = getString(R.string.update_profile)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The toolbar's up arrow behaves like the system back button.
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        // Loaded before getCountries starts, because the spinner preselection inside that
        // coroutine reads userModal.country.
        userModal = LocalStorageHelper.getLocalUser(this@EditProfile)
        email = findViewById(R.id.email)
        email.setText(userModal?.email ?: "")

        firstName = findViewById(R.id.firstName)
        firstNameTextInputLayout = findViewById(R.id.firstNameTextInputLayout)
        firstName.setText(userModal?.firstName ?: "")
        // profile must be assigned before the Glide call below and before any picker result,
        // because both dereference it with !!.
        profile = findViewById(R.id.profile)
        lastName = findViewById(R.id.lastName)
        profilePicture = findViewById(R.id.profileLayoutId)
        phone = findViewById(R.id.phone)
        submit = findViewById(R.id.update)
        deleteAccount = findViewById(R.id.delete_account)

        // Runs in the background; until it finishes, the spinner has no adapter and countries is
        // null.
        getCountries()
        Glide.with(this)
            .asBitmap()
            .override(60, 60)
            .placeholder(R.drawable.profile)
            .centerCrop()
            .load(userModal?.avatar ?: "")
            .error(R.drawable.profile)
            .into(profile!!)

        // The last-name field is hidden but still filled; sendUpdate does not send it, and the
        // saved last name comes from the server reply.
        this.lastName.visibility = View.GONE;
        lastName.setText(userModal?.lastName ?: " ")

        phone.setText(userModal?.phone ?: "")

        profilePicture?.setOnClickListener {
            // Opens the system content picker with a MIME filter, so only image documents can be
            // chosen.
            galleryLauncher.launch("image/*")
        }

         submit.setOnClickListener {
            // The checks short-circuit left to right, so an invalid first name stops phone and
            // email from being checked. For example, phone "0712345678" (10 characters) passes,
            // and "+255712345678" (13 characters) fails.
            if (isValidate() && isValidatePhone() && isValidateEmail()) {
                // The adapter is built from countries, so this position indexes the same list.
                val position = countySpinner?.selectedItemPosition

                // Safely handle the case where position is not null
                val selectedCountry = position?.let {
                    // If getCountries failed, countries is null, so selectedCountry is null and
                    // the request sends no real country code.
                    countries?.get(it)
                } // Retrieve the selected country
                countryCurrency = selectedCountry?.currency
                countryCode = selectedCountry?.countryCode
                // sendUpdate reads countryCode from the field just set here, so these assignments
                // must come first.
                sendUpdate()
            }
        }
        deleteAccount.setOnClickListener {
            deleteAccountDialog()
        }
    }


    /**
     * Only the Retrofit call and list handling run in the coroutine; the outer try catches
     * failures raised before launch, such as getting the service.
     */
    private fun getCountries(){
        try {
            val billingService = ApiClient.billingService
            // The scope uses the main dispatcher, so the spinner and adapter updates below already
            // run on the UI thread.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    //check if network is available
                    val networkType = NetworkHelper.getConnectedNetworkType(applicationContext)
                    // With no network the code only shows a toast and still goes on to try the
                    // request.
                    if (networkType == null) {
                        Helper.toPrettyJson(null)
                        showToast("Network error check your internet connection", Toast.LENGTH_LONG)
                    }

                    //create request timeout control set to 30 seconds
                    val response = withTimeout(30000) {
                         billingService.getCountries()
                    }
                    if (response.isSuccessful) {
                        // Process successful response
                        val data = response.body()
                        if (data != null) {
                            // Process successful response data
                            withContext(Dispatchers.Main) {
                                // countries is assigned before the adapter is created, so the
                                // submit handler and the spinner see the same list.
                                countries = data.data
                                val countryAdapter =
                                    countries?.let {
                                        SpinnerDropDownAdapter(
                                            this@EditProfile,
                                            it
                                        )
                                    }
                                countySpinner?.adapter = countryAdapter
                                // The adapter's getItem result for the stored country is used as
                                // the spinner position; if it returns null, the default first item
                                // stays selected.
                                if (userModal?.country != null) {
                                    userModal?.country?.let { country ->
                                        countryAdapter?.getItem(country)?.let {
                                            countySpinner?.setSelection(it)
                                        }
                                    }
                                }
                            }
                        } else {
                            Helper.toPrettyJson(null)
                            showToast(
                                applicationContext.getString(R.string.invalid_request),
                                Toast.LENGTH_LONG
                            )
                        }
                    } else {
                        // The server's error body is parsed here; its "message" or "error" text
                        // becomes the toast.
                        val errData = response.errorBody()
                        val errorJsonData =
                            if (errData != null) Helper.toPrettyJson(errData) else null
                        if (errorJsonData != null) {
                            val errorMessage = errorJsonData.optString("message")
                                ?: errorJsonData.optString("error")
                            val error = response.errorBody()
                            withContext(Dispatchers.Main) {
                                val errorJson = Helper.toPrettyJson(error)
                                if (error != null) {
                                    showToast(
                                        errorJson?.getString("error")
                                            ?: getString(R.string.something_wrong),
                                        Toast.LENGTH_LONG
                                    )
                                } else {
                                    showToast(errorMessage, Toast.LENGTH_LONG)
                                }
                            }
                        } else {
                            // Error body is not JSON, fall back to the response body
                            val data = response.body()
                            if (data != null) {
                                // Process successful response data
                                countries = data.data
                                val countryAdapter =
                                    countries?.let {
                                        SpinnerDropDownAdapter(
                                            this@EditProfile,
                                            it
                                        )
                                    }
                                countySpinner?.adapter = countryAdapter
                                if (userModal?.country != null) {
                                    userModal?.country?.let { country ->
                                        countryAdapter?.getItem(country)?.let {
                                            countySpinner?.setSelection(it)
                                        }
                                    }
                                }
                            }
                        }
                    }

                } catch (e: TimeoutException) {
                    // Handle timeout error
                    withContext(Dispatchers.Main) {
                        Helper.toPrettyJson(null)
                        showToast("Request is taking to long to complete", Toast.LENGTH_LONG)
                    }
                } catch (e: Exception) {
                    // Handle errors (HTTP error or unsuccessful response)
                    val errorMessage = if (e is HttpException) e.message() else e.message

                    withContext(Dispatchers.Main) {
                        Helper.toPrettyJson(null)
                        showToast(errorMessage.toString(), Toast.LENGTH_LONG)
                    }
                }
            }
        } catch (e: Exception) {
            // This toast also hides customD, but no dialog is open at this point when called from
            // onCreate.
            showToast(getString(R.string.something_wrong), Toast.LENGTH_LONG)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_CODE) {
            // Both the first and second grant results must be PERMISSION_GRANTED before the picker
            // opens.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted, you can access the gallery now
                galleryLauncher.launch("image/*")
            } else {
                // Permission denied, handle it gracefully
                ToastHelper.showToast(
                    applicationContext,
                    getString(R.string.permission_denied),
                    Toast.LENGTH_LONG
                )
            }
        }
    }

    private fun isValidate(): Boolean {
        return validateFirstName()
    }

    private fun isValidatePhone(): Boolean {
        return validatePhoneNumber()
    }
    private fun isValidateEmail(): Boolean {
        return isValidEmail()
    }
    private fun isValidEmail(): Boolean {
        return !TextUtils.isEmpty(email.text) && email.text != null && Patterns.EMAIL_ADDRESS.matcher(
            email.text!!
        ).matches()
    }

    private fun validateFirstName(): Boolean {
        // The field, its layout and the hint string are passed so ValidatorHelper can check
        // firstName and report it against that hint.
        return ValidatorHelper.validateField(
            this, firstName, firstNameTextInputLayout, R.string.first_name_hint
        )
    }

    private fun validatePhoneNumber(): Boolean {
        // Only the trimmed length is checked, not the characters, so any 10 to 12 character text
        // passes.
        val phoneNumber = phone.text.toString().trim()
        // Length validation: phone number should be between 10 and 12 characters
        return phoneNumber.length in 10..12
    }

    private fun sendUpdate() {
        //send the request here
        try {
            // A new dialog replaces any earlier one in customD; showToast hides whichever is
            // current.
            customD = LoadingHelper.createLoadingDialog(
                this@EditProfile,
                getString(R.string.please_wait),
                getString(R.string.verifying_account)
            )
            // Showing a dialog while the activity is finishing would attach a window to a closing
            // activity, so it is skipped then.
            if (!isFinishing) {
                customD?.show()
            }

            // Built up front so both success branches can open the Profile screen with the same
            // intent.
            val i = Intent(this@EditProfile, Profile::class.java)
            val apliService = ApiClient.dataService
            TrackerService.trackUserEvent(this, "update_profile_start");
            val reqData = JSONObject()
            reqData.put("firstName", firstName.text.toString())
            reqData.put("phone", phone.text.toString())
            reqData.put("email", email.text.toString())
            // Kotlin's toString on a null String? gives the text "null", so an unset country code
            // or avatar is sent as that literal text, not as a JSON null.
            reqData.put("country", countryCode.toString())
            // userId falls back to 0 when no local user is loaded.
            reqData.put("userId", userModal?.userId ?: 0)
            reqData.put("avatar", base64Image.toString())
            //handle profile update
            val update = reqData.toString().toRequestBody("application/json".toMediaTypeOrNull())
            CoroutineScope(Dispatchers.Main).launch {
             try {
                 //check if network is available
                 val networkType = NetworkHelper.getConnectedNetworkType(applicationContext)
                 if (networkType == null) {
                     Helper.toPrettyJson(null)
                     showToast("Network error check your internet connection", Toast.LENGTH_LONG)
                     // Unlike getCountries, this returns early when no network is available, and
                     // the toast has already hidden the loading dialog.
                     return@launch
                 }

                 //create request timeout control set to 30 seconds
                 val response = withTimeout(30000) {
                     // The stored token is passed with the body; a null token is passed through
                     // unchanged.
                     apliService.editProfile(userModal?.token, update)
                 }
                 if (response.isSuccessful) {
                     // Process successful response
                     val data = response.body()
                     if (data != null) {
                         // Process successful response data
                         withContext(Dispatchers.Main) {
                             val jsonData = Helper.toPrettyJson(data)
                             // The HTTP status alone is not enough: the body must also carry
                             // "status" 200. Any other value shows an error toast, which also
                             // hides the loading dialog.
                             if (jsonData != null && jsonData.optInt("status") == 200) {
                                 val responseData = jsonData.optJSONObject("data")
                                 if (responseData != null) {
                                         // The local user is updated before the Profile screen
                                         // starts, so that screen can read the new values.
                                         addUserLocalStorage(responseData)
                                 }
                                 // getString throws if "message" is missing; the exception catch
                                 // below then shows the exception text as the toast.
                                 val message = jsonData.getString("message")
                                 showToast(message, Toast.LENGTH_SHORT)
                                 TrackerService.trackUserEvent(applicationContext, "update_profile_success")
                                 // finish() removes this screen, so pressing back from Profile
                                 // does not return to the edit form.
                                 startActivity(i)
                                 finish()
                             } else {
                                 showToast(getString(R.string.something_wrong), Toast.LENGTH_LONG)
                             }
                         }
                     } else {
                         Helper.toPrettyJson(null)
                         showToast(applicationContext.getString(R.string.invalid_request), Toast.LENGTH_LONG)
                     }
                 } else {
                     val errData = response.errorBody()
                     val errorJsonData = if (errData != null) Helper.toPrettyJson(errData) else null
                     if (errorJsonData != null) {
                         // optString returns an empty string, not null, for a missing key, so
                         // errorMessage falls back only in that sense.
                         val errorMessage = errorJsonData.optString("message") ?: errorJsonData.optString("error")
                         val error = response.errorBody()
                         withContext(Dispatchers.Main) {
                             val errorJson = errorJsonData // the error body is read once, above
                             if (error != null) {
                                 // errorJson.getString("error") throws when the key is absent, and
                                 // the general catch then shows that exception's message.
                                 showToast(
                                     errorJson?.getString("error") ?: getString(R.string.something_wrong),
                                     Toast.LENGTH_LONG
                                 )
                             } else {
                                 showToast(errorMessage, Toast.LENGTH_LONG)
                             }
                         }
                     } else {
                         // Error body is not JSON, fall back to the response body
                         val data = response.body()
                         if (data != null) {
                             // Process successful response data
                             val jsonData = Helper.toPrettyJson(data)
                             // Mirrors the main success handling, but a body whose status is not
                             // 200 shows no toast here.
                             if (jsonData != null && jsonData.optInt("status") == 200) {
                                 val responseData = jsonData.optJSONObject("data")
                                 if (responseData != null) {
                                     addUserLocalStorage(responseData)
                                 }
                                 val message = jsonData.getString("message")
                                 showToast(message, Toast.LENGTH_SHORT)
                                 TrackerService.trackUserEvent(applicationContext, "update_profile_success")
                                 startActivity(i)
                                 finish()
                             }
                         } else {
                             showToast(getString(R.string.something_wrong), Toast.LENGTH_LONG)
                         }
                     }
                 }

             } catch (e: TimeoutException) {
                 // Handle timeout error
                 withContext(Dispatchers.Main) {
                     Helper.toPrettyJson(null)
                     showToast("Request is taking to long to complete", Toast.LENGTH_LONG)
                 }
             } catch (e: Exception) {
                 // Handle errors (HTTP error or unsuccessful response)
                 val errorMessage = if (e is HttpException) e.message() else e.message

                 withContext(Dispatchers.Main) {
                     Helper.toPrettyJson(null)
                     showToast(errorMessage.toString(), Toast.LENGTH_LONG)
                 }
             }
            }

        } catch (e: Exception) {
            showToast(getString(R.string.something_wrong), Toast.LENGTH_LONG)
        }
    }

    private fun deleteAccountDialog() {
      try {
          // The dialog layout is inflated through its view binding, so the title, message and both
          // buttons come from one inflation.
          val binding = PopTopupBinding.inflate(layoutInflater)
          val dialogView = binding.root
          val dialogTitle: TextView = binding.dialogTitle
          val dialogMessage: TextView = binding.dialogMessage
          val btPositiveAction = binding.dialogPositiveButton
          val btDismissAction = binding.dialogNegativeButton
          dialogTitle.text = getString(R.string.hold_on)
          dialogMessage.text = getString(R.string.delete_account_request)

          // A custom view replaces the builder's own title and buttons, so all actions are wired
          // on the binding's buttons.
          val alertDialogBuilder = AlertDialog.Builder(this)
              .setView(dialogView)
          val alertDialog =
              alertDialogBuilder.create() // Create an AlertDialog instance

          btPositiveAction.text = getString(R.string.yes)
          btPositiveAction.setOnClickListener {
                TrackerService.trackUserEvent(
                    this@EditProfile,
                    "delete_account"
                );
                // Local user data is cleared before sign-out and navigation, so PhoneLogin starts
                // without a stored user.
                LocalStorageHelper.clearLocalUser(this@EditProfile)
              FirebaseAuth.getInstance().signOut() //sign out user from firebase
                //close any ongoing playback
                MediaPlayerUtils.closePlayback(this@EditProfile)
              val i = Intent(this, PhoneLogin::class.java)
              i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
              // Clear the activity stack
              i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
              i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
              // Passed as an extra for PhoneLogin to read.
              i.putExtra("EXIT", true)
              startActivity(i)
              // Called right after startActivity, as Android requires, so the slide animation
              // replaces the default transition.
              overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
              finish()
              // Dismissed after finish() so the dialog window does not outlive the activity it
              // belongs to.
              alertDialog.dismiss()
          }
          btDismissAction.setOnClickListener {
              alertDialog.dismiss()
          }
          // The background is set before show(), so the rounded drawable is in place when the
          // dialog first appears.
          alertDialog.window?.setBackgroundDrawableResource(
              R.drawable.rounded_background
          )
          alertDialog.show()
      } catch (e: Exception) {
            showToast(getString(R.string.something_wrong), Toast.LENGTH_LONG)
        }
    }

    /**
     * Every toast also hides the loading dialog, so the error paths close the spinner just by
     * calling this. The second argument is the ToastHelper status code (1 red, 2 grey, else
     * green), not a Toast length.
     */
    fun showToast(message: String, statusCode: Int) {
        // hide() keeps the dialog object, so onPause and onDestroy can still dismiss it. Callers
        // pass Toast.LENGTH_LONG (value 1) or LENGTH_SHORT (value 0) as the status code.
        customD?.hide()
        ToastHelper.showToast(applicationContext, message, statusCode)
    }

    internal fun addUserLocalStorage(jsonData: JSONObject) {
        // The server's data object is parsed into a UserModel only to read the profile fields
        // copied below.
        val modal = getGson().fromJson(jsonData.toString(), UserModel::class.java)
        // This local value shadows the countryCurrency field; a null country or a failed lookup
        // falls back to "TZS" when saving.
        val countryCurrency =
            modal.country?.let { Helper.getCountryCurrency(applicationContext, it) }
        //save local data based on response from the server
        val user = userModal!!.copy()
        user.firstName = modal.firstName
        user.lastName = modal.lastName
        user.country = modal.country
        user.email = modal.email
        user.phone = modal.phone
        user.avatar = modal.avatar
        LocalStorageHelper.updateUserLocal(
            applicationContext,
            user,
            countryCurrency ?: "TZS"
        )
    }

    override fun onPause() {
        super.onPause()
        // Dismissing here, and again in onDestroy, keeps the loading dialog's window from being
        // left attached when the activity goes away.
        customD?.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        customD?.dismiss()
    }
}
