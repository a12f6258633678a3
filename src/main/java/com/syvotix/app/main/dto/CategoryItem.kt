/*
 * Immutable category with id and title; subCategories may be null, which is distinct from an empty
 * list.
 */
package com.syvotix.app.main.dto

data class CategoryItem(
    val id: Long,
    val title: String,
    val subCategories: List<SubCategoryItem>?
)
