package com.welteza.droidinsight360

import android.content.Context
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

@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun introDone() {
        PhoneLauncher.introDone()
        ShadowEnvironment.addExternalDir("primary")
    }

    private fun inFront(activity: MainActivity): Fragment? =
            activity.supportFragmentManager.findFragmentById(R.id.mainActivityFragment)

    @Test
    fun eachCardOpensItsScreen() {
        val activity = PhoneLauncher.launch().get() as MainActivity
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
            activity.supportFragmentManager.beginTransaction()
                    .replace(R.id.mainActivityFragment, DashboardFragment()).commitNow()
            activity.findViewById<android.view.View>(card).performClick()
            PhoneLauncher.idle(100)
            assertEquals(screen, inFront(activity)!!.javaClass)
        }
    }

    @Test
    fun shortcutOpensItsScreenOverTheDashboard() {
        val intent = PhoneLauncher.launcherIntent().putExtra("FragmentToStartFromShortcut_Main", "Fragment_Replace_Overview")
        val activity = PhoneLauncher.launch(intent).get() as MainActivity
        val manager = activity.supportFragmentManager
        assertTrue(inFront(activity) is OverviewFragment || inFront(activity) is LicenseFragment)
        assertEquals(1, manager.backStackEntryCount)
        manager.popBackStackImmediate()
        assertTrue(inFront(activity) is DashboardFragment || inFront(activity) is LicenseFragment)
    }
}
