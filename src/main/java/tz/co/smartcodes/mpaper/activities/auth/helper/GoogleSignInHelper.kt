/*
 * Signs a user in with Google on both Firebase and the app's backend. Control passes from
 * handleResults to updateUI to sendGoogleLogin, and the account's ID token goes to Firebase first
 * and then to the server. Failures at each stage reach the caller as a string through
 * errorCallback. The server call runs in an IO coroutine, and its result is handled on the Main
 * dispatcher. There, a status-200 reply has its "data" object saved locally as a UserModel before
 * successCallback runs.
 */
package tz.co.smartcodes.mpaper.activities.auth.helper

import android.app.Dialog
import android.content.Context
import android.content.Intent

import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.account.models.UserModel
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper
import tz.co.smartcodes.mpaper.activities.common.services.TrackerService
import tz.co.smartcodes.mpaper.activities.common.utils.Helper
import tz.co.smartcodes.mpaper.activities.common.utils.gson
import tz.co.smartcodes.mpaper.server.ApiInterface

class GoogleSignInHelper(
    private val context: Context,
    private val auth: FirebaseAuth,
    private val userService: ApiInterface,
    private val login: Intent,
    private val customD: Dialog,
    private val successCallback: () -> Unit,
    private val errorCallback: (String) -> Unit
) {

    /**
     * Only a successful task with a non-null account moves on to Firebase sign-in; a failed task
     * passes its exception's toString to errorCallback.
     */
    fun handleResults(task: Task<GoogleSignInAccount>,ctx: Context) {
        if (task.isSuccessful) {
            val account = task.result
            if (account != null) {
                updateUI(account,ctx)
            }
        } else {
            errorCallback(task.exception.toString())
        }
    }

    private fun updateUI(account: GoogleSignInAccount,ctx: Context) {
        // getCredential takes an ID token and an access token, and only the ID token is supplied
        // here.
        val credential = GoogleAuthProvider.getCredential(account.idToken, null)
        // The backend is called only after Firebase accepts the credential, so both sign-ins use
        // the same ID token.
        auth.signInWithCredential(credential).addOnCompleteListener { task ->
            if (task.isSuccessful) {
                sendGoogleLogin(account,ctx)
            } else {
                errorCallback(task.exception.toString())
            }
        }
    }

    private fun sendGoogleLogin(account: GoogleSignInAccount,ctx: Context) {
       try{
           TrackerService.trackUserEvent(ctx, "google_register_start")

           var jsonData  = JSONObject()
           jsonData.put("token",account.idToken.toString())

           val requestBody = jsonData.toString().toRequestBody("application/json".toMediaTypeOrNull())
           // The request runs on the IO dispatcher, and every callback and dialog change is
           // switched back to Main with withContext.
           val scopeIO: CoroutineScope = CoroutineScope(Dispatchers.IO)
           scopeIO.launch {
               // Any exception from googleLogin dismisses the dialog, reports the generic message
               // and ends the coroutine before a response is read.
               val response = try {
                   userService.googleLogin(requestBody)
               } catch (e: Exception) {
                   withContext(Dispatchers.Main) {
                       hideDialog()
                       errorCallback(context.getString(R.string.something_wrong))
                   }
                   return@launch
               }

               withContext(Dispatchers.Main){
                   if (response.isSuccessful) {
                       var data:JSONObject? = null
                       response.body()?.let {
                           data = Helper.toPrettyJson(it)
                       }
                       data?.let {
                           // Besides HTTP success, the body's own "status" field must equal 200,
                           // and the body must then hold a "data" object.
                           if((it.has("status")) && (it.getInt("status") == 200)){

                               hideDialog()
                               var jsonData = it.getJSONObject("data")
                               TrackerService.trackUserEvent(ctx, "google_register_success")

                               // The user is stored before successCallback runs.
                               addUserLocalStorage(jsonData,ctx)

                               successCallback()

                           }
                       }
                   }else{
                       // For a non-2xx reply, the error body's "error" string is reported; if
                       // parsing or that key fails, the generic message is shown and the login
                       // intent is started.
                       try {
                           var errData:JSONObject? = null

                           response.errorBody()?.let {
                               errData = Helper.toPrettyJson(it)
                           }

                           errData?.let {
                               errorCallback(it.getString("error"))

                           }
                       }catch (e:Exception){
                           hideDialog()
                           val errorMessage = context.getString(R.string.something_wrong)
                           errorCallback(errorMessage)
                           context.startActivity(login)
                       }
                   }
               }

           }
       }catch (e:Exception){
           e.printStackTrace()
       }
    }

    private fun hideDialog() {
        // Any exception from dismiss is swallowed, so hiding the dialog cannot stop the callbacks
        // that follow.
        try {
            if (customD.isShowing){ customD.dismiss() }
        }catch (e: Exception){}
    }

    private fun addUserLocalStorage(jsonData: JSONObject, ctx: Context) {
        // Gson maps the server's "data" object onto UserModel by field name.
        val data: UserModel = gson.fromJson(jsonData.toString(), UserModel::class.java)
        LocalStorageHelper.saveUserLocal(ctx, data)
    }
}
