/*
 * Holds one image record as a mutable data class, so the generated equality, hashing and copy
 * cover every constructor property.
 */
package com.syvotix.app.main.dto

/**
 * Only uid, originalFilename, url, createdAt and updatedAt may be null.
 */
data class ImageItem(
    var id : Int, var fileName: String, var userId: Int,
    var downloaded: Int, var uid: String?, var previewId: Int,
    var type: Int, var originalFilename: String?, var width: Int,
    var height: Int, var fileSize: Int, var duration: Double,
    var thumbnail_512: String, var thumbnail_256: String,
    var thumbnail_128: String, var downloaded1: Int, var downloaded2: Int,
    var downloaded3: Int, var url: String?, var createdAt: String?,
    var updatedAt: String?
)
