/*
 * Holds one Date together with many preformatted string forms of it, in plain and AM/PM variants,
 * plus two integer quantities.
 */
package com.syvotix.app.main.dto

import java.util.Date

/**
 * Every field is a var and feeds the generated equals and hashCode, so changing one breaks lookups
 * in hashed collections.
 */
data class DateTimeItem(
    var date: Date,
    var time: String,
    var timeFull: String,
    var hours: String,
    var amPmSign: String,
    var amPmTime: String,
    var amPmTimeFull: String,
    var amPmHours: String,
    var minutes: String,
    var seconds: String,
    var secondsTimeQty: Int,
    var dateTimeQty: Int,
    var dateStr: String,
    var amPmDateStr: String,
    var dateTimeStr: String,
    var dateVal: String,
    var timeVal: String,
    var dateTimeVal: String,
    var dateF1: String,
    var timeF1: String,
    var dateTimeF1: String,
    var amPmDateF1: String,
    var amPmTimeF1: String,
    var amPmDateTimeF1: String
)
