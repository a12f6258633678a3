/*
 * Immutable message record with chat id, user name, text, file id and names, and type.
 */
package com.syvotix.app.main.dto

data class ParentMessageItem(
    val id: Int,
    val chatId: Int,
    val userName: String,
    val message: String,
    val fileId: Int,
    val fileName: String,
    val fileNameOrig: String,
    val type: Int
)
