/*
 * Mutable data holder for one quiz that bundles its categories and its QuizImagesItem entries.
 */
package com.syvotix.app.main.dto

data class QuizItem(
    var id: Int,
    var creatorId: Int,
    var createdAt: String,
    var title: String,
    var active: Int,
    var typeId: Int,
    var data: String?,
    var pushText: String?,
    var finalAlertTitle: String?,
    var categories: MutableList<IdStringItem>,
    var imagesList: MutableList<QuizImagesItem>
)
