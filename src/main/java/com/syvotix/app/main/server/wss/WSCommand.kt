package com.syvotix.app.main.server.wss

/**
 * A command to the socket manager: connect with token, or disconnect (no token).
 */
data class WSCommand(
    val command: String,
    val token: String?
)
