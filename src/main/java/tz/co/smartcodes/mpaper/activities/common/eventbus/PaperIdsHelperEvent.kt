package tz.co.smartcodes.mpaper.activities.common.eventbus

/**
 * Wraps paper id strings by reference for posting.
 */
class PaperIdsHelperEvent(papers: List<String>) {
    val paperIdsEvent : List<String>

    /*
     This class could be used to set paper
     ids to the Event Bus
     */
    init {
        this.paperIdsEvent = papers
    }
}
