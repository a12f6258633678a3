/*
 * Pairs an integer id with a title string, and data-class equality compares both.
 */
package com.syvotix.app.main.dto

data class SpinnerItem(
    val id: Int,
    val title: String
)
