/*
 * Holds two ids, two name strings and an avatar id as mutable values.
 */
package com.syvotix.app.main.dto

data class UserNameItem(var id: Int, var userId: Int, var userName: String, var userNameTel: String, var avatarId: Int)
