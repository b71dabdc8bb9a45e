package com.lorvano.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge

// The single Activity that hosts the Compose app, drawn edge-to-edge.
class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before setContent so the first frame already draws behind the system bars.
        enableEdgeToEdge()
        setContent { MainNavigation() }
    }
}
