/*
 * Mutable record of one chat contact: chat, user and avatar ids, name, message, permission,
 * selection value, membership, online state, last-online date and subscriber count.
 */
package com.syvotix.app.main.dto

data class ChatContactItem(
    var chatId: Int,
    var userId: Int,
    var avatarId: Int,
    var userName: String,
    var permission: Int,
    var message: String,
    var selected: Int,
    var isMember: Boolean,
    var underline:Boolean,
    var isOnline:Boolean,
    var lastOnlineDate:String,
    var subscribersQtyUser:Int
)
