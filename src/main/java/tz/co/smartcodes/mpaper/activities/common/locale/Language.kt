package tz.co.smartcodes.mpaper.activities.common.locale

/**
 * A language the publications can be filtered by: its code (e.g. "EN"), its display name and a
 * flag image link (may be empty).
 */
data class Language(
    val code: String,
    val name: String,
    val flag: String
)
