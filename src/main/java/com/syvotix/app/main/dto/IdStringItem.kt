/*
 * Pairs an Int id with a name; both fields are vars, so instances can change after creation.
 */
package com.syvotix.app.main.dto

data class IdStringItem (
    var id: Int,
    var name: String
)
