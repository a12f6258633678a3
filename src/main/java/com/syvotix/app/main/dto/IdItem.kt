/*
 * Pairs an id with an index; both are mutable, and data-class equality compares both.
 */
package com.syvotix.app.main.dto

data class IdItem (
    var id: Int,
    var index: Int
)
