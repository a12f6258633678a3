/*
 * Pairs an id with an Int value; the generated equals and copy cover both fields.
 */
package com.syvotix.app.main.dto

data class IdIntItem (
    var id: Int,
    var value: Int
)
