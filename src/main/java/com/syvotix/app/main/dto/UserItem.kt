/*
 * Holds a user's two ids, name and avatar id; equality compares all four.
 */
package com.syvotix.app.main.dto

data class UserItem(var id: Int, var userId: Int, var userName: String, var avatarId: Int)
