/*
 * Mutable user record whose fields are all var, so an instance can be updated in place.
 */
package com.syvotix.app.main.dto

/**
 * Only userName and phoneNumber are non-null text fields; dates such as birthday and createdAt are
 * nullable strings.
 */
data class UserDBItem (
    var id: Int,
    var avatarId: Int,
    var firstName: String?,
    var lastName: String?,
    var userName: String,
    var email: String?,
    var phoneNumber: String,
    var birthday: String?,
    var details: String?,
    var socialId: String?,
    var socialProvider: String?,
    var accepted: Int,
    var permissions: Int,
    var isOnline: Int,
    var lastOnlineDate: String?,
    var subscribersQty: Int,
    var numberOfBadges: Int,
    var createdAt: String?)
