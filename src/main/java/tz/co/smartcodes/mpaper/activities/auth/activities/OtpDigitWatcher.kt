/*
 * Watches one of six OTP digit fields, and the same logic runs after every edit. Once every field
 * in otpEditTexts holds exactly one character, it joins the six digits, shows a loading dialog and
 * sends the code to PhoneLogin. If an OtpResponseModel is present, the code goes to the backend
 * through verifyPhoneLogin. Otherwise it builds a Firebase credential from storedVerificationId
 * and signs in with it. While fields are still incomplete, it moves focus between neighbouring
 * fields based on index.
 */
package tz.co.smartcodes.mpaper.activities.auth.activities

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.auth.models.OtpResponseModel

class OtpDigitWatcher(
    private val otpDigit1: EditText,
    private val otpDigit2: EditText,
    private val otpDigit3: EditText,
    private val otpDigit4: EditText,
    private val otpDigit5: EditText,
    private val otpDigit6: EditText,
    private val phoneLogin: PhoneLogin,
    private val otpResponseModel: OtpResponseModel?,
    private val index: Int, // To track the current EditText index
    private val otpEditTexts: List<EditText> // List of OTP EditTexts to navigate
) : TextWatcher {

    /**
     * Returns true only when each field holds exactly one character, so a pasted two-character
     * field blocks submission; an empty list also returns true.
     */
    private fun allFieldsFilled(fields: List<EditText>): Boolean = fields.all { it.text.length == 1 }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Check if all fields are filled
        if (allFieldsFilled(otpEditTexts)) {
            // The digits are always read from otpDigit1 through otpDigit6 in that order, whatever
            // order otpEditTexts has.
            val otpCode = otpDigit1.text.toString() + otpDigit2.text.toString() +
                    otpDigit3.text.toString() + otpDigit4.text.toString() +
                    otpDigit5.text.toString() + otpDigit6.text.toString()

            phoneLogin.showLoading(
                phoneLogin.getString(R.string.please_wait),
                phoneLogin.getString(R.string.verifying_account)
            )

            // A non-null model chooses the backend path; null falls back to Firebase phone
            // authentication.
            if (otpResponseModel != null) {
                phoneLogin.verifyPhoneLogin(otpResponseModel, otpCode)
            } else {
                // Relies on phoneLogin.storedVerificationId being set before the last digit is
                // entered.
                val credential: PhoneAuthCredential = PhoneAuthProvider.getCredential(
                    phoneLogin.storedVerificationId,
                    otpCode
                )
                phoneLogin.signInWithPhoneAuthCredential(credential)
            }
        } else {
            // Handle focus movement
            if (s.isNullOrEmpty() && index > 0) {
                // If the user deletes a digit, move to the previous EditText
                otpEditTexts[index - 1].requestFocus()
            } else if (s?.length == 1 && index < otpEditTexts.size - 1) {
                // Move to the next EditText
                otpEditTexts[index + 1].requestFocus()
            }
        }
    }
}
