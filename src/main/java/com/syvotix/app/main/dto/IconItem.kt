/*
 * Mutable record of an id, two file names, an Int downloaded value, selection and icon path.
 */
package com.syvotix.app.main.dto

data class IconItem (
    var id: Int,
    var fileName: String,
    var fileNameDisk: String,
    var downloaded: Int,
    var selected: Boolean,
    var iconPath: String
)
