/*
 * Lists files for one storage source named by the STORAGE_TYPE argument and keeps a small
 * navigation and selection state around a FileListAdapter2. onViewCreated reads the settings,
 * picks the root folder and row layout, and calls load, which builds the rows on a background
 * thread and hands them to the adapter on the main thread. Taps and long presses come back through
 * ItemActionListener, and selection changes come back through DataChangeListener, which drives the
 * selection bar and the back callback. The back callback is enabled only while goBack has
 * something to close or a folder to leave. stackFragments is shared with the adapter, so its
 * fields are set before any rows exist.
 */
package com.welteza.droidinsight360.Fragments

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.format.Formatter
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.database.FileDatabase
import app.model.FileItem
import com.google.android.material.button.MaterialButton
import com.welteza.droidinsight360.Adapters.DataChangeListener
import com.welteza.droidinsight360.Adapters.EmptyViewObserver
import com.welteza.droidinsight360.Adapters.FileListAdapter2
import com.welteza.droidinsight360.Adapters.ItemActionListener
import com.welteza.droidinsight360.R
import com.welteza.droidinsight360.Utilities.ExoPlayerController
import com.welteza.droidinsight360.Utilities.ExtendedViewPagerCustom
import com.welteza.droidinsight360.Utilities.FileOpener
import com.welteza.droidinsight360.Utilities.FileUtils
import com.welteza.droidinsight360.Utilities.FileUtils.FileType
import com.welteza.droidinsight360.Utilities.ImagePagerAdapter
import com.welteza.droidinsight360.Utilities.SharedPrefsHelper
import com.welteza.droidinsight360.activities.MainActivity.Companion.stackFragments
import com.welteza.droidinsight360.activities.PlayerActivityAlt
import com.welteza.droidinsight360.activities.PlayerActivityStandard
import com.welteza.droidinsight360.services.JobIntentServiceMediaScan
import java.io.File
import java.io.FileOutputStream
import java.io.ObjectOutputStream
import java.text.DateFormat
import java.util.Date

/**
 * The file explorer that the file-manager dashboard opens. Its argument STORAGE_TYPE names what it
 * lists: internal storage, the SD card or Downloads as folders to walk into and back out of (the
 * parent folder is the first row), the Documents, Photos, Videos, Audio and APKs categories, or the
 * recently viewed files, the recents timeline and the favourites kept in FileDatabase. A tap opens
 * a folder or a file (photos in the image viewer, videos in the video player, audio in the player
 * panel, as the settings choose; anything else in another app), a long press selects, and selected
 * items can be deleted after a confirmation or added to the favourites.
 */
class FileManagerFragment : Fragment(), ItemActionListener, DataChangeListener {

    /**
     * Decides everything that follows: the root folder, the row layout, the data source in
     * listItems and the title.
     */
    private var storageType = "INTERNAL_STORAGE_SELECTED"
    /**
     * Stays null when no SD card volume is found; listItems then shows nothing and title shows
     * only the label.
     */
    private var rootDir: File? = null
    private var currentDir: File? = null
    private var adapter: FileListAdapter2? = null
    private var recyclerView: RecyclerView? = null
    private var titleText: TextView? = null
    private var selectionBar: View? = null
    private var selectionCountText: TextView? = null
    private var imagePager: ExtendedViewPagerCustom? = null
    private var audioPanel: View? = null
    private var audioController: ExoPlayerController? = null
    private var deleteDialog: AlertDialog? = null
    private var showHidden = false
    private var showItemCount = false
    private var hideExtensions = false
    /**
     * Raised by every load and by onDestroyView; a listing whose number no longer matches is
     * thrown away. Example: a tap on folder A starts load 1, and a tap on B starts load 2 before
     * A's list is ready; when A's list arrives, 1 != 2, so it is dropped.
     */
    private var loadGeneration = 0
    private val mainHandler = Handler(Looper.getMainLooper())

    // Back closes the image viewer or the audio player, then the selection, then walks up to the
    // storage root.
    private val backCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            goBack()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_file_manager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        storageType = arguments?.getString("STORAGE_TYPE") ?: "INTERNAL_STORAGE_SELECTED"
        showHidden = SharedPrefsHelper.getString(context, "FILE_MANAGER_SETTINGS_SHOW_HIDDEN_FILES") == "True"
        showItemCount = SharedPrefsHelper.getString(context, "FILE_MANAGER_SHOULD_SHOW_DIRECTORY_ITEM_COUNT_Q") == "True"
        hideExtensions = SharedPrefsHelper.getString(context, "FILE_EXTENSIONS_DISPLAY") == "FILE_EXTENSIONS_DISPLAY_HIDE"
        // A missing or non-numeric setting gives 3 columns; "2" also turns on the two-column and
        // expanded flags below.
        val gridCount = SharedPrefsHelper.getString(context, "FILE_MANAGER_GRID_COUNT")?.toIntOrNull() ?: 3
        val viewType = SharedPrefsHelper.getString(context, "FILE_MANAGER_FOLDER_VIEW_TYPE") ?: "FILE_MANAGER_VIEW_TYPE_GRID"

        // The adapter and its holders read the category, columns and card size from here.
        stackFragments.category = storageType
        // SelectionManager.compare reads viewMode, so setting it to CATEGORY_VIEW_RECENTS_TIMELINE
        // makes the same recent files sort newest first instead of by folder and name.
        stackFragments.viewMode = storageType
        stackFragments.layoutMode = gridCount
        stackFragments.useTwoColumns = gridCount == 2
        stackFragments.expanded = gridCount == 2
        stackFragments.isSelectionMode = false

        rootDir = when (storageType) {
            "EXTERNAL_STORAGE_SELECTED" -> externalStorageRoot(context)
            "CATEGORY_VIEW_DOWNLOADS" -> File(FileUtils.getRootDirectory(), Environment.DIRECTORY_DOWNLOADS)
            else -> FileUtils.getRootDirectory()
        }
        // Folder views start at their root, and every walk down or up moves currentDir from here.
        currentDir = rootDir

        titleText = view.findViewById(R.id.file_manager_title_text)
        selectionBar = view.findViewById(R.id.file_manager_selection_bar)
        selectionCountText = view.findViewById(R.id.file_manager_selection_count)
        imagePager = view.findViewById(R.id.file_manager_image_pager)
        audioPanel = view.findViewById(R.id.file_manager_audio_player)
        val recycler = view.findViewById<RecyclerView>(R.id.file_manager_recycler)
        recyclerView = recycler

        // Photos, videos, audio and documents show as media cards; everything else as explorer rows
        // in the view type of the settings.
        val mediaCards = storageType in MEDIA_CATEGORIES
        val layoutId = when {
            mediaCards -> R.layout.file_manager_item_photo_video_audio
            viewType == "FILE_MANAGER_VIEW_TYPE_LIST" -> R.layout.file_manager_item_list
            viewType == "FILE_MANAGER_VIEW_TYPE_COMPACT_GRID" -> R.layout.file_manager_item_compact_grid
            else -> R.layout.file_manager_item_grid
        }
        val fileAdapter = FileListAdapter2(context, true,
                SharedPrefsHelper.getString(context, "FILE_MANAGER_SETTINGS_SHOW_GIF_PREVIEW"),
                selectionColorMode(context), if (mediaCards) storageType else viewType, gridCount)
        fileAdapter.setLayoutId(layoutId)
        fileAdapter.setItemListener(this)
        fileAdapter.setUpdateListener(this)
        adapter = fileAdapter
        recycler.adapter = fileAdapter
        // Only the list view type gets a one-column grid here.
        if (!mediaCards && viewType == "FILE_MANAGER_VIEW_TYPE_LIST") {
            recycler.layoutManager = GridLayoutManager(context, 1)
        }
        fileAdapter.registerAdapterDataObserver(EmptyViewObserver(recycler, view.findViewById(R.id.file_manager_empty_text)))

        view.findViewById<MaterialButton>(R.id.file_manager_select_all).setOnClickListener { adapter?.selectAll() }
        view.findViewById<MaterialButton>(R.id.file_manager_delete).setOnClickListener { confirmDelete() }
        view.findViewById<MaterialButton>(R.id.file_manager_add_favourites).setOnClickListener { addSelectedToFavourites() }
        // Tied to the view's lifecycle, so the callback is removed with the view and is not left
        // on the activity's dispatcher.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)
        load()
    }

    override fun onDestroyView() {
        // Invalidates any listing still running so its result is not posted into a destroyed view.
        loadGeneration++
        deleteDialog?.dismiss()
        imagePager?.adapter = null
        stopAudio()
        // stackFragments outlives this fragment, so the selection flag is cleared for whatever
        // reads it next.
        stackFragments.isSelectionMode = false
        super.onDestroyView()
    }

    override fun onItemClicked(position: Int) {
        val fileAdapter = adapter ?: return
        if (position == RecyclerView.NO_POSITION) return
        // While anything is selected, a tap only toggles that row and never opens it.
        if (fileAdapter.hasSelection()) {
            fileAdapter.toggleSelection(position)
            return
        }
        val file = fileAdapter.getItem(position).file
        // The parent-folder row is a directory too, so tapping it walks up through the same path.
        if (file.isDirectory) {
            currentDir = file
            load()
        } else {
            openFile(file)
        }
    }

    override fun onItemSelected(position: Int): Boolean {
        // Returns true for every valid position, after toggling that row.
        if (position == RecyclerView.NO_POSITION) return false
        adapter?.toggleSelection(position)
        return true
    }

    override fun onDataChanged() {
        // The adapter reports each selection change here; a count of zero hides the bar and drops
        // the selection part of the back callback.
        val count = adapter?.selectedCount ?: 0
        stackFragments.isSelectionMode = count > 0
        selectionBar?.visibility = if (count > 0) View.VISIBLE else View.GONE
        selectionCountText?.text = "$count selected"
        updateBackCallback()
    }

    private fun isFolderView() = storageType in FOLDER_TYPES

    private fun load() {
        // The background thread gets the application context, not the fragment's.
        val context = context?.applicationContext ?: return
        val generation = ++loadGeneration
        // The folder is captured now, so a later change to currentDir does not alter this listing.
        val dir = currentDir
        titleText?.text = title()
        updateBackCallback()
        Thread {
            // Any exception while listing ends in an empty list rather than a crash on the worker
            // thread.
            val items = try {
                listItems(context, dir)
            } catch (e: Exception) {
                Log.d("FileManager", "Listing failed: ${e.message}")
                ArrayList()
            }
            mainHandler.post {
                if (generation != loadGeneration) return@post
                val fileAdapter = adapter ?: return@post
                // An open selection is ended before the rows are replaced, since the selected
                // positions would point at the old rows.
                if (fileAdapter.hasSelection()) fileAdapter.reselectAll()
                fileAdapter.clearItems()
                fileAdapter.setItems(items)
            }
        }.start()
    }

    private fun listItems(context: Context, dir: File?): ArrayList<FileItem> {
        val items = ArrayList<FileItem>()
        when (storageType) {
            in FOLDER_TYPES -> {
                if (dir == null) return items
                // The parent row is added only below the root, so the user cannot walk above the
                // chosen storage root this way.
                if (dir != rootDir) dir.parentFile?.let { items.add(fileItem(context, it, true)) }
                // A null from listFiles, as for an unreadable folder, gives only the parent row.
                dir.listFiles()?.forEach { if (showHidden || !it.isHidden) items.add(fileItem(context, it, false)) }
            }
            "CATEGORY_VIEW_RECENTLY_VIEWED_FILES", "CATEGORY_VIEW_RECENTS_TIMELINE" -> {
                val database = FileDatabase(context)
                // The recently viewed list and the timeline read the same recent paths; only the
                // sort in SelectionManager tells them apart.
                database.recentFiles.forEach { items.add(fileItem(context, it, false)) }
                database.closeDatabase()
            }
            "CATEGORY_VIEW_FAVOURITES" -> {
                val database = FileDatabase(context)
                database.favourites.forEach { items.add(fileItem(context, it, false)) }
                database.closeDatabase()
            }
            else -> collect(context, FileUtils.getRootDirectory(), CATEGORY_KINDS[storageType] ?: emptySet(), items)
        }
        return items
    }

    // Every file of the given kinds under dir, however deep.
    private fun collect(context: Context, dir: File, kinds: Set<FileType>, into: ArrayList<FileItem>) {
        // A folder that cannot be listed is skipped and the walk goes on with its siblings.
        for (child in dir.listFiles() ?: return) {
            if (!showHidden && child.isHidden) continue
            if (child.isDirectory) {
                collect(context, child, kinds, into)
            } else if (FileType.getFileType(child) in kinds) {
                into.add(fileItem(context, child, false))
            }
        }
    }

    // The size text travels as the mime type and the date text as the summary; the parent-folder
    // row is the flagged item. With hidden extensions a file row's name drops its extension.
    private fun fileItem(context: Context, file: File, parentRow: Boolean): FileItem {
        val sizeText = when {
            parentRow -> ""
            // Counts only the children that would be shown, so with hidden files off a folder
            // holding 5 entries, 2 of them hidden, reads "3 items"; an unreadable folder reads "0
            // items".
            file.isDirectory && showItemCount -> "${file.listFiles()?.count { showHidden || !it.isHidden } ?: 0} items"
            file.isDirectory -> "Folder"
            else -> Formatter.formatShortFileSize(context, file.length())
        }
        val dateText = if (parentRow) "" else DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(file.lastModified()))
        val dot = file.name.lastIndexOf('.')
        // The dot must come after the first character: "photo.jpg" becomes "photo", while
        // ".nomedia" (dot at 0) and folder names keep their full names.
        val name = if (hideExtensions && !parentRow && !file.isDirectory && dot > 0) file.name.substring(0, dot) else file.name
        return FileItem(name, sizeText, FileType.getFileType(file).ordinal, file, parentRow, file.isHidden, dateText, file.length(), 0)
    }

    private fun openFile(file: File) {
        val context = context ?: return
        // Every opened file is stored as recent before the viewer is chosen, including files that
        // then fail to open.
        val database = FileDatabase(context)
        database.addRecent(file.path)
        database.closeDatabase()
        val type = FileType.getFileType(file)
        // Each internal viewer applies only when its setting is exactly "True"; otherwise the file
        // goes to FileOpener.
        if ((type == FileType.IMAGE || type == FileType.IMAGE_GIF) &&
                SharedPrefsHelper.getString(context, "USE_INTERNAL_IMAGE_VIEWER") == "True") {
            showImageViewer(file)
            return
        }
        if ((type == FileType.VIDEO || type == FileType.VIDEO_MISC) &&
                SharedPrefsHelper.getString(context, "USE_INTERNAL_VIDEO_PLAYER") == "True") {
            playVideo(context, file)
            return
        }
        if (type == FileType.AUDIO && SharedPrefsHelper.getString(context, "USE_INTERNAL_AUDIO_PLAYER") == "True") {
            playAudio(context, file)
            return
        }
        try {
            FileOpener.instance.openFile(context, file)
        } catch (e: Exception) {
            Log.d("FileManager", "Could not open ${file.path}: ${e.message}")
            // Any failure of FileOpener is reported as having no app to open the file.
            Toast.makeText(context, "No app found to open this file", Toast.LENGTH_SHORT).show()
        }
    }

    private fun showImageViewer(file: File) {
        val pager = imagePager ?: return
        // The pager gets every image row now in the adapter, so swiping moves through the images
        // of this list.
        val images = adapter?.files?.filter {
            val type = FileType.getFileType(it)
            type == FileType.IMAGE || type == FileType.IMAGE_GIF
        } ?: return
        pager.adapter = ImagePagerAdapter(ArrayList(images.map { Uri.fromFile(it) }),
                SharedPrefsHelper.getString(requireContext(), "FILE_MANAGER_SETTINGS_SHOW_GIF_PREVIEW"))
        // indexOf gives -1 when the file is not among those images, and coerceAtLeast turns that
        // into the first page.
        pager.currentItem = images.indexOf(file).coerceAtLeast(0)
        pager.visibility = View.VISIBLE
        updateBackCallback()
    }

    // The video player of the settings plays the file from the bundle it is given.
    private fun playVideo(context: Context, file: File) {
        // Only the alternate value picks PlayerActivityAlt; any other or missing value picks the
        // standard player.
        val player = if (SharedPrefsHelper.getString(context, "VIDEO_PLAYER_VIEW_TYPE") == "VIDEO_PLAYER_VIEW_TYPE_ALTERNATE")
            PlayerActivityAlt::class.java else PlayerActivityStandard::class.java
        val bundle = Bundle()
        bundle.putSerializable("ARRAYLISTCONTENT", arrayListOf(Uri.fromFile(file)))
        startActivity(Intent(context, player).putExtra("BUNDLE_EXO", bundle))
    }

    // Audio plays in the panel below the list, one file at a time.
    private fun playAudio(context: Context, file: File) {
        val panel = audioPanel ?: return
        // The previous player is released first, so a second tap replaces the playing file.
        audioController?.release(context)
        val controller = ExoPlayerController(panel.findViewById(R.id.file_manager_audio_player_view),
                panel.findViewById(R.id.file_manager_audio_controls), context, Uri.fromFile(file), file.name)
        audioController = controller
        controller.play()
        panel.findViewById<TextView>(R.id.file_manager_audio_title).text = file.name
        panel.visibility = View.VISIBLE
        // The back callback must be re-checked, since the now visible panel is the first thing
        // back closes.
        updateBackCallback()
    }

    private fun stopAudio() {
        // The controller is released only while the fragment still has a context.
        context?.let { audioController?.release(it) }
        audioController = null
        audioPanel?.visibility = View.GONE
    }

    private fun goBack() {
        val pager = imagePager
        val dir = currentDir
        when {
            // The order of the branches sets what one back press does: the image viewer first,
            // then audio, then the selection, and only then a step up the folders.
            pager != null && pager.visibility == View.VISIBLE -> {
                pager.adapter = null
                pager.visibility = View.GONE
            }
            audioPanel?.visibility == View.VISIBLE -> stopAudio()
            adapter?.hasSelection() == true -> adapter?.reselectAll()
            // At the root, or outside the folder views, nothing is done here, and the refresh
            // below turns the callback off so the next back press goes past this fragment.
            isFolderView() && dir != null && dir != rootDir -> {
                currentDir = dir.parentFile
                load()
            }
        }
        updateBackCallback()
    }

    private fun updateBackCallback() {
        // Mirrors the cases of goBack. With both rootDir and currentDir null, the folder part is
        // false.
        backCallback.isEnabled = imagePager?.visibility == View.VISIBLE || audioPanel?.visibility == View.VISIBLE ||
                adapter?.hasSelection() == true ||
                (isFolderView() && currentDir != rootDir)
    }

    private fun confirmDelete() {
        val fileAdapter = adapter ?: return
        val count = fileAdapter.selectedCount
        if (count == 0) return
        // The whole delete is refused when the parent-folder row is among the selected rows.
        if (fileAdapter.hasSelectedFlagged()) {
            Toast.makeText(requireContext(), "The parent folder can't be deleted from here", Toast.LENGTH_SHORT).show()
            return
        }
        deleteDialog = AlertDialog.Builder(requireContext(), R.style.ThemeDialogAlertCurvedStyle)
                .setTitle(R.string.filemanager_delete)
                .setMessage(if (count == 1) "Delete this item?" else "Delete these $count items?")
                .setPositiveButton(R.string.filemanager_delete) { _, _ -> deleteSelected() }
                .setNegativeButton(R.string.cancel, null)
                .create()
        deleteDialog?.show()
    }

    // Deletes from the last selected row up, so the rows still to go keep their positions.
    private fun deleteSelected() {
        val fileAdapter = adapter ?: return
        val changed = ArrayList<String>()
        // Highest position first: deleting row 7 before row 3 leaves row 3 where it was, whereas
        // the other order would shift it.
        for (position in fileAdapter.selectedPositions.sortedDescending()) {
            // The path is read before deleteItem, because the row is gone afterwards.
            val path = fileAdapter.getItem(position).file.path
            fileAdapter.deleteItem(position)
            // Only paths that are really gone from storage are passed to the media scan.
            if (!File(path).exists()) changed.add(path)
        }
        fileAdapter.reselectAll()
        // No scan is started when nothing was removed.
        if (changed.isNotEmpty()) scanChangedPaths(requireContext(), changed)
    }

    // Stores the selected paths, the parent-folder row left out, in the favourites.
    private fun addSelectedToFavourites() {
        val fileAdapter = adapter ?: return
        val paths = ArrayList<String>()
        for (position in fileAdapter.selectedPositions) {
            val item = fileAdapter.getItem(position)
            // The item's isSelected flag is tested here, so a row with that flag set is skipped.
            if (!item.isSelected) paths.add(item.file.path)
        }
        val database = FileDatabase(requireContext())
        database.saveFavourites(paths)
        database.closeDatabase()
        fileAdapter.reselectAll()
        Toast.makeText(requireContext(), "Added to favourites", Toast.LENGTH_SHORT).show()
    }

    // The media scan job reads the changed paths from its list file.
    private fun scanChangedPaths(context: Context, paths: ArrayList<String>) {
        try {
            val listDir = File(context.filesDir, "scanlist")
            listDir.mkdirs()
            // The list file is written in full before the job is queued, and each call replaces
            // the previous list.
            ObjectOutputStream(FileOutputStream(File(listDir, "urilist.txt"))).use { it.writeObject(paths) }
            JobIntentServiceMediaScan.enqueue(context, Intent())
        } catch (e: Exception) {
            Log.d("FileManager", "Media scan not started: ${e.message}")
        }
    }

    private fun title(): String = when (storageType) {
        in FOLDER_TYPES -> {
            val root = rootDir
            val dir = currentDir
            val label = when (storageType) {
                "EXTERNAL_STORAGE_SELECTED" -> getString(R.string.filemanager_sd_card)
                "CATEGORY_VIEW_DOWNLOADS" -> getString(R.string.filemanager_downloads)
                else -> FileUtils.getDisplayName(FileUtils.getRootDirectory())
            }
            // The path below the root is appended to the label: with root /x and current folder
            // /x/DCIM, the title is the label followed by /DCIM.
            if (root == null || dir == null) label else label + dir.path.removePrefix(root.path)
        }
        "CATEGORY_VIEW_DOCUMENTS" -> getString(R.string.filemanager_documents)
        "CATEGORY_VIEW_PHOTOS" -> getString(R.string.filemanager_photos)
        "CATEGORY_VIEW_VIDEOS" -> getString(R.string.filemanager_videos)
        "CATEGORY_VIEW_AUDIO" -> getString(R.string.filemanager_music)
        "CATEGORY_VIEW_APKS" -> getString(R.string.filemanager_apks)
        "CATEGORY_VIEW_RECENTLY_VIEWED_FILES" -> getString(R.string.filemanager_recently_viewed)
        "CATEGORY_VIEW_RECENTS_TIMELINE" -> getString(R.string.filemanager_recents_timeline)
        "CATEGORY_VIEW_FAVOURITES" -> getString(R.string.filemanager_favourites)
        else -> ""
    }

    // The SD card root: the volume of the app's second external files folder.
    private fun externalStorageRoot(context: Context): File? {
        // The first entry of getExternalFilesDirs is skipped and null entries are passed over;
        // with no other entry there is no SD card root.
        val appDir = ContextCompat.getExternalFilesDirs(context, null).drop(1).firstOrNull { it != null } ?: return null
        // Cuts the app folder back to its volume: /storage/XXXX/Android/data/... becomes
        // /storage/XXXX.
        return File(appDir.path.substringBefore("/Android/"))
    }

    // The selection background of the holders: 0 for the light themes, 1 to 6 for the night ones.
    private fun selectionColorMode(context: Context): Int = when (SharedPrefsHelper.getString(context, "Current_Theme")) {
        "NIGHT_MODE" -> 1
        "NIGHT_MODE_AMOLED" -> 2
        "NIGHT_BLUE_MODE" -> 3
        "NIGHT_GRAY_MODE" -> 4
        "NIGHT_ORANGE_MODE" -> 5
        "NIGHT_PINK_MODE" -> 6
        else -> 0
    }

    companion object {
        /**
         * These three types are walked as folders with a parent row and a moving title; all others
         * are flat lists.
         */
        private val FOLDER_TYPES = setOf("INTERNAL_STORAGE_SELECTED", "EXTERNAL_STORAGE_SELECTED", "CATEGORY_VIEW_DOWNLOADS")
        /**
         * APKs are not here, so they show as explorer rows in the view type of the settings, not
         * as media cards.
         */
        private val MEDIA_CATEGORIES = setOf("CATEGORY_VIEW_PHOTOS", "CATEGORY_VIEW_VIDEOS", "CATEGORY_VIEW_AUDIO", "CATEGORY_VIEW_DOCUMENTS")
        /**
         * Maps each category to the file kinds that collect keeps.
         */
        private val CATEGORY_KINDS = mapOf(
                "CATEGORY_VIEW_PHOTOS" to setOf(FileType.IMAGE, FileType.IMAGE_GIF),
                "CATEGORY_VIEW_VIDEOS" to setOf(FileType.VIDEO, FileType.VIDEO_MISC),
                "CATEGORY_VIEW_AUDIO" to setOf(FileType.AUDIO),
                "CATEGORY_VIEW_DOCUMENTS" to setOf(FileType.DOC, FileType.PPT, FileType.XLS, FileType.PDF, FileType.TXT),
                "CATEGORY_VIEW_APKS" to setOf(FileType.APK))
    }
}
