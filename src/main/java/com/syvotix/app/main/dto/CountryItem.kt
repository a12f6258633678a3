/*
 * Country entry read from JSON by Gson, with a mutable selection flag.
 */
package com.syvotix.app.main.dto

import com.google.gson.annotations.SerializedName

data class CountryItem(
    @SerializedName("id")
    val idStr: String? = null,
    @SerializedName("name")
    val country: String? = null,
    @SerializedName("name_en")
    val countryEn: String? = null,
    @SerializedName("phone_code")
    val phoneCode: String? = null,
    @SerializedName("flag")
    val flagImage: String? = null,
    @SerializedName("selected")
    var selected: Boolean
)
