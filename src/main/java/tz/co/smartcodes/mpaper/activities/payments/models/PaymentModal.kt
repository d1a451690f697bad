/*
 * Holds one payment option that Gson reads from JSON: country and currency details, a cellular
 * prefix, a logo string and the payment's name, each bound to its key by @SerializedName.
 */
package tz.co.smartcodes.mpaper.activities.payments.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The cellularPrefix property reads the JSON key celluarprefix, so the annotation must keep that
 * spelling even if the property is renamed.
 */
data class PaymentModal(  @Expose
                         @SerializedName("countryCode")
                         val countryCode: String,

                          @Expose
                          @SerializedName("celluarprefix")
                          val cellularPrefix: String,

                          @Expose
                          @SerializedName("logo")
                          val logo: String,

                          @Expose
                          @SerializedName("currency")
                          val currency: String,

                          @Expose
                          @SerializedName("country")
                          val country: String,

                          @Expose
                          @SerializedName("paymentname")
                          val paymentName: String,)
