/*
 * Keeps shared string keys in one object so callers use identical literals. Letter case varies
 * between the values, so any match must keep the exact case.
 */
package tz.co.smartcodes.mpaper.activities.common.constant

object ContentCategory {
            const val MAIN_ACTIVITY = "MainActivity"
            const val VIEW_CHANNEL = "ViewChannel"
            const val STORY = "story"
            const val NEWSPAPER = "newspaper"
            const val MAGAZINES = "magazines"
            const val CHANNELS = "Channels"
            const val STORIES = "Stories"
            const val ANDROID = "android"
            const val SEASONS = "Seasons"
}
