/*
 * Describes one paper or magazine record as Gson reads it from JSON, mapping snake_case and
 * camelCase keys to Kotlin properties through @SerializedName. It nests an IssueModal, a
 * PublisherModal and an optional TopStoriesModal. It ends with three mutable fields, position,
 * checked and offline, that callers can change after parsing. PublicationContent, PublicationModal
 * and the list and group holders all carry this type.
 */
package tz.co.smartcodes.mpaper.activities.publications.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import tz.co.smartcodes.mpaper.activities.podcast.models.TopStoriesModal

data class PaperModal(@SerializedName("id")
                      @Expose
                      val id:String,
                      @SerializedName("document")
                      @Expose
                      val document:String,

                      @SerializedName("document_link")
                      @Expose
                      val documentLink: String,

                      @SerializedName("releaseDate")
                      @Expose
                      val releaseDate:String?,

                      @SerializedName("publication_timestamp")
                      @Expose
                      val publicationTimestamp:String?,

                      @SerializedName("cover")
                      @Expose
                      val cover: String,

                      @SerializedName("cover_link")
                      @Expose
                      val coverLink: String,

                      @SerializedName("categoryId")
                      @Expose
                      val categoryId:String?,

                      @SerializedName("issue")
                      val issue:IssueModal,

                      @SerializedName("publication_story")
                      val publicationStory:TopStoriesModal?,

                      @SerializedName("publisher")
                      val publisherModal:PublisherModal,

                      @SerializedName("position")
                      @Expose
                      var position:Int?,

                      @SerializedName("checked")
                      @Expose
                      var checked:Boolean?,

                      @SerializedName("offline")
                      @Expose
                      var offline:Boolean?

)
