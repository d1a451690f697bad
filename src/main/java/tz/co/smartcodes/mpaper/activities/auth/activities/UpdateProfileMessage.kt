package tz.co.smartcodes.mpaper.activities.auth.activities

// A plain error message needs no handling.
internal fun Register.updateProfileMessage(errorMessage: String){
}
