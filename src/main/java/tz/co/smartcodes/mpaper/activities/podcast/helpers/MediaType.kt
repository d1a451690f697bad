/*
 * Chooses grid sizes for the current screen width. Each public method converts the display width
 * from pixels to density-independent units by dividing by the display density. It truncates that
 * value to an Int and passes it to a private lookup, which maps width bands to a count wrapped in
 * PublicationGrid. The three lookups share the same band edges at 530, 640, 900, 1080 and 1200 and
 * differ only in the counts they return.
 */
package tz.co.smartcodes.mpaper.activities.podcast.helpers

import android.content.Context

class MediaType {

    companion object {

        fun publicationGridCount(context: Context): PublicationGrid {
            val displayMetrics = context.resources.displayMetrics
            // Example: 1080 pixels at density 3.0 gives 360 units, which lies in the band below
            // 530.
            val dpWidth = displayMetrics.widthPixels / displayMetrics.density
            val dpHeight = displayMetrics.heightPixels / displayMetrics.density
            return publicationGrid(dpWidth.toInt())
        }

        /**
         * Returns a row count from channelGridRows, not a column count, though it is wrapped in
         * the same PublicationGrid type.
         */
        fun channelGridRowCount(context: Context): PublicationGrid {
            val displayMetrics = context.resources.displayMetrics
            val dpWidth = displayMetrics.widthPixels / displayMetrics.density
            val dpHeight = displayMetrics.heightPixels / displayMetrics.density
            return channelGridRows(dpWidth.toInt())
        }

        fun channelGridCount(context: Context): PublicationGrid {
            val displayMetrics = context.resources.displayMetrics
            val dpWidth = displayMetrics.widthPixels / displayMetrics.density
            val dpHeight = displayMetrics.heightPixels / displayMetrics.density
            return channelGrid(dpWidth.toInt())
        }

        private fun publicationGrid(currentWidth: Int): PublicationGrid {
            // Bands run upward and each if returns on the first match, so a width of exactly 530
            // fails the second test and gets 3 from the 530 band.
            if (currentWidth < 159) {
                return PublicationGrid(2)
            }

            if (160 <= currentWidth && currentWidth < 530) {
                return PublicationGrid(2)
            }

            if (530 <= currentWidth && currentWidth < 640) {
                return PublicationGrid(3)
            }

            if (640 <= currentWidth && currentWidth < 900) {
                return PublicationGrid(4)
            }

            if (900 <= currentWidth && currentWidth < 1080) {
                return PublicationGrid(6)
            }

            if (1080 <= currentWidth && currentWidth < 1201) {
                return PublicationGrid(7)
            }

            // Any width above 1200 gets 8; a width of exactly 1200 still matches the band before
            // and gets 7.
            if (currentWidth > 1200) {
                return PublicationGrid(8)
            }

            return PublicationGrid(2)
        }

        private fun channelGrid(currentWidth: Int): PublicationGrid {
            // Channel columns start at 3 for narrow screens and rise to 12 above 1200 units.
            if (currentWidth < 159) {
                return PublicationGrid(3)
            }

            if (160 <= currentWidth && currentWidth < 530) {
                return PublicationGrid(3)
            }

            if (530 <= currentWidth && currentWidth < 640) {
                return PublicationGrid(4)
            }

            if (640 <= currentWidth && currentWidth < 900) {
                return PublicationGrid(6)
            }

            if (900 <= currentWidth && currentWidth < 1080) {
                return PublicationGrid(8)
            }

            if (1080 <= currentWidth && currentWidth < 1201) {
                return PublicationGrid(10)
            }

            if (currentWidth > 1200) {
                return PublicationGrid(12)
            }

            return PublicationGrid(2)
        }

        private fun channelGridRows(currentWidth: Int): PublicationGrid {
            // In each of the seven bands the row count is twice the channelGrid column count; for
            // example, 640 to 899 units gives 6 columns and 12 rows.
            if (currentWidth < 159) {
                return PublicationGrid(6)
            }

            if (160 <= currentWidth && currentWidth < 530) {
                return PublicationGrid(6)
            }

            if (530 <= currentWidth && currentWidth < 640) {
                return PublicationGrid(8)
            }

            if (640 <= currentWidth && currentWidth < 900) {
                return PublicationGrid(12)
            }

            if (900 <= currentWidth && currentWidth < 1080) {
                return PublicationGrid(16)
            }

            if (1080 <= currentWidth && currentWidth < 1201) {
                return PublicationGrid(20)
            }

            if (currentWidth > 1200) {
                return PublicationGrid(24)
            }

            return PublicationGrid(6)
        }

    }
}
