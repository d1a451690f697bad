/*
 * Immutable object that stores one String in eventData when constructed.
 */
package tz.co.smartcodes.mpaper.activities.common.eventbus

class NoDataEventBus(data: String) {
    val eventData: String

    init {
        this.eventData = data
    }
}
