/*
 * Groups eight link strings; only url may be null, and all others must be non-null.
 */
package com.syvotix.app.main.dto

data class WebLinkFullItem(
    var title: String, var description: String,
    var siteName: String, var imageUrl: String, var favIcon: String,
    var originalUrl: String, var url: String?,
    var mediaType: String
)
