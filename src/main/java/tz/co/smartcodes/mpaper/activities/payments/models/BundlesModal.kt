/*
 * Describes one subscription bundle as Gson reads it from JSON and as it travels between Android
 * components as a Parcelable. BundlePagerAdapter turns each one into a page. The Parcel
 * constructor and writeToParcel must list fields in the same sequence: four strings, six ints, two
 * strings, then the nested description. Any added field needs the same position in both.
 */
package tz.co.smartcodes.mpaper.activities.payments.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BundlesModal(
    @Expose @SerializedName("id") val id: String?,
    @Expose @SerializedName("title") val title: String?,
    @Expose @SerializedName("title_sw") val titleSw: String?,
    @SerializedName("price") val price: String?,
    @SerializedName("prefarable") val preferable: Int,
    @SerializedName("days") val days: Int,
    @SerializedName("copiesPerDay") val copiesPerDay: Int,
    @SerializedName("newspaperCount") val newspaperCount: Int,
    @SerializedName("magazineCount") val magazineCount: Int,
    @SerializedName("audioCount") val audioCount: Int,
    @SerializedName("country") val country: String?,
    @SerializedName("limit") val limit: String?,
    @SerializedName("descriptions")val bundlesDescription: BundlesDescriptionModal?
) : Parcelable {
    /**
     * Each read consumes the next value in the order writeToParcel wrote it. A mismatch shifts
     * every following field. For example, an int read where a string was written corrupts all the
     * later values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(BundlesDescriptionModal::class.java.classLoader),
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(titleSw)
        parcel.writeString(price)
        parcel.writeInt(preferable)
        parcel.writeInt(days)
        parcel.writeInt(copiesPerDay)
        parcel.writeInt(newspaperCount)
        parcel.writeInt(magazineCount)
        parcel.writeInt(audioCount)
        parcel.writeString(country)
        parcel.writeString(limit)
        // writeParcelable stores the class name ahead of the contents, or a null marker when there
        // is no description. readParcelable then uses the given class loader to rebuild the
        // description, or returns null.
        parcel.writeParcelable(bundlesDescription, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BundlesModal> {
        override fun createFromParcel(parcel: Parcel): BundlesModal {
            return BundlesModal(parcel)
        }

        override fun newArray(size: Int): Array<BundlesModal?> {
            return arrayOfNulls(size)
        }
    }
}
