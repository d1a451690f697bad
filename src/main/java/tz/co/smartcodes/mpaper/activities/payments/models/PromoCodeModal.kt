/*
 * Carries a promo code, its value and its expiry string. Gson can read it from JSON, and as a
 * Parcelable it can be passed between Android components.
 */
package tz.co.smartcodes.mpaper.activities.payments.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PromoCodeModal(
    @Expose
    @SerializedName("code")
    val code: String?,

    @SerializedName("value")
    val value: Int?,

    @SerializedName("expiryDate")
    val expiryDate: String?
): Parcelable{

    /**
     * Reads the fields in the order writeToParcel writes them. readValue brings back a null value,
     * and as? Int turns anything else into null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString()) {
    }

    companion object CREATOR : Parcelable.Creator<PromoCodeModal> {
        override fun createFromParcel(parcel: Parcel): PromoCodeModal {
            return PromoCodeModal(parcel)
        }

        override fun newArray(size: Int): Array<PromoCodeModal?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * writeValue tags the value with its type so a null Int survives. Keep this order matched with
     * the parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeValue(value)
        parcel.writeString(expiryDate)
    }

    override fun describeContents(): Int {
        return 0
    }

}
