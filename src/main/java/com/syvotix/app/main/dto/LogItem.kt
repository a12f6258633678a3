/*
 * Holds one log record: ids, Android id, two time strings, text and tag.
 */
package com.syvotix.app.main.dto

data class LogItem(
    var pk: Int,
    var id: Int,
    var userId: Int,
    var androidId: String,
    var time: String,
    var text: String,
    var tag: String,
    var userTime: String,
)
