/*
 * Holds one photo's identifiers, date string and optional classification attributes, and turns the
 * raw attribute codes into display labels. Each label getter maps known lowercase codes to fixed
 * text. An unknown code has its first character capitalized. A fixed fallback is returned when the
 * attributes or the field are null. The date helpers split the date on hyphens to read the year
 * and month.
 */
package com.lorvano.app.data

data class Photo(
    val id: String,
    val project: String,
    val date: String,
    val publicUrl: String,
    val section: String,
    val timestamp: Long,
    val attributes: PhotoAttributes? = null
) {
    /**
     * A genre of "street-art" is not listed, so it becomes "Street-art"; a null attributes object
     * yields "Unknown".
     */
    fun getGenreLabel(): String = when (attributes?.genre) {
        "landscape" -> "Landscapes"
        "portrait" -> "Portraits"
        "macro" -> "Macro"
        "architecture" -> "Architecture"
        "nature-detail" -> "Nature Detail"
        "candid-street" -> "Candid Street"
        "documentary" -> "Documentary"
        "abstract" -> "Abstract"
        else -> attributes?.genre?.replaceFirstChar { it.uppercase() } ?: "Unknown"
    }

    fun getColorLabel(): String = when (attributes?.dominantColor) {
        "gray" -> "Gray"
        "black" -> "Black"
        "white" -> "White"
        "red" -> "Red"
        "orange" -> "Orange"
        "yellow" -> "Yellow"
        "green" -> "Green"
        "blue" -> "Blue"
        "purple" -> "Purple"
        "pink" -> "Pink"
        "brown" -> "Brown"
        "earth-tones" -> "Earth Tones"
        else -> attributes?.dominantColor?.replaceFirstChar { it.uppercase() } ?: "Neutral"
    }

    fun getCompositionLabel(): String = when (attributes?.form) {
        "square" -> "Square"
        "horizontal" -> "Horizontal"
        "vertical" -> "Vertical"
        "circle" -> "Circle"
        "triangle" -> "Triangle"
        "organic" -> "Organic"
        "diagonal" -> "Diagonal"
        "pattern" -> "Pattern"
        "minimalist" -> "Minimalist"
        else -> attributes?.form?.replaceFirstChar { it.uppercase() } ?: "Standard"
    }

    fun getObjectLabel(): String = when (attributes?.objectType) {
        "person" -> "Single Person"
        "group" -> "Group of People"
        "food-drink" -> "Food / Drink"
        "animal" -> "Animal / Pet"
        "plant-flower" -> "Plant / Flower"
        "building-structure" -> "Building / Structure"
        "vehicle" -> "Vehicle"
        "interior-object" -> "Interior Object"
        "none" -> "No Prominent Object"
        else -> attributes?.objectType?.replaceFirstChar { it.uppercase() } ?: "None"
    }

    /**
     * For "2024-07-15" this returns 2024; if the first hyphen-separated part is not numeric, such
     * as "unknown", it yields 2026.
     */
    fun getYear(): Int = date.split("-").firstOrNull()?.toIntOrNull() ?: 2026
    /**
     * The second part is returned unchecked, so "2024-07-15" gives "07" and a date with no hyphen
     * gives "01".
     */
    fun getMonth(): String = date.split("-").getOrNull(1) ?: "01"
}
