package tz.co.smartcodes.mpaper.activities.podcast.models

/**
 * A listen to a story, sent with the stream request; like StoryImpressionModel, channel must be
 * assigned before it is read.
 */
class StoryStreamModel {
    var userId: Int = 0
    var publisherId: Int = 0
    var storyId: Int = 0
    /**
     * The three ids default to 0. Reading channel before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var channel: String
}
