/*
 * Holds six mutable Int settings; copy() can change one while keeping the rest.
 */
package com.syvotix.app.main.dto

data class UserSettingsItem(var notifPersonalChatOn: Int,var notifGroupChatOn: Int,var notifLirOn: Int,var notifBusinessLirOn: Int,var showPhoneNumber: Int,var hideLocation: Int)
