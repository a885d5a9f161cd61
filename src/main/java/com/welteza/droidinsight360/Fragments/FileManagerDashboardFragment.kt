/*
 * Runs a file-manager dashboard screen. It shows internal storage use, a second storage volume
 * when one is found, and photo, video and audio counts, and it turns taps on category tiles into
 * navigation. onViewCreated binds the views, applies the saved folder colour and purchase state,
 * registers the fragment as the activity's action callback, and starts StorageInfoTask, which
 * gathers figures on a worker thread and writes them into the views in onPostExecute. Each
 * navigating path checks storage access, resets the shared flags on MainActivity's stackFragments,
 * pushes a marker if that stack is empty, and replaces the main container with a new fragment on
 * the back stack. Missing access is requested through the settings screen or a runtime prompt, and
 * the two result callbacks route the answer. Favourites, the recents timeline and APKs also need a
 * stored purchase flag; without it they show a pending-purchase toast or an upgrade dialog.
 */
package com.welteza.droidinsight360.Fragments

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import androidx.fragment.app.Fragment

import com.google.android.material.button.MaterialButton
import com.welteza.droidinsight360.BillingIAP.BillingInterfaceHandler
import com.welteza.droidinsight360.Interfaces.AdmobBannerAdMainActListener
import com.welteza.droidinsight360.R
import com.welteza.droidinsight360.Utilities.FileUtils
import com.welteza.droidinsight360.Utilities.InfoUtilities
import com.welteza.droidinsight360.Utilities.ProgressBarAnimation
import com.welteza.droidinsight360.Utilities.SharedPrefsHelper
import com.welteza.droidinsight360.activities.MainActivity
import com.welteza.droidinsight360.activities.MainActivity.Companion.stackFragments

import java.lang.ref.WeakReference

/**
 * The activity reaches this fragment through MainActivity.ActionCallback, whose only method here
 * is onComplete, and onComplete cancels the storage task. All view fields below stay null until
 * onViewCreated binds them. The handlers and the task then read them with !!, so any use before
 * binding, or after binding stopped early because the fragment was detached, throws
 * NullPointerException.
 */
class FileManagerDashboardFragment : Fragment(), MainActivity.ActionCallback {

    /**
     * Row for a second storage volume. Only onPostExecute touches its visibility, and it only ever
     * sets VISIBLE, so its starting visibility comes from the layout and nothing here hides it
     * again.
     */
    private var externalStorageLayout: LinearLayout? = null
    private var externalStorageProgress: ProgressBar? = null
    /**
     * Receives text such as "40% used" from the task, built from the integer external percent.
     */
    private var externalPercentText: TextView? = null
    private var externalSizeText: TextView? = null
    private var externalLine: View? = null
    private var downloadsLayout: LinearLayout? = null
    private var documentsLayout : LinearLayout? = null
    private var favouritesLayout : LinearLayout? = null
    private var recentsTimelineLayout : LinearLayout? = null
    private var ftpServerLayout : LinearLayout ? = null
    private var apksLayout: LinearLayout? = null
    private var photosLayout: LinearLayout? = null
    private var recentlyViewedLayout : LinearLayout? = null
    private var videosLayout : LinearLayout? = null
    private var audioLayout : LinearLayout? = null
    private var mediaLayout : LinearLayout? = null
    private var mediaHeaderText : TextView? = null
    /**
     * Each count view receives text of the form "N items", for example "42 items", from
     * StorageInfoTask. If the count step failed it receives an empty string instead.
     */
    private var photosCountText : TextView? = null
    private  var videosCountText : TextView? = null
    private var musicCountText : TextView? = null
    private var separatorLine00 : View? = null
    private var separatorLine0 : View? = null
    private var separatorLine1 : View? = null
    private var separatorLine2 : View? = null
    private var separatorLine3 : View? = null
    private var separatorLine4 : View? = null
    private var separatorLine5 : View? = null
    private var miscDivider : View? = null
    private var internalStorageLayout : LinearLayout? = null

    private var moreCategoriesLayout: LinearLayout? = null
    private var isMoreExpanded = false
    /**
     * Shared between the fragment and StorageInfoTask. onViewCreated resets it to false,
     * doInBackground overwrites it on the worker thread, and onPostExecute reads it on the main
     * thread to decide whether to reveal the external row. AsyncTask orders the background write
     * before the post-execute read, so the read sees the task's value.
     */
    private var externalStorageEnabled = false

    private var internalStorageProgress: ProgressBar? = null
    private var internalPercentText : TextView? = null
    private var internalSizeText : TextView? = null
    private var downloadsIcon : ImageView? = null
    private var internalFolderIcon : ImageView? = null
    /**
     * Lock badges and pro labels for the three paid tiles. onViewCreated hides all six views only
     * when the stored purchase value equals PURCHASED exactly; otherwise they keep their layout
     * visibility.
     */
    private var recentsTimelineLockIcon : ImageView? = null
    private var recentsTimelineProText : TextView? = null
    private var apksLockIcon : ImageView? = null
    private var apksProText : TextView? = null
    private var favouritesLockIcon : ImageView? = null
    private var favouritesProText : TextView? = null
    private var isExpanded = false
    /**
     * Kept so that onComplete can cancel the running task. It stays null when context was null at
     * the time onViewCreated ran, and then no task is started.
     */
    private var storageInfoTask: StorageInfoTask? = null
    /**
     * One slot shared by the APK, favourites and recents upgrade dialogs. Each newly built dialog
     * overwrites it, so the dismiss helpers and onDestroyView act only on the most recently built
     * one.
     */
    private var upgradeDialog: AlertDialog? = null

    private var showExternalSetting = false
    /**
     * Set to the host activity in onViewCreated and read with !! by the handlers, the
     * SharedPrefsHelper calls and checkStoragePermission. Inside this class the name refers to
     * this field, not to Fragment.getContext, which is why requestStoragePermission calls
     * super.getContext() explicitly.
     */
    private var context: Context? = null

    /**
     * Gathers storage and media figures off the main thread, then applies them to the views.
     * Results pass from doInBackground to onPostExecute through the private fields below, because
     * the AsyncTask result type is Void. As an inner class, the task also writes the fragment's
     * externalStorageEnabled and reads the fragment's view fields directly.
     */
    private inner class StorageInfoTask(context: Context) : AsyncTask<Void, Void, Void>() {

        private var internalPercent = 0
        private var internalUsedText: String? = null
        private var internalFreeText: String? = null
        private var externalPercent = 0
        private var externalUsedText: String? = null
        private var externalFreeText: String? = null
        /**
         * Weak, so the queued task does not by itself keep the activity alive. If the activity has
         * been collected by the time doInBackground runs, the whole gathering step is skipped and
         * every field keeps its default value.
         */
        private val contextRef = WeakReference(context)
        /**
         * These start as empty strings rather than null. A count step that throws therefore leaves
         * the count views blank instead of showing stale text.
         */
        private var photosItemsText : String? = ""
        private var videosItemsText : String? = ""
        private var musicItemsText : String? = ""

        /**
         * cancel(true) may interrupt the worker thread. Once a task is cancelled, AsyncTask calls
         * onCancelled instead of onPostExecute, so the views are never updated afterwards.
         */
        fun cancelTask() {
            cancel(true)
        }

        override fun onPreExecute() {
        }

        /**
         * Runs on a pool thread. The used text is built from the integer percent, so 63 gives "63%
         * used". The free text joins the helper's free and total size strings as "X free of Y".
         * External figures are gathered only when the volume is reported available, so without one
         * externalUsedText and externalFreeText stay null and externalPercent stays 0.
         */
        override fun doInBackground(vararg voids: Void?): Void? {
            val context = contextRef.get()

            if (context != null) {
                // One try covers every call, so an exception partway through leaves all later
                // fields at their defaults. For example, a failure inside countVideos keeps the
                // internal figures and the photo count, leaves the video and music texts empty,
                // and skips the external step entirely.
                try {
                    internalPercent = InfoUtilities.internalStoragePercent()
                    internalUsedText = "$internalPercent% used"
                    internalFreeText = "${InfoUtilities.getFreeInternalStorageSize()} free of ${InfoUtilities.getTotalInternalStorageSize()}"

                    // Assigned before the media counts run. If a count then throws, onPostExecute
                    // can still reveal the external row, with its percent at 0 and its texts null,
                    // which a TextView shows as empty.
                    externalStorageEnabled = InfoUtilities.externalMemoryAvailable(context)

                    photosItemsText = "${FileUtils.countPhotos(context)} items"
                    videosItemsText = "${FileUtils.countVideos(context)} items"
                    musicItemsText = "${FileUtils.countAudio(context)} items"

                    if (externalStorageEnabled) {
                        externalPercent = InfoUtilities.externalStoragePercent(context)
                        externalUsedText = "$externalPercent% used"
                        externalFreeText = "${InfoUtilities.freeExternalStorageSize(context)} free of ${InfoUtilities.totalExternalStorageSize(context)}"
                    }
                } catch (e: Exception) {
                    // Exceptions end here without reaching the main thread. onPostExecute still
                    // runs and shows whatever was filled in before the failure.
                    e.printStackTrace()
                    Log.d("Exception Handled","Handled in async task")
                }
            }

            return null
        }

        /**
         * Runs on the main thread after doInBackground returns, and only if the task was not
         * cancelled. It writes every stored string into the views through !!, so it depends on
         * onViewCreated having bound them before the task finishes.
         */
        override fun onPostExecute(v: Void?) {
            super.onPostExecute(v)
            val context = contextRef.get()

            // Now update on main thread
            internalPercentText!!.text = internalUsedText
            // A null value here, left when the gathering step was skipped or failed early, makes
            // the TextView show empty text rather than throwing.
            internalSizeText!!.text = internalFreeText
            photosCountText!!.text = photosItemsText
            videosCountText!!.text = videosItemsText
            musicCountText!!.text = musicItemsText
            // Animates the internal bar from 0 to the computed percent over 1050 ms, for example
            // from 0 to 63. If building or starting the animation throws, the catch sets the bar
            // straight to the final value, so the end state is the same either way.
            try{
                val anim = ProgressBarAnimation(internalStorageProgress, 0f, internalPercent.toFloat())
                anim.duration = 1050
                internalStorageProgress!!.startAnimation(anim)
            }catch (e : Exception){
                internalStorageProgress!!.progress = internalPercent
            }


            // Only a true result reveals the separator line and the external row. With false, both
            // keep the visibility the layout gives them.
            if (externalStorageEnabled) {
                externalLine!!.visibility = View.VISIBLE
                externalStorageLayout!!.visibility = View.VISIBLE
                externalPercentText!!.text = externalUsedText
                externalSizeText!!.text = externalFreeText
                try{
                    // Uses the same 0-to-percent, 1050 ms animation as the internal bar, with the
                    // same direct-set fallback. For example, 40 percent animates from 0 to 40.
                    val anim = ProgressBarAnimation(externalStorageProgress, 0f, externalPercent.toFloat())
                    anim.duration = 1050
                    externalStorageProgress!!.startAnimation(anim)
                }catch (e : Exception){
                    externalStorageProgress!!.progress = externalPercent
                }

            }
        }
    }


    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_file_manager_dashboard, container, false)
    }



    /**
     * Dismisses whichever upgrade dialog was built last, before the view is torn down, so it does
     * not stay attached to a destroyed view. A failed dismiss is only logged, and
     * super.onDestroyView still runs.
     */
    override fun onDestroyView() {
        Log.d("FilemanagerDashboard ","Ondestory called")
        try {
            upgradeDialog?.dismiss()
        }
        catch (e: Exception){
            Log.d("Exception Handled","Handled in on Destroy")
        }

        super.onDestroyView()
    }


    override fun onPause() {
        Log.d("FilemanagerDashboard ","OnPaused called")
        super.onPause()
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returns early if the fragment is no longer attached. Every view field then stays null,
        // and no task or listener is set up.
        if (!isAdded) return
        // Captures the host activity as the context that the rest of the class reads with !!.
        context = activity

        internalStorageLayout = view.findViewById(R.id.internal_Storage_Main_LL)
        internalFolderIcon = view.findViewById(R.id.imageViewFileExplorerFileManagerDashBoardImg)
        internalStorageProgress = view.findViewById(R.id.progressBarStorageFileManagerDashboardUsageInternal)
        internalPercentText = view.findViewById(R.id.progressperncent_text_internal)
        internalSizeText = view.findViewById(R.id.fragment_Dashboard_File_Internal_Storage_Size)
        // Reset so that a re-created view does not reuse a value from an earlier task run before
        // the new task reports.
        externalStorageEnabled = false
        mediaHeaderText = view.findViewById(R.id.photos_videos_music_textheader_tv)
        externalStorageLayout = view.findViewById(R.id.external_SD_Main_LL)
        externalStorageProgress = view.findViewById(R.id.progressBarStorageFileManagerDashboardUsageExternal)
        externalPercentText = view.findViewById(R.id.progressperncent_text_external)
        externalSizeText = view.findViewById(R.id.fragment_Dashboard_File_External_Storage_Size)
        externalLine = view.findViewById(R.id.line_External_LineView)
        showExternalSetting = stackFragments.showExternalStorage
        downloadsLayout = view.findViewById(R.id.categories_Downloads_LL_Layout)
        recentlyViewedLayout = view.findViewById(R.id.categories_Recently_Viewed_LL_Layout)
        downloadsIcon = view.findViewById(R.id.downloads_File_Manager_Dashboard_Img)
        documentsLayout = view.findViewById(R.id.categories_Documents_LL_Layout)
        ftpServerLayout = view.findViewById(R.id.categories_FTP_Server)
        apksLayout = view.findViewById(R.id.categories_APKs_LinearLayout)
        favouritesLayout = view.findViewById(R.id.categories_Favourites_LL_Layout)
        recentsTimelineLayout = view.findViewById(R.id.categories_timeline_Bin_Dashboard)
        mediaLayout = view.findViewById(R.id.photos_videos_music_main_enclosing_ll)
        separatorLine00 = view.findViewById(R.id.line_dashboard_q_0_0)
        separatorLine0 = view.findViewById(R.id.line_dashboard_q_0)
        separatorLine1 = view.findViewById(R.id.line_dashboard_q_1)
        separatorLine2 = view.findViewById(R.id.line_dashboard_q_2)
        separatorLine3 = view.findViewById(R.id.line_dashboard_q_3)
        separatorLine4 = view.findViewById(R.id.line_dashboard_q_4)
        separatorLine5 = view.findViewById(R.id.line_dashboard_q_5)
        miscDivider = view.findViewById(R.id.categories_MiscFiles_Dashboard_line_q)

        isExpanded = false
        isMoreExpanded = false

        moreCategoriesLayout = view.findViewById(R.id.more_categories_ll_view_LL)
        photosLayout = view.findViewById(R.id.lin_Layout_Photos_Main)
        videosLayout =  view.findViewById(R.id.lin_Layout_Videos_Main)
        audioLayout = view.findViewById(R.id.lin_Layout_Audio_Main)
        photosCountText = view.findViewById(R.id.photos_TV_NOF)
        videosCountText = view.findViewById(R.id.videos_TV_NOF)
        musicCountText = view.findViewById(R.id.music_TV_NOF)
        recentsTimelineLockIcon = view.findViewById(R.id.recent_files_timeline_File_Manager_Dashboard_lock_Img)
        recentsTimelineProText = view.findViewById(R.id.id_ttv_tv_r2)
        apksLockIcon = view.findViewById(R.id.apks_Apps_Dashboard_lock_Img)
        apksProText = view.findViewById(R.id.id_ttv_tv_Apks)
        favouritesLockIcon = view.findViewById(R.id.recents_Timeline_File_Manager_Dashboard_lock_Img)
        favouritesProText = view.findViewById(R.id.id_ttv_fav_tv_r2)

        // The six lock and pro views are hidden only on an exact PURCHASED match. A null value,
        // NOT_PURCHASED, or anything else leaves them showing.
        if (SharedPrefsHelper.getString(context!!, "INAPP_PURCHASE") == "PURCHASED") {
            recentsTimelineProText?.visibility = View.GONE
            recentsTimelineLockIcon?.visibility = View.GONE
            apksProText?.visibility = View.GONE
            apksLockIcon?.visibility = View.GONE
            favouritesLockIcon?.visibility = View.GONE
            favouritesProText?.visibility = View.GONE
        }

        // If reading the saved folder colour throws, the default yellow key is used instead. A
        // value that matches no branch below, including null, leaves both icons with whatever
        // drawable the layout sets.
        val colorselecter : String? = try{
            SharedPrefsHelper.getString(context!!, "FILE_MANAGER_FOLDER_COLOR")
        }catch (e : Exception){
            Log.d("Exception Handled","Handled")
            "FILE_MANAGER_FOLDER_COLOR_DEFAULT_YELLOW"
        }

        // Each branch swaps the internal-storage folder icon and the downloads icon to the
        // matching colour pair, so the two change together. If loading a drawable throws partway,
        // the catch resets both to the amber pair.
        try {
            if (colorselecter == "FILE_MANAGER_FOLDER_COLOR_DEFAULT_YELLOW") {
                internalFolderIcon?.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.folder_icon))
                downloadsIcon?.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_downloads_amber))
            } else if (colorselecter == "FILE_MANAGER_FOLDER_COLOR_BLUE") {
                internalFolderIcon?.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.folder_icon_blue))
                downloadsIcon?.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_downloads_blue))
            } else if (colorselecter == "FILE_MANAGER_FOLDER_COLOR_CYAN") {
                internalFolderIcon?.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.folder_icon_cyan))
                downloadsIcon?.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_downloads_cyan))
            } else if (colorselecter == "FILE_MANAGER_FOLDER_COLOR_GREY") {
                internalFolderIcon?.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.folder_icon_grey))
                downloadsIcon?.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_downloads_grey))
            } else if (colorselecter == "FILE_MANAGER_FOLDER_COLOR_PINK") {
                internalFolderIcon?.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.folder_icon_pink))
                downloadsIcon?.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_downloads_pink))
            } else if (colorselecter == "FILE_MANAGER_FOLDER_COLOR_PURPLE") {
                internalFolderIcon?.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.folder_icon_purple))
                downloadsIcon?.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_downloads_purple))
            } else if (colorselecter == "FILE_MANAGER_FOLDER_COLOR_RED") {
                internalFolderIcon?.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.folder_icon_red))
                downloadsIcon?.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_downloads_red))
            } else if (colorselecter == "FILE_MANAGER_FOLDER_COLOR_ORANGE") {
                internalFolderIcon?.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.folder_icon_orange))
                downloadsIcon?.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_downloads_orange))
            } else if (colorselecter == "FILE_MANAGER_FOLDER_COLOR_TEAL") {
                internalFolderIcon?.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.folder_icon_teal))
                downloadsIcon?.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_downloads_teal))
            } else if (colorselecter == "FILE_MANAGER_FOLDER_COLOR_GREEN") {
                internalFolderIcon?.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.folder_icon_green))
                downloadsIcon?.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_downloads_green))
            } else if (colorselecter == "FILE_MANAGER_FOLDER_COLOR_LIGHT_GREEN") {
                internalFolderIcon?.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.folder_icon_light_green))
                downloadsIcon?.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_downloads_light_green))
            }
        }catch (e : Exception){
            internalFolderIcon?.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.folder_icon))
            downloadsIcon?.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_downloads_amber))
        }


        // Registers this fragment so the activity can reach onComplete. If the host is not a
        // MainActivity, the cast throws and registration is skipped with only a log.
        try {
            (activity as MainActivity).setActionCallback(this)
        } catch (e: Exception) {
            Log.d("Exception", "Exception Handled in this block")
        }

        // Execute the AsyncTask with the context
        storageInfoTask = context?.let { StorageInfoTask(it) }
        storageInfoTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

        // Each listener only forwards to a handler below. The purchase gate for APKs, favourites
        // and the timeline is enforced inside those handlers, not by disabling the tiles, so
        // locked tiles still receive taps.
        internalStorageLayout?.setOnClickListener { v: View -> openInternalStorage(v) }
        externalStorageLayout?.setOnClickListener { v: View -> openExternalStorage(v) }
        downloadsLayout?.setOnClickListener{v : View -> openDownloads(v)}
        favouritesLayout?.setOnClickListener{v : View -> openFavourites(v)}
        recentsTimelineLayout?.setOnClickListener{v : View -> openRecentsTimeline(v)}
        documentsLayout?.setOnClickListener{v : View -> openDocuments(v)}
        recentlyViewedLayout?.setOnClickListener{v : View -> openRecentlyViewed(v)}
        photosLayout?.setOnClickListener{v : View -> openPhotos(v)}
        videosLayout?.setOnClickListener{v : View -> openVideos(v)}
        audioLayout?.setOnClickListener{v : View -> openAudio(v)}
        apksLayout?.setOnClickListener{v : View -> openApks(v)}
        ftpServerLayout?.setOnClickListener{v : View -> openFtpServer(v)}

    }

    /**
     * Template that the category handlers repeat. It checks storage access, loads a banner when
     * the stored purchase value is exactly NOT_PURCHASED, pushes a marker if the shared stack is
     * empty, and resets the shared screen and mode flags. It then replaces the main container with
     * a FileManagerFragment whose STORAGE_TYPE argument selects what it lists. Without access it
     * only requests access, and the permission result callbacks decide what happens next.
     */
    private fun openInternalStorage(view: View){


        if (checkStoragePermission()) {
            // An exact NOT_PURCHASED match is needed. A null or unknown value loads no banner,
            // just as PURCHASED does not.
            if (SharedPrefsHelper.getString(context!!, "INAPP_PURCHASE") == "NOT_PURCHASED") {


                try {
                    // The activity is cast to the banner listener. A host that does not implement
                    // it throws ClassCastException, which is logged and does not stop the
                    // navigation below.
                    if (activity != null) (activity as AdmobBannerAdMainActListener).loadBannerAd() //Load the banner ad when not purchased
                } catch (e: java.lang.Exception) {
                    Log.d("Drawer Exception", "Drawer Exception")
                }

            }
            // The marker is pushed only onto an empty stack. When entries already exist, the stack
            // is left unchanged and this path adds nothing to it.
            if (stackFragments.size() == 0) {//If the stack size is 0 pushing the first item into the stack
                stackFragments.push("FRAGMENT_FILE_MANAGER_EXPLORER")
            }

            // Marks the file manager and explorer as shown, turns every other screen flag and
            // every mode flag off, and resets the selection fields to position 0, size "-" and
            // type "Unknown". These live on the activity's shared stackFragments object and are
            // all set before the transaction is committed.
            stackFragments.isDashboardShown = false
            stackFragments.isFileExplorerShown = true
            stackFragments.isAppManagerShown = false
            stackFragments.isFileManagerShown = true
            stackFragments.isCpuInfoShown = false
            stackFragments.isMemoryInfoShown = false
            stackFragments.isNetworkInfoShown = false
            stackFragments.isDisplayInfoShown = false
            stackFragments.isSettingsShown = false
            stackFragments.isDeviceInfoShown = false
            stackFragments.isCameraInfoShown = false
            stackFragments.isFtpServerShown = false
            stackFragments.isBatteryInfoShown = false
            stackFragments.isSensorInfoShown = false
            stackFragments.selectedItemPosition = 0
            stackFragments.selectedItemSize = "-"
            stackFragments.selectedItemType = "Unknown"
            stackFragments.isSelectionMode = false
            stackFragments.isSearchMode = false
            stackFragments.isCopyMode = false
            stackFragments.isMoveMode = false
            stackFragments.isRenameMode = false



            // replace removes the dashboard from the container, and addToBackStack(null) lets Back
            // bring it back. The same tag is used by every FileManagerFragment path in this class.
            // A commit after the activity has saved its state throws IllegalStateException, which
            // lands in this catch after the flags have already been changed.
            try {
                val bundle = Bundle()
                bundle.putString("STORAGE_TYPE", "INTERNAL_STORAGE_SELECTED")
                val fragmentManager = activity!!.supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                // Only an enter animation is given. The 0 means the dashboard leaves without an
                // exit animation.
                fragmentTransaction.setCustomAnimations(R.animator.fragment_enter_fade_in, 0)
                val fileManager = FileManagerFragment()
                fileManager.arguments = bundle
                fragmentTransaction.replace(R.id.mainActivityFragment, fileManager, "Fragment_Replace_FILE_MANAGER_EXPLORER")
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }
            catch (e:Exception){
                Log.d("ExceptionHandled","exception handled")
            }

        }else{
            requestStoragePermission()
        }

    }

    /**
     * Same flow as openInternalStorage, with CATEGORY_VIEW_DOCUMENTS as the argument and its own
     * stack marker. Unlike the internal-storage path, it also clears isRecentFilesShown.
     */
    private fun openDocuments(view:View){
        if(checkStoragePermission()){
            if (SharedPrefsHelper.getString(context!!, "INAPP_PURCHASE") == "NOT_PURCHASED") {


                try {
                    if (activity != null) (activity as AdmobBannerAdMainActListener).loadBannerAd() //Load the banner ad when not purchased
                } catch (e: java.lang.Exception) {
                    Log.d("Drawer Exception", "Drawer Exception")
                }

            }
            if (stackFragments.size() == 0) {//If the stack size is 0 pushing the first item into the stack
                stackFragments.push("FRAGMENT_FILE_MANAGER_EXPLORER_DOCUMENTS")
            }
            stackFragments.isDashboardShown = false
            stackFragments.isFileExplorerShown = true
            stackFragments.isAppManagerShown = false
            stackFragments.isFileManagerShown = true
            stackFragments.isCpuInfoShown = false
            stackFragments.isMemoryInfoShown = false
            stackFragments.isNetworkInfoShown = false
            stackFragments.isDisplayInfoShown = false
            stackFragments.isSettingsShown = false
            stackFragments.isDeviceInfoShown = false
            stackFragments.isCameraInfoShown = false
            // isRecentFilesShown is reset only by the documents, favourites and timeline paths.
            // The other tile handlers leave it as it was.
            stackFragments.isRecentFilesShown = false
            stackFragments.selectedItemType = "Unknown"
            stackFragments.isSensorInfoShown = false
            stackFragments.isFtpServerShown = false
            stackFragments.isBatteryInfoShown = false
            stackFragments.selectedItemSize = "-"
            stackFragments.isSelectionMode = false
            stackFragments.selectedItemPosition = 0
            stackFragments.isSearchMode = false
            stackFragments.isCopyMode = false
            stackFragments.isMoveMode = false
            stackFragments.isRenameMode = false
            try {
                val bundle = Bundle()
                bundle.putString("STORAGE_TYPE", "CATEGORY_VIEW_DOCUMENTS")
                val fragmentManager = activity!!.supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                fragmentTransaction.setCustomAnimations(R.animator.fragment_enter_fade_in, 0)
                val fileManager = FileManagerFragment()
                fileManager.arguments = bundle
                fragmentTransaction.replace(R.id.mainActivityFragment, fileManager, "Fragment_Replace_FILE_MANAGER_EXPLORER")
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }catch (e:Exception){
                Log.d("ExceptionHandled","exception handled")

            }
        }else{
            requestStoragePermission()
        }

    }

    /**
     * Same flow as openInternalStorage, with CATEGORY_VIEW_RECENTLY_VIEWED_FILES.
     * isRecentFilesShown is left untouched here.
     */
    private fun openRecentlyViewed(view:View){
        if(checkStoragePermission()){

            if (SharedPrefsHelper.getString(context!!, "INAPP_PURCHASE") == "NOT_PURCHASED") {

                try {
                    if (activity != null) (activity as AdmobBannerAdMainActListener).loadBannerAd() //Load the banner ad when not purchased
                } catch (e: java.lang.Exception) {
                    Log.d("Drawer Exception", "Drawer Exception")
                }

            }

            if (stackFragments.size() == 0) {//If the stack size is 0 pushing the first item into the stack
                stackFragments.push("FRAGMENT_FILE_MANAGER_EXPLORER_RECENTLY_VIEWED_FILES")
            }

            stackFragments.isDashboardShown = false
            stackFragments.isFileExplorerShown = true
            stackFragments.isAppManagerShown = false
            stackFragments.isFileManagerShown = true
            stackFragments.isCpuInfoShown = false
            stackFragments.isMemoryInfoShown = false
            stackFragments.isNetworkInfoShown = false
            stackFragments.isDisplayInfoShown = false
            stackFragments.isSettingsShown = false
            stackFragments.isDeviceInfoShown = false
            stackFragments.isCameraInfoShown = false
            stackFragments.isSensorInfoShown = false
            stackFragments.isFtpServerShown = false
            stackFragments.isBatteryInfoShown = false
            stackFragments.selectedItemSize = "-"
            stackFragments.isSelectionMode = false
            stackFragments.selectedItemType = "Unknown"
            stackFragments.selectedItemPosition = 0
            stackFragments.isSearchMode = false
            stackFragments.isCopyMode = false
            stackFragments.isMoveMode = false
            stackFragments.isRenameMode = false
            try {
                val bundle = Bundle()
                // This value, like the others passed under STORAGE_TYPE, is the only thing that
                // tells the shared FileManagerFragment which category it was opened for.
                bundle.putString("STORAGE_TYPE", "CATEGORY_VIEW_RECENTLY_VIEWED_FILES")
                val fragmentManager = activity!!.supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                fragmentTransaction.setCustomAnimations(R.animator.fragment_enter_fade_in, 0)
                val fileManager = FileManagerFragment()
                fileManager.arguments = bundle
                fragmentTransaction.replace(R.id.mainActivityFragment, fileManager, "Fragment_Replace_FILE_MANAGER_EXPLORER")
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }catch (e:Exception){
                Log.d("ExceptionHandled","exception handled")
            }
        }else{
            requestStoragePermission()
        }

    }

    /**
     * Same flow as openInternalStorage, with CATEGORY_VIEW_PHOTOS and the photos marker. It needs
     * storage access, but no purchase.
     */
    private fun openPhotos(view:View){
        if(checkStoragePermission()){
            if (SharedPrefsHelper.getString(context!!, "INAPP_PURCHASE") == "NOT_PURCHASED") {


                try {
                    if (activity != null) (activity as AdmobBannerAdMainActListener).loadBannerAd() //Load the banner ad when not purchased
                } catch (e: java.lang.Exception) {
                    Log.d("Drawer Exception", "Drawer Exception")
                }

            }
            if (stackFragments.size() == 0) {//If the stack size is 0 pushing the first item into the stack
                stackFragments.push("FRAGMENT_FILE_MANAGER_EXPLORER_PHOTOS")
            }
            stackFragments.isDashboardShown = false
            stackFragments.isFileExplorerShown = true
            stackFragments.isAppManagerShown = false
            stackFragments.isFileManagerShown = true
            stackFragments.isCpuInfoShown = false
            stackFragments.isMemoryInfoShown = false
            stackFragments.isNetworkInfoShown = false
            stackFragments.isDisplayInfoShown = false
            stackFragments.isSettingsShown = false
            stackFragments.isDeviceInfoShown = false
            stackFragments.isCameraInfoShown = false
            stackFragments.isSensorInfoShown = false
            stackFragments.selectedItemType = "Unknown"
            stackFragments.isFtpServerShown = false
            stackFragments.isBatteryInfoShown = false
            stackFragments.selectedItemSize = "-"
            stackFragments.isSelectionMode = false
            stackFragments.selectedItemPosition = 0
            stackFragments.isSearchMode = false
            stackFragments.isCopyMode = false
            stackFragments.isMoveMode = false
            stackFragments.isRenameMode = false
            try {
                val bundle = Bundle()
                bundle.putString("STORAGE_TYPE", "CATEGORY_VIEW_PHOTOS")
                val fragmentManager = activity!!.supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                fragmentTransaction.setCustomAnimations(R.animator.fragment_enter_fade_in, 0)
                val fileManager = FileManagerFragment()
                fileManager.arguments = bundle
                fragmentTransaction.replace(R.id.mainActivityFragment, fileManager, "Fragment_Replace_FILE_MANAGER_EXPLORER")
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }catch (e:Exception){
                Log.d("ExceptionHandled","exception handled")
            }

        }else{
            requestStoragePermission()
        }

    }

    /**
     * Same flow as openInternalStorage, with CATEGORY_VIEW_VIDEOS and the video marker.
     */
    private fun openVideos(view:View){
        if (checkStoragePermission()) {
            if (SharedPrefsHelper.getString(context!!, "INAPP_PURCHASE") == "NOT_PURCHASED") {


                try {
                    if (activity != null) (activity as AdmobBannerAdMainActListener).loadBannerAd() //Load the banner ad when not purchased
                } catch (e: java.lang.Exception) {
                    Log.d("Drawer Exception", "Drawer Exception")
                }

            }

            if (stackFragments.size() == 0) {//If the stack size is 0 pushing the first item into the stack
                stackFragments.push("FRAGMENT_FILE_MANAGER_EXPLORER_VIDEO")
            }

            stackFragments.isDashboardShown = false
            stackFragments.isFileExplorerShown = true
            stackFragments.isAppManagerShown = false
            stackFragments.isFileManagerShown = true
            stackFragments.isCpuInfoShown = false
            stackFragments.isMemoryInfoShown = false
            stackFragments.isNetworkInfoShown = false
            stackFragments.isDisplayInfoShown = false
            stackFragments.isSettingsShown = false
            stackFragments.isDeviceInfoShown = false
            stackFragments.isCameraInfoShown = false
            stackFragments.isSensorInfoShown = false
            stackFragments.isFtpServerShown = false
            stackFragments.isBatteryInfoShown = false
            stackFragments.selectedItemType = "Unknown"
            stackFragments.selectedItemSize = "-"
            stackFragments.isSelectionMode = false
            stackFragments.selectedItemPosition = 0
            stackFragments.isSearchMode = false
            stackFragments.isCopyMode = false
            stackFragments.isMoveMode = false
            stackFragments.isRenameMode = false
            try {
                val bundle = Bundle()
                bundle.putString("STORAGE_TYPE", "CATEGORY_VIEW_VIDEOS")
                val fragmentManager = activity!!.supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                fragmentTransaction.setCustomAnimations(R.animator.fragment_enter_fade_in, 0)
                val fileManager = FileManagerFragment()
                fileManager.arguments = bundle
                fragmentTransaction.replace(R.id.mainActivityFragment, fileManager, "Fragment_Replace_FILE_MANAGER_EXPLORER")
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }catch (e:Exception){
                Log.d("ExceptionHandled","exception handled")

            }
        }else{
            requestStoragePermission()
        }

    }

    /**
     * Same flow as openInternalStorage, with CATEGORY_VIEW_AUDIO and the audio marker.
     */
    private fun openAudio(view:View){
        if(checkStoragePermission()){

            if (SharedPrefsHelper.getString(context!!, "INAPP_PURCHASE") == "NOT_PURCHASED") {

                try {
                    if (activity != null) (activity as AdmobBannerAdMainActListener).loadBannerAd() //Load the banner ad when not purchased
                } catch (e: java.lang.Exception) {
                    Log.d("Drawer Exception", "Drawer Exception")
                }

            }

            if (stackFragments.size() == 0) {//If the stack size is 0 pushing the first item into the stack
                stackFragments.push("FRAGMENT_FILE_MANAGER_EXPLORER_AUDIO")
            }

            stackFragments.isDashboardShown = false
            stackFragments.isFileExplorerShown = true
            stackFragments.isAppManagerShown = false
            stackFragments.isFileManagerShown = true
            stackFragments.isCpuInfoShown = false
            stackFragments.isMemoryInfoShown = false
            stackFragments.isNetworkInfoShown = false
            stackFragments.isDisplayInfoShown = false
            stackFragments.isSettingsShown = false
            stackFragments.isDeviceInfoShown = false
            stackFragments.isCameraInfoShown = false
            stackFragments.isFtpServerShown = false
            stackFragments.selectedItemType = "Unknown"
            stackFragments.isSensorInfoShown = false
            stackFragments.isBatteryInfoShown = false
            stackFragments.selectedItemSize = "-"
            stackFragments.isSelectionMode = false
            stackFragments.selectedItemPosition = 0
            stackFragments.isSearchMode = false
            stackFragments.isCopyMode = false
            stackFragments.isMoveMode = false
            stackFragments.isRenameMode = false
            try {
                val bundle = Bundle()
                bundle.putString("STORAGE_TYPE", "CATEGORY_VIEW_AUDIO")
                val fragmentManager = activity!!.supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                fragmentTransaction.setCustomAnimations(R.animator.fragment_enter_fade_in, 0)
                val fileManager = FileManagerFragment()
                fileManager.arguments = bundle
                fragmentTransaction.replace(R.id.mainActivityFragment, fileManager, "Fragment_Replace_FILE_MANAGER_EXPLORER")
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            } catch (e:Exception){
                Log.d("ExceptionHandled","exception handled")
            }


        }else{
            requestStoragePermission()
        }

    }

    /**
     * Paid tile. An exact PURCHASED value runs the usual navigation with CATEGORY_VIEW_APKS. Any
     * other value, including null, shows a toast if a purchase is pending and an upgrade dialog
     * otherwise. Purchase is checked before storage access, so an unpaid user never sees the
     * permission request from this tile.
     */
    private fun openApks(v : View) {

        val inAppCheck = SharedPrefsHelper.getString(context!!, "INAPP_PURCHASE")

        if (inAppCheck == "PURCHASED") {
            if (checkStoragePermission()) {
                if (SharedPrefsHelper.getString(context!!, "INAPP_PURCHASE") == "NOT_PURCHASED") {

                    try {
                        if (activity != null) (activity as AdmobBannerAdMainActListener).loadBannerAd() //Load the banner ad when not purchased
                    } catch (e: java.lang.Exception) {
                        Log.d("Drawer Exception", "Drawer Exception")
                    }
                }

                // Reached only after the PURCHASED check above, so only a paying user's first
                // navigation pushes the APK marker.
                if (stackFragments.size() == 0) {//If the stack size is 0 pushing the first item into the stack
                    stackFragments.push("FRAGMENT_FILE_MANAGER_EXPLORER_APKS")
                }

                stackFragments.isDashboardShown = false
                stackFragments.isFileExplorerShown = true
                stackFragments.isAppManagerShown = false
                stackFragments.isFileManagerShown = true
                stackFragments.isFtpServerShown = false
                stackFragments.isCpuInfoShown = false
                stackFragments.isMemoryInfoShown = false
                stackFragments.isNetworkInfoShown = false
                stackFragments.isDisplayInfoShown = false
                stackFragments.isSettingsShown = false
                stackFragments.isDeviceInfoShown = false
                stackFragments.isCameraInfoShown = false
                stackFragments.isSensorInfoShown = false
                stackFragments.isBatteryInfoShown = false
                stackFragments.selectedItemSize = "-"
                stackFragments.selectedItemType = "Unknown"
                stackFragments.isSelectionMode = false
                stackFragments.selectedItemPosition = 0
                stackFragments.isSearchMode = false
                stackFragments.isCopyMode = false
                stackFragments.isMoveMode = false
                stackFragments.isRenameMode = false
                try {
                    val bundle = Bundle()
                    bundle.putString("STORAGE_TYPE", "CATEGORY_VIEW_APKS")
                    val fragmentManager = activity!!.supportFragmentManager
                    val fragmentTransaction = fragmentManager.beginTransaction()
                    fragmentTransaction.setCustomAnimations(R.animator.fragment_enter_fade_in, 0)
                    val fileManager = FileManagerFragment()
                    fileManager.arguments = bundle
                    fragmentTransaction.replace(
                        R.id.mainActivityFragment,
                        fileManager,
                        "Fragment_Replace_FILE_MANAGER_EXPLORER"
                    )
                    fragmentTransaction.addToBackStack(null)
                    fragmentTransaction.commit()
                } catch (e: Exception) {
                    Log.d("ExceptionHandled", "exception handled")
                }
            } else {
                requestStoragePermission()
            }
        } else {

            // Pending means the stored value equals the string True exactly. A read failure counts
            // as not pending and leads to the upgrade dialog.
            val isPurchasePending = try{
                SharedPrefsHelper.getString(context!!, "PRODUCT_PURCHASED_AND_PENDING") == "True"
            }catch (e : Exception){
                e.printStackTrace()
                false
            }
            if(isPurchasePending){
                showToast("Your purchase is pending. You'll be notified once when the purchase is complete.",context!!)
            }else{
                try {

                    // The benefits layout is inflated with a null parent because the dialog
                    // supplies its own container through setView.
                    val builder = AlertDialog.Builder(context!!, R.style.ThemeDialogAlertCurvedStyle)
                    val layoutInflater = LayoutInflater.from(context)

                    val view = layoutInflater.inflate(R.layout.pro_version_benefits, null)

                    builder.setView(view)

                    val dialog_Upgradetopro = view.findViewById<MaterialButton>(R.id.dialog_upgradetopro_probenefits)
                    val dialog_cancel = view.findViewById<MaterialButton>(R.id.dialog_cancel_probenefits)


                    dialog_cancel.setOnClickListener { v -> dismissProDialog(v) }
                    // Cancel only closes the dialog. Upgrade closes it and then starts the
                    // purchase flow, and both act on the shared upgradeDialog field.
                    dialog_Upgradetopro.setOnClickListener { v -> buyProVersion(v) }


                    upgradeDialog = builder.create()
                    // Touches outside the dialog do not close it. Back still can, because
                    // setCancelable is left at its default.
                    upgradeDialog?.setCanceledOnTouchOutside(false)

                    try {
                        // show is skipped while the activity is finishing. The built dialog still
                        // replaces upgradeDialog, so onDestroyView dismisses it anyway.
                        if(!activity!!.isFinishing) {
                            upgradeDialog?.show()
                        }

                    } catch (e: Exception) {
                        Log.d("Exception Handled","Handled bb12234")
                    }
                }catch (e: Exception){
                    Log.d("Exception Handled","Handled bb12234")
                }
            }
        }
    }

    /**
     * Closes only the dialog currently stored in upgradeDialog, which is the one this button
     * belongs to unless another was built since.
     */
    private fun dismissProDialog(v: View?) {
        upgradeDialog?.dismiss()
    }

    /**
     * Closes the dialog first, then launches billing only on an exact NOT_PURCHASED value. With a
     * null or other value, the dialog closes and nothing else happens. The host must implement
     * BillingInterfaceHandler, or the cast fails and is logged.
     */
    private fun buyProVersion(v: View?) {
        upgradeDialog?.dismiss()
        if (SharedPrefsHelper.getString(context!!, "INAPP_PURCHASE") == "NOT_PURCHASED") {

            try {
                if (activity != null) (activity as BillingInterfaceHandler).launchPurchaseFlow()
            } catch (e: java.lang.Exception) {
                Log.d("IAP Exception", "IAP Exception")
            }
        }
    }

    /**
     * Needs storage access but, unlike the file-list paths, loads no banner and passes no
     * arguments. It marks isFtpServerShown true and isFileExplorerShown false while keeping
     * isFileManagerShown true, and the FTP fragment gets its own tag.
     */
    private fun openFtpServer(view:View){
        if(checkStoragePermission()){
            if (stackFragments.size() == 0) {//If the stack size is 0 pushing the first item into the stack
                stackFragments.push("FRAGMENT_FILE_MANAGER_EXPLORER_FTP_SERVER")
            }
            stackFragments.isDashboardShown = false
            stackFragments.isFileExplorerShown = false
            stackFragments.isAppManagerShown = false
            stackFragments.isFileManagerShown = true
            stackFragments.isFtpServerShown = true
            stackFragments.isCpuInfoShown = false
            stackFragments.isMemoryInfoShown = false
            stackFragments.isNetworkInfoShown = false
            stackFragments.isDisplayInfoShown = false
            stackFragments.isSettingsShown = false
            stackFragments.isDeviceInfoShown = false
            stackFragments.isCameraInfoShown = false
            stackFragments.isSensorInfoShown = false
            stackFragments.isBatteryInfoShown = false
            stackFragments.selectedItemSize = "-"
            stackFragments.selectedItemType = "Unknown"
            stackFragments.isSelectionMode = false
            stackFragments.selectedItemPosition = 0
            stackFragments.isSearchMode = false
            stackFragments.isCopyMode = false
            stackFragments.isMoveMode = false
            stackFragments.isRenameMode = false
            try {
                val fragmentManager = activity!!.supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                fragmentTransaction.setCustomAnimations(R.animator.fragment_enter_fade_in, 0)
                val ftpServer = FtpServerFragment()
                fragmentTransaction.replace(
                    R.id.mainActivityFragment,
                    ftpServer,
                    "Fragment_Replace_FTP_SERVER"
                )
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            } catch (ex: Exception) {
                Log.d("ExceptionHandled", "exception handled")
            }
        }else{
            requestStoragePermission()
        }
    }

    //Creating private method to open the External Storage
    private fun openExternalStorage(view: View){

        // Only the STORAGE_TYPE value and the marker differ from openInternalStorage. Whether this
        // tile can be seen depends on onPostExecute finding a second volume, not on this method.
        if(checkStoragePermission()){
            if (SharedPrefsHelper.getString(context!!, "INAPP_PURCHASE") == "NOT_PURCHASED") {

                try {
                    if (activity != null) (activity as AdmobBannerAdMainActListener).loadBannerAd() //Load the banner ad when not purchased
                } catch (e: java.lang.Exception) {
                    Log.d("Drawer Exception", "Drawer Exception")
                }

            }
            if (stackFragments.size() == 0) {//If the stack size is 0 pushing the first item into the stack
                stackFragments.push("FRAGMENT_FILE_MANAGER_EXPLORER_EXTERNAL")
            }
            stackFragments.isDashboardShown = false
            stackFragments.isFileExplorerShown = true
            stackFragments.isAppManagerShown = false
            stackFragments.isFileManagerShown = true
            stackFragments.isCpuInfoShown = false
            stackFragments.isMemoryInfoShown = false
            stackFragments.isNetworkInfoShown = false
            stackFragments.isDisplayInfoShown = false
            stackFragments.isDeviceInfoShown = false
            stackFragments.isSettingsShown = false
            stackFragments.isCameraInfoShown = false
            stackFragments.isFtpServerShown = false
            stackFragments.isBatteryInfoShown = false
            stackFragments.selectedItemType = "Unknown"
            stackFragments.isSensorInfoShown = false
            stackFragments.selectedItemPosition = 0
            stackFragments.selectedItemSize = "-"
            stackFragments.isSelectionMode = false
            stackFragments.isSearchMode = false
            stackFragments.isCopyMode = false
            stackFragments.isMoveMode = false
            stackFragments.isRenameMode = false
            try {
                val bundle = Bundle()
                bundle.putString("STORAGE_TYPE", "EXTERNAL_STORAGE_SELECTED")
                val fragmentManager = activity!!.supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                fragmentTransaction.setCustomAnimations(R.animator.fragment_enter_fade_in, 0)
                val fileManager = FileManagerFragment()
                fileManager.arguments = bundle
                fragmentTransaction.replace(R.id.mainActivityFragment, fileManager, "Fragment_Replace_FILE_MANAGER_EXPLORER")
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }catch (e:Exception){
                Log.d("ExceptionHandled","exception handled")
            }

        }else{
            requestStoragePermission()
        }


    }

    //Creating Private method to open the Downloads View
    private fun openDownloads(view:View){

        // Same flow as openInternalStorage, with CATEGORY_VIEW_DOWNLOADS and the downloads marker.
        if(checkStoragePermission()){

            if (SharedPrefsHelper.getString(context!!, "INAPP_PURCHASE") == "NOT_PURCHASED") { //If the product is not purchased attempting to load the banner ad in this block

                try {
                    if (activity != null) (activity as AdmobBannerAdMainActListener).loadBannerAd() //Load the banner ad when not purchased
                } catch (e: java.lang.Exception) {
                    Log.d("Drawer Exception", "Drawer Exception")
                }

            }

            if (stackFragments.size() == 0) {//If the stack size is 0 pushing the first item into the stack
                stackFragments.push("FRAGMENT_FILE_MANAGER_EXPLORER_DOWNLOADS")
            }

            stackFragments.isDashboardShown = false
            stackFragments.isFileExplorerShown = true
            stackFragments.isAppManagerShown = false
            stackFragments.isFileManagerShown = true
            stackFragments.isCpuInfoShown = false
            stackFragments.isMemoryInfoShown = false
            stackFragments.isNetworkInfoShown = false
            stackFragments.isDisplayInfoShown = false
            stackFragments.isSettingsShown = false
            stackFragments.isDeviceInfoShown = false
            stackFragments.isCameraInfoShown = false
            stackFragments.isSensorInfoShown = false
            stackFragments.isFtpServerShown = false
            stackFragments.isBatteryInfoShown = false
            stackFragments.selectedItemType = "Unknown"
            stackFragments.selectedItemSize = "-"
            stackFragments.isSelectionMode = false
            stackFragments.selectedItemPosition = 0
            stackFragments.isSearchMode = false
            stackFragments.isCopyMode = false
            stackFragments.isMoveMode = false
            stackFragments.isRenameMode = false

            try {
                val bundle = Bundle()
                bundle.putString("STORAGE_TYPE", "CATEGORY_VIEW_DOWNLOADS")
                val fragmentManager = activity!!.supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                fragmentTransaction.setCustomAnimations(R.animator.fragment_enter_fade_in, 0)
                val fileManager = FileManagerFragment()
                fileManager.arguments = bundle
                fragmentTransaction.replace(R.id.mainActivityFragment, fileManager, "Fragment_Replace_FILE_MANAGER_EXPLORER")
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }catch (e:Exception){
                Log.d("ExceptionHandled","exception handled")
            }

        }else{
            requestStoragePermission() //If the permissions are not granted request for them again
        }
    }

    //Creating a Private method to open the favourites layout
    private fun openFavourites(view:View){

        // Same purchase gate as openApks. An exact PURCHASED value navigates to
        // CATEGORY_VIEW_FAVOURITES after the storage check. Otherwise it shows the pending toast
        // or the upgrade dialog, wired to the favourites helpers.
        val inAppCheck = SharedPrefsHelper.getString(context!!, "INAPP_PURCHASE")
        if (inAppCheck == "PURCHASED") {

            if(checkStoragePermission()){
                if (SharedPrefsHelper.getString(context!!, "INAPP_PURCHASE") == "NOT_PURCHASED") { //If the product is not purchased attempting to load the banner ad in this block

                    try {
                        if (activity != null) (activity as AdmobBannerAdMainActListener).loadBannerAd() //Load the banner ad when not purchased
                    } catch (e: java.lang.Exception) {
                        Log.d("Drawer Exception", "Drawer Exception")
                    }

                }

                if (stackFragments.size() == 0) {//If the stack size is 0 pushing the first item into the stack
                    stackFragments.push("FRAGMENT_FILE_MANAGER_EXPLORER_FAVOURITES")
                }

                stackFragments.isDashboardShown = false
                stackFragments.isFileExplorerShown = true
                stackFragments.isAppManagerShown = false
                stackFragments.isFileManagerShown = true
                stackFragments.isCpuInfoShown = false
                stackFragments.isMemoryInfoShown = false
                stackFragments.isNetworkInfoShown = false
                stackFragments.isDisplayInfoShown = false
                stackFragments.isSettingsShown = false
                stackFragments.isDeviceInfoShown = false
                stackFragments.isCameraInfoShown = false
                stackFragments.isSensorInfoShown = false
                stackFragments.isFtpServerShown = false
                stackFragments.isBatteryInfoShown = false
                stackFragments.isRecentFilesShown = false
                stackFragments.selectedItemType = "Unknown"
                stackFragments.selectedItemSize = "-"
                stackFragments.isSelectionMode = false
                stackFragments.selectedItemPosition = 0
                stackFragments.isSearchMode = false
                stackFragments.isCopyMode = false
                stackFragments.isMoveMode = false
                stackFragments.isRenameMode = false
                try {
                    val bundle = Bundle()
                    bundle.putString("STORAGE_TYPE", "CATEGORY_VIEW_FAVOURITES")
                    val fragmentManager = activity!!.supportFragmentManager
                    val fragmentTransaction = fragmentManager.beginTransaction()
                    fragmentTransaction.setCustomAnimations(R.animator.fragment_enter_fade_in, 0)
                    val fileManager = FileManagerFragment()
                    fileManager.arguments = bundle
                    fragmentTransaction.replace(R.id.mainActivityFragment, fileManager, "Fragment_Replace_FILE_MANAGER_EXPLORER")
                    fragmentTransaction.addToBackStack(null)
                    fragmentTransaction.commit()
                }catch (e:Exception){
                    Log.d("ExceptionHandled","exception handled")
                }


            }else{
                requestStoragePermission() //If the permissions are not granted request for them again
            }
        } else {
            // Same pending rule as openApks: only the exact string True counts, and a failed read
            // counts as not pending.
            val isPurchasePending = try{
                SharedPrefsHelper.getString(context!!, "PRODUCT_PURCHASED_AND_PENDING") == "True"
            }catch (e : Exception){
                e.printStackTrace()
                false
            }
            if(isPurchasePending){
                showToast("Your purchase is pending. You'll be notified once when the purchase is complete.",context!!)
            }else{
                try {

                    val builder = AlertDialog.Builder(context!!, R.style.ThemeDialogAlertCurvedStyle)
                    val layoutInflater = LayoutInflater.from(context)

                    val view = layoutInflater.inflate(R.layout.pro_version_benefits, null)

                    builder.setView(view)

                    val dialog_Upgradetopro = view.findViewById<MaterialButton>(R.id.dialog_upgradetopro_probenefits)
                    val dialog_cancel = view.findViewById<MaterialButton>(R.id.dialog_cancel_probenefits)

                    val layout23_recentfiles = view.findViewById<LinearLayout>(R.id.prover_ben_recent_Files_Functionality_ll)
                    val layoutTryAgain = view.findViewById<LinearLayout>(R.id.prover_ben_ApkFiles_Files_Functionality_ll)


                    // The favourites helpers behave exactly like the APK ones. They close
                    // upgradeDialog, and the buy helper starts billing only on NOT_PURCHASED.
                    dialog_cancel.setOnClickListener { v -> dismissFavouritesDialog(v) }
                    dialog_Upgradetopro.setOnClickListener { v -> buyProFromFavourites(v) }


                    upgradeDialog = builder.create()
                    upgradeDialog?.setCanceledOnTouchOutside(false)

                    try {
                        if(!activity!!.isFinishing) {
                            upgradeDialog?.show()
                        }

                    } catch (e: Exception) {
                        Log.d("Exception Handled","Handled bb12")
                    }
                }catch (e: Exception){
                    Log.d("Exception Handled","Handled bb12")
                }
            }
        }
    }

    /**
     * Closes the dialog stored in upgradeDialog.
     */
    private fun dismissFavouritesDialog(v: View?) {
        upgradeDialog?.dismiss()
    }

    /**
     * Closes the dialog before checking the purchase value, so the dialog disappears even when no
     * purchase flow starts.
     */
    private fun buyProFromFavourites(v: View?) {
        upgradeDialog?.dismiss()
        if (SharedPrefsHelper.getString(context!!, "INAPP_PURCHASE") == "NOT_PURCHASED") {

            try {
                if (activity != null) (activity as BillingInterfaceHandler).launchPurchaseFlow()
            } catch (e: java.lang.Exception) {
                Log.d("IAP Exception", "IAP Exception")
            }
        }
    }

    //Creating a private method to open the recents in a timeline layout
    private fun openRecentsTimeline(view:View){
        // Same purchase gate as openApks, navigating to CATEGORY_VIEW_RECENTS_TIMELINE when paid
        // and access is held. It also clears isRecentFilesShown.
        val inAppCheck = SharedPrefsHelper.getString(context!!, "INAPP_PURCHASE")
        if (inAppCheck == "PURCHASED") {

            if(checkStoragePermission()){
                if (SharedPrefsHelper.getString(context!!, "INAPP_PURCHASE") == "NOT_PURCHASED") {


                    try {
                        if (activity != null) (activity as AdmobBannerAdMainActListener).loadBannerAd() //Load the banner ad when not purchased
                    } catch (e: java.lang.Exception) {
                        Log.d("Drawer Exception", "Drawer Exception")
                    }

                }
                if (stackFragments.size() == 0) {//If the stack size is 0 pushing the first item into the stack
                    stackFragments.push("FRAGMENT_FILE_MANAGER_EXPLORER_RECENTS_TIMELINE")
                }

                stackFragments.isDashboardShown = false
                stackFragments.isFileExplorerShown = true
                stackFragments.isAppManagerShown = false
                stackFragments.isFileManagerShown = true
                stackFragments.isCpuInfoShown = false
                stackFragments.isMemoryInfoShown = false
                stackFragments.isNetworkInfoShown = false
                stackFragments.isDisplayInfoShown = false
                stackFragments.isSettingsShown = false
                stackFragments.isDeviceInfoShown = false
                stackFragments.isCameraInfoShown = false
                stackFragments.isSensorInfoShown = false
                stackFragments.isFtpServerShown = false
                stackFragments.isRecentFilesShown = false
                stackFragments.isBatteryInfoShown = false
                stackFragments.selectedItemType = "Unknown"
                stackFragments.selectedItemSize = "-"
                stackFragments.isSelectionMode = false
                stackFragments.selectedItemPosition = 0
                stackFragments.isSearchMode = false
                stackFragments.isCopyMode = false
                stackFragments.isMoveMode = false
                stackFragments.isRenameMode = false

                try {
                    val bundle = Bundle()
                    bundle.putString("STORAGE_TYPE", "CATEGORY_VIEW_RECENTS_TIMELINE")
                    val fragmentManager = activity!!.supportFragmentManager
                    val fragmentTransaction = fragmentManager.beginTransaction()
                    fragmentTransaction.setCustomAnimations(R.animator.fragment_enter_fade_in, 0)
                    val fileManager = FileManagerFragment()
                    fileManager.arguments = bundle
                    fragmentTransaction.replace(R.id.mainActivityFragment, fileManager, "Fragment_Replace_FILE_MANAGER_EXPLORER")
                    fragmentTransaction.addToBackStack(null)
                    fragmentTransaction.commit()
                }catch (e:Exception){
                    Log.d("ExceptionHandled","exception handled")
                }


            }else{
                requestStoragePermission()
            }
        }else {

            // Pending check as in the other paid tiles. A toast replaces the dialog only while the
            // stored value is exactly True.
            val isPurchasePending = try {
                SharedPrefsHelper.getString(context!!, "PRODUCT_PURCHASED_AND_PENDING") == "True"
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
            if (isPurchasePending) {
                showToast("Your purchase is pending. You'll be notified once when the purchase is complete.",context!!)
            } else {
                try {

                    val builder = AlertDialog.Builder(context!!, R.style.ThemeDialogAlertCurvedStyle)
                    val layoutInflater = LayoutInflater.from(context)

                    val view = layoutInflater.inflate(R.layout.pro_version_benefits, null)

                    builder.setView(view)

                    val dialog_Upgradetopro =
                        view.findViewById<MaterialButton>(R.id.dialog_upgradetopro_probenefits)
                    val dialog_cancel =
                        view.findViewById<MaterialButton>(R.id.dialog_cancel_probenefits)

                    dialog_cancel.setOnClickListener { v -> dismissRecentsDialog(v) }
                    dialog_Upgradetopro.setOnClickListener { v -> buyProFromRecents(v) }


                    upgradeDialog = builder.create()
                    upgradeDialog?.setCanceledOnTouchOutside(false)

                    try {
                        if(!activity!!.isFinishing) {
                            upgradeDialog?.show()
                        }

                    } catch (e: Exception) {
                        Log.d("Exception Handled", "Handled bb123")
                    }
                } catch (e: Exception) {
                    Log.d("Exception Handled", "Handled bb123")
                }
            }
        }
    }

    /**
     * Closes the dialog stored in upgradeDialog.
     */
    private fun dismissRecentsDialog(v: View?) {
        upgradeDialog?.dismiss()
    }

    /**
     * Closes the dialog, then starts billing through the host only on an exact NOT_PURCHASED
     * value.
     */
    private fun buyProFromRecents(v: View?) {
        upgradeDialog?.dismiss()
        if (SharedPrefsHelper.getString(context!!, "INAPP_PURCHASE") == "NOT_PURCHASED") {

            try {
                if (activity != null) (activity as BillingInterfaceHandler).launchPurchaseFlow()
            } catch (e: java.lang.Exception) {
                Log.d("IAP Exception", "IAP Exception")
            }
        }
    }




    //Function to Request Storage permission if the user denies the access
    private fun requestStoragePermission(){
        // When InfoUtilities reports Android 11 or later, it opens the all-files access settings
        // page with request code 181, which onActivityResult checks. Otherwise, on API 23 and up,
        // it shows the runtime prompt for read and write storage with code 1023, which
        // onRequestPermissionsResult handles. The inner SDK_INT check guards the settings
        // constants that exist only from API 30.
        if(InfoUtilities.isOSAndroid11andAbove()){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){

                try {
                    Log.d("storagepermission1","came into this")
                    val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                    intent.addCategory("android.intent.category.DEFAULT")

                    // super.getContext() is used because inside this class the name context refers
                    // to the private field, which is a different value.
                    val packageName = super.getContext()?.applicationContext?.packageName ?: ""

                    // Add a fallback in case packageName is still empty
                    val finalPackageName = if (packageName.isNullOrEmpty()) "com.welteza.droidinsight360" else packageName

                    // The package: URI points the settings screen at this app's own entry rather
                    // than at the list of all apps.
                    intent.data = Uri.parse(String.format("package:%s", finalPackageName))

                    startActivityForResult(intent, 181)

                }catch (e : Exception){
                    Log.d("Exception1","Handled 123")
                    // If the per-app screen cannot be started, the general all-files access list
                    // opens instead under the same code 181, so onActivityResult handles both the
                    // same way.
                    val intent = Intent()
                    intent.action = Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION
                    startActivityForResult(intent, 181)
                    Log.d("Exception1","Handled 123")
                }
            }
        }else{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                try {
                    // Both permissions are requested together, but onRequestPermissionsResult
                    // looks only at the first result, which belongs to READ_EXTERNAL_STORAGE.
                    requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),1023)
                }catch (e : Exception){
                    Log.d("Exception Handled","Handled in requestStoragePermission")
                }

            }
        }
    }



    /**
     * Builds a centred short toast from the custom layout and shows it only while the activity is
     * not finishing. requireActivity throws when the fragment is detached, and the catch then
     * turns that into no toast at all.
     */
    private fun showToast(message: String, context: Context) {
        try {
            val layoutInflater = requireActivity().layoutInflater
            val layout = layoutInflater.inflate(R.layout.custom_toast_layout, requireActivity().findViewById(R.id.custom_toast_container))
            val text = layout.findViewById<TextView>(R.id.custom_toast_text)
            text.text = message
            val toast = Toast(context)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.duration = Toast.LENGTH_SHORT
            toast.view = layout
            if (!requireActivity().isFinishing) {
                toast.show()
            }
        }
        catch (e:Exception){
            Log.d("ExceptionHandled","exception handled")
        }
    }

    //Function to check for storage permissions
    private fun checkStoragePermission(): Boolean {
        // On API 30 and up, access means all-files access. On API 23 to 29, holding
        // READ_EXTERNAL_STORAGE is enough, and write access is not checked. Below 23 it returns
        // true. For example, an API 29 device that granted only read returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager()
        } else {
            return if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                if (PermissionChecker.checkSelfPermission(context!!, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Log.v("Permission droid", "Permission is granted")
                    true
                } else {
                    Log.v("Permission droid", "Permission is revoked")
                    false
                }
            } else { //permission is automatically granted on SDK < 23 upon installation
                Log.v("Permission droid", "Permission is granted")
                true
            }
        }
    }


    /**
     * Cancels the storage task if it exists and has not finished. Cancelling a pending or running
     * task stops onPostExecute from writing to the views afterwards. A task that has already
     * finished is left alone.
     */
    override fun onComplete(){
        Log.d("FilemanagerDashboard","Back pressed is invoked")
        try {
            if (storageInfoTask != null && storageInfoTask!!.status != AsyncTask.Status.FINISHED) {
                storageInfoTask?.cancelTask()
            }
        }catch (e:Exception){
            Log.d("Exception Handled","Handled in do back")
        }

    }


    /**
     * Reacts only to code 181 from the settings page, and only on API 30 and up. When access was
     * granted it only logs, so the dashboard stays and the user must tap a tile again. When access
     * was denied, it shows PermissionDeniedFragment on the back stack.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 181) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    Log.d("Permissiongranted", "Permission granted")
                } else { //permission is denied, show the permission window
                    if (stackFragments.size() == 0) {
                        stackFragments.clear() //Clearing the stack values
                    }

                    // Unlike the navigation handlers, this push happens whatever the stack size,
                    // so the marker goes on top of any existing entries.
                    stackFragments.push("Fragment_File_Manager_Permission_Window")

                    try {
                        val fragmentManager = requireActivity().supportFragmentManager
                        val fragmentTransaction = fragmentManager.beginTransaction()
                        fragmentTransaction.setCustomAnimations(R.animator.fragment_enter_fade_in, 0)
                        // Uses its own tag, distinct from the file-list tag, and is added to the
                        // back stack so Back returns to the dashboard.
                        fragmentTransaction.replace(R.id.mainActivityFragment, PermissionDeniedFragment(), "Fragment_Replace_PermissionDenied")
                        fragmentTransaction.addToBackStack(null)
                        fragmentTransaction.commit()
                    }catch (e:Exception){
                        Log.d("ExceptionHandled","exception handled")
                    }


                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Log.d("FilemanagerDashboard ","OnResume called")
    }



    /**
     * Handles code 1023 from the runtime prompt. An empty grantResults, which the platform
     * delivers when the request is interrupted, counts as denied. A grant loads the banner for
     * unpaid users, resets the shared flags, pushes the explorer marker into an empty stack, and
     * opens the file list.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.d("permi1","Frag dashboard res outer")
        if (requestCode == 1023) {
            Log.d("permi1","Frag res inside reqcode check")
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("permi1","Frag res inside granted")
                if (SharedPrefsHelper.getString(context!!, "INAPP_PURCHASE") == "NOT_PURCHASED") { //If the product is not purchased attempting to load the banner ad in this block


                    try {
                        if (activity != null) (activity as AdmobBannerAdMainActListener).loadBannerAd() //Load the banner ad when not purchased
                    } catch (e: java.lang.Exception) {
                        Log.d("Drawer Exception", "Drawer Exception")
                    }

                }

                stackFragments.isDashboardShown = false
                stackFragments.isFileExplorerShown = true
                stackFragments.isAppManagerShown = false
                stackFragments.isFileManagerShown = true
                stackFragments.isCpuInfoShown = false
                stackFragments.isMemoryInfoShown = false
                stackFragments.isNetworkInfoShown = false
                stackFragments.isDisplayInfoShown = false
                stackFragments.isSettingsShown = false
                stackFragments.isDeviceInfoShown = false
                stackFragments.isCameraInfoShown = false
                stackFragments.isSensorInfoShown = false
                stackFragments.selectedItemType = "Unknown"
                stackFragments.isFtpServerShown = false
                stackFragments.isBatteryInfoShown = false
                stackFragments.selectedItemSize = "-"
                stackFragments.isSelectionMode = false
                stackFragments.selectedItemPosition = 0
                stackFragments.isSearchMode = false
                stackFragments.isCopyMode = false
                stackFragments.isMoveMode = false
                stackFragments.isRenameMode = false

                // Here the flags are set before the marker push. The tile handlers do these steps
                // in the opposite order, and the result on stackFragments is the same.
                if (stackFragments.size() == 0) {//If the stack size is 0 pushing the first item into the stack
                    stackFragments.push("FRAGMENT_FILE_MANAGER_EXPLORER")
                }

                try {
                    val fragmentManager = requireActivity().supportFragmentManager
                    val fragmentTransaction = fragmentManager.beginTransaction()
                    fragmentTransaction.setCustomAnimations(R.animator.fragment_enter_fade_in, 0)
                    // Created without a bundle, so no STORAGE_TYPE is passed, whichever tile led
                    // to the prompt.
                    fragmentTransaction.replace(R.id.mainActivityFragment, FileManagerFragment(), "Fragment_Replace_FILE_MANAGER_EXPLORER")
                    fragmentTransaction.addToBackStack(null)
                    fragmentTransaction.commit()
                }catch (e:Exception){
                    Log.d("ExceptionHandled","exception handled")
                }
            } else {  // Permission denied, explain why it's needed

                // The denied path mirrors onActivityResult: it pushes the permission-window marker
                // regardless of stack size and shows PermissionDeniedFragment on the back stack.
                if (stackFragments.size() == 0) {
                    stackFragments.clear() //Clearing the stack values
                }

                stackFragments.push("Fragment_File_Manager_Permission_Window")

                try {
                    val fragmentManager = requireActivity().supportFragmentManager
                    val fragmentTransaction = fragmentManager.beginTransaction()
                    fragmentTransaction.setCustomAnimations(R.animator.fragment_enter_fade_in, 0)
                    fragmentTransaction.replace(R.id.mainActivityFragment, PermissionDeniedFragment(), "Fragment_Replace_PermissionDenied")
                    fragmentTransaction.addToBackStack(null)
                    fragmentTransaction.commit()
                }catch (e:Exception){
                    Log.d("ExceptionHandled","exception handled")
                }
            }
        }
    }

}
