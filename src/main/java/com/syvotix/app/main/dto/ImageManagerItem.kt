/*
 * Pairs an integer id with a list of ImageView instances; equality compares both.
 */
package com.syvotix.app.main.dto

import android.widget.ImageView

data class ImageManagerItem(var id: Int, var views: List<ImageView>)
