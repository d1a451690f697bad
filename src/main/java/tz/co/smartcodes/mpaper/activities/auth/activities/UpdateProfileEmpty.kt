package tz.co.smartcodes.mpaper.activities.auth.activities

// An empty response needs no handling.
internal fun Register.updateProfileEmpty(){
}
