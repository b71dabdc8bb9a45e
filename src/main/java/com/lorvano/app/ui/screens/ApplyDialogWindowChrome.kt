/*
 * Makes the Dialog window that hosts a Compose view full-screen, transparent, undimmed and
 * edge-to-edge, then shows or hides the status and navigation bars per isChromeVisible. It
 * suspends until the view has a parent; if that parent is no DialogWindowProvider, nothing
 * changes.
 */
package com.lorvano.app.ui.screens

import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.compose.runtime.MutableState
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

import kotlinx.coroutines.delay

internal suspend fun applyDialogWindowChrome(view: View, isChromeVisible: MutableState<Boolean>) {
    // Wait for Compose to attach view into a Dialog window.
    while (view.parent == null) delay(10)
    val window = (view.parent as? DialogWindowProvider)?.window
    if (window != null) {
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        window.setDimAmount(0f)
        window.decorView.setPadding(0, 0, 0, 0)

        // Edge-to-edge + notch support.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        val insetsController = WindowInsetsControllerCompat(window, view)
        // Hidden bars can be brought back briefly by a swipe from the screen edge.
        insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

        // Cutout mode exists only from Android P (API 28); short-edges lets content draw into the
        // notch area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes = window.attributes.apply {
                layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }

        // The state is read once, so later changes apply only when this runs again.
        if (isChromeVisible.value) {
            insetsController.show(
                WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars()
            )
        } else {
            insetsController.hide(
                WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars()
            )
        }
    }
}
