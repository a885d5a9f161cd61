/*
 * Checks that the dashboard opens each screen into the main activity's content frame, both from
 * its cards and from the launcher shortcuts in R.xml.shortcuts. The card test puts a fresh
 * dashboard in front before each click and compares the class of the fragment that ends up in
 * front. The shortcut test parses every intent element of the shortcuts XML, launches the activity
 * with each one, and expects the screen to sit one back-stack entry above the dashboard.
 */
package com.welteza.droidinsight360

import android.content.Context
import android.content.Intent
import android.util.Xml
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import com.welteza.droidinsight360.Fragments.AboutFragment
import com.welteza.droidinsight360.Fragments.AppManagerFragment
import com.welteza.droidinsight360.Fragments.BenchmarkFragment2
import com.welteza.droidinsight360.Fragments.DashboardFragment
import com.welteza.droidinsight360.Fragments.FileManagerDashboardFragment
import com.welteza.droidinsight360.Fragments.LicenseFragment
import com.welteza.droidinsight360.Fragments.OverviewFragment
import com.welteza.droidinsight360.Fragments.RootCheckFragment
import com.welteza.droidinsight360.Fragments.SettingsFragment
import com.welteza.droidinsight360.Fragments.SystemInfoTabsFragment
import com.welteza.droidinsight360.Utilities.SharedPrefsHelper
import com.welteza.droidinsight360.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowEnvironment
import org.xmlpull.v1.XmlPullParser

@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun introDone() {
        PhoneLauncher.introDone()
        // Registers an external storage directory named primary before any launch.
        ShadowEnvironment.addExternalDir("primary")
    }

    private fun inFront(activity: MainActivity): Fragment? =
            activity.supportFragmentManager.findFragmentById(R.id.mainActivityFragment)

    @Test
    fun eachCardOpensItsScreen() {
        val activity = PhoneLauncher.launch().get() as MainActivity
        // A plain launch shows the licence screen first, so the card test swaps in the dashboard
        // itself.
        assertTrue(inFront(activity) is LicenseFragment)
        val cards = mapOf(
                R.id.dashboard_DeviceInfo_Layout to SystemInfoTabsFragment::class.java,
                R.id.dashboard_FileManager_Layout to FileManagerDashboardFragment::class.java,
                R.id.dashboard_DevTools_Layout to RootCheckFragment::class.java,
                R.id.dashboard_Benchmark_Layout to BenchmarkFragment2::class.java,
                R.id.dashboard_AppManager_Layout to AppManagerFragment::class.java,
                R.id.dashboard_Overview_Layout to OverviewFragment::class.java,
                R.id.dashboard_Settings_Layout to SettingsFragment::class.java,
                R.id.dashboard_About_Layout to AboutFragment::class.java)
        for ((card, screen) in cards) {
            // The dashboard is replaced afresh for every card, since each click puts a different
            // screen in front.
            activity.supportFragmentManager.beginTransaction()
                    .replace(R.id.mainActivityFragment, DashboardFragment()).commitNow()
            activity.findViewById<android.view.View>(card).performClick()
            // The card's transaction is committed asynchronously, so it is idled before the check.
            PhoneLauncher.idle(100)
            assertEquals(screen, inFront(activity)!!.javaClass)
        }
    }

    @Test
    fun eachLauncherShortcutOpensItsScreenOverTheDashboard() {
        val resources = context.resources
        val parser = resources.getXml(R.xml.shortcuts)
        val intents = ArrayList<Intent>()
        // Walks the whole document and hands each intent start tag, with its attributes, to
        // Intent.parseIntent.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.START_TAG && parser.name == "intent") {
                intents.add(Intent.parseIntent(resources, parser, Xml.asAttributeSet(parser)))
            }
        }
        val screens = intents.map { intent ->
            PhoneLauncher.beforeLicenceAnswer {
                // as the launcher starts a shortcut
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                val activity = PhoneLauncher.launch(intent).get() as MainActivity
                val manager = activity.supportFragmentManager
                // One back-stack entry means the shortcut's screen was added on top of the
                // dashboard.
                assertEquals(1, manager.backStackEntryCount)
                val screen = inFront(activity)!!.javaClass
                manager.popBackStackImmediate()
                assertTrue(inFront(activity) is DashboardFragment)
                screen
            }
        }
        // Seven shortcuts in XML order; none opens the file manager.
        assertEquals(listOf(SystemInfoTabsFragment::class.java, RootCheckFragment::class.java,
                BenchmarkFragment2::class.java, AppManagerFragment::class.java, OverviewFragment::class.java,
                SettingsFragment::class.java, AboutFragment::class.java), screens)
    }
}
