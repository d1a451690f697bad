package tz.co.smartcodes.mpaper.activities.podcast.helpers

/**
 * Holds one count from MediaType; getItems returns it unchanged.
 */
class PublicationGrid(private val items: Int) {

    fun getItems(): Int {
        return items
    }
}
