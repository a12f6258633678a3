/*
 * Holds the settings for filtering a list: sort order, category and interest ids, gender and an
 * age range.
 */
package com.syvotix.app.main.dto

data class FiltersItem(var sort:Int,
                       var sortAsc:Int,
                       var categoryIds: List<Int>,
                       var gender:Int,
                       var interestIds: List<Int>,
                       var minAge:Int,
                       var maxAge:Int
                       )
