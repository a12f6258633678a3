/*
 * Holds one mutable user entry: several integer ids, name, avatar, status code and text, selection
 * and online flags.
 */
package com.syvotix.app.main.dto

data class LirUserItem(
    var pk: Int,
    var id: Int,
    var userId: Int,
    var userName: String,
    var avatarId: Int,
    var avatarUrl: String,
    var status: Int,
    var statusStr: String,
    var rs: Int,
    var selected: Boolean,
    var isFriendOnline: Boolean,
    var lastOnlineDate: String,
    var subscribersQtyUser: Int
)
