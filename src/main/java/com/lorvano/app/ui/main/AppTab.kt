/*
 * Names the app's four tabs; each tab's ordinal follows declaration order.
 */
package com.lorvano.app.ui.main

enum class AppTab { GALLERY, EXPLORE, SAVED, PROFILE }
