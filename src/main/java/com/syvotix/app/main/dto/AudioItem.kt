/*
 * Carries one audio entry's ids, path, names, nullable File, size and media type; size, sizeStr
 * and type are read-only.
 */
package com.syvotix.app.main.dto

import com.syvotix.app.config.IConstants
import java.io.File

data class AudioItem(
    var id: Int,
    var objId: Int,
    var path: String,
    var name: String,
    var nameOrig: String,
    var file: File?,
    val size: Long,
    val sizeStr: String,
    var album: String,
    var artist: String,
    val type: IConstants.MEDIA_TYPE
)
