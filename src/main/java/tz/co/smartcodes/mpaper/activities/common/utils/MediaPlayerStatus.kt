/*
 * Media player state constants that carry no data or behavior.
 */
package tz.co.smartcodes.mpaper.activities.common.utils

enum class MediaPlayerStatus {
    Status,
    Init,
    Idle,
    Paused,
    Closed,
    Playing,
    Play
}
