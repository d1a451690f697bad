/*
 * Declares the ten NavigationType constants; the type holds no other members.
 */
package tz.co.smartcodes.mpaper.activities.common.utils

enum class NavigationType {
    Navigation,
    MainActivity,
    AudioFragment,
    AudioActivity,
    AudioBottomSheet,
    AudioNotification,
    EpisodeFragment,
    ViewChannel,
    Stories,
    Seasons
}
