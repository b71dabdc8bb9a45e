/*
 * Suspends until a Compose dialog's view is attached, then makes the hosting window full-screen
 * and transparent, draws it under the system bars and cutout, and shows or hides both bars from
 * the flag.
 */
package com.lorvano.app.ui.screens

import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.compose.runtime.MutableState
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import kotlinx.coroutines.delay

/**
 * 对话框窗口样式设置
 * 配置全屏沉浸式显示
 */
internal suspend fun applyDialogWindowStyle(
    view: View,
    isChromeVisible: MutableState<Boolean>
) {
    // The parent is set only once the dialog is attached, so this polls every 10 ms with no time
    // limit.
    while (view.parent == null) {
        delay(10)
    }
    // If the parent does not provide a window, nothing is styled.
    val window = (view.parent as? DialogWindowProvider)?.window
    if (window != null) {
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        window.setDimAmount(0f)
        window.decorView.setPadding(0, 0, 0, 0)
        // Lets content draw behind the status and navigation bars instead of being inset.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        val controller = WindowInsetsControllerCompat(window, view)
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

        // Cutout mode needs API 28; older devices keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val layoutParams = window.attributes
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = layoutParams
        }

        // The flag is read once here, so later changes need another call.
        if (isChromeVisible.value) {
            controller.show(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
        } else {
            controller.hide(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
        }
    }
}
