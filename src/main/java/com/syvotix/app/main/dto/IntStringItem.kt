/*
 * Carries an integer and a non-null string as one mutable value.
 */
package com.syvotix.app.main.dto

data class IntStringItem(var int: Int, var string: String)
