/*
 * Holds one impression record; resourceType and channel throw if read before being assigned.
 */
package tz.co.smartcodes.mpaper.activities.podcast.models

class StoryImpressionModel {
    var resourceId: Int = 0
    var userId: Int = 0

    lateinit var resourceType: String
    lateinit var channel: String
}
