/*
 * Carries a bundle's description in two nullable variants. Gson reads it from JSON, and it moves
 * between Android components as a Parcelable. The write and read paths must stay in the same field
 * order.
 */
package tz.co.smartcodes.mpaper.activities.payments.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BundlesDescriptionModal (
    @Expose @SerializedName("description") val description: String?,
    @Expose @SerializedName("description_sw") val descriptionSw: String?,
): Parcelable {
    /**
     * Reads the strings in the order writeToParcel wrote them. Swapping either side would put each
     * text into the other field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
        parcel.writeString(descriptionSw)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this companion by the name CREATOR when it rebuilds the object from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<BundlesDescriptionModal> {
        override fun createFromParcel(parcel: Parcel): BundlesDescriptionModal {
            return BundlesDescriptionModal(parcel)
        }

        override fun newArray(size: Int): Array<BundlesDescriptionModal?> {
            return arrayOfNulls(size)
        }
    }
}
