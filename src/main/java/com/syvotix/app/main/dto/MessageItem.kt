package com.syvotix.app.main.dto

/**
 * Equality, hashCode and copy cover every constructor property, including mutable display flags
 * like showDate and showAvatar, so changing any of them alters equality and breaks lookups in
 * hash-based collections already holding the item.
 */
data class MessageItem (
    val id: Int,
    var userId: Int,
    var userName: String,
    var avatarId: Int,
    val avatarUrl: String,
    val dateTime: String,
    val message: String,
    val fileId: Int,
    val fileName: String,
    val type: Int,
    val fileNameOrig: String,
    var fileSize: String,
    var latitude: String,
    var longitude: String,
    var qty: Int,
    var status: Int,
    var uid: String,
    var viewed: Int,
    var showUnViewed: Boolean,
    var date: String, // the date for date banner
    var showDate: Boolean, // the flag indicates the date should be shown
    var showLoading: Boolean, // the flag indicates loader progress should be shown upon the answer
    var parent: ParentMessageItem?,
    var extra: String,
    var lirId: Int,
    val iconPath: String,
    var pinned: Int,
    var answersQty: Int,
    var answersHide: Boolean, // the flag indicates the answer text should be hidden
    val filesList: List<FileItem>? ,
    var webLink :WebLinkItem?,
    val pk :Int,
    var isEdited :Boolean,
    var isBlocked :Boolean,
    var showAvatar: Boolean,
    var showUserName: Boolean,
    var showTail: Boolean,
    var locationStr :String,
    var dt :String

)
