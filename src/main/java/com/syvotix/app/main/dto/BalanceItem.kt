/*
 * Five mutable Int fields tied to one userId; equality compares all five.
 */
package com.syvotix.app.main.dto

data class BalanceItem(
    var userId: Int,
    var points: Int,
    var price: Int,
    var duration: Int,
    var vip: Int
)
