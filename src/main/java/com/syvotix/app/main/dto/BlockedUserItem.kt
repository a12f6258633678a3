/*
 * Holds a user's name, avatar, online status, last-online date and subscriber count.
 */
package com.syvotix.app.main.dto

data class BlockedUserItem(
    var id: Int,
    var userId: Int,
    var userName: String,
    var avatarId: Int,
    var avatarUrl: String,
    var isOnline: Boolean,
    var lastOnlineDate: String,
    var subscribersQtyUser: Int
)
