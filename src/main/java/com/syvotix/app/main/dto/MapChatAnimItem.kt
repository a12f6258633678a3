/*
 * Groups a message layout and background view with their show and hide animations, an id, and two
 * mutable flags, so callers can update them in place.
 */
package com.syvotix.app.main.dto

import android.view.View
import android.view.animation.Animation
import androidx.constraintlayout.widget.ConstraintLayout

data class MapChatAnimItem(
    var id: Int,
    var isAnimationShow: Boolean,
    var isAnimationHide: Boolean,
    var messageAnimationShow: Animation,
    var messageAnimationHide: Animation,
    var messageCl: ConstraintLayout,
    var bgV: View
)
