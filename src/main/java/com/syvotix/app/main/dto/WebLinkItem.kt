/*
 * Groups six non-null link strings; updatedAt is stored as plain text.
 */
package com.syvotix.app.main.dto

data class WebLinkItem(
    var url: String,
    var siteName: String, var title: String,
    var description: String, var imageUrl: String,
    var updatedAt: String
)
