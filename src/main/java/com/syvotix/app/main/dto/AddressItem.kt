package com.syvotix.app.main.dto

import com.google.android.gms.maps.model.LatLng

/**
 * A place on the map: the parts of a geocoded address, its coordinates, the full address line
 * (addressStr) and the coordinates as text (locationStr). Any part may be unknown.
 */
data class AddressItem(
    var country: String?,
    var city: String?,
    var street: String?,
    var house: String?,
    var region: String?,
    var postalCode: String?,
    var latitude: Double?,
    var longitude: Double?,
    var addressStr: String?,
    var location: LatLng?,
    var locationStr: String?
)
