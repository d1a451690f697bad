package tz.co.smartcodes.mpaper.activities.podcast.helpers

/**
 * Holds one count from MediaType; items returns it unchanged.
 */
class PublicationGrid(val items: Int)
