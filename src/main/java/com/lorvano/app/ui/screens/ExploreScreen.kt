/*
 * Keeps the search text, four filters and the last results as local state, and fills them from
 * Network.fetchPhotos when the section changes, when a search is submitted or cleared, when all
 * filters are cleared, and when the filter sheet's Show button is pressed. Typing or picking a
 * chip alone never fetches, and each fetch reads the values current when it runs. The Projects tab
 * filters facets.projects locally as the user types. Opening a project fetches only that project's
 * photos into separate state, which the back button empties. Every photo list goes through
 * PhotoGrid and hands onOpenPhoto the tapped photo together with the whole list it came from.
 */
package com.lorvano.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorvano.app.data.Facets
import com.lorvano.app.data.Network
import com.lorvano.app.data.Photo
import com.lorvano.app.data.PhotoAttributes
import com.lorvano.app.ui.components.IconBtn
import com.lorvano.app.ui.screens.ComposableSingletonsExploreScreen as Texts
import kotlinx.coroutines.launch

// The genre and colour keys that Photo's label methods name.
private val genres = listOf("landscape", "portrait", "macro", "architecture", "nature-detail", "candid-street", "documentary", "abstract")
private val colors = listOf("gray", "black", "white", "red", "orange", "yellow", "green", "blue", "purple", "pink", "brown", "earth-tones")

/**
 * Builds a throwaway Photo that carries only a colour or genre key, so Photo's own label methods
 * can turn a bare key into the text a chip shows.
 */
private fun labelled(genre: String = "", color: String = "") = Photo("", "", "", "", "", 0L, PhotoAttributes("", color, genre, ""))

/**
 * Explore: search the photographs and narrow them with filters, or browse the site's projects.
 * Every fetch asks for the section the session may see.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExploreScreen(
    section: String,
    facets: Facets,
    onOpenPhoto: (Photo, List<Photo>) -> Unit,
    isFav: (String) -> Boolean,
    onFav: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Coroutines launched here belong to this composition, so pending fetches are cancelled when
    // Explore leaves the screen.
    val scope = rememberCoroutineScope()
    var projectsTab by remember { mutableStateOf(false) }
    var search by remember { mutableStateOf("") }
    var year by remember { mutableStateOf<String?>(null) }
    var project by remember { mutableStateOf<String?>(null) }
    var genre by remember { mutableStateOf<String?>(null) }
    var color by remember { mutableStateOf<String?>(null) }
    // Null means no fetch has returned yet, which is kept apart from an empty list so the "No
    // photographs match" message only follows a real answer.
    var results by remember { mutableStateOf<List<Photo>?>(null) }
    var filtersOpen by remember { mutableStateOf(false) }
    var projectSearch by remember { mutableStateOf("") }
    var openProject by remember { mutableStateOf<String?>(null) }
    var projectPhotos by remember { mutableStateOf(emptyList<Photo>()) }
    // The filters are read when the coroutine runs, not when the lambda is built, so the setters
    // in clearAll and the sheet take effect before the request goes out.
    val fetch: () -> Unit = {
        scope.launch { results = Network.fetchPhotos(section, year, project, genre, color, search) }
    }
    // Used by the empty-result button: it resets search and all four filters together and then
    // fetches, so the user sees the unfiltered section again.
    val clearAll = {
        search = ""
        year = null
        project = null
        genre = null
        color = null
        fetch()
    }
    // Runs the first fetch on entry and again whenever section changes; the chosen filters and
    // search text are kept across that refetch.
    LaunchedEffect(section) { fetch() }
    // Adapts the id-based onFav to the Photo-based callback that the grid items take.
    val onFavPhoto = { p: Photo -> onFav(p.id) }

    Column(modifier.fillMaxSize()) {
        // Maps the boolean tab state to TabRow's index: Photographs is 0 and Projects is 1.
        TabRow(selectedTabIndex = if (projectsTab) 1 else 0) {
            Tab(!projectsTab, { projectsTab = false }, text = { Text("Photographs") })
            Tab(projectsTab, { projectsTab = true }, text = { Text("Projects") })
        }
        if (!projectsTab) {
            Row(Modifier.padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                // Typing only updates search; a fetch happens on the keyboard's Search action, or
                // when the clear icon empties the text.
                SearchField(search, { search = it }, Texts.searchPhotosPlaceholder, Texts.searchPhotosIcon, Texts.clearPhotosSearchIcon,
                    onClear = { search = ""; fetch() }, onSearch = { fetch() }, modifier = Modifier.weight(1f))
                IconBtn("filter", { filtersOpen = true }, "Filters")
            }
            val photos = results.orEmpty()
            // Before the first fetch results is null, so an empty grid is shown rather than the
            // no-match message.
            if (results != null && photos.isEmpty()) {
                Column(Modifier.fillMaxWidth().padding(32.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("No photographs match.", color = MaterialTheme.colorScheme.onSurfaceVariant, fontFamily = FontFamily.Serif, fontSize = 18.sp)
                    OutlinedButton(clearAll, Modifier.padding(top = 12.dp), content = Texts.clearAllFiltersLabel)
                }
            } else {
                // Tapping a photo passes the full current result list as well, so the viewer can
                // step through these results.
                val item = ExploreScreenFirstGroupItem(photos, { onOpenPhoto(it, photos) }, isFav, onFavPhoto)
                val key = ExploreScreenFirstGroupKey({ it.id }, photos)
                PhotoGrid {
                    // Items are keyed by photo id, so ids must be unique within the results, as
                    // lazy grids require distinct keys.
                    items(photos.size, { key(it)!! }, ExploreScreenFirstGroupContentType(photos),
                        ExploreScreenFirstGroupSpan({ StaggeredGridItemSpan.SingleLane }, photos)) { with(item) { Content(it) } }
                    // A full-width spacer after the last row spans both columns, so the final
                    // photos can scroll clear of whatever overlaps the bottom of the screen.
                    item(span = StaggeredGridItemSpan.FullLine, content = Texts.photosGridBottomSpacer)
                }
            }
        } else if (openProject == null) {
            // Project search filters live as the user types, so the keyboard's Search action has
            // nothing left to do.
            SearchField(projectSearch, { projectSearch = it }, Texts.searchProjectsPlaceholder, Texts.searchProjectsIcon, Texts.clearProjectsSearchIcon,
                onClear = { projectSearch = "" }, onSearch = {}, modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp))
            // The query is trimmed and compared without case; a blank query matches every project,
            // and "harb" would match "Harbour Lights".
            val shown = facets.projects.filter { it.contains(projectSearch.trim(), ignoreCase = true) }
            PhotoGrid {
                // A tap records the open project, then fetches with only section and project set,
                // so the search text and sheet filters do not narrow a project's photos.
                items(shown.size) { index ->
                    Card(onClick = {
                        openProject = shown[index]
                        scope.launch { projectPhotos = Network.fetchPhotos(section, project = shown[index]) }
                    }, shape = RoundedCornerShape(18.dp)) {
                        Text(shown[index], Modifier.padding(18.dp), fontSize = 17.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif)
                    }
                }
                item(span = StaggeredGridItemSpan.FullLine, content = Texts.projectsGridBottomSpacer)
            }
        } else {
            Row(Modifier.padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                // Emptying projectPhotos on back stops the next project from showing this one's
                // photos until its own fetch returns.
                IconBtn("back", { openProject = null; projectPhotos = emptyList() }, "Projects")
                Text(openProject.orEmpty(), fontSize = 20.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif)
            }
            // Stays empty until the project fetch completes, so the grid starts with only the
            // spacer.
            val photos = projectPhotos
            val item = ExploreScreenSecondGroupItem(photos, { onOpenPhoto(it, photos) }, isFav, onFavPhoto)
            val key = ExploreScreenSecondGroupKey({ it.id }, photos)
            PhotoGrid {
                items(photos.size, { key(it)!! }, ExploreScreenSecondGroupContentType(photos),
                    ExploreScreenSecondGroupSpan({ StaggeredGridItemSpan.SingleLane }, photos)) { with(item) { Content(it) } }
                item(span = StaggeredGridItemSpan.FullLine, content = Texts.photosGridBottomSpacer)
            }
        }
    }

    // The sheet only changes the filter values; they are applied by Show photos, while dismissing
    // the sheet keeps the picks without fetching.
    if (filtersOpen) {
        ModalBottomSheet(onDismissRequest = { filtersOpen = false }) {
            Column(
                Modifier.verticalScroll(rememberScrollState()).padding(start = 20.dp, end = 20.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Years and project names are shown as they are; genre and colour keys are turned
                // into labels through labelled.
                Chips("Year", facets.years, year, { it }) { year = it }
                Chips("Project", facets.projects, project, { it }) { project = it }
                Chips("Genre", genres, genre, { labelled(genre = it).getGenreLabel() }) { genre = it }
                Chips("Colour", colors, color, { labelled(color = it).getColorLabel() }) { color = it }
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // Reset clears the four filters but not the search text, and does not fetch
                    // until Show photos is pressed.
                    OutlinedButton({ year = null; project = null; genre = null; color = null }, content = Texts.resetButtonLabel)
                    Button({ filtersOpen = false; fetch() }, content = Texts.showPhotosButtonLabel)
                }
            }
        }
    }
}

/**
 * A pill-shaped single-line field whose keyboard action is Search; the caller decides what typing,
 * clearing and searching do.
 */
@Composable
private fun SearchField(
    text: String,
    onText: (String) -> Unit,
    placeholder: @Composable () -> Unit,
    icon: @Composable () -> Unit,
    clearIcon: @Composable () -> Unit,
    onClear: () -> Unit,
    onSearch: () -> Unit,
    modifier: Modifier,
) {
    OutlinedTextField(
        text, onText, modifier,
        placeholder = placeholder,
        leadingIcon = icon,
        trailingIcon = if (text.isEmpty()) null else { { IconButton(onClear, content = clearIcon) } },
        singleLine = true,
        shape = RoundedCornerShape(999.dp),
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(onSearch = { onSearch() }),
    )
}

// The two-column staggered grid of photos that Explore and Saved share.
@Composable
internal fun PhotoGrid(content: LazyStaggeredGridScope.() -> Unit) {
    // Two fixed columns of equal width, with items stacked at their own heights in each column,
    // filling all the space the parent leaves.
    LazyVerticalStaggeredGrid(
        columns = StaggeredGridCells.Fixed(2),
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
        verticalItemSpacing = 10.dp,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        content = content,
    )
}

// One filter: a chip a value, the chosen one selected; tapping it again clears the filter.
@Composable
private fun Chips(title: String, values: List<String>, chosen: String?, label: (String) -> String, onChoose: (String?) -> Unit) {
    Text(title, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Monospace, fontSize = 11.sp)
    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        // Tapping the chosen chip passes null and clears that filter: with year "2019" chosen,
        // tapping "2019" gives null and tapping "2020" gives "2020".
        for (value in values) FilterChip(value == chosen, { onChoose(if (value == chosen) null else value) }, { Text(label(value)) })
    }
}
