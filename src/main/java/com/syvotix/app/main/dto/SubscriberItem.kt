/*
 * Mutable subscriber record holding three avatar-id and user-name pairs plus a message count.
 */
package com.syvotix.app.main.dto

data class SubscriberItem(
    var id: Int,
    var lirId: Int,
    var avatar1Id: Int,
    var userName1: String,
    var avatar2Id: Int,
    var userName2: String,
    var avatar3Id: Int,
    var userName3: String,
    var messagesQty: Int
)
