/*
 * Carries two integers as one mutable pair with generated equality.
 */
package com.syvotix.app.main.dto

data class IntIntItem(var i1: Int, var i2: Int)
