package com.syvotix.app.main.dto

import com.google.android.gms.maps.model.LatLng

// LIR WYSZUKIWANE NA MAPIE
data class MapSearchItem (
    var lirId: Int,
    var ownerId: Int,
    var iconId: Int,
    var iconPath: String,
    var title: String,
    var details: String,
    var isSubscribed: Boolean,
    var addressStr: String,
    var latitude: Double,
    var longitude: Double,
    var location: LatLng?,
    var distance: Float,
    var userId: Int, // id uzytkownika
    var userName: String,
    var avatarId: Int,
    var underline: Boolean,
    var type: Int,
    var imageId : Int,
    var fileName : String?,
    var url: String?,
    var previewId: Int,

    var lirType: Int
)
