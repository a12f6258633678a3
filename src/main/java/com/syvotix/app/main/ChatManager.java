/*
 * Declares an empty public class that has no fields or methods.
 */
package com.syvotix.app.main;

public class ChatManager {
}
