/*
 * Mutable data holder for one review, with a Float rating and dateTime as a plain String.
 */
package com.syvotix.app.main.dto

data class RateAndReviewItem(
    var id: Int,
    var userName: String,
    var avatarId: Int,
    var avatarUrl: String,
    var text: String,
    var dateTime: String,
    var rating: Float
)
