/*
 * Mutable record that keeps contact fields (id, name, phone number) together with user fields such
 * as avatar, membership, online status and subscriber count.
 */
package com.syvotix.app.main.dto

data class ContactItem(
    var id: Int,
    var contactId: String,
    var contactName: String,
    var phoneNumber: String,
    var userId: Int,
    var avatarId: Int,
    var name: String,
    var userName: String,
    var selected: Int,
    var isMember: Boolean,
    var underline: Boolean,
    var isOnline: Boolean,
    var lastOnlineDate: String,
    var subscribersQtyUser: Int,
    var hidePhoneNumber: Boolean
)
