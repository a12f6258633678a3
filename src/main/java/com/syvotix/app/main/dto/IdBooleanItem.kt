/*
 * Pairs an Int id with a selected flag; hashCode uses both, so toggling selected changes it.
 */
package com.syvotix.app.main.dto

data class IdBooleanItem (
    var id: Int,
    var selected: Boolean
)
