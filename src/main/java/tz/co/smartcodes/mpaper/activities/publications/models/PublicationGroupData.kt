/*
 * Pairs a paper list with a magazine list, both typed as PaperModal.
 */
package tz.co.smartcodes.mpaper.activities.publications.models

data class PublicationGroupData(val paperModal:List<PaperModal>,
                                val magazineModal:List<PaperModal>)
