package com.lorvano.app.data

// Facet data: the available projects and years.
data class Facets(
    val projects: List<String> = emptyList(),
    val years: List<String> = emptyList(),
)
