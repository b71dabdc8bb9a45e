package com.lorvano.app.data

// One board: its id, name and the ids of the photos on it.
data class Board(
    val id: String,
    val name: String,
    val photoIds: List<String>,
)
