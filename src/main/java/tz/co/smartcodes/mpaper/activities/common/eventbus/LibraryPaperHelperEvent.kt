package tz.co.smartcodes.mpaper.activities.common.eventbus

import tz.co.smartcodes.mpaper.activities.publications.models.PaperModal

/**
 * Holds the paper list by reference, so caller changes stay visible.
 */
class LibraryPaperHelperEvent(papers: List<PaperModal>) {
    val libraryPaperEvent : List<PaperModal>

    /*
     This class could be used to set paper
     to the Event Bus
     */
    init {
        this.libraryPaperEvent = papers
    }
}
