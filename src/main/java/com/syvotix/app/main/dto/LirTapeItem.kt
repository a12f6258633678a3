/*
 * Carries one mutable record of ids, text, string coordinates, counters, nullable date strings and
 * flags.
 */
package com.syvotix.app.main.dto

/**
 * Because all properties are vars, mutating one after use as a hash key changes its data-class
 * hashCode.
 */
data class LirTapeItem(
    var id: Int,
    var ownerId: Int,
    var iconId: Int,
    var iconPath: String,
    var image1Id: Int,
    var image2Id: Int,
    var chatId: Int,
    var type: Int,
    var title: String,
    var details: String?,
    var latitude: String,
    var longitude: String,
    var position: Int,
    var subscribersQty: Int,
    var unreadMessagesQty: Int,
    var startDate: String?,
    var endDate: String?,
    var expired: String?,
    var isOnline: Boolean,
    var dataType: Int,
    var distance: String?,
    var category: String,
    var categoryId: Int,
    var pos: Int,
    var avatarId: Int,
    var verified: Int,
    var isVip: Boolean

)
