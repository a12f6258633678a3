/*
 * Pairs a text string with an skdm string; both are mutable.
 */
package com.syvotix.app.main.dto

data class CryptItem(
    var text: String,
    var skdm: String
)
