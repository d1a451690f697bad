/*
 * Immutable object holding one nullable Int, fixed at construction.
 */
package tz.co.smartcodes.mpaper.activities.common.eventbus

class BottomNavigationEvent(position: Int?) {
    val position : Int?

    init {
        this.position = position
    }
}
