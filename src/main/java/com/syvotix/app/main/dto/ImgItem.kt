/*
 * Holds an image id and a file name, with a nullable url.
 */
package com.syvotix.app.main.dto

data class ImgItem(var id : Int, var fileName: String, var url: String?)
