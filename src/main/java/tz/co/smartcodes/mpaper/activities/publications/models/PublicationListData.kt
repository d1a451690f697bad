/*
 * Holds paper records and a separate list of id strings, both mutable.
 */
package tz.co.smartcodes.mpaper.activities.publications.models

data class PublicationListData(val listOfPaperModal:ArrayList<PaperModal>,
                               val listOfPaperIds:ArrayList<String>)
