package tz.co.smartcodes.mpaper.server

/**
 * Constants of the app. BASE_URL is the one setting for the API: it defaults to the backend
 * stand-in on this machine (loopback); tests and the start point it at the port on which they
 * started the stand-in. ApiClient reads it at every request, so a change made before a request
 * takes effect. The pages the app opens on the backend (terms, privacy, card payment end, shared
 * story) follow BASE_URL too.
 */
object AppConstant {
    /**
     * JvmField makes this a plain static field for Java, and Volatile makes a change on one thread
     * visible to requests made on another. Retrofit requires the trailing "/".
     */
    @JvmField
    @Volatile
    var BASE_URL: String = "http://127.0.0.1:8089/"

    const val SHARED_PREFERENCE = "mpaper_preferences"
    const val START_APP_PREFERENCE = "mpaper_start_app"
    const val MEDIA_PLAYER_SERVICE = "media_player_service"

    // WhatsApp's public click-to-chat form; the number is a placeholder
    const val WHATSAPP_URL = "https://wa.me/255700000000"

    val TERMS_URL: String get() = BASE_URL + "pages/terms"
    val PRIVACY_URL: String get() = BASE_URL + "pages/privacy"

    // the DPO card flow ends on this page of the backend
    val DPO_URL_MATCH: String get() = BASE_URL + "payments/dpo/complete"

    val WEB_STORY_URL: String get() = BASE_URL + "web/stories/"
}
