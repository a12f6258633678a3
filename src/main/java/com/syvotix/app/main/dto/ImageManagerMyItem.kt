/*
 * Pairs an integer id with a list of MyImageView instances.
 */
package com.syvotix.app.main.dto

import com.syvotix.app.ui.activities.images.MyImageView

data class ImageManagerMyItem(var id: Int, var views: List<MyImageView>)
