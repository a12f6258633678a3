/*
 * Holds one message returned by a search, with its sender, attachment, location, reply parent and
 * owning chat.
 */
package com.syvotix.app.main.dto

/**
 * Equality, hashCode and copy cover every constructor property, including var ones such as
 * showDate, so mutating one changes how instances compare and hash.
 */
data class SearchMessageItem(
    val id: Int,
    var userName: String,
    var avatarId: Int,
    val avatarUrl: String,
    val dateTime: String,
    val message: String,
    val fileId: Int,
    val fileName: String,
    val type: Int,
    val fileNameOrig: String,
    val fileSize: String,
    var latitude: String,
    var longitude: String,
    var qty: Int,
    var status: Int,
    val uid: String,
    var viewed: Int,
    var showUnViewed: Boolean,
    var date: String,
    var showDate: Boolean,
    var showLoading: Boolean,
    var parent: ParentMessageItem?,
    var extra: String,
    var lirId: Int,
    val iconPath: String,
    var pinned: Int,
    var answersQty: Int,
    var answersHide: Boolean,
    var chatId: Int,
    var chatImageId: Int,
    var chatTitle: String,
    var friendId: Int
)
