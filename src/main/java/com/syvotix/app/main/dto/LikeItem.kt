/*
 * Mutable data class holding one liked entry's ids, title, initials and view and like counters.
 */
package com.syvotix.app.main.dto

/**
 * Equality and hashCode use all eleven properties, so changing any var changes the hash.
 */
data class LikeItem(var id: Int,
                    var title: String,
                    var ownerId: Int,
                    var avatarId: Int,
                    var imageId: Int,
                    var initials: String,
                    var isFriendOnline: Boolean,
                    var lirId: Int,
                    var viewed: Int,
                    var likes: Int,
                    var newLikes: Int
)
