/*
 * Holds one item record as mutable fields: identifiers, icon and image ids, text, status,
 * coordinates and dates kept as strings, message and subscriber counts, and online and blocked
 * flags.
 */
package com.syvotix.app.main.dto

/**
 * Equality, hashCode and copy cover every constructor property, and all are var, so changing a
 * field after an instance is placed in a hash set or used as a map key breaks lookups.
 */
data class LirItem(

    var id: Int,
    var ownerId: Int,
    var iconId: Int,
    var iconPath: String,
    var type: Int,
    var title: String,
    var details: String,
    var image1Id: Int,
    var image2Id: Int,
    var status: Int,
    var latitude: String,
    var longitude: String,
    var markerIdStr: String,
    var expired: String,
    var unreadMessagesQty: Int,
    var isTransparent: Boolean,
    var messagesQty: Int,
    var isOnline: Boolean,
    var userId: Int,
    var userName: String,
    var avatarId: Int,
    var lastOnlineDate: String,
    var subscribersQtyUser: Int,
    var typeData: Int,
    var subscribersQty: Int,
    var isBlocked: Boolean,
    var addressStr: String

)
