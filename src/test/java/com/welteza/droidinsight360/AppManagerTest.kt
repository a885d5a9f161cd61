/*
 * Tests the App Manager screen under Robolectric. Before each test, four apps with launcher
 * activities and set install and update days go into the shadow package manager. The main activity
 * is then launched with the App Manager fragment in its content frame. Each test acts through the
 * views (the type spinner, search box, sort dialog, a row's popup menu, a pause and resume) and
 * reads back the bound row names, the counter text, started intents and the stored sort setting.
 * Rows come in asynchronously, so checks that follow a change poll through waitFor.
 */
package com.welteza.droidinsight360

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.welteza.droidinsight360.Adapters.AppsAdapter
import com.welteza.droidinsight360.Fragments.AppManagerFragment
import com.welteza.droidinsight360.Utilities.SharedPrefsHelper
import com.welteza.droidinsight360.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.time.Duration
import java.util.GregorianCalendar

/** The App Manager over apps installed in Robolectric's package manager. */
@RunWith(RobolectricTestRunner::class)
class AppManagerTest {
    private val ctx = ApplicationProvider.getApplicationContext<Application>()
    /**
     * A getter, so each use wraps the context's current package manager in its Robolectric shadow
     * instead of one captured when the test object was built.
     */
    private val pm get() = shadowOf(ctx.packageManager)
    /**
     * Kept so leaveAndReturn can drive the activity's lifecycle; main is the activity it created.
     */
    private lateinit var controller: ActivityController<*>
    private lateinit var main: MainActivity
    /**
     * The three user apps installed in setup, in name order. Tests destructure it as a, b, c and
     * filter the shown list down to it, which drops the app's own entry and the system app.
     */
    private val mine = listOf("Alpha Notes", "Bravo Maps", "Charlie Cam")

    /**
     * Registers one app with a launcher activity. nonLocalizedLabel gives the shown name, and only
     * the system flag separates user from system apps. publicSourceDir points at a real cache file
     * holding "apk of <pkg>", which the share test reads back through the content URI.
     */
    private fun install(label: String, pkg: String, installedDay: Int, updatedDay: Int, system: Boolean = false) {
        val app = ApplicationInfo().apply {
            packageName = pkg
            nonLocalizedLabel = label
            flags = if (system) ApplicationInfo.FLAG_SYSTEM else 0
            publicSourceDir = File(ctx.cacheDir, "$pkg.apk").apply { writeText("apk of $pkg") }.path
        }
        // The launcher's component is "<pkg>.Main", the name the share and uninstall tests remove
        // to take the launcher away.
        val launcher = ActivityInfo().apply { name = "$pkg.Main"; packageName = pkg; applicationInfo = app }
        pm.installPackage(PackageInfo().apply {
            packageName = pkg
            versionName = "1.0"
            applicationInfo = app
            // Month field 0 is the first month. Only the day and a fixed noon hour vary, so the
            // day numbers alone set the install and update order.
            firstInstallTime = GregorianCalendar(2021, 0, installedDay, 12, 0).timeInMillis
            lastUpdateTime = GregorianCalendar(2021, 0, updatedDay, 12, 0).timeInMillis
        })
        // The activity and its MAIN/LAUNCHER filter are registered separately; the filter is keyed
        // by the same ComponentName.
        pm.addOrUpdateActivity(launcher)
        pm.addIntentFilterForActivity(ComponentName(pkg, launcher.name),
                IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    @Before
    fun openAppManager() {
        // name order A B C, package order B C A, installed order C A B, updated order B A C
        install("Alpha Notes", "com.c.alpha", 2, 11)
        install("Bravo Maps", "com.a.bravo", 3, 10)
        install("Charlie Cam", "com.b.charlie", 1, 12)
        // The system-flagged app is kept off the default user list and is the only entry on the
        // system tab.
        install("Sierra Clock", "com.s.sierra", 4, 4, system = true)
        PhoneLauncher.introDone()
        controller = PhoneLauncher.launch()
        main = controller.get() as MainActivity
        // commitNow runs the replacement at once, so the fragment's views exist before setup
        // starts polling the list.
        main.supportFragmentManager.beginTransaction()
                .replace(R.id.mainActivityFragment, AppManagerFragment()).commitNow()
        // Without this wait, tests would read the adapter before its first load and see no rows.
        waitFor { shown().isNotEmpty() }
    }

    /**
     * Polls up to 100 times. Each pass advances the main looper's clock by 50 ms and sleeps 20 ms
     * of real time so background work can post back, which adds up to about 2 s of real sleep. The
     * final assert fails the test if the condition never held.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(100) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    private fun <T : View> view(id: Int): T = main.findViewById(id)

    /** The names the adapter binds, in list order. */
    private fun shown(): List<String> {
        val list = view<RecyclerView>(R.id.recycler_view_Apps)
        // Before an adapter is set the list reads as empty, which is what the setup wait polls
        // against.
        val adapter = list.adapter as? AppsAdapter ?: return emptyList()
        // Binds every position into a new view holder of view type 0 instead of reading on-screen
        // children, so rows scrolled off screen are counted too.
        return (0 until adapter.itemCount).map { i ->
            adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, i) }.nameView.text.toString()
        }
    }

    /**
     * The text includes its leading space, for example " 4 user apps".
     */
    private fun counter() = view<TextView>(R.id.app_Counter_App_Manager).text.toString()

    /**
     * Tests check the list right after this call with no wait, so they expect the filter to apply
     * synchronously.
     */
    private fun search(text: String) = view<TextView>(R.id.search_Box_Apps).setText(text)

    /** Picks [title] in the row's popup menu, as a tap does. */
    private fun menu(app: String, title: String) {
        val list = view<RecyclerView>(R.id.recycler_view_Apps)
        // Only attached children are searched, so the row must be on screen. first throws if no
        // row shows that name.
        val row = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) as AppsAdapter.ViewHolder }
                .first { it.nameView.text == app }
        row.moreOptionsButton.performClick()
        // Depth-first search for the first ListView inside the popup's content view.
        fun find(v: View): ListView? = v as? ListView
                ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // The popup is the latest one the shadow application recorded; !! fails the test if it
        // holds no list.
        val items = find(shadowOf(ctx).latestPopupWindow.contentView)!!
        // Matches the item by its title and clicks that position with a null view and id 0.
        val at = (0 until items.adapter.count).first { (items.adapter.getItem(it) as MenuItem).title == title }
        items.performItemClick(null, at, 0)
    }

    /** The user leaves for another screen and comes back. */
    private fun leaveAndReturn() {
        // Pause, stop, restart and resume runs the activity's return path without destroying it.
        controller.pause().stop().restart().resume()
    }

    @Test
    fun listsUserAndSystemAppsByType() {
        // The app's own entry is a user app and sorts after the three installed names, so four are
        // listed; the system app is absent.
        assertEquals(mine + "Droid Insight 360", shown())
        assertEquals(" 4 user apps", counter())
        // Spinner position 1 is the system type. The list reloads asynchronously, so the new
        // contents are polled for.
        view<Spinner>(R.id.spinner_App_Type).setSelection(1)
        waitFor { shown() == listOf("Sierra Clock") }
        assertEquals(" 1 system apps", counter())
    }

    @Test
    fun searchNarrowsTheList() {
        // "bra" matches "Bravo Maps" even though the name starts with a capital B, so the match
        // ignores case; it hits none of the other names.
        search("bra")
        assertEquals(listOf("Bravo Maps"), shown())
        // An empty query brings back all four user apps.
        search("")
        assertEquals(4, shown().size)
    }

    @Test
    fun eachSortKeyOrdersTheListAndTheSearch() {
        val (a, b, c) = mine
        // Expected ascending orders follow from setup. Package names com.a.bravo < com.b.charlie <
        // com.c.alpha give B, C, A. Install days C=1, A=2, B=3 give C, A, B. Update days B=10,
        // A=11, C=12 give B, A, C.
        val orders = mapOf(
                "NAME" to Pair(R.id.radio_appmanager_sort_by_name_asc, listOf(a, b, c)),
                "PACKAGE_NAME" to Pair(R.id.radio_appmanager_sort_by_packagename_asc, listOf(b, c, a)),
                "INSTALLED_DATE" to Pair(R.id.radio_appmanager_sort_by_installeddate_asc, listOf(c, a, b)),
                "UPDATED_DATE" to Pair(R.id.radio_appmanager_sort_by_updateddate_asc, listOf(b, a, c)))
        // Maps each ascending radio button to its descending counterpart.
        val descending = mapOf(
                R.id.radio_appmanager_sort_by_name_asc to R.id.radio_appmanager_sort_by_name_desc,
                R.id.radio_appmanager_sort_by_packagename_asc to R.id.radio_appmanager_sort_by_packagename_desc,
                R.id.radio_appmanager_sort_by_installeddate_asc to R.id.radio_appmanager_sort_by_installeddate_desc,
                R.id.radio_appmanager_sort_by_updateddate_asc to R.id.radio_appmanager_sort_by_updateddate_desc)
        // mapOf keeps insertion order, so this runs eight rounds: each key descending, then
        // ascending. Every round opens the sort dialog, picks a radio button and confirms.
        for ((key, order) in orders) for (asc in listOf(false, true)) {
            view<View>(R.id.sortviewAppManagerButton).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            // getValue throws if an ascending id has no descending pair.
            dialog.findViewById<View>(if (asc) order.first else descending.getValue(order.first)).performClick()
            dialog.findViewById<View>(R.id.dialog_sort_appmanager_positive_app_view).performClick()
            // Descending is the ascending list reversed; for name that gives Charlie Cam, Bravo
            // Maps, Alpha Notes.
            val expected = if (asc) order.second else order.second.reversed()
            // The stored value reads like SORT_APPS_BY_PACKAGE_NAME_DESCENDING.
            val sortKey = "SORT_APPS_BY_${key}_" + if (asc) "ASCENDING" else "DESCENDING"
            assertEquals(sortKey, SharedPrefsHelper.getString(ctx, "SORT_APPS_BY"))
            // Filtering to the three installed names drops the app's own entry, whose position the
            // test does not fix. The sort key also serves as the failure message.
            assertEquals(sortKey, expected, shown().filter { it in mine })
            // "a" matches all three installed names, so the filtered result must keep the chosen
            // order. The query stays set for the later rounds.
            search("a")
            assertEquals(sortKey, expected, shown().filter { it in mine })
        }
    }

    @Test
    fun shareSendsTheApkThroughTheFileProviderAndReturnClearsIt() {
        menu("Alpha Notes", "Share APK")
        // The chooser is started later, not within the click, so the test polls for it.
        waitFor { shadowOf(main).peekNextStartedActivity() != null }
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the SEND intent in EXTRA_INTENT.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("application/vnd.android.package-archive", send.type)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.welteza.droidinsight360.provider", uri.authority)
        // The URI serves exactly the text install wrote for com.c.alpha.
        assertEquals("apk of com.c.alpha", ctx.contentResolver.openInputStream(uri)!!.reader().readText())

        leaveAndReturn()
        // isNullOrEmpty also covers listFiles returning null when the shared directory no longer
        // exists.
        waitFor { File(ctx.filesDir, "shared").listFiles().isNullOrEmpty() }
    }

    @Test
    fun shareOfAnAppThatLostItsLauncherActivitySendsNothing() {
        // Removing the launcher activity leaves the package installed but without the component
        // the share is built from.
        pm.removeActivity(ComponentName("com.c.alpha", "com.c.alpha.Main"))
        menu("Alpha Notes", "Share APK")
        // Waits for the share1 log line that marks the share job's completion handler running.
        waitFor { ShadowLog.getLogsForTag("share1").any { it.msg == "invokeonCompletion reached" } }
        // The extra idle gives a late start time to appear before the test checks that nothing was
        // started.
        PhoneLauncher.idle(300)
        assertNull(shadowOf(main).peekNextStartedActivity())
    }

    @Test
    fun uninstallThenReturnRefreshesTheList() {
        menu("Alpha Notes", "Uninstall")
        // The uninstall request is started within the click, so it is read without waiting.
        val uninstall = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.action)
        assertEquals("package:com.c.alpha", uninstall.dataString)
        // The request is not carried out here, so the test removes the activity and the package
        // itself, as an uninstall would.
        pm.removeActivity(ComponentName("com.c.alpha", "com.c.alpha.Main"))
        pm.removePackage("com.c.alpha")

        leaveAndReturn()
        // the refresh refills the adapter's list off the main thread; read it once the count is in
        waitFor { counter() == " 3 user apps" }
        // The remaining apps keep name order, with the app's own entry last.
        assertEquals(listOf("Bravo Maps", "Charlie Cam", "Droid Insight 360"), shown())
    }
}
