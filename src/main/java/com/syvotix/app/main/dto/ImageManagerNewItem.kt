/*
 * Pairs an integer id with a list of MyRoundedImageView instances.
 */
package com.syvotix.app.main.dto

import com.syvotix.app.ui.activities.images.MyRoundedImageView

data class ImageManagerNewItem(var id: Int, var views: List<MyRoundedImageView>)
