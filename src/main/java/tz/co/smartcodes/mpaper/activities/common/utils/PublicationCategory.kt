/*
 * Declares the three PublicationCategory constants; the type has no other members.
 */
package tz.co.smartcodes.mpaper.activities.common.utils

enum class PublicationCategory {
   Newspaper,
    Magazine,
    Story
}
