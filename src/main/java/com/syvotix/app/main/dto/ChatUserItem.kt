/*
 * Mutable record of one chat user's ids, name, avatar and subscriber count.
 */
package com.syvotix.app.main.dto

data class ChatUserItem(
    var id: Int,
    var userId: Int,
    var userName: String,
    var avatarId: Int,
    var avatarUrl: String,
    var subscribersQty: Int
)
