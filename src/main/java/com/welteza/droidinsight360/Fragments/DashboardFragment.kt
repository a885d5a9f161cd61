/*
 * Shows the dashboard, a set of cards that each open one tool of the app in the activity's main
 * fragment container, and runs the storage permission flow that guards the file manager.
 * onViewCreated stores the activity as context, reads the purchase status and folder colour, and
 * binds each card to its handler. Every handler logs a Firebase Analytics event, writes a screen
 * name and display fields into the shared MainActivity.state, then replaces this fragment with a
 * back stack entry. When storage access is missing, the answer returns through
 * onRequestPermissionsResult (code 15) or onActivityResult (code 18).
 */
package com.welteza.droidinsight360.Fragments

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import androidx.fragment.app.Fragment

import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.welteza.droidinsight360.R
import com.welteza.droidinsight360.Utilities.InfoUtilities
import com.welteza.droidinsight360.Utilities.SharedPrefsHelper
import com.welteza.droidinsight360.activities.MainActivity

import com.welteza.droidinsight360.Interfaces.AdmobBannerAdMainActListener

/**
 * Has no constructor arguments; the click handlers depend on context being set in onViewCreated,
 * so none of them may run before that method has stored the activity.
 */
class DashboardFragment : Fragment() {


    /**
     * Holds the hosting activity, assigned in onViewCreated only when the fragment is added; every
     * context!! below throws NullPointerException if used before that. Inside this class the name
     * refers to this field, which is why requestAllFilesAccess calls super.getContext() to reach
     * Fragment's own context.
     */
    private var context: Context? = null
    /**
     * Purchase status read through SharedPrefsHelper under "INAPP_PURCHASE". "NOT_PURCHASED" is
     * the only value the code acts on: the banner is shown on view creation and hidden before the
     * file manager or the permission-denied screen opens. Stays null if both reads in
     * onViewCreated fail.
     */
    private var inAppPurchaseStatus: String? = null

    /**
     * Opens SystemInfoTabsFragment. The View parameter lets the method be passed to
     * setOnClickListener as this::onDeviceInfoClicked.
     */
    private fun onDeviceInfoClicked(view: View) {
        val eventId = "Dashboard_Fragment"
        val bundle = Bundle()
        bundle.putString("DeviceInfo_Clicked", "true")
        // Every tile logs under the same event name "Dashboard_Fragment"; only the parameter key,
        // here "DeviceInfo_Clicked", tells the tiles apart in analytics.
        FirebaseAnalytics.getInstance(context!!).logEvent(eventId, bundle)
        // State is written before the transaction, so MainActivity.state already names the new
        // screen, "Fragment_Device_Info", by the time the replacement fragment is created.
        if (MainActivity.state!!.size()==0){MainActivity.state!!.clear()}
        MainActivity.state!!.push("Fragment_Device_Info")
        // isRoot stays false here; among the tile paths only the file manager ones set it to true.
        MainActivity.state!!.isRoot = false
        MainActivity.state!!.isBack = false
        MainActivity.state!!.isFromDrawer = false
        // The rest of this block turns off every display field (search, sort, filter, menu, title,
        // toolbar, fab, tabs, home, drawer, options), resets scrollPosition to 0, sets the
        // placeholder title "-" and clears the flags.
        MainActivity.state!!.isVisible=true
        MainActivity.state!!.showSearch=false
        MainActivity.state!!.showSort = false
        MainActivity.state!!.showFilter=false
        MainActivity.state!!.showMenu = false
        MainActivity.state!!.showTitle = false
        MainActivity.state!!.showToolbar=false
        MainActivity.state!!.showFab = false
        MainActivity.state!!.showTabs = false
        MainActivity.state!!.showHome=false
        MainActivity.state!!.showDrawer = false
        MainActivity.state!!.showOptions=false
        MainActivity.state!!.scrollPosition=0
        MainActivity.state!!.title="-"
        MainActivity.state!!.flagX=false
        MainActivity.state!!.flagY=false
        MainActivity.state!!.flagZ=false
        MainActivity.state!!.flagA=false
        MainActivity.state!!.flagC=false
        // replace() swaps this dashboard out of R.id.mainActivityFragment; the new fragment fades
        // in, exit animation 0 means none, and addToBackStack(null) lets Back return here. An
        // exception from commit, such as committing after the activity has saved its state, is
        // only logged, so the state pushed above remains even when the screen does not change.
        try {
            requireActivity().supportFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(R.animator.fragment_enter_fade_in, 0)
                    .replace(R.id.mainActivityFragment, SystemInfoTabsFragment(),
                            "Fragment_Replace_DeviceInfo")
                    .addToBackStack(null)
                    .commit()
        } catch (e: Exception) {
            Log.d("ExceptionHandled", "exception handled")
        }
    }

    /**
     * Opens FileManagerDashboardFragment at once when storage access is present; otherwise it logs
     * a request event and starts the permission flow, and the result handlers finish the
     * navigation later.
     */
    private fun onFileManagerClicked(view: View) {
        val eventId = "Dashboard_Fragment"
        val bundle = Bundle()
        bundle.putString("FileManager_Clicked", "true")
        FirebaseAnalytics.getInstance(context!!).logEvent(eventId, bundle)
        // hasStoragePermission chooses the check by API level: all-files access on Android 11 and
        // above, the READ_EXTERNAL_STORAGE grant below that.
        if (hasStoragePermission()) {
            if (MainActivity.state!!.size()==0){MainActivity.state!!.clear()}
            MainActivity.state!!.push("FRAGMENT_FILE_MANAGER_DASHBOARD")
            // The file manager dashboard is marked as a root screen, the same value both
            // permission result handlers assign, so the shared state is the same whichever path
            // opened it.
            MainActivity.state!!.isRoot = true
            MainActivity.state!!.isBack = false
            MainActivity.state!!.isFromDrawer = false
            MainActivity.state!!.isVisible=true
            MainActivity.state!!.showSearch=false
            MainActivity.state!!.showSort = false
            MainActivity.state!!.showFilter=false
            MainActivity.state!!.showMenu = false
            MainActivity.state!!.showTitle = false
            MainActivity.state!!.showToolbar=false
            MainActivity.state!!.showFab = false
            MainActivity.state!!.showTabs = false
            MainActivity.state!!.showHome=false
            MainActivity.state!!.showDrawer = false
            MainActivity.state!!.showOptions=false
            MainActivity.state!!.scrollPosition=0
            MainActivity.state!!.title="-"
            MainActivity.state!!.flagX=false
            MainActivity.state!!.flagY=false
            MainActivity.state!!.flagZ=false
            MainActivity.state!!.flagA=false
            MainActivity.state!!.flagC=false
            // A second event, keyed "FileManager_Perm_Granted", goes out under the same event
            // name, so a click with access already present produces two events.
            val grantedBundle = Bundle()
            grantedBundle.putString("FileManager_Perm_Granted", "true")
            FirebaseAnalytics.getInstance(context!!).logEvent(eventId, grantedBundle)

            try {
                // The tag "Fragment_Replace_FILE_MANAGER_DASHBOARD" is the same one used by both
                // permission result handlers, so findFragmentByTag matches this screen however it
                // was opened.
                requireActivity().supportFragmentManager
                        .beginTransaction()
                        .setCustomAnimations(R.animator.fragment_enter_fade_in, 0)
                        .replace(R.id.mainActivityFragment, FileManagerDashboardFragment(),
                                "Fragment_Replace_FILE_MANAGER_DASHBOARD")
                        .addToBackStack(null)
                        .commit()
            } catch (e: Exception) {
                Log.d("ExceptionHandled", "exception handled")
            }
        } else {
            val requestBundle = Bundle()
            requestBundle.putString("FileManager_Perm_Rqtd", "true")
            FirebaseAnalytics.getInstance(context!!).logEvent(eventId, requestBundle)
            // The branch decides which callback continues the flow: requestAllFilesAccess returns
            // through onActivityResult with code 18, requestStoragePermission through
            // onRequestPermissionsResult with code 15.
            if (InfoUtilities.isOSAndroid11andAbove()) {
                requestAllFilesAccess()
            } else {
                requestStoragePermission()
            }
        }
    }

    /**
     * Opens RootCheckFragment under the state name "Fragment_RootChecker", with every display
     * field turned off as in the device info handler.
     */
    private fun onDevToolsClicked(view: View) {
        val eventId = "Dashboard_Fragment"
        val bundle = Bundle()
        bundle.putString("DevTools_Clicked", "true")
        FirebaseAnalytics.getInstance(context!!).logEvent(eventId, bundle)

        if (MainActivity.state!!.size()==0){MainActivity.state!!.clear()}
        MainActivity.state!!.push("Fragment_RootChecker")
        MainActivity.state!!.isRoot = false
        MainActivity.state!!.isBack = false
        MainActivity.state!!.isFromDrawer = false
        MainActivity.state!!.isVisible=true
        MainActivity.state!!.showSearch=false
        MainActivity.state!!.showSort = false
        MainActivity.state!!.showFilter=false
        MainActivity.state!!.showMenu = false
        MainActivity.state!!.showTitle = false
        MainActivity.state!!.showToolbar=false
        MainActivity.state!!.showFab = false
        MainActivity.state!!.showDrawer = false
        MainActivity.state!!.showTabs = false
        MainActivity.state!!.showHome=false
        MainActivity.state!!.showOptions=false
        MainActivity.state!!.scrollPosition=0
        MainActivity.state!!.title="-"
        MainActivity.state!!.flagX=false
        MainActivity.state!!.flagY=false
        MainActivity.state!!.flagZ=false
        MainActivity.state!!.flagA=false
        MainActivity.state!!.flagC=false
        try {
            // The tag "Fragment_Replace_RootChecker" passed to replace() is what findFragmentByTag
            // would match for this screen.
            requireActivity().supportFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(R.animator.fragment_enter_fade_in, 0)
                    .replace(R.id.mainActivityFragment, RootCheckFragment(),
                            "Fragment_Replace_RootChecker")
                    .addToBackStack(null)
                    .commit()
        } catch (e: Exception) {
            Log.d("ExceptionHandled", "exception handled")
        }
    }

    /**
     * Opens BenchmarkFragment2. Unlike the other tiles it sets showSearch to true, and flagZ is
     * not assigned here, so it keeps whatever value the shared state held before.
     */
    private fun onBenchmarkClicked(view: View) {
        val eventId = "Dashboard_Fragment"
        val bundle = Bundle()
        bundle.putString("Benchmark_Clicked", "true")
        FirebaseAnalytics.getInstance(context!!).logEvent(eventId, bundle)

        if (MainActivity.state!!.size()==0){MainActivity.state!!.clear()}
        MainActivity.state!!.push("Fragment_Benchmark")
        MainActivity.state!!.isRoot = false
        MainActivity.state!!.isBack = false
        MainActivity.state!!.isFromDrawer = false
        MainActivity.state!!.isVisible=true
        MainActivity.state!!.showSearch=true
        MainActivity.state!!.showSort=false
        MainActivity.state!!.showFilter=false
        MainActivity.state!!.showMenu = false
        MainActivity.state!!.showTitle = false
        MainActivity.state!!.showToolbar=false
        MainActivity.state!!.showFab = false
        MainActivity.state!!.showTabs = false
        MainActivity.state!!.showHome=false
        MainActivity.state!!.showDrawer = false
        MainActivity.state!!.showOptions=false
        MainActivity.state!!.scrollPosition=0
        MainActivity.state!!.title="-"
        MainActivity.state!!.flagX=false
        MainActivity.state!!.flagY=false
        MainActivity.state!!.flagA=false
        MainActivity.state!!.flagC=false
        try {
            requireActivity().supportFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(R.animator.fragment_enter_fade_in, 0)
                    .replace(R.id.mainActivityFragment, BenchmarkFragment2(), "Fragment_Replace_Benchmark")
                    .addToBackStack(null)
                    .commit()
        } catch (e: Exception) {
            Log.d("ExceptionHandled", "exception handled 4234")
        }
    }

    /**
     * Opens AppManagerFragment, recorded in the shared state as "FragmentAppManager", with the
     * same field values as the device info handler.
     */
    private fun onAppManagerClicked(view: View) {
        val eventId = "Dashboard_Fragment"
        val bundle = Bundle()
        bundle.putString("App_Manager_Clicked", "true")
        FirebaseAnalytics.getInstance(context!!).logEvent(eventId, bundle)

        if (MainActivity.state!!.size()==0){MainActivity.state!!.clear()}
        MainActivity.state!!.push("FragmentAppManager")
        MainActivity.state!!.isRoot = false
        MainActivity.state!!.isBack = false
        MainActivity.state!!.isFromDrawer = false
        MainActivity.state!!.isVisible=true
        MainActivity.state!!.showSearch=false
        MainActivity.state!!.showSort = false
        MainActivity.state!!.showFilter=false
        MainActivity.state!!.showMenu = false
        MainActivity.state!!.showTitle = false
        MainActivity.state!!.showToolbar=false
        MainActivity.state!!.showFab = false
        MainActivity.state!!.showTabs = false
        MainActivity.state!!.showHome=false
        MainActivity.state!!.showDrawer = false
        MainActivity.state!!.showOptions=false
        MainActivity.state!!.scrollPosition=0
        MainActivity.state!!.title="-"
        MainActivity.state!!.flagX=false
        MainActivity.state!!.flagY=false
        MainActivity.state!!.flagZ=false
        MainActivity.state!!.flagA=false
        MainActivity.state!!.flagC=false
        try {
            requireActivity().supportFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(R.animator.fragment_enter_fade_in, 0)
                    .replace(R.id.mainActivityFragment, AppManagerFragment(), "Fragment_Replace_AppManager")
                    .addToBackStack(null)
                    .commit()
        } catch (e: Exception) {
            Log.d("ExceptionHandled", "exception handled 12343")
        }
    }

    /**
     * Opens OverviewFragment; apart from the state name "FragmentOverview" and the analytics key,
     * its state fields match those of the device info handler.
     */
    private fun onOverviewClicked(view: View) {
        val eventId = "Dashboard_Fragment"
        val bundle = Bundle()
        bundle.putString("Overview_Clicked", "true")
        FirebaseAnalytics.getInstance(context!!).logEvent(eventId, bundle)

        if (MainActivity.state!!.size()==0){MainActivity.state!!.clear()}
        MainActivity.state!!.push("FragmentOverview")
        MainActivity.state!!.isRoot = false
        MainActivity.state!!.isBack = false
        MainActivity.state!!.isFromDrawer = false
        MainActivity.state!!.isVisible=true
        MainActivity.state!!.showSearch=false
        MainActivity.state!!.showSort = false
        MainActivity.state!!.showFilter=false
        MainActivity.state!!.showMenu = false
        MainActivity.state!!.showTitle = false
        MainActivity.state!!.showToolbar=false
        MainActivity.state!!.showFab = false
        MainActivity.state!!.showTabs = false
        MainActivity.state!!.showDrawer = false
        MainActivity.state!!.showHome=false
        MainActivity.state!!.showOptions=false
        MainActivity.state!!.scrollPosition=0
        MainActivity.state!!.title="-"
        MainActivity.state!!.flagX=false
        MainActivity.state!!.flagY=false
        MainActivity.state!!.flagZ=false
        MainActivity.state!!.flagA=false
        MainActivity.state!!.flagC=false
        try {
            requireActivity().supportFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(R.animator.fragment_enter_fade_in, 0)
                    .replace(R.id.mainActivityFragment, OverviewFragment(), "Fragment_Replace_Overview")
                    .addToBackStack(null)
                    .commit()
        } catch (e: Exception) {
            Log.d("ExceptionHandled", "exception handled")
        }
    }

    /**
     * Opens SettingsFragment under the state name "FragmentSettings"; the assignments below come
     * in a different order from the other handlers, but each field receives the same value.
     */
    private fun onSettingsClicked(view: View) {
        val eventId = "Dashboard_Fragment"
        val bundle = Bundle()
        bundle.putString("Settings_Clicked", "true")
        FirebaseAnalytics.getInstance(context!!).logEvent(eventId, bundle)

        if (MainActivity.state!!.size()==0){MainActivity.state!!.clear()}
        MainActivity.state!!.push("FragmentSettings")
        MainActivity.state!!.isRoot = false
        MainActivity.state!!.isBack = false
        MainActivity.state!!.isFromDrawer = false
        MainActivity.state!!.isVisible=true
        MainActivity.state!!.showSearch=false
        MainActivity.state!!.showSort = false
        MainActivity.state!!.showFilter=false
        MainActivity.state!!.showMenu = false
        MainActivity.state!!.showTitle = false
        MainActivity.state!!.showToolbar=false
        MainActivity.state!!.showFab = false
        MainActivity.state!!.showTabs = false
        MainActivity.state!!.showHome=false
        MainActivity.state!!.showOptions=false
        MainActivity.state!!.showDrawer = false
        MainActivity.state!!.scrollPosition=0
        MainActivity.state!!.title="-"
        MainActivity.state!!.flagX=false
        MainActivity.state!!.flagY=false
        MainActivity.state!!.flagZ=false
        MainActivity.state!!.flagA=false
        MainActivity.state!!.flagC=false
        try {
            requireActivity().supportFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(R.animator.fragment_enter_fade_in, 0)
                    .replace(R.id.mainActivityFragment, SettingsFragment(), "Fragment_Replace_Settings")
                    .addToBackStack(null)
                    .commit()
        } catch (e: Exception) {
            Log.d("ExceptionHandled", "exception handled")
        }
    }

    /**
     * Opens AboutFragment under the state name "Fragment_About", with its own analytics key
     * "About_Clicked" and the same hidden display fields as the other non-root tiles.
     */
    private fun onAboutClicked(view: View) {
        val eventId = "Dashboard_Fragment"
        val bundle = Bundle()
        bundle.putString("About_Clicked", "true")
        FirebaseAnalytics.getInstance(context!!).logEvent(eventId, bundle)
        if (MainActivity.state!!.size()==0){MainActivity.state!!.clear()}
        MainActivity.state!!.push("Fragment_About")
        MainActivity.state!!.isRoot = false
        MainActivity.state!!.isBack = false
        MainActivity.state!!.isFromDrawer = false
        MainActivity.state!!.isVisible=true
        MainActivity.state!!.showSearch=false
        MainActivity.state!!.showSort = false
        MainActivity.state!!.showFilter=false
        MainActivity.state!!.showMenu = false
        MainActivity.state!!.showTitle = false
        MainActivity.state!!.showToolbar=false
        MainActivity.state!!.showFab = false
        MainActivity.state!!.showTabs = false
        MainActivity.state!!.showHome=false
        MainActivity.state!!.showDrawer = false
        MainActivity.state!!.showOptions=false
        MainActivity.state!!.scrollPosition=0
        MainActivity.state!!.title="-"
        MainActivity.state!!.flagX=false
        MainActivity.state!!.flagY=false
        MainActivity.state!!.flagZ=false
        MainActivity.state!!.flagA=false
        MainActivity.state!!.flagC=false
        try {
            requireActivity()
                    .supportFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(R.animator.fragment_enter_fade_in, 0)
                    .replace(R.id.mainActivityFragment, AboutFragment(), "Fragment_Replace_About")
                    .addToBackStack(null)
                    .commit()
        } catch (e: Exception) {
            Log.d("ExceptionHandled", "exception handled")
        }
    }

    /**
     * All user-facing messages from this fragment pass through here; in the denied branch of
     * onActivityResult it is the only feedback given before the permission-denied screen replaces
     * the dashboard.
     */
    private fun showToast(msg: String, context: Context?) {
        // MainActivity.stackFragments.proUnlocked picks the Snackbar or the custom centred toast.
        // With a Snackbar chosen and a null context, nothing is shown.
        if (MainActivity.stackFragments.proUnlocked){
            if (context != null) {
                showSnackbar(msg,context)
            }
        }
        else{
            try {
                // The custom layout is inflated with the activity's R.id.custom_toast_container as
                // root; if inflation or the lookup fails, the catch drops the message with only a
                // log line.
                val layout = requireActivity().layoutInflater.inflate(R.layout.custom_toast_layout,requireActivity()
                        .findViewById(R.id.custom_toast_container))
                val text =layout.findViewById<TextView>(R.id.custom_toast_text)
                text.text = msg

                val toast = Toast(context)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.duration = Toast.LENGTH_LONG
                toast.view = layout
                // The toast is skipped while the activity is finishing, so a message raised during
                // teardown is not shown.
                if (!requireActivity().isFinishing) {
                    toast.show()
                }
            }
            catch(e: Exception){
                Log.d("ExceptionHandled", "exception handled")
            }
        }
    }
    /**
     * Shows msg in a long Snackbar anchored to the activity's R.id.linearlayout_fragment_layout,
     * tinted by the saved theme. A null activity, a null msg or a missing layout view throws
     * inside the outer try, and that catch only prints a stack trace.
     */
    fun showSnackbar(msg:String?, cntxt  : Context) {
        try{
            val fragmentLayout: LinearLayout = activity!!.findViewById(R.id.linearlayout_fragment_layout)
            val snackbar = Snackbar.make(fragmentLayout, msg!!, Snackbar.LENGTH_LONG)
            val sbView = snackbar.view
            val textView = sbView.findViewById<TextView>(R.id.snackbar_text)
            // The stored theme string maps to a tint index: "NIGHT_MODE" gives 1,
            // "NIGHT_MODE_AMOLED" gives 2, any other value gives 0. For example,
            // "NIGHT_MODE_AMOLED" becomes 2, which selects
            // mySnackbarBackgroundColorAMOLEDNightMode.
            val theme = SharedPrefsHelper.getString(cntxt, "Current_Theme")
            val tintTheme: Int = if (theme == "NIGHT_MODE") {
                1
            } else if (theme == "NIGHT_MODE_AMOLED") {
                2
            } else {
                0
            }
            // The tint has its own try, so a failed colour lookup still lets the Snackbar be shown
            // with its default background.
            try{ when (tintTheme) {
                1 -> {
                    snackbar.setBackgroundTint(ContextCompat.getColor(cntxt, R.color.mySnackbarBackgroundColorNightMode))
                }
                2 -> {
                    snackbar.setBackgroundTint(ContextCompat.getColor(cntxt, R.color.mySnackbarBackgroundColorAMOLEDNightMode))
                }
                else -> {
                    snackbar.setBackgroundTint(ContextCompat.getColor(cntxt, R.color.mySnackbarBackgroundColor))
                }
            } }
            catch(e: Exception){
                e.printStackTrace()
            }
            // The Snackbar is shown only while the activity is not finishing.
            if (!(activity?.isFinishing)!!) {
                snackbar.show()
            }
            textView.gravity =Gravity.CENTER_HORIZONTAL
        }

        catch(e : Exception){
            e.printStackTrace()
        }

    }

    /**
     * Returns whether the file manager may open, by API level. Android 11 (R) and above ask
     * Environment.isExternalStorageManager(), which reflects the all-files-access grant. Android 6
     * (M) to 10 check the runtime READ_EXTERNAL_STORAGE permission. Older releases return true,
     * since permissions there are granted at install time. context!! means it must not be called
     * before onViewCreated.
     */
    fun hasStoragePermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PermissionChecker.checkSelfPermission(context!!, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    Log.v("Permission droid", "Permission is granted") //PERMISSION GRANTED
                    true
                } else {
                    Log.v("Permission droid", "Permission is revoked") //PERMISSION REVOKED
                    false
                }
            } else {
                Log.v("Permission droid", "Permission is granted")
                true
            }
        }
    }

    /**
     * Asks for read and write external storage with request code 15, which
     * onRequestPermissionsResult matches. Below Android 6 nothing is requested, consistent with
     * hasStoragePermission returning true there. Calling Fragment.requestPermissions routes the
     * answer to this fragment's onRequestPermissionsResult.
     */
    fun requestStoragePermission() {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            try{
                requestPermissions(
                        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        15)
            }catch (e: Exception){
                Log.d("Exception Handled",  "Handled 123")
            }
        }

    }

    /**
     * Sends the user to the system screen where all-files access is granted, only on Android 11
     * and above; the return arrives in onActivityResult with request code 18.
     */
    fun requestAllFilesAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try{
                Log.d("storagepermission1",  "came into this")
                // The literal action string is the value of
                // Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, which opens that setting
                // for the one app named in the data URI.
                val intent = Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION")
                intent.addCategory("android.intent.category.DEFAULT")
                // The package name comes from Fragment's own context through super.getContext();
                // if it is null or empty, a hard-coded package name is used instead. For a package
                // name "a.b", the data URI becomes "package:a.b".
                val packageName = super.getContext()?.applicationContext?.packageName
                val uri = Uri.parse(String.format("package:%s", if (packageName.isNullOrEmpty()) "com.welteza.droidinsight360" else packageName))
                intent.data = uri
                startActivityForResult(intent, 18)
            }
            catch (e:Exception){
                Log.d("Exception1", "Handled 123")
                startActivityForResult(Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"), 18)
                Log.d("Exception1",  "Handled 123")
            }
        }

    }

    /**
     * Only request code 18 is handled. The outcome comes from
     * Environment.isExternalStorageManager() rather than from resultCode, so the grant at return
     * time decides. That API exists from Android 11, and code 18 is only issued by
     * requestAllFilesAccess on Android 11 and above.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 18) {
            Log.d("perm12",  "came into this")
            if (Environment.isExternalStorageManager()) {
                // For "NOT_PURCHASED" the banner is hidden before the file manager replaces the
                // dashboard. The host activity must implement AdmobBannerAdMainActListener; a
                // failed cast is only logged.
                if (inAppPurchaseStatus != null && inAppPurchaseStatus == "NOT_PURCHASED") {
                    try{
                        if(activity!=null ){
                            (activity as AdmobBannerAdMainActListener?)!!.hideBannerAd()
                        }
                    }catch (e: java.lang.Exception){
                        Log.d("Drawer Exception",  "Drawer Exception")
                    }
                }
                // These assignments repeat the granted path of onFileManagerClicked, so the file
                // manager opens with the same shared state whichever way access was obtained.
                if (MainActivity.state!!.size()==0){MainActivity.state!!.clear()}
                MainActivity.state!!.push("FRAGMENT_FILE_MANAGER_DASHBOARD")
                MainActivity.state!!.isRoot = true
                MainActivity.state!!.isBack = false
                MainActivity.state!!.isFromDrawer = false
                MainActivity.state!!.isVisible=true
                MainActivity.state!!.showSearch=false
                MainActivity.state!!.showSort = false
                MainActivity.state!!.showFilter=false
                MainActivity.state!!.showMenu = false
                MainActivity.state!!.showTitle = false
                MainActivity.state!!.showToolbar=false
                MainActivity.state!!.showTabs = false
                MainActivity.state!!.showFab = false
                MainActivity.state!!.showOptions=false
                MainActivity.state!!.showHome=false
                MainActivity.state!!.showDrawer = false
                MainActivity.state!!.scrollPosition=0
                MainActivity.state!!.title="-"
                MainActivity.state!!.flagX=false
                MainActivity.state!!.flagY=false
                MainActivity.state!!.flagZ=false
                MainActivity.state!!.flagA=false
                MainActivity.state!!.flagC=false
                try {
                    requireActivity().supportFragmentManager
                            .beginTransaction()
                            .setCustomAnimations(R.animator.fragment_enter_fade_in, 0)
                            .replace(R.id.mainActivityFragment, FileManagerDashboardFragment(),
                                    "Fragment_Replace_FILE_MANAGER_DASHBOARD")
                            .addToBackStack(null)
                            .commit()
                } catch (e: Exception) {
                    Log.d("ExceptionHandled", "exception handled")
                }
            } else {
                // The explanation is shown before the denied screen opens; context!! requires
                // onViewCreated to have set context.
                showToast(
                        "You have not allowed acccess to manage all files. File manager app on devices running Android 11 & above needs 'All files access' to work. Please allow access and try again.",  context!!)
                if(inAppPurchaseStatus!=null && inAppPurchaseStatus=="NOT_PURCHASED"){
                    try{
                        if(activity!=null ){
                            (activity as AdmobBannerAdMainActListener?)!!.hideBannerAd()
                        }
                    }catch (e: java.lang.Exception){
                        Log.d("Drawer Exception",  "Drawer Exception")
                    }
                }
                // Only the state name "Fragment_File_Manager_Permission_Window" is pushed; unlike
                // the granted path, the other state fields keep the values last written.
                if (MainActivity.state!!.size()==0){MainActivity.state!!.clear()}
                MainActivity.state!!.push("Fragment_File_Manager_Permission_Window")
                try {
                    // PermissionDeniedFragment replaces the dashboard with a back stack entry, so
                    // Back returns to the dashboard.
                    requireActivity().supportFragmentManager
                            .beginTransaction()
                            .setCustomAnimations(R.animator.fragment_enter_fade_in, 0)
                            .replace(R.id.mainActivityFragment, PermissionDeniedFragment(), "Fragment_Replace_PermissionDenied")
                            .addToBackStack(null)
                            .commit()
                } catch (e: Exception) {
                    Log.d("ExceptionHandled", "exception handled")
                }
            }
        }
    }

    /**
     * Only inflates fragment_dashboard; preferences and listeners are applied in onViewCreated
     * once the view exists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dashboard, container, false)
    }

    /**
     * Handles the request with code 15 made by requestStoragePermission. Only grantResults[0], the
     * READ_EXTERNAL_STORAGE entry because it was listed first, decides the outcome; the WRITE
     * result is not consulted. An empty grantResults, which Android delivers when the request is
     * interrupted, takes the denied branch.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.d("permi1",  "Frag dashboard res outer")
        if (requestCode == 15) {

            Log.d("permi1",  "Frag res inside reqcode check")
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("permi1",  "Frag res inside granted")
                if(inAppPurchaseStatus!=null && inAppPurchaseStatus=="NOT_PURCHASED"){
                    try{
                        if(activity!=null ){
                            (activity as AdmobBannerAdMainActListener?)!!.hideBannerAd()
                        }
                    }catch (e: java.lang.Exception){
                        Log.d("Drawer Exception",  "Drawer Exception")
                    }
                }
                // The granted branch sets the same state fields and runs the same transaction as
                // onFileManagerClicked, so the file manager screen is identical however access was
                // granted.
                if (MainActivity.state!!.size()==0){MainActivity.state!!.clear()}
                MainActivity.state!!.push("FRAGMENT_FILE_MANAGER_DASHBOARD")
                MainActivity.state!!.isRoot = true
                MainActivity.state!!.isBack = false
                MainActivity.state!!.isFromDrawer = false
                MainActivity.state!!.isVisible=true
                MainActivity.state!!.showSearch=false
                MainActivity.state!!.showSort = false
                MainActivity.state!!.showFilter=false
                MainActivity.state!!.showMenu = false
                MainActivity.state!!.showTitle = false
                MainActivity.state!!.showToolbar=false
                MainActivity.state!!.showFab = false
                MainActivity.state!!.showTabs = false
                MainActivity.state!!.showOptions=false
                MainActivity.state!!.showHome=false
                MainActivity.state!!.showDrawer = false
                MainActivity.state!!.scrollPosition=0
                MainActivity.state!!.title="-"
                MainActivity.state!!.flagX=false
                MainActivity.state!!.flagY=false
                MainActivity.state!!.flagZ=false
                MainActivity.state!!.flagA=false
                MainActivity.state!!.flagC=false
                try {
                    requireActivity().supportFragmentManager
                            .beginTransaction()
                            .setCustomAnimations(R.animator.fragment_enter_fade_in, 0)
                            .replace(R.id.mainActivityFragment, FileManagerDashboardFragment(),
                                    "Fragment_Replace_FILE_MANAGER_DASHBOARD")
                            .addToBackStack(null)
                            .commit()
                } catch (e: Exception) {
                    Log.d("ExceptionHandled", "exception handled")
                }
            } else {
                // On denial the banner is hidden and the permission-denied screen opens, as in the
                // denied branch of onActivityResult, but no explanatory message is shown first.
                if(inAppPurchaseStatus!=null && inAppPurchaseStatus=="NOT_PURCHASED"){
                    try{
                        if(activity!=null ){
                            (activity as AdmobBannerAdMainActListener?)!!.hideBannerAd()
                        }
                    }catch (e: java.lang.Exception){
                        Log.d("Drawer Exception",  "Drawer Exception")
                    }
                }
                if (MainActivity.state!!.size()==0){MainActivity.state!!.clear()}
                MainActivity.state!!.push("Fragment_File_Manager_Permission_Window")
                try {
                    requireActivity().supportFragmentManager
                            .beginTransaction()
                            .setCustomAnimations(R.animator.fragment_enter_fade_in, 0)
                            .replace(R.id.mainActivityFragment, PermissionDeniedFragment(), "Fragment_Replace_PermissionDenied")
                            .addToBackStack(null)
                            .commit()
                } catch (e: Exception) {
                    Log.d("ExceptionHandled", "exception handled")
                }
            }
        }
    }


    /**
     * All setup sits inside the isAdded check; if the fragment is not added, no listeners are set
     * and context stays null.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //onClickListeners
        val deviceInfoLayout: CardView = view.findViewById(R.id.dashboard_DeviceInfo_Layout)
        val benchmarkLayout: CardView = view.findViewById(R.id.dashboard_Benchmark_Layout)
        val devToolsLayout: CardView = view.findViewById(R.id.dashboard_DevTools_Layout)
        val overViewLayout: CardView = view.findViewById(R.id.dashboard_Overview_Layout)
        val appManagerLayout: CardView = view.findViewById(R.id.dashboard_AppManager_Layout)
        val fileManagerLayout: CardView = view.findViewById(R.id.dashboard_FileManager_Layout)
        val settingsLayout: CardView = view.findViewById(R.id.dashboard_Settings_Layout)
        val aboutLayout: CardView = view.findViewById(R.id.dashboard_About_Layout)
        if(isAdded){
            // context is assigned before any handler can run, because the handlers are only
            // attached further down this block.
            context=activity
            try{
                // If both reads throw, inAppPurchaseStatus remains null and neither the banner
                // show here nor any later banner hide happens.
                inAppPurchaseStatus=SharedPrefsHelper.getString(activity!!,"INAPP_PURCHASE")
            }catch(e: Exception){
                Log.d("Exception Handled",  "Handled")
                try{
                    inAppPurchaseStatus=SharedPrefsHelper.getString(context!!,"INAPP_PURCHASE")
                }catch(e: Exception){
                    Log.d("Exception Handled",  "Handled")
                }
            }
            // The banner is shown only for "NOT_PURCHASED"; a host activity that does not
            // implement AdmobBannerAdMainActListener makes the cast throw, and that is only
            // logged.
            if(inAppPurchaseStatus=="NOT_PURCHASED") {
                try{
                    if(activity!=null ){
                        (activity as AdmobBannerAdMainActListener?)!!.showBannerAd()
                    }
                } catch (e: java.lang.Exception) {
                    Log.d("Admob Exception",  "Admob Exception")
                }
            }
            val folderIcon: ImageView = view.findViewById(R.id.imageViewFileExplorerDashBoard)
            var folderColor: String
            // If reading the folder colour preference throws, the default yellow key is used, so
            // setFolderIcon still receives one of its known keys.
            try {
                folderColor = SharedPrefsHelper.getString(context!!,"FILE_MANAGER_FOLDER_COLOR")
            }
            catch(e: Exception){
                Log.d("Exception Handled", "Handled")
                folderColor="FILE_MANAGER_FOLDER_COLOR_DEFAULT_YELLOW"
            }
            // If setting the icon throws, the plain folder_icon drawable is set directly.
            try{
                setFolderIcon(folderIcon, folderColor)
            }
            catch(e: Exception){
                folderIcon.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.folder_icon))
            }

            // Each card is bound with a method reference; every handler relies on the context
            // assigned earlier in this block.
            deviceInfoLayout.setOnClickListener(this::onDeviceInfoClicked)

            fileManagerLayout.setOnClickListener(this::onFileManagerClicked)

            devToolsLayout.setOnClickListener(this::onDevToolsClicked)

            benchmarkLayout.setOnClickListener(this::onBenchmarkClicked)

            appManagerLayout.setOnClickListener(this::onAppManagerClicked)

            overViewLayout.setOnClickListener(this::onOverviewClicked)

            settingsLayout.setOnClickListener(this::onSettingsClicked)

            aboutLayout.setOnClickListener(this::onAboutClicked)
        }

    }

    /**
     * Maps a FILE_MANAGER_FOLDER_COLOR_* key to its folder drawable; for example,
     * "FILE_MANAGER_FOLDER_COLOR_TEAL" selects folder_icon_teal, and
     * "FILE_MANAGER_FOLDER_COLOR_DEFAULT_YELLOW" selects the plain folder_icon. A key matching no
     * branch sets nothing, so the ImageView keeps the drawable it already had.
     */
    private fun setFolderIcon(folderIcon: ImageView, folderColor: String) {
        when (folderColor) {
            "FILE_MANAGER_FOLDER_COLOR_BLUE" -> {
                folderIcon.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.folder_icon_blue))
            }
            "FILE_MANAGER_FOLDER_COLOR_CYAN" -> {
                folderIcon.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.folder_icon_cyan))
            }
            "FILE_MANAGER_FOLDER_COLOR_GREY" -> {
                folderIcon.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.folder_icon_grey))
            }
            "FILE_MANAGER_FOLDER_COLOR_PINK" -> {
                folderIcon.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.folder_icon_pink))
            }
            "FILE_MANAGER_FOLDER_COLOR_TEAL" -> {
                folderIcon.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.folder_icon_teal))
            }
            "FILE_MANAGER_FOLDER_COLOR_GREEN" -> {
                folderIcon.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.folder_icon_green))
            }
            "FILE_MANAGER_FOLDER_COLOR_LIGHT_GREEN" -> {
                folderIcon.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.folder_icon_light_green))
            }
            "FILE_MANAGER_FOLDER_COLOR_DEFAULT_YELLOW" -> {
                folderIcon.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.folder_icon))
            }
            "FILE_MANAGER_FOLDER_COLOR_ORANGE" -> {
                folderIcon.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.folder_icon_orange))
            }
            "FILE_MANAGER_FOLDER_COLOR_PURPLE" -> {
                folderIcon.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.folder_icon_purple))
            }
            "FILE_MANAGER_FOLDER_COLOR_RED" -> {
                folderIcon.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.folder_icon_red))
            }
        }
    }
}
