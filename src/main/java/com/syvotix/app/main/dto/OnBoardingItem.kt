/*
 * Describes one onboarding entry by id, path, name, original name and url.
 */
package com.syvotix.app.main.dto

import android.widget.ImageView

/**
 * The nullable ImageView circle is also part of data-class equality and copy.
 */
data class OnBoardingItem (  var id: Int,
                             var path: String,
                             var name: String,
                             var nameOrig: String,
                             var url: String,
                             var circle: ImageView?)  {

}
