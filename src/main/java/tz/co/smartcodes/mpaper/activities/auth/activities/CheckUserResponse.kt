/*
 * Decides from the existence-check reply whether to warn about an existing account or continue
 * registering.
 */
package tz.co.smartcodes.mpaper.activities.auth.activities

import okhttp3.ResponseBody
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.utils.Helper

fun Register.checkUserResponse(responseBody: ResponseBody) {
  when (val `object` = Helper.toPrettyJson(responseBody)) {
    null -> {
      showToast(getString(R.string.invalid_request), 1)
    }
    else -> {
      // Only status 200 means the account exists; any other or missing status continues to
      // registration.
      if (`object`.has("status") && `object`["status"] == 200) {
        showToast(getString(R.string.account_exist), 1)
      } else {
        sendRegister()
      }
    }
  }
}
