package com.syvotix.app.main.dto

// LIR WYSZUKIWANE NA MAPIE DO WYBORU WYSWIETLENIA NA MAPIE
data class MapSelectLirItem (
    var lirId: Int,
    var ownerId: Int,
    var iconId: Int,
    var iconPath: String,
    var title: String,
    var details: String,
    var underline: Boolean,
    var messagesQty: Int,
    var isOnline: Boolean,
    var subscribersQty: Int,
    var type: Int,
    var avatarId: Int,
    var imageId : Int,
    var fileName : String?,
    var url: String?,
    var previewId: Int,
    var gender: Int
)
