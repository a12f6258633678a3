/*
 * Mutable data class holding an id, name, sort and age-range integers plus two layout integers;
 * equality compares all eleven fields.
 */
package com.syvotix.app.main.dto

data class FiltersUIItem (
    var id: Int,
    var name: String,
    var sort: Int,
    var sortAsc: Int,
    var categoryId: Int,
    var gender: Int,
    var interestId: Int,
    var minAge: Int,
    var maxAge: Int,
    var widthUI: Int,
    var lineNumberUI: Int
)
