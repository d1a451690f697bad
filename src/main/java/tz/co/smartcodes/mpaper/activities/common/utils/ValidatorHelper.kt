/*
 * Checks form input: a phone number, a required text field, a password and its confirmation, and
 * an email address. Each check returns true when the input passes. On failure, the phone check
 * shows a long toast. The other checks put a string resource as the error on the given
 * TextInputLayout, move focus, and return false. A passing field check calls isErrorEnabled =
 * false, which clears any error left from an earlier attempt, so the same layout can be checked
 * again on each submit.
 */
package tz.co.smartcodes.mpaper.activities.common.utils

import android.content.Context
import android.text.TextUtils
import android.util.Patterns
import android.widget.Toast
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.dialogs.ToastHelper

class ValidatorHelper {
    companion object {
        /**
         * A null number gives the enter_number toast. Otherwise the trimmed text must be exactly
         * 12 characters, with no check on what they are, e.g. "123456789012" passes and
         * "0712345678" (10 characters) fails.
         */
        fun validatePhoneNumber(ctx:Context, phoneNumber: String?): Boolean {
            val length = Toast.LENGTH_LONG
            var phone = ""
            return if (phoneNumber == null) {
                phone = ctx.getString(R.string.enter_number)
                ToastHelper.showToast(ctx, phone, length)
                false
            } else if (phoneNumber.trim().length != 12) {
                phone = ctx.getString(R.string.invalid_phone_number)
                ToastHelper.showToast(ctx, phone, length)
                false
            } else
                true
        }
        /**
         * Text that is empty or only whitespace fails, and so does a null view. The error goes on
         * the layout, but focus goes to the edit text itself, not to the layout as in
         * setErrorAndFocus.
         */
        fun validateField(ctx:Context,view: TextInputEditText?, layout: TextInputLayout?, errorStringId: Int):Boolean {
            var value = view?.text?.toString()?.trim()
            return when{
                value.isNullOrEmpty() -> {
                    layout?.error = ctx.getString(errorStringId)
                    view?.requestFocus()
                    return  false
                }else-> {
                    layout?.isErrorEnabled = false
                    return true
                }
            }
        }

        /**
         * The password is trimmed before its length is counted, so " abc12 " counts as 5
         * characters and fails with password_length; 6 or more characters pass.
         */
        fun validatePassword(ctx:Context,password: TextInputEditText?, passwordTextInputLayout: TextInputLayout?):Boolean{
            var _password = password?.text?.toString()?.trim()
            return when{
                _password.isNullOrEmpty()->{
                    setErrorAndFocus(ctx,passwordTextInputLayout, R.string.required_field)
                    return  false
                }_password.length<6->{
                    setErrorAndFocus(ctx, passwordTextInputLayout, R.string.password_length)
                    return  false
                }else -> {
                    passwordTextInputLayout?.isErrorEnabled = false
                    return  true
                }
            }

        }

        /**
         * An empty confirmation fails with required_field before any comparison. Otherwise the
         * trimmed confirmation must equal the password text exactly, including case.
         */
        fun validateConfirmPassword(ctx:Context,password: TextInputEditText?, confirmPassword: TextInputEditText?, confirmPasswordTextInputLayout: TextInputLayout?):Boolean{
            var _confirmPassword = confirmPassword?.text?.toString()?.trim()
            var __password = password?.text.toString()

            return when{
                _confirmPassword.isNullOrEmpty()->{
                    setErrorAndFocus(ctx,confirmPasswordTextInputLayout, R.string.required_field)
                    return  false
                }_confirmPassword!=__password->{
                    setErrorAndFocus(ctx,confirmPasswordTextInputLayout, R.string.password_do_not_match)
                    return  false
                }else -> {
                    confirmPasswordTextInputLayout?.isErrorEnabled = false
                    return  true
                }
            }

        }

        /**
         * Used by the password, confirmation and email checks. It does nothing when the layout is
         * null, so those checks then just return false.
         */
        private  fun setErrorAndFocus(ctx:Context, textInputLayout: TextInputLayout?, errorStringId: Int) {
            textInputLayout?.apply {
                this.error = ctx.getString(errorStringId)
                this.requestFocus()
            }
        }
        fun validateEmail(ctx:Context, email: TextInputEditText?,emailTextInputLayout:TextInputLayout?):Boolean{
            var _email = email?.text.toString().trim()
            return when{
                _email.isEmpty()->{
                    setErrorAndFocus(ctx,emailTextInputLayout,R.string.enter_email)
                    return false
                }
                !isValidEmail(_email)->{
                    setErrorAndFocus(ctx,emailTextInputLayout,R.string.enter_email)
                    return false
                }
                else->{
                    emailTextInputLayout?.isErrorEnabled=false
                    return true
                }
            }
        }
        /**
         * The matcher uses matches(), so the whole trimmed string must be an address, and text
         * around it makes the check fail.
         */
        private fun isValidEmail(mail: String): Boolean {
            return !TextUtils.isEmpty(mail) && Patterns.EMAIL_ADDRESS.matcher(mail).matches()
        }
    }
}
