/*
 * Plain mutable record for one chat entry, holding dates, coordinates and marker id as unparsed
 * strings.
 */
package com.syvotix.app.main.dto

/**
 * No field has a default, so every value must be passed; generated equals and hashCode read all
 * fields, so mutating one changes equality.
 */
data class ChatItem (
    var id: Int,
    var ownerId: Int,
    var friendId: Int,
    var userName: String,
    var avatarId: Int,
    var avatarUrl: String,
    var title: String,
    var dateTime: String,
    var message: String,
    var latitude: String,
    var longitude: String,
    var markerId: String,
    var messageType: Int,
    var messagesQty: Int,
    var iconId: Int,
    var expired: String,
    var showLoading: Boolean,
    var type: Int,
    var status: Int,
    var isFriendOnline: Boolean,
    var typingTime: Int,
    var statusInfoStr: String,
    var subscribersQtyUser: Int,
    var lastOnlineDate: String,
    var typeData: Int,
    var isBlocked: Boolean
)
