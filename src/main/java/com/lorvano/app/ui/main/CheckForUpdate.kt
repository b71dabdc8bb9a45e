/*
 * Fetches remote update info and, when its version code is above the installed build's, stores it
 * and raises the update-dialog flag.
 */
package com.lorvano.app.ui.main

import android.util.Log
import androidx.compose.runtime.MutableState
import com.lorvano.app.BuildConfig
import com.lorvano.app.data.AppUpdateInfo
import com.lorvano.app.data.Network

internal suspend fun checkForUpdate(
    updateInfoState: MutableState<AppUpdateInfo?>,
    showUpdateDialogState: MutableState<Boolean>
) {
    // 静默检测：失败则忽略
    try {
        val info = Network.fetchUpdateInfo()
        if (info != null) {
            val localCode = BuildConfig.VERSION_CODE
            Log.d("lorvano", "Local version code: $localCode, Remote version code: ${info.versionCode}")
            // Only a strictly greater code counts: remote 12 over local 11 shows the dialog, but
            // equal codes do not.
            if (info.versionCode > localCode) {
                updateInfoState.value = info
                showUpdateDialogState.value = true
            }
        }
    } catch (e: Exception) {
        // Both states stay unchanged.
        e.printStackTrace()
    }
}
