/*
 * Pairs a name with Int and String values and a mutable selected flag.
 */
package com.syvotix.app.main.dto

data class ButtonsItem(
    var name: String,
    var value: Int,
    var valueStr: String,
    var selected: Boolean
)
