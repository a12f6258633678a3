/*
 * Mutable record pairing a latitude/longitude point with type, distance, radius and count values.
 */
package com.syvotix.app.main.dto

data class ClusterItem(
    var id: Int,
    var type: Int,
    var latitude: Double,
    var longitude: Double,
    var distance: Int,
    var radius: Int,
    var count: Int
)
