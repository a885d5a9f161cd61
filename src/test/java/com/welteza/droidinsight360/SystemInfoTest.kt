package com.welteza.droidinsight360

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.BatteryManager
import android.os.Environment
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.welteza.droidinsight360.Fragments.Fragment4_BatteryInfo
import com.welteza.droidinsight360.Fragments.OverviewFragment
import com.welteza.droidinsight360.Fragments.RootCheckFragment
import com.welteza.droidinsight360.Fragments.SystemInfoTabsFragment
import com.welteza.droidinsight360.Utilities.InfoUtilities
import com.welteza.droidinsight360.Utilities.SharedPrefsHelper
import com.welteza.droidinsight360.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowStatFs
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SystemInfoTest {
    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var main: MainActivity

    @Before
    fun device() {
        PhoneLauncher.introDone()
        shadowOf(ctx.getSystemService(ActivityManager::class.java)).setMemoryInfo(ActivityManager.MemoryInfo().apply {
            totalMem = 4000L * 1048576; availMem = 1000L * 1048576
        })
        // 1 GB data partition with 256 MB available
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 65536, 65536)
    }

    /** Launches the app and puts [fragment] into MainActivity's container, as the dashboard does. */
    private fun show(fragment: Fragment) {
        if (!::main.isInitialized) main = PhoneLauncher.launch().get() as MainActivity
        main.supportFragmentManager.beginTransaction().replace(R.id.mainActivityFragment, fragment).commit()
        PhoneLauncher.idle()
    }

    private fun page(n: Int): List<String> {
        main.findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(n, false)
        PhoneLauncher.idle()
        return PhoneLauncher.visibleTexts(main.findViewById(R.id.view_pager)).map { it.trim() }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun deviceInfoShowsEightTabsAndTheBuildFields() {
        ShadowBuild.setManufacturer("acme")
        ShadowBuild.setModel("Rocket 5")
        show(SystemInfoTabsFragment())
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("Device Info", "CPU Info", "RAM & GPU Info", "Battery Info", "Storage Info",
                "Network Info", "Sensor Info", "Misc Info"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        val texts = page(0)
        assertTrue(texts.toString(), texts.containsAll(listOf("Rocket 5", "acme", "Acme Rocket 5", "1920 x 1080/Full HD")))
    }

    @Test
    fun batteryPageShowsTheBatteryBroadcast() {
        ctx.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("present", true)
                .putExtra("level", 45).putExtra("scale", 50).putExtra("temperature", 315).putExtra("voltage", 4200)
                .putExtra("plugged", BatteryManager.BATTERY_PLUGGED_AC).putExtra("technology", "Li-ion")
                .putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING).putExtra("health", BatteryManager.BATTERY_HEALTH_GOOD))
        show(SystemInfoTabsFragment())
        val texts = page(3)
        assertTrue(texts.toString(), texts.containsAll(listOf("90%", "Li-ion", "AC", "4.2 V", "Charging", "Good", "31.5° C / 88.7 F")))
    }

    @Test
    fun bothBatteryPagesShowTheMaxChargingCurrentInAmps() {
        ctx.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("present", true)
                .putExtra("max_charging_current", 2_000_000))
        show(SystemInfoTabsFragment())
        assertTrue(page(3).contains("2.0 A"))
        show(Fragment4_BatteryInfo())
        assertTrue(PhoneLauncher.visibleTexts(main.findViewById(R.id.mainActivityFragment)).map { it.trim() }.contains("2.0 A"))
    }

    @Test
    @Config(qualifiers = "w360dp-h1200dp")
    fun sensorPageListsTheSensorsAndSearchFindsOne() {
        val sensors = shadowOf(ctx.getSystemService(SensorManager::class.java))
        for ((type, name) in listOf(Sensor.TYPE_ACCELEROMETER to "Accel Sensor", Sensor.TYPE_GYROSCOPE to "Gyro Sensor")) {
            sensors.addSensor(ShadowSensor.newInstance(type).also { shadowOf(it).setName(name) })
        }
        show(SystemInfoTabsFragment())
        val listed = page(6)
        assertTrue(listed.toString(), listed.containsAll(listOf("Accel Sensor", "Gyro Sensor")))
        val search = main.findViewById<EditText>(R.id.search_Box_Sensor)
        assertEquals("2 Sensors Present. Search a Sensor.", search.hint)
        search.setText("accel se")
        PhoneLauncher.idle()
        val texts = PhoneLauncher.visibleTexts(main.findViewById(R.id.view_pager))
        assertTrue(texts.contains("Accel Sensor") && !texts.contains("Gyro Sensor"))
    }

    @Test
    fun aBarometerIsNamedAPressureSensor() {
        assertEquals("Pressure", InfoUtilities.sensorTypeToString(Sensor.TYPE_PRESSURE))
    }

    @Test
    fun theOtherPagesShowTheDeviceValues() {
        ShadowBuild.setBrand("AcmeBrand")
        shadowOf(ctx.packageManager).setSystemFeature("android.hardware.camera.flash", true)
        show(SystemInfoTabsFragment())
        assertTrue(page(1).containsAll(listOf(Runtime.getRuntime().availableProcessors().toString())))
        assertTrue(page(2).containsAll(listOf("4.0 GB", "3.91 GB", "2.93 GB", "1000 MB")))
        assertTrue(page(4).containsAll(listOf("1 GB", "768 MB", "256 MB")))
        page(5)
        shadowOf(ctx.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        @Suppress("DEPRECATION") ctx.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        PhoneLauncher.idle()
        assertTrue(PhoneLauncher.visibleTexts(main.findViewById(R.id.view_pager)).containsAll(listOf("Connected", "WIFI", "Yes")))
        assertTrue(page(7).containsAll(listOf("AcmeBrand", "Available")))
    }

    @Test
    fun withoutVulkanHardwareVulkanShowsNo() {
        show(SystemInfoTabsFragment())
        assertTrue(page(2).contains("No/-"))
    }

    @Test
    fun rateDialogShowsFromTheSecondOpenOnceADayHasPassed() {
        SharedPrefsHelper.putLong(ctx, "RATE_DIALOG_APP_FIRST_LAUNCH_DATE", 1L)
        show(SystemInfoTabsFragment())
        assertEquals(0, ShadowDialog.getShownDialogs().size)
        show(SystemInfoTabsFragment())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        SharedPrefsHelper.putLong(ctx, "RATE_DIALOG_APP_FIRST_LAUNCH_DATE", 4_000_000_000_000L)
        show(SystemInfoTabsFragment())
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun overviewShowsRamAndStorageAndRefreshesRam() {
        show(OverviewFragment())
        val texts = PhoneLauncher.visibleTexts(main.findViewById(R.id.mainActivityFragment))
        assertTrue(texts.toString(), texts.containsAll(listOf("75%", "3.91 GB", "2.93 GB", "1000 MB", "1 GB", "768 MB", "256 MB")))
        shadowOf(ctx.getSystemService(ActivityManager::class.java)).setMemoryInfo(ActivityManager.MemoryInfo().apply {
            totalMem = 4000L * 1048576; availMem = 2000L * 1048576
        })
        shadowOf(main.mainLooper).idleFor(Duration.ofSeconds(2))
        assertEquals(50, main.findViewById<ProgressBar>(R.id.progressBarRamUsageOverview).progress)
    }

    @Test
    fun overviewLeftBeforeItsLoadEndsWritesNoMore() {
        main = PhoneLauncher.launch().get() as MainActivity
        val fragments = main.supportFragmentManager
        fragments.beginTransaction().replace(R.id.mainActivityFragment, OverviewFragment()).commitNow()
        val name = main.findViewById<TextView>(R.id.device_Name_Overview)
        fragments.beginTransaction().replace(R.id.mainActivityFragment, Fragment()).commitNow()
        PhoneLauncher.idle(2000)
        assertEquals("", name.text.toString())
    }

    @Test
    fun rootCheckerReportsAnUnrootedDevice() {
        // The device's PATH, not the build machine's (which may hold an su)
        val env = System.getenv()
        val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
        @Suppress("UNCHECKED_CAST")
        val vars = unsafe.getObject(env, unsafe.objectFieldOffset(env.javaClass.getDeclaredField("m"))) as MutableMap<String, String>
        val hostPath = vars.put("PATH", "/system/bin:/system/xbin")
        try {
            show(RootCheckFragment())
        } finally {
            vars["PATH"] = hostPath!!
        }
        assertEquals(listOf("Root Checker", "Root Available", "No", "Root Given", "No", "Device Rooted", "No",
                "Root Path", "-", "BusyBox Installed", "No"), PhoneLauncher.visibleTexts(main.findViewById(R.id.mainActivityFragment)))
        assertFalse(main.isFinishing)
    }
}
