/*
 * Plain shared state for two companion-level instances in MainActivity: an ordered list of screen
 * tags plus many mutable flags and values that screens set and read. Tags are appended by push and
 * removed only all at once, by clear, clearFargment or initialize, which leaves a single dashboard
 * entry. The fields carry no logic of their own; their meaning comes from the code that reads and
 * writes them.
 */
package com.welteza.droidinsight360.activities

/**
 * The screen-tag stack and UI flags that the screens share through MainActivity.state (dashboard
 * level) and MainActivity.stackFragments (file manager level).
 */
class FragmentStack {
    /**
     * Kept in push order; duplicates are kept too, since push doesn't check.
     */
    private val tags = ArrayList<String>()

    fun push(tag: String) {
        tags.add(tag)
    }

    /**
     * size(), the size property and countFragment all return the same count.
     */
    fun size(): Int = tags.size
    val size: Int get() = tags.size
    fun countFragment(): Int = tags.size

    fun clear() = tags.clear()
    /**
     * Same effect as clear.
     */
    fun clearFargment() = tags.clear()

    // leaves the root entry, so the stack is never empty when the dashboard is shown
    fun initialize() {
        tags.clear()
        tags.add("Fragment_Dashboard")
    }

    var isRoot = false
    var isBack = false
    var isFromDrawer = false
    var isVisible = false
    var showSearch = false
    var showSort = false
    var showFilter = false
    var showMenu = false
    var showTitle = false
    var showToolbar = false
    var showFab = false
    var showTabs = false
    var showHome = false
    var showDrawer = false
    var showOptions = false
    var scrollPosition = 0
    var title = "-"
    var flagA = false
    var flagC = false
    var flagX = false
    var flagY = false
    var flagZ = false

    // pro users get a snackbar, everyone else a custom toast
    var proUnlocked = false

    /**
     * The only flag here that starts true.
     */
    var benchmarkEnabled = true
    var benchmarkRunning = false
    var benchmarkPending = false
    var benchmarkAbortCount = 0
    @JvmField var stopBenchmark = false

    var abortRequested = false
    var appManagerDestroyed = false
    var clearAppCacheOnResume = false
    var refreshAppsOnResume = false
    var sharing = false
    var uninstallPending = false

    var ftpServerRunning = false
    /**
     * Nullable, unlike the other strings, and "-" until an address is stored.
     */
    var ftpServerAddress: String? = "-"
    var currentAudioFilePlaying = "-"

    /**
     * Also plain fields for Java callers; category and viewMode start empty, layoutMode at 0.
     */
    @JvmField var category = ""
    @JvmField var expanded = false
    @JvmField var layoutMode = 0
    @JvmField var viewMode = ""
    @JvmField var useTwoColumns = false
    var showExternalStorage = false

    var isAppManagerShown = false
    var isBatteryInfoShown = false
    var isCameraInfoShown = false
    var isCopyMode = false
    var isCpuInfoShown = false
    var isDashboardShown = false
    var isDeviceInfoShown = false
    var isDisplayInfoShown = false
    var isFileExplorerShown = false
    var isFileManagerShown = false
    var isFtpServerShown = false
    var isMemoryInfoShown = false
    var isMoveMode = false
    var isNetworkInfoShown = false
    var isRenameMode = false
    var isSearchMode = false
    var isSensorInfoShown = false
    var isSettingsShown = false
    var isRecentFilesShown = false
    var isSelectionMode = false
    var selectedItemPosition = 0
    var selectedItemSize = "-"
    var selectedItemType = "Unknown"

    var isHomeVisible = false
    var isFavouritesVisible = false
    var isRecentsVisible = false
    var isFileManagerVisible = false
    var isGalleryVisible = false
    var isMusicVisible = false
    var isVideosVisible = false
    var isDocsVisible = false
    var isAppsVisible = false
    var isDevToolsVisible = false
    var isDownloadsVisible = false
    var isStorageVisible = false
    var isCloudVisible = false
    var isSettingsVisible = false
    var isSearchVisible = false
    var isSortVisible = false
    var isFilterVisible = false
    var isRefreshVisible = false
    var isPhotosVisible = false
}
