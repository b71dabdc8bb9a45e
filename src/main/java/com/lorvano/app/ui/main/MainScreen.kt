package com.lorvano.app.ui.main

import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.TextButton
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.navigation3.runtime.NavKey
import com.lorvano.app.data.ActiveTheme
import com.lorvano.app.data.AppUpdateInfo
import com.lorvano.app.data.Board
import com.lorvano.app.data.Facets
import com.lorvano.app.data.OfflineSyncManager
import com.lorvano.app.data.Photo
import com.lorvano.app.data.Preferences
import com.lorvano.app.data.SessionProfile
import com.lorvano.app.data.ThemeMode
import com.lorvano.app.theme.LorvanoTheme
import com.lorvano.app.ui.components.IkeyIcon
import com.lorvano.app.ui.screens.ExploreScreen
import com.lorvano.app.ui.screens.GalleryScreen
import com.lorvano.app.ui.screens.PhotoViewer
import com.lorvano.app.ui.screens.ProfileScreen
import com.lorvano.app.ui.screens.SavedScreen
import com.lorvano.app.ui.screens.SplashScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The app's one screen: it holds the session, photos, boards and thread, loads them on start, and
 * shows the splash until the user enters, then the four tabs.
 */
@Composable
fun MainScreen(onNavigate: (NavKey) -> Boolean, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val preferences = remember { Preferences(context) }
    var themeMode by remember { mutableStateOf(preferences.getThemeMode()) }
    var themeAccent by remember { mutableStateOf(preferences.getThemeAccent()) }
    val sessionState = remember { mutableStateOf<SessionProfile?>(null) }
    val photosList = remember { mutableStateOf(emptyList<Photo>()) }
    val boardsList = remember { mutableStateOf(emptyList<Board>()) }
    val activeTheme = remember { mutableStateOf(ActiveTheme("", "", "", "", "", "", emptyList())) }
    val isLoadingPhotos = remember { mutableStateOf(true) }
    val facetsState = remember { mutableStateOf(Facets()) }
    val publicPhotosCount = remember { mutableStateOf(0) }
    val totalPhotosCount = remember { mutableStateOf(0) }
    val sourceState = remember { mutableStateOf("public") }
    val currentTab = remember { mutableStateOf(AppTab.GALLERY) }
    var showSplash by remember { mutableStateOf(true) }
    val flashToast: (String) -> Unit = remember { { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() } }
    val scope = rememberCoroutineScope()
    val updateInfo = remember { mutableStateOf<AppUpdateInfo?>(null) }
    val showUpdateDialog = remember { mutableStateOf(false) }
    val downloading = remember { mutableStateOf(false) }
    val showSaveToBoardDialog = remember { mutableStateOf<Photo?>(null) }
    val bulkMode = remember { mutableStateOf(false) }
    val selectedPhotoIds = remember { mutableStateListOf<String>() }
    val addMultipleToBoardSheetOpen = remember { mutableStateOf<List<String>?>(null) }
    val newBoardSheetOpen = remember { mutableStateOf(false) }
    val newBoardName = remember { mutableStateOf("") }
    // The photo the viewer shows, with the list it walks.
    var viewer by remember { mutableStateOf<Pair<Photo, List<Photo>>?>(null) }
    val onOpenPhoto = { photo: Photo, list: List<Photo> -> viewer = photo to list }
    val refreshData = remember {
        MainScreenRefreshData(
            context, preferences, flashToast, sessionState, photosList, boardsList, activeTheme, isLoadingPhotos,
            facetsState, publicPhotosCount, totalPhotosCount, sourceState,
        )
    }

    LaunchedEffect(Unit) {
        OfflineSyncManager.init(context)
        refreshData()
    }
    LaunchedEffect(Unit) { checkForUpdate(updateInfo, showUpdateDialog) }

    val role = sessionState.value?.role
    val canArchive = role == "relative" || role == "admin" || role == "friend"
    // The thread is drawn from the private photos in the archive, else from the public ones.
    val themePool = {
        val section = if (canArchive && sourceState.value == "archive") "private" else "public"
        photosList.value.filter { it.section == section }
    }
    val isFav = { id: String -> boardsList.value.any { id in it.photoIds } }
    // Boards belong to a signed-in user, so favourites and bulk mode are offered only then.
    val signedIn = sessionState.value != null
    val favorite: (String) -> Unit = { id ->
        scope.launch { saveToFavorites(id, flashToast, boardsList, photosList, showSaveToBoardDialog) }
    }
    val onFav = favorite.takeIf { signedIn }
    val leaveBulkMode = {
        bulkMode.value = false
        selectedPhotoIds.clear()
    }
    val widthDp = LocalConfiguration.current.screenWidthDp
    val layoutMode = if (widthDp < 600) "compact" else if (widthDp < 840) "medium" else "expanded"

    LorvanoTheme(themeMode, themeAccent) {
        if (showSplash) {
            SplashScreen(photosList.value, onEnter = { showSplash = false }, modifier)
        } else Scaffold(
            modifier,
            bottomBar = { Column {
                if (bulkMode.value) {
                    Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                        OutlinedButton(leaveBulkMode, content = ComposableSingletonsMainScreen.backOutlineText)
                        Text("${selectedPhotoIds.size} selected", Modifier.weight(1f).padding(horizontal = 12.dp))
                        TextButton({ activeTheme.value.photos.forEach { if (it.id !in selectedPhotoIds) selectedPhotoIds.add(it.id) } }, content = ComposableSingletonsMainScreen.selectAllText)
                        Button({ addMultipleToBoardSheetOpen.value = selectedPhotoIds.toList() }, enabled = selectedPhotoIds.isNotEmpty()) { Text("Add") }
                    }
                }
                NavigationBar {
                    for (tab in AppTab.entries) {
                        NavigationBarItem(
                            selected = currentTab.value == tab,
                            onClick = { currentTab.value = tab },
                            icon = { IkeyIcon(tab.name.lowercase(), filled = currentTab.value == tab) },
                            label = { Text(tab.name.lowercase().replaceFirstChar { it.uppercase() }) },
                        )
                    }
                }
            } },
        ) { padding ->
            val screen = Modifier.padding(padding)
            when (currentTab.value) {
                AppTab.GALLERY -> GalleryScreen(
                    activeTheme = activeTheme.value.takeIf { it.photos.isNotEmpty() },
                    onShuffle = {
                        val pool = themePool()
                        if (pool.isNotEmpty()) activeTheme.value = selectRandomTheme(pool, activeTheme.value.key)
                    },
                    onOpenPhoto = onOpenPhoto,
                    isFav = isFav,
                    onFav = onFav,
                    onEnterBulkMode = if (signedIn) { { bulkMode.value = true } } else null,
                    themeMode = themeMode,
                    onToggleTheme = {
                        themeMode = if (themeMode == ThemeMode.DARK) ThemeMode.LIGHT else ThemeMode.DARK
                        preferences.setThemeMode(themeMode)
                    },
                    bulkMode = bulkMode.value,
                    selectedPhotoIds = selectedPhotoIds.toSet(),
                    onToggleSelection = { id -> if (!selectedPhotoIds.remove(id)) selectedPhotoIds.add(id) },
                    source = sourceState.value,
                    onSourceChange = {
                        sourceState.value = it
                        val pool = themePool()
                        if (pool.isNotEmpty()) activeTheme.value = selectRandomTheme(pool)
                    },
                    canArchive = canArchive,
                    layoutMode = layoutMode,
                    modifier = screen,
                )
                AppTab.EXPLORE -> ExploreScreen(if (canArchive) "all" else "public", facetsState.value, onOpenPhoto, isFav, favorite, screen)
                AppTab.SAVED -> SavedScreen(
                    boardsList.value, photosList.value, isFav, favorite, onOpenPhoto,
                    onCreateBoard = { name -> scope.launch { createBoard(name, emptyList(), flashToast, boardsList) } },
                    onUpdatePhotos = { board, name, ids -> scope.launch { updateBoardPhotos(board.id, name, ids, boardsList) } },
                    onMovePhoto = { photo, from, to ->
                        scope.launch {
                            updateBoardPhotos(to.id, to.name, (to.photoIds + photo.id).distinct(), boardsList)
                            updateBoardPhotos(from.id, from.name, from.photoIds - photo.id, boardsList)
                        }
                    },
                    onDeleteBoard = { board -> scope.launch { removeBoard(board.id, flashToast, boardsList) } },
                    modifier = screen,
                )
                AppTab.PROFILE -> ProfileScreen(
                    sessionState.value, publicPhotosCount.value, totalPhotosCount.value, themeMode, themeAccent,
                    onThemeMode = {
                        themeMode = it
                        preferences.setThemeMode(it)
                    },
                    onThemeAccent = {
                        themeAccent = it
                        preferences.setThemeAccent(it)
                    },
                    onSignedIn = { scope.launch { refreshData() } },
                    // Off the main thread; its message goes back there to be shown.
                    onSignOut = {
                        scope.launch(Dispatchers.IO) {
                            signOut(preferences, { scope.launch { flashToast(it) } }, sessionState, boardsList, totalPhotosCount, publicPhotosCount, currentTab)
                        }
                    },
                    savedPhotos = photosList.value.filter { isFav(it.id) },
                    boards = boardsList.value,
                    canArchive = canArchive,
                    modifier = screen,
                )
            }
        }

        viewer?.let { (photo, list) -> PhotoViewer(list, photo, isFav, onFav) { viewer = null } }
        val info = updateInfo.value
        if (showUpdateDialog.value && info != null) {
            UpdateDialog(
                info,
                downloading.value,
                onUpdate = { scope.launch { downloadUpdate(context, info, flashToast, showUpdateDialog, downloading) } },
                onLater = { showUpdateDialog.value = false },
            )
        }
        showSaveToBoardDialog.value?.let { photo ->
            SaveToBoardDialog(
                photo,
                boardsList.value,
                onToggle = { board -> scope.launch { toggleBoardPhoto(board, flashToast, showSaveToBoardDialog, boardsList) } },
                onCreate = { name -> scope.launch { createBoardWithPhoto(name, flashToast, showSaveToBoardDialog, boardsList) } },
                onDismiss = { showSaveToBoardDialog.value = null },
            )
        }
        addMultipleToBoardSheetOpen.value?.let { ids ->
            AddToBoardSheet(
                photosList.value.filter { it.id in ids },
                boardsList.value,
                naming = newBoardSheetOpen.value,
                onNaming = { newBoardSheetOpen.value = it },
                name = newBoardName.value,
                onName = { newBoardName.value = it },
                onAdd = { board ->
                    scope.launch { addPhotosToBoard(board, ids, flashToast, selectedPhotoIds, boardsList, addMultipleToBoardSheetOpen, bulkMode) }
                },
                onCreate = {
                    scope.launch {
                        createBoardAndAddPhotos(
                            ids, flashToast, selectedPhotoIds, newBoardName, boardsList, newBoardSheetOpen, addMultipleToBoardSheetOpen, bulkMode,
                        )
                    }
                },
                onDismiss = {
                    addMultipleToBoardSheetOpen.value = null
                    newBoardSheetOpen.value = false
                },
            )
        }
    }
}
