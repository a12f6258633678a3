/*
 * Immutable pair of two strings, with equality and copy generated from both.
 */
package com.syvotix.app.main.dto

data class StringStringItem(val str1: String, val str2: String)
