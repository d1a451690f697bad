/*
 * Declares the three lowercase PublicationType constants and no other members.
 */
package tz.co.smartcodes.mpaper.activities.common.utils

enum class PublicationType {
   newspaper,
   magazine,
    story
}
