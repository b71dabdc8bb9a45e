package com.lorvano.app.data

// アプリの更新情報(最新リリースのバージョン・APK の URL・リリースノート)。
data class AppUpdateInfo(
    val versionCode: Int,    // 最新の versionCode
    val versionName: String, // バージョン名
    val url: String,         // APK の URL
    val notes: String,       // リリースノート
)
