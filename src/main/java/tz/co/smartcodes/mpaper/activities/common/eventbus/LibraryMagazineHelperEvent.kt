package tz.co.smartcodes.mpaper.activities.common.eventbus

import tz.co.smartcodes.mpaper.activities.publications.models.PaperModal

/**
 * Wraps the given magazine list by reference for posting, so later changes to it show through.
 */
class LibraryMagazineHelperEvent(magazines: List<PaperModal>) {
    val libraryMagazineEvent : List<PaperModal>

    /*
     This class could be used to set magazine
     to the Event Bus
     */
    init {
        this.libraryMagazineEvent = magazines
    }
}
