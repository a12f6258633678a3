/*
 * Pairs a day and month number with a mutable selection flag.
 */
package com.syvotix.app.main.dto

data class DayItem (
    var day: Int,
    var month: Int,
    var selected: Boolean
)
