/*
 * Category entry whose id and title are fixed; only isSelected can change, and it counts in
 * equality.
 */
package com.syvotix.app.main.dto

data class LirCategoryItem (val id: Int, val title: String, var isSelected: Boolean)
