/*
 * Reports the transport of the device's active network as a short label ("WiFi", "Cellular",
 * "VPN", "Ethernet" or "Bluetooth"), or null when none applies. From API level 23 (Marshmallow) it
 * reads the NetworkCapabilities of the active network. On older releases it reads the type of the
 * active NetworkInfo instead. Both paths use the same labels, so callers see one set of values
 * whatever the release.
 */
package tz.co.smartcodes.mpaper.activities.common.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

class NetworkHelper {
    companion object {
        fun getConnectedNetworkType(ctx:Context): String? {
            val connectivityManager = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val network = connectivityManager.activeNetwork
                if (network != null) {
                    val capabilities = connectivityManager.getNetworkCapabilities(network)
                    if (capabilities != null) {
                        // When the capabilities list more than one transport, the first matching
                        // branch wins, so a network reporting both Wi-Fi and VPN yields "WiFi".
                        return when {
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WiFi"
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "Cellular"
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> "VPN"
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "Ethernet"
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> "Bluetooth"
                            else -> null
                        }
                    }
                }
            } else {
                // Pre-Marshmallow code
                val activeNetworkInfo = connectivityManager.activeNetworkInfo
                // Only this path requires isConnected, so on older releases a network that is
                // present but not yet connected gives null.
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
                    return when (activeNetworkInfo.type) {
                        ConnectivityManager.TYPE_WIFI -> "WiFi"
                        ConnectivityManager.TYPE_MOBILE -> "Cellular"
                        ConnectivityManager.TYPE_VPN -> "VPN"
                        ConnectivityManager.TYPE_ETHERNET -> "Ethernet"
                        ConnectivityManager.TYPE_BLUETOOTH -> "Bluetooth"
                        else -> null
                    }
                }
            }

            // Reached when there is no active network, its capabilities are null, or the older
            // path finds no connected network.
            return null
        }
    }
}
