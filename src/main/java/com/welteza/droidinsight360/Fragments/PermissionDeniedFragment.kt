/*
 * Shows a storage-access prompt for the file manager and moves the user on to
 * FileManagerDashboardFragment once access exists. onViewCreated binds the views and picks one of
 * three wordings. The access button then opens the system all-files-access screen, opens the app's
 * details settings page, or raises the runtime READ/WRITE_EXTERNAL_STORAGE request. Results return
 * through onActivityResult (request code 390), onRequestPermissionsResult (request code 35) or
 * onResume after a trip to Settings. Each success path writes the same flags into the shared
 * MainActivity.stackFragments and then replaces the content of R.id.mainActivityFragment, while
 * the back button swaps in DashboardFragment without pushing a stack entry.
 */
package com.welteza.droidinsight360.Fragments

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.welteza.droidinsight360.R
import com.welteza.droidinsight360.Utilities.InfoUtilities
import com.welteza.droidinsight360.Utilities.SharedPrefsHelper
import com.welteza.droidinsight360.activities.MainActivity

/**
 * Keeps the bound views and the permission state between lifecycle callbacks. The views are
 * nullable because they exist only after onViewCreated, and the !! uses in onResume rely on that
 * callback having run first.
 */
class PermissionDeniedFragment: Fragment() {

    /**
     * Bound in onViewCreated and wired to onBackButtonClick.
     */
    private var backButton: MaterialButton? = null
    /**
     * Its label changes with the branch chosen ("Settings", "Give Permission" or the all-files
     * wording), and onGiveAccessClick picks its action from the same state that chose the label.
     */
    private var giveAccessButton: MaterialButton? = null
    private var descriptionText: TextView? = null
    private var centerText: TextView? = null
    /**
     * Set to the host activity in onViewCreated and stays null before that, so
     * hasStoragePermission and the settings intent, which dereference it with !!, must run only
     * after the view exists.
     */
    private var mContext: Context? = null
    /**
     * Holds the last answer from shouldShowRequestPermissionRationale for READ_EXTERNAL_STORAGE.
     * False sends the access button to the app details settings page, and true sends it to the
     * runtime request dialog.
     */
    private var shouldShowRationale: Boolean = false
    /**
     * Refreshed by hasStoragePermission in onResume on the runtime-permission path; onViewCreated
     * resets it to false.
     */
    private var hasPermission: Boolean = false
    /**
     * Copied from MainActivity.stackFragments.proUnlocked in onViewCreated. showToastMessage reads
     * it to choose between a Snackbar and the custom Toast.
     */
    private var showAllFilesPrompt: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_filemanager_permission_denied, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        backButton = view.findViewById(R.id.permission_Frag_Back_Button)
        giveAccessButton = view.findViewById(R.id.permission_Frag_Give_Permission)
        descriptionText = view.findViewById(R.id.description_Text_PermissionWindow)
        centerText = view.findViewById(R.id.permission_Frag_Center_TextView)
        // Read once here, so a later change to proUnlocked doesn't reach this fragment until its
        // view is recreated.
        showAllFilesPrompt = MainActivity.stackFragments.proUnlocked
        // Guards the UI setup so it runs only while the fragment is attached to an activity.
        if (isAdded) {
            if (!InfoUtilities.isOSAndroid11andAbove()) {
                // Queried only on the runtime-permission path. On the all-files path the field
                // keeps its default false, and that path's branches never read it.
                shouldShowRationale = shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            hasPermission = false
            mContext = activity
            // Three wordings: the all-files-access text, the Settings instructions when no
            // rationale should be shown, and the plain "Give Permission" text otherwise.
            if (InfoUtilities.isOSAndroid11andAbove()) {
                giveAccessButton?.text = "Allow Access to Manage all Files"
                descriptionText?.text = "You have not allowed access to manage all files. File manager app on devices running Android 11 & above needs 'All files access' to work. "
                centerText?.text = "You are one step away from using File Manager. \nPlease allow access and try again. "
            }
            else if (!shouldShowRationale) {
                descriptionText?.text = "You have denied permission to access external storage. File Manager needs storage permission to work. \n\n\n Tap [Settings] button to open the [App Info] settings page, then Tap [Permissions] and give [STORAGE] permission to launch File Manager."
                giveAccessButton?.text = "Settings"
                centerText?.text = "You are one step away from using File Manager. Please tap settings and give storage permission."
            }
            else {
                descriptionText?.text = "You have denied permission to access external storage. File Manager needs storage permission to work."
                giveAccessButton?.text = "Give Permission"
                centerText?.text = "You are one step away from using File Manager"
            }
            Log.d("ShowRationale", "false if never ask again is given"+shouldShowRationale)

            backButton?.setOnClickListener {
                onBackButtonClick(it)
            }

            giveAccessButton?.setOnClickListener {
                onGiveAccessClick(it)
            }
        }
    }

    override fun onPause() {
        Log.d("FRAG1", "OnPause called")
        super.onPause()
    }

    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()
        Log.d("FRAG1", "onResume called")
        // On this path the all-files result arrives through onActivityResult instead, so nothing
        // is re-checked here.
        if (InfoUtilities.isOSAndroid11andAbove()) {
            Log.d("Implement1", "no implementation here")
        }
        else {
            // Both values are re-read because the user may have changed the permission in Settings
            // while this fragment was paused.
            hasPermission = hasStoragePermission()
            shouldShowRationale = shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
            if (!hasPermission) {
                if (!shouldShowRationale) {
                    // The !! dereferences rely on onViewCreated having bound these views, which
                    // happens before the first onResume.
                    descriptionText!!.text = "You have denied permission to access external storage. File Manager needs storage permission to work. \n\n\n Tap [Settings] button to open the [App Info] settings page, then Tap [Permissions] and give [STORAGE] permission to launch File Manager."
                    giveAccessButton!!.text = "Settings"
                    centerText!!.text =
                        "You are one step away from using File Manager. Please tap settings and give storage permission."
                } else {
                    descriptionText!!.text =
                        "You have denied permission to access external storage. File Manager needs storage permission to work."
                    giveAccessButton!!.text = "Give Permission"
                    centerText!!.text = "You are one step away from using File Manager"
                }
            } else {
                if (!hasPermission)
                    return
                // Navigation state is written before the transaction is committed. The dashboard
                // gets a pushed "FRAGMENT_FILE_MANAGER_DASHBOARD" entry, Home and File Manager set
                // true, every other section and toolbar flag false, scroll position 0 and title
                // "-".
                val stackFragmentsEntity = MainActivity.stackFragments
                if (stackFragmentsEntity.size == 0) {
                    stackFragmentsEntity.clear()
                }
                stackFragmentsEntity.push("FRAGMENT_FILE_MANAGER_DASHBOARD")
                stackFragmentsEntity.isHomeVisible = true
                stackFragmentsEntity.isFavouritesVisible = false
                stackFragmentsEntity.isRecentsVisible = false
                stackFragmentsEntity.isFileManagerVisible = true
                stackFragmentsEntity.isGalleryVisible = false
                stackFragmentsEntity.isMusicVisible = false
                stackFragmentsEntity.isVideosVisible = false
                stackFragmentsEntity.isDocsVisible = false
                stackFragmentsEntity.isAppsVisible = false
                stackFragmentsEntity.isDevToolsVisible = false
                stackFragmentsEntity.isDownloadsVisible = false
                stackFragmentsEntity.isStorageVisible = false
                stackFragmentsEntity.isCloudVisible = false
                stackFragmentsEntity.isSettingsVisible = false
                stackFragmentsEntity.scrollPosition = 0
                stackFragmentsEntity.title = "-"
                stackFragmentsEntity.isSearchVisible = false
                stackFragmentsEntity.isSelectionMode = false
                stackFragmentsEntity.isSortVisible = false
                stackFragmentsEntity.isFilterVisible = false
                stackFragmentsEntity.isRefreshVisible = false
                stackFragmentsEntity.isPhotosVisible = false

                // requireActivity throws IllegalStateException once the fragment is detached, and
                // commit throws after the activity's state is saved. Both are caught and logged,
                // leaving this screen in place.
                try {
                    val fragmentManager: FragmentManager = requireActivity().supportFragmentManager
                    val fragmentTransaction: FragmentTransaction =
                        fragmentManager.beginTransaction()
                    // setCustomAnimations(enter, exit) with 0 for exit means the incoming
                    // dashboard fades in and the outgoing prompt has no animation.
                    fragmentTransaction.setCustomAnimations(
                        R.animator.fragment_enter_fade_in,
                        0)
                    fragmentTransaction.replace(
                        R.id.mainActivityFragment,
                        FileManagerDashboardFragment(),
                        "Fragment_Replace_FILE_MANAGER_DASHBOARD")
                    fragmentTransaction.commit()
                } catch (e: Exception) {
                    Log.d("ExceptionHandled", "exception handled")
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.d("permi1","Frag permissiondenied res outer")
        // 35 is the request code passed to requestPermissions in requestStoragePermission, so
        // results of other requests are ignored here.
        if (requestCode == 35) {
            Log.d("permi1","Frag permissiondenied req code check")
            // Only the first result is checked, which is READ_EXTERNAL_STORAGE because it is first
            // in the requested array. For example, grantResults [GRANTED, DENIED] still opens the
            // dashboard, and an empty array (a cancelled request) counts as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("permi1","Frag permissiondenied res inside granted")
                val stackFragmentsEntity = MainActivity.stackFragments
                if (stackFragmentsEntity.size == 0) {
                    stackFragmentsEntity.clear()
                }
                stackFragmentsEntity.push("FRAGMENT_FILE_MANAGER_DASHBOARD")
                stackFragmentsEntity.isHomeVisible = true
                stackFragmentsEntity.isFavouritesVisible = false
                stackFragmentsEntity.isRecentsVisible = false
                stackFragmentsEntity.isFileManagerVisible = true
                stackFragmentsEntity.isGalleryVisible = false
                stackFragmentsEntity.isMusicVisible = false
                stackFragmentsEntity.isVideosVisible = false
                stackFragmentsEntity.isDevToolsVisible = false
                stackFragmentsEntity.isDocsVisible = false
                stackFragmentsEntity.isAppsVisible = false
                stackFragmentsEntity.isPhotosVisible = false
                stackFragmentsEntity.isDownloadsVisible = false
                stackFragmentsEntity.isStorageVisible = false
                stackFragmentsEntity.isCloudVisible = false
                stackFragmentsEntity.scrollPosition = 0
                stackFragmentsEntity.title = "-"
                stackFragmentsEntity.isSearchVisible = false
                stackFragmentsEntity.isSelectionMode = false
                stackFragmentsEntity.isSortVisible = false
                stackFragmentsEntity.isFilterVisible = false
                stackFragmentsEntity.isRefreshVisible = false
                stackFragmentsEntity.isSettingsVisible = false

                try {
                    val fragmentManager: FragmentManager = requireActivity().supportFragmentManager
                    val fragmentTransaction: FragmentTransaction =
                        fragmentManager.beginTransaction()
                    fragmentTransaction.setCustomAnimations(
                        R.animator.fragment_enter_fade_in,
                        0)
                    fragmentTransaction.replace(
                        R.id.mainActivityFragment,
                        FileManagerDashboardFragment(),
                        "Fragment_Replace_FILE_MANAGER_DASHBOARD")
                    fragmentTransaction.commit()
                } catch (e: Exception) {
                    Log.d("ExceptionHandled", "exception handled")
                }
            } else {
                // mContext may be null if the view was never created. On the Snackbar path
                // showToastMessage then shows nothing.
                showToastMessage(
                    mContext,
                    "You have denied permission to access external storage. File Manager needs storage permission to work.")
                // Re-queried after the denial. Once the user has chosen "don't ask again" this
                // returns false, so the labels switch to the Settings wording and the next tap
                // opens the app details page instead of the dialog.
                shouldShowRationale = shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                if (!shouldShowRationale) {
                    descriptionText?.text = "You have denied permission to access external storage. File Manager needs storage permission to work. \n\n\n Tap [Settings] button to open the [App Info] settings page, then Tap [Permissions] and give [STORAGE] permission to launch File Manager."
                    giveAccessButton?.text = "Settings"
                    centerText?.text =
                        "You are one step away from using File Manager. Please tap settings and give storage permission."
                } else {
                    descriptionText?.text =
                        "You have denied permission to access external storage. File Manager needs storage permission to work."
                    giveAccessButton?.text = "Give Permission"
                    centerText?.text = "You are one step away from using File Manager"
                }
            }
        }
    }

    private fun onBackButtonClick(view: View) {
        // Unlike the success paths, nothing is pushed onto the stack here; the fragment is simply
        // replaced.
        val stackFragmentsEntity = MainActivity.stackFragments
        if (stackFragmentsEntity.size == 0) {
            stackFragmentsEntity.clear()
        }
        try {
            val fragmentManager: FragmentManager = requireActivity().supportFragmentManager
            val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
            // Here only the exit side animates, so the prompt fades out and DashboardFragment
            // appears without an enter animation.
            fragmentTransaction.setCustomAnimations(
                0,
                R.animator.fragment_exit_fade_out)
            fragmentTransaction.replace(
                R.id.mainActivityFragment,
                DashboardFragment(),
                "Fragment_Replace_Dashboard")
            fragmentTransaction.commit()
        } catch (e: Exception) {
            Log.d("ExceptionHandled", "exception handled")
        }
    }

    private fun onGiveAccessClick(view: View) {
        // Split on the same check that chose the labels in onViewCreated, so the action always
        // matches the button text shown.
        if (InfoUtilities.isOSAndroid11andAbove()) {
            // The explicit SDK_INT check is also what lets the compiler accept
            // Environment.isExternalStorageManager, which exists only from API 30.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // If all-files access is still missing, the system settings screen is opened and
                // the outcome is handled in onActivityResult with request code 390.
                if (!Environment.isExternalStorageManager()) {
                    requestAllFilesAccess()
                }
                else {
                    val stackFragmentsEntity = MainActivity.stackFragments
                    if (stackFragmentsEntity.size == 0) {
                        stackFragmentsEntity.clear()
                    }
                    stackFragmentsEntity.push("FRAGMENT_FILE_MANAGER_DASHBOARD")
                    stackFragmentsEntity.isHomeVisible = true
                    stackFragmentsEntity.isFavouritesVisible = false
                    stackFragmentsEntity.isRecentsVisible = false
                    stackFragmentsEntity.isFileManagerVisible = true
                    stackFragmentsEntity.isGalleryVisible = false
                    stackFragmentsEntity.isMusicVisible = false
                    stackFragmentsEntity.isVideosVisible = false
                    stackFragmentsEntity.isDocsVisible = false
                    stackFragmentsEntity.isAppsVisible = false
                    stackFragmentsEntity.isDevToolsVisible = false
                    stackFragmentsEntity.isPhotosVisible = false
                    stackFragmentsEntity.isDownloadsVisible = false
                    stackFragmentsEntity.isStorageVisible = false
                    stackFragmentsEntity.isCloudVisible = false
                    stackFragmentsEntity.scrollPosition = 0
                    stackFragmentsEntity.title = "-"
                    stackFragmentsEntity.isSearchVisible = false
                    stackFragmentsEntity.isSelectionMode = false
                    stackFragmentsEntity.isSortVisible = false
                    stackFragmentsEntity.isFilterVisible = false
                    stackFragmentsEntity.isRefreshVisible = false
                    stackFragmentsEntity.isSettingsVisible = false

                    try {
                        val fragmentManager: FragmentManager = requireActivity().supportFragmentManager
                        val fragmentTransaction: FragmentTransaction =
                            fragmentManager.beginTransaction()
                        fragmentTransaction.setCustomAnimations(
                            R.animator.fragment_enter_fade_in,
                            0)
                        fragmentTransaction.replace(
                            R.id.mainActivityFragment,
                            FileManagerDashboardFragment(),
                            "Fragment_Replace_FILE_MANAGER_DASHBOARD")
                        fragmentTransaction.commit()
                    } catch (e: Exception) {
                        Log.d("ExceptionHandled", "exception handled")
                    }
                }
            }
        }
        else {
            // No rationale means the dialog would not appear again, so the user is sent to this
            // app's details page in system settings. onResume re-checks the permission when they
            // return.
            if (!shouldShowRationale) {
                Log.d("invoked1", "Invoked")
                try {
                    //Open the specific App Info page:
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    // ACTION_APPLICATION_DETAILS_SETTINGS expects a "package:<name>" URI, which
                    // Uri.fromParts builds here, for example
                    // "package:com.welteza.droidinsight360".
                    intent.data =
                        Uri.fromParts(
                            "package", mContext!!.packageName, null)
                    // startActivity throws ActivityNotFoundException if no settings activity
                    // handles the intent. The catch only logs it.
                    startActivity(intent)
                } catch (e: Exception) {
                    Log.d("Exception Handled", "Handled")
                }
            }
            else {
                // Re-checked at tap time, so a permission granted elsewhere since onResume goes
                // straight to the dashboard without another request.
                if (!hasStoragePermission()) {
                    if (InfoUtilities.isOSAndroid11andAbove()) {
                        requestAllFilesAccess()
                    }
                    else{
                        // Asks through the runtime dialog. The answer arrives in
                        // onRequestPermissionsResult with request code 35.
                        requestStoragePermission()
                    }
                }
                else {
                    val stackFragmentsEntity = MainActivity.stackFragments
                    if (stackFragmentsEntity.size == 0) {
                        stackFragmentsEntity.clear()
                    }
                    stackFragmentsEntity.push("FRAGMENT_FILE_MANAGER_DASHBOARD")
                    stackFragmentsEntity.isHomeVisible = true
                    stackFragmentsEntity.isFavouritesVisible = false
                    stackFragmentsEntity.isRecentsVisible = false
                    stackFragmentsEntity.isFileManagerVisible = true
                    stackFragmentsEntity.isGalleryVisible = false
                    stackFragmentsEntity.isMusicVisible = false
                    stackFragmentsEntity.isVideosVisible = false
                    stackFragmentsEntity.isDocsVisible = false
                    stackFragmentsEntity.isAppsVisible = false
                    stackFragmentsEntity.isDevToolsVisible = false
                    stackFragmentsEntity.isPhotosVisible = false
                    stackFragmentsEntity.isDownloadsVisible = false
                    stackFragmentsEntity.isStorageVisible = false
                    stackFragmentsEntity.isCloudVisible = false
                    stackFragmentsEntity.scrollPosition = 0
                    stackFragmentsEntity.title = "-"
                    stackFragmentsEntity.isSearchVisible = false
                    stackFragmentsEntity.isSelectionMode = false
                    stackFragmentsEntity.isSortVisible = false
                    stackFragmentsEntity.isFilterVisible = false
                    stackFragmentsEntity.isRefreshVisible = false
                    stackFragmentsEntity.isSettingsVisible = false

                    try {
                        val fragmentManager: FragmentManager = requireActivity().supportFragmentManager
                        val fragmentTransaction: FragmentTransaction =
                            fragmentManager.beginTransaction()
                        fragmentTransaction.setCustomAnimations(
                            R.animator.fragment_enter_fade_in,
                            0)
                        fragmentTransaction.replace(
                            R.id.mainActivityFragment,
                            FileManagerDashboardFragment(),
                            "Fragment_Replace_FILE_MANAGER_DASHBOARD")
                        fragmentTransaction.commit()
                    } catch (e: Exception) {
                        Log.d("ExceptionHandled", "exception handled")
                    }
                }
            }
        }
    }

    //for android 10 and below storage version api
    private fun requestStoragePermission() {
        // Runtime permission requests exist only from API 23. Below that, hasStoragePermission
        // already reports true, so nothing needs asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both READ and WRITE are requested together, but the result handler looks only at the
            // READ entry.
            try {
                //   You can directly ask for the permission.
                requestPermissions(
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    35)
            } catch (e: Exception) {
                Log.d("Exception Handled", "Handled")
            }
        }
    }

    private fun showToastMessage(context: Context?, message: String) {
        // A Snackbar is used when showAllFilesPrompt is true, and nothing is shown when context is
        // null. Otherwise a centred custom Toast built from custom_toast_layout is used.
        if (showAllFilesPrompt) {
            if (context != null) {
                showSnackbar(message, context)
            }
        }
        else{
            try {
                // The layout is inflated through the activity's inflater with
                // custom_toast_container as root, and custom_toast_text inside the result receives
                // the message.
                val inflater: LayoutInflater = requireActivity().layoutInflater
                val layout: View = inflater.inflate(
                    R.layout.custom_toast_layout,
                    requireActivity().findViewById(R.id.custom_toast_container))
                val text: TextView = layout.findViewById(R.id.custom_toast_text)
                text.text = message

                val toast = Toast(context)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.duration = Toast.LENGTH_SHORT
                toast.view = layout

                // Skips showing when the activity is finishing, so no toast appears over an
                // activity that is closing.
                if (requireActivity().isFinishing) {
                    return
                }
                toast.show()
            } catch (e: Exception) {
                // Any failure along the way, including requireActivity on a detached fragment, is
                // logged and no message is shown.
                Log.d("ExceptionHandled", "exception handled")
            }
        }
    }

    /**
     * Decides by API level. From API 30 it returns the all-files-access state; from API 23 to 29
     * it checks the READ_EXTERNAL_STORAGE grant; below 23 it returns true. For example, API 29
     * falls in the M..Q range and is checked, while API 22 returns true.
     */
    fun hasStoragePermission() : Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager()
        }
        return if (Build.VERSION.SDK_INT in
            Build.VERSION_CODES.M..Build.VERSION_CODES.Q
        ) {
            // mContext!! makes this throw if called before onViewCreated has set the context.
            if (PermissionChecker.checkSelfPermission(mContext!!, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
            ) {
                Log.v("Permission droid", "Permission is granted")
                true
            } else {
                Log.v("Permission droid", "Permission is revoked")
                false
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("Permission droid", "Permission is granted")
            true
        }
    }

    /**
     * Opens the all-files-access settings screen for this app only on API 30 and above; on older
     * levels it does nothing. The result comes back to onActivityResult with request code 390.
     */
    fun requestAllFilesAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                Log.d("storagepermission1", "came into this")
                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                intent.addCategory("android.intent.category.DEFAULT")
                // Falls back to a fixed package string when the fragment has no context or an
                // empty package name, so the intent still carries a "package:" URI.
                var packageName = context?.applicationContext?.packageName
                if (packageName.isNullOrEmpty()) packageName = "com.welteza.droidinsight360"
                intent.data = Uri.parse(String.format("package:%s", packageName))
                // This first intent opens the per-app toggle directly. If no activity resolves it,
                // the catch below opens the general all-files list without package data, where the
                // user must find the app.
                startActivityForResult(intent, 390)
            } catch (ex: Exception) {
                Log.d("Exception1", "Handled 123")
                val intent =
                    Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                startActivityForResult(intent, 390)
                Log.d("Exception1", "Handled 123")
            }
        }
    }

    fun showSnackbar(text: String?, context: Context) {
        try {
            // Attaches to linearlayout_fragment_layout in the host activity. If that view or the
            // text is missing, the !! throws and the outer catch swallows it, so no Snackbar
            // appears.
            val linearLayout = activity?.findViewById<LinearLayout>(R.id.linearlayout_fragment_layout)
            val mySnackbar = Snackbar.make(linearLayout!!, text!!, Snackbar.LENGTH_SHORT)
            val view = mySnackbar.view
            // Colour choice: "NIGHT_MODE" maps to 1 (night colour), "NIGHT_MODE_AMOLED" to 2
            // (AMOLED colour), and anything else, including no stored value, to 0 (default
            // colour).
            val appTheme = SharedPrefsHelper.getString(context, "Current_Theme")
            val theme = appTheme == "NIGHT_MODE"
            val themeAMOLED = appTheme == "NIGHT_MODE_AMOLED"
            val getThemeCondition = if (theme) 1 else if (themeAMOLED) 2 else 0
            // A failure to tint only logs, so the Snackbar is still shown with its default
            // background.
            try {
                mySnackbar.setBackgroundTint(when (getThemeCondition) {
                    1 -> ContextCompat.getColor(context, R.color.mySnackbarBackgroundColorNightMode)
                    2 -> ContextCompat.getColor(context, R.color.mySnackbarBackgroundColorAMOLEDNightMode)
                    else -> ContextCompat.getColor(context, R.color.mySnackbarBackgroundColor)
                })
            }
            catch (ex: Exception) {
                ex.printStackTrace()
            }
            // Show is skipped while the activity is finishing.
            if (!activity!!.isFinishing) {
                mySnackbar.show()
            }
            (view.findViewById<View>(R.id.snackbar_text) as TextView).gravity = Gravity.CENTER_HORIZONTAL
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 390 matches both startActivityForResult calls in requestAllFilesAccess. resultCode is
        // not used; the outcome is read from Environment.isExternalStorageManager.
        if (requestCode == 390) {
            Log.d("perm12", "came into this")
            if (Environment.isExternalStorageManager()) {

                // Access granted: the same stack flags are written as on the other success paths,
                // then the dashboard replaces this fragment.
                val stackFragmentsEntity = MainActivity.stackFragments
                if (stackFragmentsEntity.size == 0) {
                    stackFragmentsEntity.clear()
                }
                stackFragmentsEntity.push("FRAGMENT_FILE_MANAGER_DASHBOARD")
                stackFragmentsEntity.isHomeVisible = true
                stackFragmentsEntity.isFavouritesVisible = false
                stackFragmentsEntity.isRecentsVisible = false
                stackFragmentsEntity.isFileManagerVisible = true
                stackFragmentsEntity.isGalleryVisible = false
                stackFragmentsEntity.isMusicVisible = false
                stackFragmentsEntity.isVideosVisible = false
                stackFragmentsEntity.isDevToolsVisible = false
                stackFragmentsEntity.isDocsVisible = false
                stackFragmentsEntity.isAppsVisible = false
                stackFragmentsEntity.isPhotosVisible = false
                stackFragmentsEntity.isDownloadsVisible = false
                stackFragmentsEntity.isStorageVisible = false
                stackFragmentsEntity.isCloudVisible = false
                stackFragmentsEntity.scrollPosition = 0
                stackFragmentsEntity.title = "-"
                stackFragmentsEntity.isSearchVisible = false
                stackFragmentsEntity.isSelectionMode = false
                stackFragmentsEntity.isSortVisible = false
                stackFragmentsEntity.isFilterVisible = false
                stackFragmentsEntity.isRefreshVisible = false
                stackFragmentsEntity.isSettingsVisible = false

                try {
                    val fragmentManager: FragmentManager = requireActivity().supportFragmentManager
                    val fragmentTransaction: FragmentTransaction =
                        fragmentManager.beginTransaction()
                    fragmentTransaction.setCustomAnimations(
                        R.animator.fragment_enter_fade_in,
                        0)
                    fragmentTransaction.replace(
                        R.id.mainActivityFragment,
                        FileManagerDashboardFragment(),
                        "Fragment_Replace_FILE_MANAGER_DASHBOARD")
                    fragmentTransaction.commit()
                } catch (e: Exception) {
                    Log.d("ExceptionHandled", "exception handled")
                }
            }
            else {
                // Access still denied: a message is shown and the button and centre text are reset
                // to the all-files wording, so the next tap calls requestAllFilesAccess again.
                showToastMessage(
                    mContext!!,
                    "You have not allowed acccess to manage all files. Please allow access and try again.")
                giveAccessButton?.text = "Allow Access to Manage all Files"
                centerText?.text = "You are one step away from using File Manager. \nPlease allow access and try again."
            }
        }
    }
}
