/*
 * Holds one media file's metadata, display strings, progress percent and selection flag as one
 * mutable record.
 */
package com.syvotix.app.main.dto

import com.syvotix.app.config.IConstants

import java.io.File

/**
 * Only size, sizeStr and type are read-only; file and status may be null; generated equality
 * compares every field, selected included.
 */
data class FileItem(
        var id: Int,
        var objId: Int,
        var path: String,
        var name: String,
        var nameOrig: String,
        var file: File?,
        val size: Long,
        val sizeStr: String,
        var width: Int,
        var height: Int,
        var isResized: Boolean,
        var thumbnail: String,
        var duration: Double,
        var durationStr: String,
        var status: String?,
        val type: IConstants.MEDIA_TYPE,
        var userName: String,
        var dateTime: String,
        var album: String,
        var artist: String,
        var executionId: Long,
        var percent: Double,
        var verified: Int,
        var selected: Boolean
)
