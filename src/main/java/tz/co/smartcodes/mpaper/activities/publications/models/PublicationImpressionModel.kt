/*
 * Mutable impression holder; reading a lateinit string before setting it throws.
 */
package tz.co.smartcodes.mpaper.activities.publications.models

class PublicationImpressionModel() {
    var userId:Int = 0;
    lateinit var resourceType:String;
    var resourceId:Int = 0;
    lateinit var channel:String;
}
