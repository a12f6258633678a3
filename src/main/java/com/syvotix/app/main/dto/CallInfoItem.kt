/*
 * Mutable record of one call: account login and password, both parties' names, call id string, and
 * flags for video and incoming calls.
 */
package com.syvotix.app.main.dto

data class CallInfoItem(
    var id:Int,
    var login:String,
    var password:String,
    var userName:String,
    var callIdStr: String,
    var friendName:String,
    var isVideoCall:Boolean,
    var isIncomingCall:Boolean
)
