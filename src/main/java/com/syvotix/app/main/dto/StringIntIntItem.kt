/*
 * Immutable holder of one string and two integers, compared by value.
 */
package com.syvotix.app.main.dto

data class StringIntIntItem(val str: String, val int1:Int, val int2: Int)
