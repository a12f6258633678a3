/*
 * Mutable data holder pairing a user and interest with UI placement and selection fields.
 */
package com.syvotix.app.main.dto

data class InterestItem (var id: Int, var userId: Int, var interestId: Int, var interestName: String, var widthUI: Int, var lineNumberUI: Int, var selected: Boolean, var custom: Int)
