/*
 * Holds a total and seven Qty counters for one userId, all mutable Ints.
 */
package com.syvotix.app.main.dto

data class BadgesItem(
    var userId: Int,
    var total: Int,
    var notificationsQty: Int,
    var chatsQty: Int,
    var lirsQty: Int,
    var likesQty: Int,
    var matchesQty: Int,
    var supportQty: Int,
    var systemChatsQty: Int
)
