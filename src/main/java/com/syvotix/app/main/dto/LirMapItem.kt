/*
 * Holds one map entry with its coordinates, icon, chat counters, owner and media references, all
 * as mutable properties.
 */
package com.syvotix.app.main.dto

/**
 * Generated equals and hashCode use every property, so changing one alters an already-stored
 * item's hash.
 */
data class LirMapItem(
    var id: Int,
    var iconId: Int,
    var iconPath: String,
    var type: Int,
    var title: String,
    var latitude: Double,
    var longitude: Double,
    var chatId: Int,
    var unreadMessagesQty: Int,
    var subscribersQty: Int,
    var isTransparent: Boolean,
    var expired: String?,
    var createdAt: String?,
    var ownerId: Int,
    var avatarId: Int,
    var imageId: Int,
    var fileName: String?,
    var url: String?,
    var previewId: Int,
    var categoryId: Int,
    var gender: Int
)
