/*
 * Pairs a content Uri with the original file name, extension and media type.
 */
package com.syvotix.app.main.dto

import android.net.Uri

import com.syvotix.app.config.IConstants

data class FileShortItem(var fileNameOrig: String,
                         var mediaType: IConstants.MEDIA_TYPE,
                         var extension: String,
                         var uri:Uri)
