/*
 * Pairs a file name string with a Google Maps BitmapDescriptor image.
 */
package com.syvotix.app.main.dto

import com.google.android.gms.maps.model.BitmapDescriptor

data class MapImageItem(
    var fileName: String,
    var image: BitmapDescriptor
)
