/*
 * Search result holder whose chat, message and contact are nullable; type is its only read-only
 * field.
 */
package com.syvotix.app.main.dto

data class SearchChatItem(
    var chat: ChatItem?,
    var message: SearchMessageItem?,
    var contact: ContactItem?,
    val type: Int
)
