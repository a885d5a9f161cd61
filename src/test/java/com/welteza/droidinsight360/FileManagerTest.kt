/*
 * Tests the file manager screens under Robolectric, using files written under the shadow external
 * storage root and rows inserted into the MediaStore. Each test launches the main activity, puts
 * the file manager dashboard in front, taps tiles and rows, and reads the listing from the
 * FileListAdapter2 adapter's files. Listings arrive in the background, so waitFor polls and
 * assertListed then asserts. Other tests check started intents, the image pager, the audio
 * controls, the FileDatabase recents, the scan list file, the permission path and the locked pro
 * tiles.
 */
package com.welteza.droidinsight360

import android.app.Activity
import android.app.AppOpsManager
import android.content.ContentValues
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.test.core.app.ApplicationProvider
import app.database.FileDatabase
import com.google.android.exoplayer2.ui.PlayerControlView
import appstore.StoreBilling
import com.welteza.droidinsight360.Adapters.FileListAdapter2
import com.welteza.droidinsight360.Fragments.FileManagerDashboardFragment
import com.welteza.droidinsight360.Fragments.FileManagerFragment
import com.welteza.droidinsight360.Fragments.PermissionDeniedFragment
import com.welteza.droidinsight360.Utilities.ImagePagerAdapter
import com.welteza.droidinsight360.Utilities.SharedPrefsHelper
import com.welteza.droidinsight360.activities.MainActivity
import com.welteza.droidinsight360.activities.PlayerActivityStandard
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.ByteArrayInputStream
import java.io.File
import java.io.ObjectInputStream

@RunWith(RobolectricTestRunner::class)
class FileManagerTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    private lateinit var activity: MainActivity
    /**
     * Read on every use, so it always gives the current external storage directory.
     */
    private val root: File get() = Environment.getExternalStorageDirectory()

    @Before
    fun launch() {
        PhoneLauncher.introDone()
        activity = PhoneLauncher.launch().get() as MainActivity
    }

    /**
     * Creates any missing parent folders and writes "x", so every file is non-empty.
     */
    private fun file(path: String): File = File(root, path).apply { parentFile!!.mkdirs(); writeText("x") }

    private fun openDashboard(storageGranted: Boolean = true) {
        // a shared storage volume, and the "All files access" app-op (allowed unless refused)
        ShadowEnvironment.addExternalDir("primary")
        // MODE_ERRORED on manage_external_storage refuses all-files access for this app's uid and
        // package.
        if (!storageGranted) shadowOf(context.getSystemService(AppOpsManager::class.java)).setMode(
                "android:manage_external_storage", context.applicationInfo.uid, context.packageName, AppOpsManager.MODE_ERRORED)
        // The commit is asynchronous; the idle below runs it.
        activity.supportFragmentManager.beginTransaction()
                .replace(R.id.mainActivityFragment, FileManagerDashboardFragment()).commit()
        PhoneLauncher.idle()
    }

    private fun tap(id: Int) {
        activity.findViewById<View>(id).performClick()
        PhoneLauncher.idle()
    }

    private fun back() {
        // Goes through the activity's back handling, then idles so any resulting transaction is
        // applied.
        @Suppress("DEPRECATION") activity.onBackPressed()
        PhoneLauncher.idle()
    }

    private fun shown() = activity.supportFragmentManager.findFragmentById(R.id.mainActivityFragment)

    /**
     * Looked up on each use because moving between screens replaces the list view.
     */
    private val recycler: RecyclerView get() = activity.findViewById(R.id.file_manager_recycler)

    /**
     * Casts the adapter, so calling this before the file list adapter is set throws.
     */
    private fun listed(): List<String> = (recycler.adapter as FileListAdapter2).files.map { it.name }

    // the listing is made in the background: wait for it to come in
    private fun assertListed(names: List<String>) {
        // waitFor returns without failing on timeout, so this assert is the one that reports the
        // mismatch, with both lists.
        waitFor { listed() == names }
        assertEquals(names, listed())
    }

    /**
     * Idles in 50 ms steps for up to 5 s of real time and returns silently if the condition never
     * held.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) PhoneLauncher.idle(50)
    }

    private fun row(name: String): View {
        // indexOf gives -1 for a missing name, and the !! below then fails.
        val position = listed().indexOf(name)
        recycler.scrollToPosition(position)
        // The idle lets the scroll lay out the row, so a view holder exists for it.
        PhoneLauncher.idle(100)
        return recycler.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun tapRow(name: String) {
        row(name).performClick()
        PhoneLauncher.idle()
    }

    @Test
    fun internalStorageFolderIsListedAndWalked() {
        file("Docs/a.txt")
        file("Docs/Sub/b.pdf")
        file("top.jpg")
        // The photos tile is expected to count 2, matching these two MediaStore rows, although
        // top.jpg is also on disk.
        for (name in listOf("p1.jpg", "p2.jpg")) activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                ContentValues().apply { put(MediaStore.MediaColumns.DISPLAY_NAME, name) })
        openDashboard()
        // The count text is filled in asynchronously, so the test waits for it.
        waitFor { activity.findViewById<TextView>(R.id.photos_TV_NOF).text.isNotEmpty() }
        assertEquals("2 items", activity.findViewById<TextView>(R.id.photos_TV_NOF).text.toString())

        tap(R.id.internal_Storage_Main_LL)
        assertListed(listOf("Docs", "top.jpg"))
        tapRow("Docs")
        // Inside a subfolder the first row is named after the folder above it, followed by the
        // folder's contents; the list also shows the "Internal Storage" heading.
        assertListed(listOf(root.name, "Sub", "a.txt"))
        assertTrue(PhoneLauncher.visibleTexts(recycler).contains("Internal Storage"))
        tapRow("Sub")
        // Inside Sub the first row is "Docs", the parent's name again.
        assertListed(listOf("Docs", "b.pdf"))
        back()
        assertListed(listOf(root.name, "Sub", "a.txt"))
        // Tapping the first row moves up one level, here back to the root listing.
        tapRow(root.name)
        assertListed(listOf("Docs", "top.jpg"))
        // Back from the root listing returns to the dashboard.
        back()
        assertTrue(shown() is FileManagerDashboardFragment)
    }

    @Test
    fun eachCategoryListsOnlyItsKind() {
        // Marks the in-app purchase as made, so the pro tiles open their lists.
        SharedPrefsHelper.putString(context, "INAPP_PURCHASE", "PURCHASED")
        // h.bin fits no category and i.zip only Downloads. Each tile finds its kind by extension
        // anywhere under the root, so a.jpg in Pics and b.gif at the root are both photos.
        listOf("Pics/a.jpg", "b.gif", "Movies/c.mp4", "Music/d.mp3", "e.pdf", "Work/f.docx", "g.apk", "h.bin",
                "Download/i.zip").forEach { file(it) }
        openDashboard()
        val expected = mapOf(
                R.id.lin_Layout_Photos_Main to listOf("a.jpg", "b.gif"),
                R.id.lin_Layout_Videos_Main to listOf("c.mp4"),
                R.id.lin_Layout_Audio_Main to listOf("d.mp3"),
                R.id.categories_Documents_LL_Layout to listOf("e.pdf", "f.docx"),
                R.id.categories_APKs_LinearLayout to listOf("g.apk"),
                R.id.categories_Downloads_LL_Layout to listOf("i.zip"))
        // Every tile is opened from the dashboard and left with back before the next one.
        for ((tile, names) in expected) {
            tap(tile)
            assertListed(names)
            back()
        }
    }

    @Test
    fun aPhotoOpensInTheImageViewerAndBackClosesIt() {
        file("a.jpg")
        file("b.gif")
        openDashboard()
        tap(R.id.lin_Layout_Photos_Main)
        assertListed(listOf("a.jpg", "b.gif"))
        // The pager holds every listed photo and opens on the tapped one: b.gif is item 1 of 2.
        tapRow("b.gif")
        val viewer = activity.findViewById<ViewPager>(R.id.file_manager_image_pager)
        assertTrue(viewer.isShown)
        assertEquals(2, viewer.adapter!!.count)
        assertEquals(1, viewer.currentItem)
        // Back closes the viewer and stays on the file list instead of leaving it.
        back()
        assertFalse(viewer.isShown)
        assertTrue(shown() is FileManagerFragment)
    }

    // a picture that decodes, of the given size and colour
    private fun picture(path: String, width: Int, height: Int, color: Int = Color.TRANSPARENT) = File(root, path).apply {
        parentFile!!.mkdirs()
        outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
                .compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun theFirstViewerPageLoadsItsPictureAtTheScreenWidth() {
        picture("wide.png", 1000, 100)
        openDashboard()
        tap(R.id.lin_Layout_Photos_Main)
        assertListed(listOf("wide.png"))
        tapRow("wide.png")
        val page = activity.findViewById<ViewPager>(R.id.file_manager_image_pager).getChildAt(0) as ImageView
        waitFor { page.drawable != null }
        // The 1000-pixel-wide picture is loaded at the device's display width.
        assertEquals(Resources.getSystem().displayMetrics.widthPixels, (page.drawable as BitmapDrawable).bitmap.width)
    }

    @Test
    fun aViewerPageClosedWhileItsPictureLoadsStaysEmpty() {
        // Builds a pager page directly and destroys it before its background load can finish.
        val pager = ViewPager(activity)
        val adapter = ImagePagerAdapter(arrayListOf(Uri.fromFile(picture("b.png", 40, 30))), "Yes")
        val page = adapter.instantiateItem(pager, 0) as ImageView
        adapter.destroyItem(pager, 0, page)
        PhoneLauncher.idle(1000)
        // After the load's time has passed, the destroyed page holds a BitmapDrawable with no
        // bitmap.
        assertNull((page.drawable as BitmapDrawable).bitmap)
    }

    @Test
    fun videosAndAudioPlayInTheAppsPlayers() {
        val clip = file("Movies/c.mp4")
        val song = file("Music/d.mp3")
        openDashboard()
        tap(R.id.lin_Layout_Videos_Main)
        assertListed(listOf("c.mp4"))
        tapRow("c.mp4")
        val started = shadowOf(activity).nextStartedActivity
        // Videos start the app's own player activity. Its BUNDLE_EXO bundle carries the file URIs
        // under ARRAYLISTCONTENT.
        assertEquals(PlayerActivityStandard::class.java.name, started.component!!.className)
        assertEquals(arrayListOf(Uri.fromFile(clip)), started.getBundleExtra("BUNDLE_EXO")!!.getSerializable("ARRAYLISTCONTENT"))

        back()
        tap(R.id.lin_Layout_Audio_Main)
        assertListed(listOf("d.mp3"))
        tapRow("d.mp3")
        // Audio plays in the screen's own controls instead of starting an activity; the current
        // media item's URI is the file's.
        val controls = activity.findViewById<PlayerControlView>(R.id.file_manager_audio_controls)
        assertTrue(controls.isShown)
        assertEquals(Uri.fromFile(song), controls.player!!.currentMediaItem!!.playbackProperties!!.uri)
        back()
        assertFalse(controls.isShown)
        assertTrue(shown() is FileManagerFragment)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the art is drawn into the card's size
    fun anAudioCardShowsItsAlbumArtSelectedOrNot() {
        val resolver = activity.contentResolver
        // Inserts an audio row under Music/, then gives it album id 7 in a separate update.
        val song = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, "d.mp3"); put(MediaStore.MediaColumns.RELATIVE_PATH, "Music/") })!!
        resolver.update(song, ContentValues().apply { put(MediaStore.Audio.Media.ALBUM_ID, 7L) }, null, null)
        // Reads the DATA path the MediaStore gave the row and writes a file under that name, so
        // the listing finds it on disk.
        val name = resolver.query(song, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)!!.use { it.moveToFirst(); File(it.getString(0)).name }
        file("Music/$name")
        val art = picture("art.png", 3, 5, Color.RED).readBytes()
        // Serves the 3×5 red PNG for album id 7's album art URI.
        shadowOf(resolver).registerInputStreamSupplier(Uri.parse("content://media/external/audio/albumart/7")) { ByteArrayInputStream(art) }
        // True when the row's image view shows a bitmap whose top-left pixel is red.
        fun showsArt(): Boolean {
            val drawable = row(name).findViewById<ImageView>(R.id.filemanager_photo_video_audio_imageview).drawable
            return (drawable as? BitmapDrawable)?.bitmap?.getPixel(0, 0) == Color.RED
        }
        openDashboard()
        tap(R.id.lin_Layout_Audio_Main)
        assertListed(listOf(name))
        waitFor { showsArt() }
        assertTrue(showsArt())
        // The long click selects the row; the art must stay shown while it is selected.
        row(name).performLongClick()
        waitFor { showsArt() }
        assertTrue(showsArt())
    }

    @Test
    fun openingADocumentSendsAContentUriAndTheDatabaseListsShowIt() {
        SharedPrefsHelper.putString(context, "INAPP_PURCHASE", "PURCHASED")
        val report = file("report.pdf")
        file("Keep/fav.txt")
        openDashboard()
        tap(R.id.categories_Documents_LL_Layout)
        // fav.txt is also a document, listed before report.pdf.
        assertListed(listOf("fav.txt", "report.pdf"))
        tapRow("report.pdf")

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The file goes out as a content URI from the app's provider, with the MIME type taken
        // from the .pdf extension.
        assertEquals("content", intent.data!!.scheme)
        assertEquals("com.welteza.droidinsight360.provider", intent.data!!.authority)
        assertEquals("application/pdf", intent.type)
        // Opening the file records it as the only recent file.
        assertEquals(listOf(report), FileDatabase(context).recentFiles)

        back()
        tap(R.id.categories_Recently_Viewed_LL_Layout)
        assertListed(listOf("report.pdf"))
        back()
        // The timeline bin tile lists the opened file too.
        tap(R.id.categories_timeline_Bin_Dashboard)
        assertListed(listOf("report.pdf"))
    }

    // the recents table at its 50 rows, filled as opening files fills it
    private fun fullRecents() = FileDatabase(context).apply { for (i in 0 until 50) addRecent(file("Camera/IMG_$i.JPG").path) }

    @Test
    fun aNewRecentInAFullTableKeepsTheOtherPathsAsStored() {
        val database = fullRecents()
        database.addRecent(file("Docs/Next.PDF").path)
        // A 51st path still leaves 50 rows.
        assertEquals(50, database.recentFiles.size)
        // The new path is stored exactly as given, upper-case extension included.
        assertTrue(database.recentPaths.contains(File(root, "Docs/Next.PDF").path))
    }

    @Test
    fun reopeningAStoredRecentInAFullTableChangesNothing() {
        val database = fullRecents()
        val before = database.recentPaths
        database.addRecent(File(root, "Camera/IMG_7.JPG").path)
        // Re-adding IMG_7 leaves the stored paths equal to those read before.
        assertEquals(before, database.recentPaths)
    }

    @Test
    fun selectedFilesAreAddedToTheFavourites() {
        SharedPrefsHelper.putString(context, "INAPP_PURCHASE", "PURCHASED")
        file("Keep/a.txt")
        file("Keep/b.pdf")
        file("Keep/c.txt")
        openDashboard()
        tap(R.id.internal_Storage_Main_LL)
        tapRow("Keep")
        // The first row, named after the root, is the way up, ahead of the three files.
        assertListed(listOf(root.name, "a.txt", "b.pdf", "c.txt"))
        // A long click starts selection; the taps that follow add rows instead of opening them.
        row("a.txt").performLongClick()
        tapRow("b.pdf")
        tapRow(root.name)
        // The parent row counts as well, so three rows are selected.
        assertTrue(PhoneLauncher.visibleTexts(activity.window.decorView).contains("3 selected"))
        tap(R.id.file_manager_add_favourites)
        // Adding to favourites ends selection and hides the selection bar.
        assertFalse(activity.findViewById<View>(R.id.file_manager_selection_bar).isShown)

        // Two backs go from Keep to the root listing, then to the dashboard.
        back()
        back()
        tap(R.id.categories_Favourites_LL_Layout)
        // Only the two files appear, not the parent row that was also selected.
        assertListed(listOf("a.txt", "b.pdf"))
    }

    @Test
    fun hiddenExtensionsLeaveFileNamesWithoutThem() {
        file("notes.txt")
        // A folder with a dot in its name keeps its full name under both settings.
        File(root, "Old.docs").mkdirs()
        openDashboard()
        // Two rounds: hiding shows "notes", showing shows "notes.txt". Each round reopens the list
        // after the setting is written.
        for ((setting, name) in listOf("FILE_EXTENSIONS_DISPLAY_HIDE" to "notes", "FILE_EXTENSIONS_DISPLAY_SHOW" to "notes.txt")) {
            SharedPrefsHelper.putString(context, "FILE_EXTENSIONS_DISPLAY", setting)
            tap(R.id.internal_Storage_Main_LL)
            assertListed(listOf("Old.docs", "notes.txt"))
            val texts = PhoneLauncher.visibleTexts(recycler)
            assertEquals(listOf(name, "Old.docs"), listOf(name, "Old.docs").filter { it in texts })
            // The other form of the name must not appear.
            assertFalse((setOf("notes", "notes.txt") - name).single() in texts)
            back()
        }
    }

    @Test
    fun deleteRemovesTheFileOnlyAfterConfirmation() {
        val old = file("old.txt")
        file("keep.txt")
        openDashboard()
        tap(R.id.internal_Storage_Main_LL)
        assertListed(listOf("keep.txt", "old.txt"))
        row("old.txt").performLongClick()
        PhoneLauncher.idle()
        assertTrue(PhoneLauncher.visibleTexts(activity.window.decorView).contains("1 selected"))

        tap(R.id.file_manager_delete)
        // The delete tap alone only asks for confirmation; the file remains until the positive
        // button is clicked.
        assertTrue(old.exists())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        PhoneLauncher.idle()

        assertFalse(old.exists())
        assertListed(listOf("keep.txt"))
        // The scan list file holds one Java-serialized object, here the list of deleted paths.
        val scanList = ObjectInputStream(File(context.filesDir, "scanlist/urilist.txt").inputStream()).use { it.readObject() }
        assertEquals(listOf(old.path), scanList)
    }

    @Test
    fun refusedStorageAccessShowsThePermissionScreen() {
        openDashboard(storageGranted = false)
        tap(R.id.categories_Documents_LL_Layout)
        // With access refused, the tile starts the all-files-access settings screen for a result.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, request.action)
        // A cancelled result brings up the permission denied screen.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null)
        PhoneLauncher.idle()

        assertTrue(shown() is PermissionDeniedFragment)
        assertTrue(PhoneLauncher.visibleTexts(activity.window.decorView).contains("Allow Access to Manage all Files"))
    }

    @Test
    fun proTileStaysLockedForAnUnpaidUser() {
        // Reads the purchase request count before the test, so only this test's request is
        // counted.
        val requests = StoreBilling.purchaseRequests
        openDashboard()
        tap(R.id.categories_APKs_LinearLayout)
        val dialog = ShadowDialog.getLatestDialog()
        // For an unpaid user the tile shows the upgrade dialog and the dashboard stays in front.
        assertTrue(dialog.isShowing && shown() is FileManagerDashboardFragment)

        dialog.findViewById<View>(R.id.dialog_upgradetopro_probenefits).performClick()
        PhoneLauncher.idle()
        // The pro benefits button makes exactly one purchase request.
        assertEquals(requests + 1, StoreBilling.purchaseRequests)
        assertEquals("NOT_PURCHASED", SharedPrefsHelper.getString(context, "INAPP_PURCHASE"))
        // The purchase state is still NOT_PURCHASED, so the tile stays locked on a second tap.
        tap(R.id.categories_APKs_LinearLayout)
        assertTrue(shown() is FileManagerDashboardFragment)
    }
}
