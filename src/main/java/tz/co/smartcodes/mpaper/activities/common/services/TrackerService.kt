package tz.co.smartcodes.mpaper.activities.common.services

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Hands the user's actions to analytics: the event name and its parameters (name to value).
 */
object TrackerService {

    fun trackUserEvent(context: Context, event: String, vararg params: Pair<String, String>) {
        val bundle = Bundle()
        // Values are stored only as strings. A later pair with the same key overwrites an earlier
        // one.
        params.forEach { (key, value) -> bundle.putString(key, value) }
        FirebaseAnalytics.getInstance(context).logEvent(event, bundle)
    }
}
