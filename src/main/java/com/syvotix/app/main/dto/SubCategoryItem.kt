/*
 * Immutable subcategory record of an id and a title, compared by value.
 */
package com.syvotix.app.main.dto

data class SubCategoryItem(val id: Int, val title: String)
