/*
 * Pairs an optional LocationTracker with a mutable latitude and longitude.
 */
package com.syvotix.app.main.dto

import com.syvotix.app.ui.controls.LocationTracker

data class MyLocationItem(
    var locationTracker: LocationTracker?,
    var latitude: Double,
    var longitude: Double
) {
}
