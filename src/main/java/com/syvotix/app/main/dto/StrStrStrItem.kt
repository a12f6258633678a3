/*
 * Bundles three strings, compared and destructured in declaration order as component1 to
 * component3.
 */
package com.syvotix.app.main.dto

data class StrStrStrItem(
    val str1: String,
    val str2: String,
    val str3: String
)
