/*
 * Mutable data holder for one entry of a QuizItem's imagesList, with a selection flag.
 */
package com.syvotix.app.main.dto

data class QuizImagesItem(
    var id: Int,
    var categoryId: Int,
    var imageId: Int,
    var text: String,
    var text2: String,
    var selected: Boolean
)
