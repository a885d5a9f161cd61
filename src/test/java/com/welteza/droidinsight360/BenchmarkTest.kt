/*
 * Tests the benchmark screen under Robolectric through its buttons and dialogs. open puts the
 * screen in the main activity's content frame, optionally after seeding stored results and
 * profiles. Tests then toggle the part checkboxes, start and abort runs, and read the results
 * dialog, the results tab, stored preferences and the sqlloop1 log. Runs finish in the background,
 * so waitFor idles in 100 ms steps for up to 60 s of real time until MainActivity.state reports no
 * run.
 */
package com.welteza.droidinsight360

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.tabs.TabLayout
import com.welteza.droidinsight360.Fragments.BenchmarkFragment2
import com.welteza.droidinsight360.Utilities.SharedPrefsHelper
import com.welteza.droidinsight360.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BenchmarkTest {
    private val ctx = ApplicationProvider.getApplicationContext<Context>()

    /** The benchmark screen as the dashboard shows it, behind the licence screen. */
    private fun open(prefs: Map<String, String> = emptyMap()): MainActivity {
        PhoneLauncher.introDone()
        // Preferences are written before launch, so the screen finds them when it is created.
        prefs.forEach { (k, v) -> SharedPrefsHelper.putString(ctx, k, v) }
        val main = PhoneLauncher.launch().get() as MainActivity
        // The transaction is committed asynchronously, so the idle that follows runs it before any
        // view is looked up.
        main.supportFragmentManager.beginTransaction()
                .replace(R.id.mainActivityFragment, BenchmarkFragment2(), "Fragment_Replace_Benchmark")
                .addToBackStack(null).commit()
        PhoneLauncher.idle()
        return main
    }

    /**
     * root must be a Dialog or the MainActivity; any other type fails the cast.
     */
    private fun click(root: Any, id: Int) =
            (if (root is Dialog) root.findViewById<View>(id) else (root as MainActivity).findViewById<View>(id)).performClick()

    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 60000
        while (!cond() && System.currentTimeMillis() < end) PhoneLauncher.idle(100)
        // The final assert fails the test if the deadline passed with the condition still false.
        assertTrue(cond())
    }

    /**
     * Assumes the most recent dialog is the results dialog.
     */
    private fun resultsText(): String =
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_BenchmarkResultTV).text.toString()

    /**
     * Parses every sqlloop1 message after its ": " as an integer, so a message ending in ": 1200"
     * yields 1200. The list holds one entry per logged stop of the SQL loop.
     */
    private fun sqlStopped() = ShadowLog.getLogsForTag("sqlloop1").map { it.msg.substringAfter(": ").toInt() }

    @Test
    fun shortRunWithTheSmallestSettingsShowsItsResultsInTheResultsTab() {
        val main = open()
        click(main, R.id.button_Benchmark_Settings)
        val settings = ShadowDialog.getLatestDialog()
        for (id in listOf(R.id.benchmarkSettings_Seekbar_SQL, R.id.benchmarkSettings_Seekbar_EncyStrings)) {
            val bar = settings.findViewById<SeekBar>(id)
            // The listener is called directly with progress 0 and fromUser true, the lowest point
            // of each bar, as a drag there would report.
            shadowOf(bar).onSeekBarChangeListener.onProgressChanged(bar, 0, true)
        }
        click(settings, R.id.dialog_ok_benchmark_settings)
        click(main, R.id.button_StartBenchmark)
        // The running flag is set within the click, so it is checked without waiting.
        assertTrue(MainActivity.state.benchmarkRunning)
        waitFor { !MainActivity.state.benchmarkRunning }

        val text = resultsText()
        val total = SharedPrefsHelper.getString(ctx, "LAST_TOTAL_TIME")
        // Progress 0 on the two bars shows up as 1500 cycles and 50K records. The total in the
        // dialog must equal the stored LAST_TOTAL_TIME.
        for (part in listOf("1500 Cycles", "No of Records : 50K", "RAM read speed", "Total time taken : $total")) {
            assertTrue(text, text.contains(part))
        }
        click(ShadowDialog.getLatestDialog(), R.id.dialogBenchmarkResultOK)
        // Tab 2 shows the last results, which must repeat the total, the two profiles and the
        // stored SQL time.
        main.findViewById<TabLayout>(R.id.tab_layout_benchmark).getTabAt(2)!!.select()
        PhoneLauncher.idle()
        val shown = PhoneLauncher.visibleTexts(main.window.decorView)
        for (value in listOf(total, "1500", "50K", SharedPrefsHelper.getString(ctx, "BENCHMARK_LAST_SQL_TIME"))) {
            assertTrue("$value in $shown", shown.contains(value))
        }
    }

    @Test
    fun abortedSqlRunStopsInsertingAndTheNextRunGetsOnlyItsOwnResults() {
        // A 300K profile makes the insert loop long enough to still be running when the abort
        // comes.
        val main = open(mapOf("BENCHMARK_LAST_SQL_PROFILE" to "300K", "BENCHMARK_LAST_ENCRPYT_PROFILE" to "1500"))
        // Each click toggles its box. From the boxes as the screen opens, these two clicks leave
        // only the SQL part.
        click(main, R.id.cpu_CheckBenchmark)
        click(main, R.id.ram_CheckBenchmark)
        click(main, R.id.button_StartBenchmark)
        PhoneLauncher.idle(100)
        // A second tap on the start button aborts the running benchmark.
        click(main, R.id.button_StartBenchmark) // Abort
        // the next run, CPU only, starts at once
        click(main, R.id.cpu_CheckBenchmark)
        click(main, R.id.sql_checkBench)
        click(main, R.id.button_StartBenchmark)
        waitFor { !MainActivity.state.benchmarkRunning }

        // Exactly one loop stop was logged, and its count is below the 300000 of the full profile.
        assertTrue(sqlStopped().single() < 300000)
        val text = resultsText()
        assertTrue(text, text.contains("CPU Benchmark") && !text.contains("SQL Benchmark"))
        // The next run had no SQL part, so the stored SQL time is "-".
        assertEquals("-", SharedPrefsHelper.getString(ctx, "BENCHMARK_LAST_SQL_TIME"))
    }

    @Test
    fun abortDuringTheRamPartSkipsItsSqlPartAndTheNextRunGetsOnlyItsOwnResults() {
        val main = open(mapOf("BENCHMARK_LAST_SQL_PROFILE" to "50K", "BENCHMARK_LAST_ENCRPYT_PROFILE" to "1500"))
        // Unticking CPU leaves RAM and SQL, with RAM running first.
        click(main, R.id.cpu_CheckBenchmark)
        click(main, R.id.button_StartBenchmark)
        PhoneLauncher.idle(100)
        click(main, R.id.button_StartBenchmark) // Abort, within the 4 s RAM part
        // the next run, CPU only, starts at once
        click(main, R.id.cpu_CheckBenchmark)
        click(main, R.id.ram_CheckBenchmark)
        click(main, R.id.sql_checkBench)
        click(main, R.id.button_StartBenchmark)
        waitFor { !MainActivity.state.benchmarkRunning }

        // No sqlloop1 entry means the aborted run never reached its SQL part.
        assertEquals(emptyList<Int>(), sqlStopped())
        val text = resultsText()
        assertTrue(text, text.contains("CPU Benchmark") && !text.contains("Ram Benchmark"))
    }

    @Test
    fun exportWritesTheShownResultsAndOpensThemThroughTheFileProvider() {
        // Seeds stored results so the results tab has values without running a benchmark.
        val main = open(mapOf("BENCHMARK_RAN" to "True", "LAST_TOTAL_TIME" to "5.12 secs",
                "BENCHMARK_LAST_ENCRYPTION_TIME" to "0.31 secs", "BENCHMARK_LAST_RAM_SPEED" to "812.5 MB/sec",
                "BENCHMARK_LAST_SQL_TIME" to "0.77 secs", "BENCHMARK_LAST_SQL_PROFILE" to "50K"))
        main.findViewById<TabLayout>(R.id.tab_layout_benchmark).getTabAt(2)!!.select()
        PhoneLauncher.idle()
        // "2000" is shown although no preference here sets it, so it comes from the screen itself.
        val shown = listOf("5.12 secs", "2000", "0.31 secs", "812.5 MB/sec", "50K", "0.77 secs")
        assertTrue(PhoneLauncher.visibleTexts(main.window.decorView).containsAll(shown))

        click(main, R.id.share_Button_Benchmark_Results)
        click(main, R.id.export_Button_Benchmark_Results)
        // Drains every started intent, from both share and export, into one list.
        val started = generateSequence { shadowOf(main).nextStartedActivity }.toList()
        val sent = started.single { it.action == Intent.ACTION_SEND }.getStringExtra(Intent.EXTRA_TEXT)!!
        val file = File(ctx.cacheDir, "benchmarkresult.txt")
        // The export file in the cache directory holds exactly the text that was sent.
        assertEquals(sent, file.readText())
        shown.forEach { assertTrue(it, sent.contains(it)) }
        val view = started.single { it.action == Intent.ACTION_VIEW }
        // The provider exposes the cache directory under the /cache/ path.
        assertEquals("content://com.welteza.droidinsight360.provider/cache/benchmarkresult.txt", view.data.toString())
        // The view intent grants read access to the URI.
        assertTrue(view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun backPressDuringARunAbortsItAndReleasesTheDrawer() {
        val main = open(mapOf("BENCHMARK_LAST_SQL_PROFILE" to "300K"))
        click(main, R.id.cpu_CheckBenchmark)
        click(main, R.id.ram_CheckBenchmark)
        click(main, R.id.button_StartBenchmark)
        PhoneLauncher.idle(100)
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        // The drawer is locked closed while a run is going.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START))

        // Back aborts synchronously: the flag clears and the drawer unlocks before any idle.
        main.onBackPressed()
        assertFalse(MainActivity.state.benchmarkRunning)
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START))
        // The SQL loop stops on its own thread, so its log entry is polled for.
        waitFor { sqlStopped().isNotEmpty() }
        assertTrue(sqlStopped().single() < 300000)
    }
}
