/*
 * Pairs a selectable titled entry with an optional EditText.
 */
package com.syvotix.app.main.dto

import android.widget.EditText

/**
 * Equality also compares the EditText.
 */
data class LirServiceItem(
    val pk: Int,
    val id: Int,
    val lirId: Int,
    var title: String,
    var isSelected: Boolean,
    var et: EditText?
)
