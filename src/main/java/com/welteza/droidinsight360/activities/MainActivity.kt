/*
 * Hosts every screen in one container and keeps app-wide state in two companion FragmentStack
 * objects that outlive any single instance. onCreate applies the stored theme, sends a first run
 * to the intro slider, otherwise builds the drawer and banner, shows the dashboard as the bottom
 * screen and starts a network check in the activity's own coroutine scope. Screens register
 * back-press, server and benchmark callbacks through the setters, and a back press passes through
 * them before the fragment back stack pops. Licence results arrive through setLicensed and
 * setConnectionVerified, which may swap in the licence screen; purchase results update the pro
 * flag and recreate the activity.
 */
package com.welteza.droidinsight360.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.material.navigation.NavigationView
import com.welteza.droidinsight360.BillingIAP.BillingInterfaceHandler
import appstore.StoreBilling
import com.google.ads.consent.ConsentInformation
import com.welteza.droidinsight360.Fragments.AboutFragment
import com.welteza.droidinsight360.Fragments.AppManagerFragment
import com.welteza.droidinsight360.Fragments.BenchmarkFragment2
import com.welteza.droidinsight360.Fragments.ConsentUpdateListener
import com.welteza.droidinsight360.Fragments.DashboardFragment
import com.welteza.droidinsight360.Fragments.DeviceInfoExportFragment
import com.welteza.droidinsight360.Fragments.HelpFragment
import com.welteza.droidinsight360.Fragments.LicenseFragment
import com.welteza.droidinsight360.Fragments.OverviewFragment
import com.welteza.droidinsight360.Fragments.RootCheckFragment
import com.welteza.droidinsight360.Fragments.SettingsFragment
import com.welteza.droidinsight360.Fragments.SystemInfoTabsFragment
import com.welteza.droidinsight360.Interfaces.ActivityRecreatedVariablesReset
import com.welteza.droidinsight360.Interfaces.AdmobBannerAdMainActListener
import com.welteza.droidinsight360.Interfaces.BenchmarkListener
import com.welteza.droidinsight360.Interfaces.DrawerLockerBenchmark
import com.welteza.droidinsight360.Interfaces.ServerCallback
import com.welteza.droidinsight360.R
import com.welteza.droidinsight360.Utilities.InfoUtilities
import com.welteza.droidinsight360.Utilities.SharedPrefsHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * Launcher and host of every screen (container mainActivityFragment). On first run it hands over
 * to the intro slider; then it shows the dashboard, runs the licence check and keeps the banner,
 * the drawer, the purchase state and the back-press callbacks.
 */
class MainActivity : AppCompatActivity(), AdmobBannerAdMainActListener, BillingInterfaceHandler,
        DrawerLockerBenchmark, ActivityRecreatedVariablesReset, CoroutineScope by MainScope() {

    // the back-press hook of the screen in front
    interface ActionCallback {
        fun onComplete()
    }

    @JvmField var tabPosition = 0
    // true while the current theme is one of the night themes
    val isNightTheme: Boolean get() = SharedPrefsHelper.getString(this, "Current_Theme")?.startsWith("NIGHT_") == true
    /**
     * One callback of each kind is held; a later registration replaces the earlier one and null
     * unregisters it.
     */
    private var actionCallback: ActionCallback? = null
    private var serverCallback: ServerCallback? = null
    private var benchmarkListener: BenchmarkListener? = null
    private var drawerLayout: DrawerLayout? = null
    private var drawerToggle: ActionBarDrawerToggle? = null
    private var bannerAd: AdView? = null
    /**
     * Both start true, so no licence screen appears until setLicensed or setConnectionVerified
     * reports false.
     */
    private var licensed = true
    private var connectionVerified = true
    /**
     * Set once the licence screen is shown; it stops updateLicense from showing it again and makes
     * drawer taps do nothing.
     */
    private var licenseShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Defaults are written first so the theme read on the next line finds a value; the theme
        // has to be set before super.onCreate so the views are inflated with it.
        SharedPrefsHelper.initDefaults(this)
        setTheme(themeStyle(SharedPrefsHelper.getString(this, "Current_Theme")))
        super.onCreate(savedInstanceState)
        // Registered before the first-run check, so getInstance also works for an instance that
        // hands over to the intro at once.
        current = this
        val shortcut = intent.getStringExtra("FragmentToStartFromShortcut_Main")
        // On a first run the shortcut target goes to the intro under its own extra key and this
        // activity finishes without building its views, so the drawer and banner stay null.
        if (SharedPrefsHelper.getString(this, "APP_LANDING_SLIDER_DISPLAYED") != "Yes") {
            val landing = Intent(this, LandingPage::class.java)
            if (shortcut != null) {
                landing.putExtra("FragmentToStartFromShortcut_Landing", shortcut)
            }
            startActivity(landing)
            finish()
            return
        }
        setContentView(R.layout.activity_main)
        setUpDrawer()
        bannerAd = findViewById(R.id.main_banner_adview)
        bannerAd?.adListener = object : AdListener() {
            override fun onAdFailedToLoad(error: LoadAdError) {
                Log.d("BannerAd", "Banner failed to load: ${error.message}")
            }
        }
        // Computed before the first screen is created, so proUnlocked is already current when
        // screens read it.
        updateProUnlocked()
        // On recreation the fragment manager restores the screens itself, so adding them again
        // would stack a second copy.
        if (savedInstanceState == null) {
            // a fresh start, not a recreation after a theme change
            SharedPrefsHelper.putString(this, "ACTIVITY_RECREATED_THEME_CHANGED", "No")
            // The dashboard gets no back-stack entry and so stays the bottom screen; a shortcut
            // screen goes on the back stack above it, and back returns to the dashboard.
            showScreen(homeScreen(), false)
            screenFor(shortcut)?.let { showScreen(it, true) }
        }
        // Runs on the IO dispatcher in the activity's MainScope, which onDestroy cancels; only a
        // weak reference to the application context is handed over.
        launch(Dispatchers.IO) {
            networkCheckCoroutine(WeakReference(applicationContext), this@MainActivity)
        }
    }

    override fun onDestroy() {
        // isFinishing tells leaving apart from a recreation, so a theme change or rotation doesn't
        // end the benchmark or stop the FTP server.
        if (isFinishing) {
            benchmarkListener?.onBenchmarkExit()
            serverCallback?.onServiceStopped()
        }
        cancel()
        // Clears only its own reference, so a newer instance that has already registered stays
        // reachable through getInstance.
        if (current === this) current = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // the app manager refreshes its list after an uninstall and clears its cache after a share
        if (stackFragments.uninstallPending) {
            // Each pending flag is cleared as it becomes its on-resume flag, so one return from
            // the other app triggers the follow-up once.
            stackFragments.uninstallPending = false
            stackFragments.refreshAppsOnResume = true
        }
        if (stackFragments.sharing) {
            stackFragments.sharing = false
            stackFragments.clearAppCacheOnResume = true
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // An open drawer takes the back press: it closes and nothing else runs.
        val drawer = drawerLayout
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
            return
        }
        // The front screen's hook runs on every back press that gets past the drawer, before
        // deciding whether to pop.
        actionCallback?.onComplete()
        // the FTP screen asks before its running server is stopped
        if (stackFragments.ftpServerRunning && serverCallback != null) {
            return
        }
        super.onBackPressed()
    }

    fun setActionCallback(callback: ActionCallback?) {
        actionCallback = callback
    }

    fun setServerCallback(callback: ServerCallback?) {
        serverCallback = callback
    }

    fun setBenchmarkCallback(callback: BenchmarkListener?) {
        benchmarkListener = callback
    }

    fun fragmentStackSize(): Int = stackFragments.size()

    fun clearFragmentStack() = stackFragments.clear()

    private fun setUpDrawer() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawerLayout = drawer
        // The toggle listens to the drawer so the toolbar icon follows its open state; syncState
        // sets the icon for the current state.
        val toggle = ActionBarDrawerToggle(this, drawer, R.string.drawer_open, R.string.drawer_close)
        drawer.addDrawerListener(toggle)
        toggle.syncState()
        drawerToggle = toggle
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener { item ->
            drawer.closeDrawer(GravityCompat.START)
            val screen = drawerScreen(item.itemId)
            // Taps do nothing while the licence screen is up, and any item other than Home with no
            // mapped screen is ignored.
            if ((screen != null || item.itemId == R.id.nav_home) && !licenseShown) {
                state.isFromDrawer = true
                // A benchmark on screen is told it is being left before the next screen replaces
                // it.
                benchmarkListener?.onBenchmarkExit()
                // Home is the root: back to the dashboard at the bottom
                if (screen == null) {
                    // Pops every back-stack entry; the dashboard was added without one, so it is
                    // what remains.
                    supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                } else {
                    showScreen(screen, true)
                }
            }
            // Returning true marks the item as selected in the navigation view.
            true
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toggle gets the home button first, so it opens or closes the drawer.
        if (drawerToggle?.onOptionsItemSelected(item) == true) return true
        return super.onOptionsItemSelected(item)
    }

    private fun showScreen(fragment: Fragment, addToBackStack: Boolean) {
        // Replaces whatever the container holds, with a fade-in enter animation and no exit
        // animation (0).
        val transaction = supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.animator.fragment_enter_fade_in, 0)
                .replace(R.id.mainActivityFragment, fragment)
        if (addToBackStack) transaction.addToBackStack(null)
        transaction.commit()
    }

    private fun homeScreen(): Fragment = DashboardFragment()

    // the screen a launcher shortcut names, by the tag its screen is shown under
    private fun screenFor(shortcut: String?): Fragment? = when (shortcut) {
        "Fragment_Replace_DeviceInfo" -> SystemInfoTabsFragment()
        "Fragment_Replace_RootChecker" -> RootCheckFragment()
        "Fragment_Replace_Benchmark" -> BenchmarkFragment2()
        "Fragment_Replace_AppManager" -> AppManagerFragment()
        "Fragment_Replace_Overview" -> OverviewFragment()
        "Fragment_Replace_Settings" -> SettingsFragment()
        "Fragment_Replace_About" -> AboutFragment()
        else -> null
    }

    // the screen a drawer item shows over the current one; Home shows none, it goes back to the root
    private fun drawerScreen(itemId: Int): Fragment? = when (itemId) {
        R.id.nav_help -> HelpFragment()
        R.id.nav_export_device_info -> DeviceInfoExportFragment()
        else -> null
    }

    override fun setDrawerEnabled(enabled: Boolean) {
        // Disabled means locked closed with the indicator and up button hidden, so neither a swipe
        // nor the toolbar opens the drawer.
        drawerLayout?.setDrawerLockMode(if (enabled) DrawerLayout.LOCK_MODE_UNLOCKED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        drawerToggle?.isDrawerIndicatorEnabled = enabled
        supportActionBar?.setDisplayHomeAsUpEnabled(enabled)
    }

    override fun resetVariables() {
        SharedPrefsHelper.putString(this, "ACTIVITY_RECREATED_THEME_CHANGED", "No")
        // Both stacks live in the companion and outlive the activity; clear empties them fully,
        // without the dashboard entry initialize would add.
        state.clear()
        stackFragments.clear()
    }

    private fun isPurchased() = SharedPrefsHelper.getString(this, "INAPP_PURCHASE") == "PURCHASED"

    // pro is unlocked for a purchase on an authorized install
    private fun updateProUnlocked() {
        // Both conditions are needed: a purchase without APP_AUTHORIZATION "True" leaves
        // proUnlocked false.
        stackFragments.proUnlocked = isPurchased() && SharedPrefsHelper.getString(this, "APP_AUTHORIZATION") == "True"
    }

    override fun loadBannerAd() {
        // A purchaser never gets an ad request.
        if (!isPurchased()) {
            bannerAd?.loadAd(AdRequest.Builder().build())
        }
    }

    override fun showBannerAd() {
        if (isPurchased()) return
        // Each show sends a fresh ad request before making the banner visible.
        loadBannerAd()
        bannerAd?.visibility = View.VISIBLE
    }

    override fun hideBannerAd() {
        bannerAd?.visibility = View.GONE
    }

    override fun launchPurchaseFlow() {
        // Purchase and restore both report through onPurchaseResult, so the stored state is
        // updated the same way either way.
        StoreBilling.launchPurchase(this, PRO_PRODUCT_ID) { result -> onPurchaseResult(result) }
    }

    override fun restorePurchases() {
        StoreBilling.queryPurchases(this, PRO_PRODUCT_ID) { result -> onPurchaseResult(result) }
    }

    private fun onPurchaseResult(result: StoreBilling.Result) {
        when (result) {
            StoreBilling.Result.PURCHASED -> {
                // The purchase is stored, the pending marker cleared, the pro flag recomputed and
                // the banner hidden before recreate rebuilds every screen.
                SharedPrefsHelper.putString(this, "INAPP_PURCHASE", "PURCHASED")
                SharedPrefsHelper.putString(this, "PRODUCT_PURCHASED_AND_PENDING", "FALSE")
                updateProUnlocked()
                hideBannerAd()
                // the screens read the purchase state when they are created
                recreate()
            }
            // A pending purchase only records its marker; pro stays locked until a PURCHASED
            // result arrives.
            StoreBilling.Result.PENDING -> SharedPrefsHelper.putString(this, "PRODUCT_PURCHASED_AND_PENDING", "True")
            StoreBilling.Result.NOT_PURCHASED -> Log.d("Billing", "Nothing purchased")
        }
    }

    private fun updateLicense() {
        // Goes on only once a check has failed: e.g. setLicensed(false) with connectionVerified
        // true gives false && true = false, so it continues, but only once and never while
        // finishing.
        if ((licensed && connectionVerified) || licenseShown || isFinishing) return
        licenseShown = true
        hideBannerAd()
        setDrawerEnabled(false)
        // commitAllowingStateLoss lets the licence screen replace the current one even after the
        // state has been saved, where commit would throw; no back-stack entry is added.
        supportFragmentManager.beginTransaction()
                .replace(R.id.mainActivityFragment, LicenseFragment())
                .commitAllowingStateLoss()
    }

    companion object {
        const val PRO_PRODUCT_ID = "droidinsight360_pro"
        const val PUBLISHER_ID = "pub-0000000000000000"

        /**
         * Shared by every instance; the lateinit stackFragments is set in init, so it is ready as
         * soon as the companion loads.
         */
        lateinit var stackFragments: FragmentStack
        val state = FragmentStack()
        private var current: MainActivity? = null
        val instance: MainActivity @JvmName("instanceRef") get() = current!!
        fun getInstance(): MainActivity = current!!

        init {
            stackFragments = FragmentStack()
        }

        fun isInternetAvailable(activity: MainActivity): Boolean = InfoUtilities.isConnected(activity)

        /**
         * Both setters store their result and re-evaluate at once whether the licence screen has
         * to be shown.
         */
        fun setLicensed(activity: MainActivity, licensed: Boolean) {
            activity.licensed = licensed
            activity.updateLicense()
        }

        fun setConnectionVerified(activity: MainActivity, verified: Boolean) {
            activity.connectionVerified = verified
            activity.updateLicense()
        }

        // ConsentUpdateListener stores whether the user is in the EEA (Settings shows its consent
        // row by it) and asks those users for consent
        fun onInternetAvailable(activity: MainActivity) {
            ConsentInformation.getInstance(activity).requestConsentInfoUpdate(
                    arrayOf(PUBLISHER_ID), ConsentUpdateListener(activity, SettingsFragment()))
        }

        // the style for a Current_Theme value; the default theme when none was chosen
        fun themeStyle(theme: String?): Int = when (theme) {
            "HORIZON_BLUE" -> R.style.AppTheme_HorizonBlue
            "FIRE_RED" -> R.style.AppTheme_FireRed
            "ROCKET_GREY" -> R.style.AppTheme_RocketGrey
            "NATURE_GREEN" -> R.style.AppTheme_NatureGreen
            "DEEP_PURPLE" -> R.style.AppTheme_DeepPurple
            "CALM_TEAL" -> R.style.AppTheme_CalmTeal
            "COSMIC_INDIGO" -> R.style.AppTheme_CosmicIndigo
            "DEEP_PINK" -> R.style.AppTheme_DeepPink
            "SOLAR_ORANGE" -> R.style.AppTheme_SolarOrange
            "LIGHT_BLUE" -> R.style.AppTheme_LightBlue
            "AUTUMN_AMBER" -> R.style.AppTheme_AutumnAmber
            "CLEAR_CYAN" -> R.style.AppTheme_ClearCyan
            "DARK_TURQUOISE" -> R.style.AppTheme_DarkTurquoise
            "NIGHT_MODE" -> R.style.AppTheme_Night
            "NIGHT_BLUE_MODE" -> R.style.AppTheme_Night_Blue
            "NIGHT_GRAY_MODE" -> R.style.AppTheme_Night_Gray
            "NIGHT_ORANGE_MODE" -> R.style.AppTheme_Night_Orange
            "NIGHT_PINK_MODE" -> R.style.AppTheme_Night_Pink
            "NIGHT_MODE_AMOLED" -> R.style.AppTheme_Night_Amoled
            else -> R.style.AppTheme
        }
    }
}
