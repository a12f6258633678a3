/*
 * Mutable record for one chat media file, with its kind typed as IConstants.MEDIA_TYPE.
 */
package com.syvotix.app.main.dto

import com.syvotix.app.config.IConstants

data class ChatMediaItem (
    var id: Int,
    var name: String,
    var nameOrig: String,
    var thumbnail: String,
    var duration: String,
    var type: IConstants.MEDIA_TYPE
)
