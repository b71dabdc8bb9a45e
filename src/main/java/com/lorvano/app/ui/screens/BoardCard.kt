package com.lorvano.app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorvano.app.data.Board
import com.lorvano.app.data.Photo
import com.lorvano.app.theme.LocalIkeySurfaceColors

// One board of the Saved grid: up to four of its loaded photos as the cover, its name and count.
@Composable
internal fun BoardCard(board: Board, photoMap: Map<String, Photo>, onClick: () -> Unit) {
    val covers = board.photoIds.mapNotNull { photoMap[it] }.take(4)
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = LocalIkeySurfaceColors.current.normal),
    ) {
        LazyVerticalGrid(GridCells.Fixed(2), Modifier.fillMaxWidth().height(140.dp), userScrollEnabled = false) {
            items(covers)
        }
        Column(Modifier.padding(horizontal = 14.dp, vertical = 12.dp)) {
            Text(board.name, color = MaterialTheme.colorScheme.onSurface, fontSize = 17.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif)
            Text("${board.photoIds.size} photos", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp, fontFamily = FontFamily.Monospace)
        }
    }
}
