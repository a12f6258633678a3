/*
 * Carries IconItem's six fields plus price, userId and userName; generated equality and hashCode
 * use every field.
 */
package com.syvotix.app.main.dto

data class GiftItem (
    var id: Int,
    var fileName: String,
    var fileNameDisk: String,
    var downloaded: Int,
    var selected: Boolean,
    var iconPath: String,
    var price: Int,
    var userId: Int,
    var userName: String
)
