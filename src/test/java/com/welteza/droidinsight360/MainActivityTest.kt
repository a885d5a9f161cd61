/*
 * Robolectric tests of MainActivity behaviour: the licence screen, consent storage, back-press
 * routing, drawer locking, the banner, purchases, theme recreation and drawer navigation. @Before
 * marks the intro as done, so every launch lands on MainActivity. @After resets the StoreBilling
 * test answer and the static ftpServerRunning flag, so no test sees what an earlier one set.
 * Purchase state and flags are checked through SharedPrefsHelper strings.
 */
package com.welteza.droidinsight360

import android.content.Context
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import appstore.StoreBilling
import com.google.android.material.navigation.NavigationView
import com.welteza.droidinsight360.Fragments.DashboardFragment
import com.welteza.droidinsight360.Fragments.HelpFragment
import com.welteza.droidinsight360.Fragments.LicenseFragment
import com.welteza.droidinsight360.Interfaces.ServerCallback
import com.welteza.droidinsight360.Utilities.SharedPrefsHelper
import com.welteza.droidinsight360.activities.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun introDone() {
        PhoneLauncher.introDone()
    }

    @After
    fun reset() {
        // Purchase tests change the answer; putting back NOT_PURCHASED keeps later tests at the
        // not-purchased default.
        StoreBilling.answerForTest(StoreBilling.Result.NOT_PURCHASED)
        MainActivity.stackFragments.ftpServerRunning = false
    }

    private fun launch() = PhoneLauncher.launch().get() as MainActivity

    /**
     * Returns the fragment in the main container, or null when none is attached.
     */
    private fun inFront(activity: MainActivity): Fragment? =
            activity.supportFragmentManager.findFragmentById(R.id.mainActivityFragment)

    @Test
    fun failedLicenceCheckShowsTheLicenceScreen() {
        // With the default offline launch, PhoneLauncher waits until LicenseFragment is in front;
        // the drawer must then be locked closed.
        val activity = launch()
        assertTrue(inFront(activity) is LicenseFragment)
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                activity.findViewById<DrawerLayout>(R.id.drawer_layout).getDrawerLockMode(android.view.Gravity.START))
    }

    @Test
    fun onlineLaunchStoresTheConsentAnswer() {
        // online = true leaves the network as it is, so the consent step runs and stores its
        // answer as "True".
        PhoneLauncher.launch(online = true)
        PhoneLauncher.idle()
        assertEquals("True", SharedPrefsHelper.getString(context, "IS_USER_FROM_EU"))
    }

    @Test
    fun backPressGoesToTheCallbackFirst() {
        val activity = launch()
        var completed = 0
        var stopped = 0
        // onComplete is counted on every back press, so the count shows the callback ran before
        // the activity decided whether to finish.
        activity.setActionCallback(object : MainActivity.ActionCallback {
            override fun onComplete() { completed++ }
        })
        activity.setServerCallback(object : ServerCallback {
            override fun onServiceStopped() { stopped++ }
        })
        MainActivity.stackFragments.ftpServerRunning = true
        // While the server flag is set, back must not finish the activity; with it cleared, the
        // second press finishes it.
        activity.onBackPressed()
        assertEquals(1, completed)
        assertFalse(activity.isFinishing)
        MainActivity.stackFragments.ftpServerRunning = false
        activity.onBackPressed()
        assertEquals(2, completed)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun drawerIsLockedWhileABenchmarkRuns() {
        val activity = launch()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        activity.setDrawerEnabled(false)
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(android.view.Gravity.START))
        activity.setDrawerEnabled(true)
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(android.view.Gravity.START))
    }

    @Test
    fun bannerShowsOnlyForUnpaidUsers() {
        val activity = launch()
        val banner = activity.findViewById<View>(R.id.main_banner_adview)
        activity.showBannerAd()
        assertEquals(View.VISIBLE, banner.visibility)
        activity.hideBannerAd()
        // After the purchase is stored as "PURCHASED", showBannerAd must leave the banner gone.
        SharedPrefsHelper.putString(context, "INAPP_PURCHASE", "PURCHASED")
        activity.showBannerAd()
        assertEquals(View.GONE, banner.visibility)
    }

    @Test
    fun purchaseUnlocksProAndPendingIsRemembered() {
        val activity = launch()
        // The default test answer, NOT_PURCHASED, must be stored as such and keep pro locked.
        activity.launchPurchaseFlow()
        PhoneLauncher.idle()
        assertEquals("NOT_PURCHASED", SharedPrefsHelper.getString(context, "INAPP_PURCHASE"))
        assertFalse(MainActivity.stackFragments.proUnlocked)

        // A pending answer is remembered under its own key, separate from INAPP_PURCHASE.
        StoreBilling.answerForTest(StoreBilling.Result.PENDING)
        activity.launchPurchaseFlow()
        PhoneLauncher.idle()
        assertEquals("True", SharedPrefsHelper.getString(context, "PRODUCT_PURCHASED_AND_PENDING"))

        StoreBilling.answerForTest(StoreBilling.Result.PURCHASED)
        // Restoring with a PURCHASED answer stores the purchase and unlocks pro.
        activity.restorePurchases()
        PhoneLauncher.idle()
        assertEquals("PURCHASED", SharedPrefsHelper.getString(context, "INAPP_PURCHASE"))
        assertTrue(MainActivity.stackFragments.proUnlocked)
    }

    @Test
    fun themeRecreationHandshake() {
        val controller = PhoneLauncher.launch()
        // A normal launch stores "No" as the flag.
        assertEquals("No", SharedPrefsHelper.getString(context, "ACTIVITY_RECREATED_THEME_CHANGED"))
        // Settings stores the theme and the flag, then recreates the activity
        SharedPrefsHelper.putString(context, "Current_Theme", "NIGHT_MODE")
        SharedPrefsHelper.putString(context, "ACTIVITY_RECREATED_THEME_CHANGED", "Yes")
        controller.recreate()
        val activity = controller.get() as MainActivity
        // After recreation the flag is still "Yes", and the theme's colorPrimary must be the night
        // color #37474F; only resetVariables turns the flag back to "No".
        assertEquals("Yes", SharedPrefsHelper.getString(context, "ACTIVITY_RECREATED_THEME_CHANGED"))
        val attrs = activity.theme.obtainStyledAttributes(intArrayOf(R.attr.colorPrimary))
        assertEquals(android.graphics.Color.parseColor("#37474F"), attrs.getColor(0, 0))
        attrs.recycle()
        activity.resetVariables()
        assertEquals("No", SharedPrefsHelper.getString(context, "ACTIVITY_RECREATED_THEME_CHANGED"))
    }

    @Test
    fun drawerHomeGoesBackToTheDashboardAndBackLeaves() = PhoneLauncher.beforeLicenceAnswer {
        val activity = launch()
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        menu.performIdentifierAction(R.id.nav_help, 0)
        // Each drawer action commits a fragment change, which needs the looper to run before the
        // check.
        PhoneLauncher.idle(100)
        assertTrue(inFront(activity) is HelpFragment)
        menu.performIdentifierAction(R.id.nav_home, 0)
        PhoneLauncher.idle(100)
        assertTrue(inFront(activity) is DashboardFragment)
        // Back from the dashboard finishes the activity instead of going back to the help screen.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
