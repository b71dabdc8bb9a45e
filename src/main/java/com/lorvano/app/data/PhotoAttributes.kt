/*
 * Raw lowercase classification codes that Photo maps to display labels.
 */
package com.lorvano.app.data

data class PhotoAttributes(
    val form: String,
    val dominantColor: String,
    val genre: String,
    val objectType: String
)
