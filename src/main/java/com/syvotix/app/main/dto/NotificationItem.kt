/*
 * Holds one notification as mutable fields: object, owner and user ids, names and avatar ids, plus
 * text, title, integer type and status codes.
 */
package com.syvotix.app.main.dto

/**
 * Being a data class, equals and hashCode cover all seventeen fields, so two copies that differ
 * only in viewed or received compare unequal.
 */
data class NotificationItem (
                             var id: Int,
                             var objId: Int,
                             var ownerId: Int,
                             var ownerName: String,
                             var ownerAvatarId: Int,
                             var userId: Int,
                             var userName: String,
                             var userAvatarId: Int,
                             var text: String,
                             var title: String,
                             var type: Int,
                             var status: Int,
                             var received: Int,
                             var viewed: Int,
                             var dateTime: String,
                             var isOwner: Boolean,
                             var lirId: Int
                             ) {

}
