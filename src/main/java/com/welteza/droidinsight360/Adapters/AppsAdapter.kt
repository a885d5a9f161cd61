/*
 * Shows installed apps as cards in a RecyclerView and acts on them: each card can open the system
 * settings page for its app or launch it, and its popup menu can share the APK, start an
 * uninstall, open the Play Store page or show a details dialog. The displayed list is the
 * MutableList passed in, which setAppList, updateAppList and sortApps refill in place before a
 * full refresh. Sharing and the details dialog do their package-manager and file work in
 * coroutines on the IO dispatcher, then update the UI. The adapter coordinates with the rest of
 * the app through the sharing, abortRequested and uninstallPending flags on
 * MainActivity.stackFragments.
 */
package com.welteza.droidinsight360.Adapters

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.welteza.droidinsight360.R
import com.welteza.droidinsight360.activities.MainActivity
import app.model.AppInfo
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The adapter works on the list object the caller passed in, not a copy, so each clear and addAll
 * here also changes the caller's list. The context is used to inflate views and start activities,
 * and the details dialog casts it to Activity.
 */
@Suppress("DEPRECATION")
class AppsAdapter(private val context : Context,
                   private val appList : MutableList<AppInfo>)
   : RecyclerView.Adapter<AppsAdapter.ViewHolder>(), CoroutineScope {

      /**
       * Every launch in this class runs in this scope. MainScope uses the main dispatcher by
       * default and a supervisor job, so one failed job does not cancel the others.
       */
      private val scope = MainScope()
      /**
       * Delegating to the scope's context lets a bare launch call use it as the receiver.
       */
      override val coroutineContext: CoroutineContext
         get() = scope.coroutineContext
      /**
       * Holds the most recently created details dialog so its close button can dismiss it; opening
       * another dialog replaces the reference.
       */
      private var dialog: AlertDialog? = null
      /**
       * Runs in two stages. An IO job empties the shared folder, finds the installed APK and
       * copies it under a name built from appName. The completion handler then opens a share
       * chooser for the copy, unless the job was cancelled, no file was produced or an abort was
       * requested. An app with no launcher activity is never matched, so apkFile stays null, the
       * copy step throws and filePath falls back to the blank marker.
       */
      fun shareApp(con: Context, appName: String?, packageName: String?) {
         // The job holds the context only weakly. If the context has been collected by the time
         // the job runs, the IO block does nothing and filePath keeps its blank value, so nothing
         // is shared.
         val weakRef = WeakReference(con)
         // Both locals are written by the IO job and read later in the completion handler, which
         // decides from them whether to open the chooser.
         var filePath = " "
         var abortFlag = false
         val job = launch(Dispatchers.IO) {
            val shareContext: Context? = weakRef.get()
            if (shareContext != null) {
               try {
                  // Every file in the shared folder is deleted before a new copy, so at most one
                  // shared APK is kept. listFiles returns null when the folder does not exist yet,
                  // and the let block then does nothing. Errors here are only logged and the share
                  // still proceeds.
                  val folderPath = shareContext.filesDir.toString() + "/shared/"
                  val dir = File(folderPath)
                  val fileList = dir.listFiles()
                  fileList?.let {
                     for (file in fileList) {
                        if (file.exists()) {
                           file.delete()
                        }
                     }
                  }
               } catch (e: Exception) {
                  Log.d("Exception Handled", "Handled")
               }
               try {
                  var apkFile: File? = null
                  abortFlag = MainActivity.stackFragments.abortRequested
                  // Queries every activity with a launcher entry and compares package names in
                  // lower case. When several entries belong to the same package, the last match
                  // wins; all of them give the same publicSourceDir.
                  val mainIntent = Intent(Intent.ACTION_MAIN, null)
                  mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)
                  val pm = shareContext.packageManager
                  val resInfos = pm.queryIntentActivities(mainIntent, 0)
                  for (info in resInfos) {
                     try {
                        // Each entry has its own try, so one entry with missing data is skipped
                        // without ending the scan.
                        val installedPackageName = info.activityInfo.applicationInfo.packageName!!.lowercase(Locale.getDefault())
                        val packageName = packageName?.lowercase(Locale.getDefault())
                        if(installedPackageName == packageName) {
                           apkFile = File(info.activityInfo.applicationInfo.publicSourceDir)
                           Log.d("Filepath1", "Path of apk: ${apkFile.path}")
                        }
                     } catch (e: Exception) {
                        Log.d("Exception Handled", "Handled while getting apk path")
                     }
                  }
                  // Worked example: appName "My App" gives "<filesDir>/shared/myapp.apk". A null
                  // appName makes the safe calls yield null, which string concatenation writes as
                  // "null", giving "null.apk".
                  filePath =
                     shareContext.filesDir.toString() + "/shared/" + appName?.replace(" ", "")
                        ?.lowercase(Locale.getDefault()) + ".apk"
                  Log.d("Filepath1", "File path temp : $filePath")
                  val sourceLocation = File(filePath)
                  // The copy only runs when no file with that name exists; the folder was just
                  // emptied, so normally it runs. copyApkToShared returns the blank marker on
                  // failure, which the completion handler treats as nothing to share.
                  if(!sourceLocation.exists()) {
                     filePath = copyApkToShared(context, apkFile!!.path, appName)
                  }
                  // Marks a share as in progress, then takes the abort request into abortFlag and
                  // clears it, so a stale request does not affect the next share.
                  MainActivity.stackFragments.sharing = true
                  abortFlag = MainActivity.stackFragments.abortRequested
                  MainActivity.stackFragments.abortRequested = false
                  Log.d("Filepath1", "Final path : $filePath")
               } catch (e: Exception) {
                  // filePath may already name a file that was never copied (no APK path found)
                  filePath = " "
                  Log.d("Exception Handled", "Handled")
               }
            }
            // The switch to the main thread only logs. The chooser is started from the completion
            // handler below, not from here.
            try {
               withContext(Dispatchers.Main) {
                  //UI Thread Work
                  Log.d("share1", "apk share reached ui thread")
               }
            } catch (ex: Exception) {
               ex.printStackTrace()
            }
         }
         // The handler runs once when the job finishes, whether it ended normally, failed or was
         // cancelled. The two checks below separate cancellation from normal completion.
         job.invokeOnCompletion {
            Log.d("share1", "invokeonCompletion reached")
            // A job that failed with an exception also reports isCancelled, so it ends here as
            // well: the abort request is cleared and nothing is shared.
            if(job.isCancelled && job.isCompleted) {
               MainActivity.stackFragments.abortRequested = false
               Log.d("share1", "on cancelled invoked")
               return@invokeOnCompletion
            }
            if(!job.isCancelled && job.isCompleted) {
               Log.d("share1", "on sharepostexec reached")
               try {
                  val shareContext: Context? = weakRef.get()
                  // " " is the "nothing to share" marker: it is the initial value, and
                  // copyApkToShared returns it when no new file was made or the copy failed.
                  // abortFlag holds the abort request as read after the copy, so an abort during
                  // the copy cancels the chooser.
                  if (filePath != " " && !abortFlag) {
                     // The APK is offered through a content URI from FileProvider using this
                     // authority. getUriForFile throws when no provider with that authority is set
                     // up or the file lies outside its configured paths; the catch below then only
                     // logs, and no chooser appears.
                     val sharingIntent = Intent(Intent.ACTION_SEND)
                     sharingIntent.type = "application/vnd.android.package-archive"
                     val fileNew: Uri = FileProvider.getUriForFile(
                        shareContext!!,
                        "com.welteza.droidinsight360.provider",
                        File(filePath)
                     )
                     Log.d("Filepath1", "final uri: $fileNew")
                     sharingIntent.putExtra(Intent.EXTRA_STREAM, fileNew)
                     shareContext.startActivity(
                        Intent.createChooser(
                           sharingIntent,
                           "Share app using"
                        )
                     )
                  } else {
                     // Clears the abort request when the share is skipped, so the next share
                     // starts without it.
                     MainActivity.stackFragments.abortRequested = false
                  }
               } catch (e: Exception) {
                  Log.d("Exception Handled", "Handled in post execute")
               }
            }
         }
      }

      /**
       * Copies the APK at sourcePath to filesDir/shared/<appName without spaces, lower-cased>.apk.
       * It returns that path after a full copy or an abort, and the blank marker " " when the file
       * already exists, cannot be created, cannot be opened or fails mid-copy. Worked example: a
       * 10,000-byte APK is read as 4096, 4096 and 1808 bytes, then read returns -1 and the loop
       * ends.
       */
      private fun copyApkToShared(context: Context, sourcePath: String, appName: String?): String {

         var updatedPackagePath = " "
         val apk = File(sourcePath)
         val destination: File = try {
            val path = context.filesDir.toString() + "/shared"
            val dir = File(path)
            // mkdirs creates filesDir/shared together with any missing parent folders; a failure
            // here shows up when the file is created.
            if(!dir.isDirectory) {
               dir.mkdirs()
            }
            val tempName  = appName?.replace(" ", "")
            val tempFile = File(dir.path + "/" + tempName?.lowercase(Locale.getDefault()) + ".apk")
            //  the copy only goes ahead when a new destination file was created
            val fileCreated = if (!tempFile.exists()) {
               // createNewFile can throw, for example when the folder could not be made; that
               // counts as not created, and the blank marker is returned.
               try {
                  tempFile.createNewFile()
               } catch (e: Exception) {
                  Log.d("Exception Handled", "Handled while creating directory")
                  false
               }
            } else {
               false
            }
            if (!fileCreated) {
               return " "
            }
            tempFile
         } catch (e: Exception) {
            Log.d("Exception Handled", "Handled inside copy")
            return " "
         }

         // Nullable so the error paths can close whichever stream was opened before a failure.
         var bis: InputStream? = null
         var bos: OutputStream? = null
         try {
            bis = FileInputStream(apk)
            bos = FileOutputStream(destination)
         } catch (e: Exception) {
            Log.d("Exception Handled", "Handled while opening stream")
            // If the input stream could not be opened, bis is null and nothing is closed. If the
            // output stream failed, the open input is closed here. The empty destination file
            // created above is left behind.
            bis?.close()
            return " "
         }
         val buf = ByteArray(4096)
         if (bis != null) {
            try {
               var numOfBytesRead: Int
               // read returns -1 only at end of stream, so the loop ends there; a zero-byte read
               // writes nothing and loops again.
               while (bis.read(buf)
                     .also { numOfBytesRead = it } >= 0) {

                  if (bos != null) {

                     // The abort flag is checked before every 4096-byte write. On abort both
                     // streams are closed and the path of the partly written file is returned, not
                     // the blank marker, so the caller detects an abort from the flag and not from
                     // the return value.
                     if (MainActivity.stackFragments.abortRequested) {
                        Log.d("insideabort1", "app manager app share aborted")
                        bis.close()
                        bos.close()
                        return destination.path
                     }
                     bos.write(buf, 0, numOfBytesRead)
                  }
               }
            } catch (e: Exception) {
               try {
                  e.printStackTrace()
                  Log.d("Exception Handled", "Handled while writing")
               } catch (e2: Exception) {
                  Log.d("Exception Handled", "Handled inside copy")
                  return " "
               }
               // a failed copy leaves a partial file, which is not shared
               bis.close()
               bos?.close()
               return " "
            }
         }

         // The path is recorded only after both streams close. If closing throws, the result stays
         // " " and the copy counts as failed.
         try {
            bis?.close()
            bos?.close()
            updatedPackagePath = destination.path
         } catch (e: Exception) {
            Log.d("Exception Handled", "Handled inside copy")
         }
         return updatedPackagePath
      }

      /**
       * A null argument leaves the list and the display unchanged. An empty list clears it, and
       * any other list replaces the contents; both cases then refresh every row.
       */
      fun setAppList(apps: List<AppInfo>?) {
         apps?.let {
            try {
               if (it.isNotEmpty()) {
                  appList.clear()
                  appList.addAll(apps)
               }
               else {
                  appList.clear()
               }
               notifyDataSetChanged()
            } catch (e: Exception) {
               Log.d("Exception Handled", "Handeld")
            }
         }
      }


      /**
       * Reads the item at this position and fills the card. Click listeners are set on every bind
       * and capture this position and package name, so a recycled card never acts on the app it
       * showed before.
       */
      @SuppressLint("SetTextI18n")
      override fun onBindViewHolder(holder: ViewHolder, position: Int) {
         val packName = appList[position].packageName

         holder.nameView.text = appList[position].appName
         holder.packageNameView.text = packName

         try {
            // A non-empty icon URI is loaded by Glide with a placeholder while loading; an empty
            // URI gets the dark drawable directly. The catch covers exceptions thrown while
            // starting the load and also falls back to the dark drawable.
            if (appList[position].iconUri != Uri.EMPTY) {
               val glide = Glide.with(context)
                  .load(appList[position].iconUri)
                  .placeholder(R.drawable.admob_device_info_act)
               glide.into(holder.iconView)
            }
            else {
               val icon = ContextCompat.getDrawable(
                  context, R.drawable.admob_device_info_act_dark
               )
               holder.iconView.setImageDrawable(icon)
            }
         } catch (e : Exception) {
            val icon =
               ContextCompat.getDrawable(context, R.drawable.admob_device_info_act_dark)
            holder.iconView.setImageDrawable(icon)
         }
         holder.versionView.text = appList[position].versionName
         holder.installedOnView.text = appList[position].firstInstalled
         holder.updatedView.text = appList[position].lastUpdated

         holder.detailsButton.setOnClickListener {
            openAppSettings(packName, it)
         }
         holder.moreOptionsButton.setOnClickListener {
            showPopupMenu(holder, position, it)
         }
         holder.openAppButton.setOnClickListener {
            launchApp(packName, it)
         }
      }

      /**
       * Opens the system app-details screen for the package. If no activity handles that action,
       * it falls back to the general list of applications, and a failure there is only logged.
       */
      private fun openAppSettings(packageName: String?, v: View) {
         try {
            val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
            intent.data = Uri.parse("package:${packageName!!}")
            context.startActivity(intent)
         } catch (ex: ActivityNotFoundException) {
            try {
               val intent = Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS")
               context.startActivity(intent)
            } catch (e: Exception) {
               Log.d("Exception Handled", "Handled")
            }
         }
      }

      /**
       * Builds the card's popup menu anchored on its more-options button. For items whose appType
       * is "SYSTEM_APP" the uninstall entry is removed before the menu is shown, so it cannot be
       * chosen. Selections go to onPopupItemSelected with the position captured at bind time.
       */
      private fun showPopupMenu(
         holder: ViewHolder,
         position: Int, con: View) {
         val popupOptions = PopupMenu(context, holder.moreOptionsButton)
         popupOptions.menuInflater.inflate(R.menu.appmanager_details_menu,
            popupOptions.menu)
         try {
            if (appList[position].appType == "SYSTEM_APP") {
               val menu = popupOptions.menu
               menu.removeItem(R.id.uninstall_app_appmanager_menuitem)
            }
         }
         catch (e: Exception) {
            Log.d("Exception", "Handled")
         }
         popupOptions.setOnMenuItemClickListener {
            onPopupItemSelected(position, it)
         }
         popupOptions.show()
      }

      /**
       * Handles the four menu entries and returns true for every item, so the popup treats each
       * click as consumed, including ids not listed here.
       */
      private fun onPopupItemSelected(position: Int, item: MenuItem): Boolean {
         when (item.itemId) {
            /*  Handling for share apk option   */
            R.id.share_appmanager_menuitem -> try {
              val appName = appList[position].appName
                  var packageName = appList[position].packageName
                  // Both flags are reset before sharing so a state left over from an earlier share
                  // does not cancel this one.
                  MainActivity.stackFragments.sharing = false
                  MainActivity.stackFragments.abortRequested = false
                  shareApp(context, appName, packageName)
               } catch (e1: Exception) {
                  Log.d("Exception Handled", "Handled")
               }
            /*  Handling for uninstall apk option   */
            R.id.uninstall_app_appmanager_menuitem ->  try {
               val packageName = appList[position].packageName
               // uninstallPending is set before the uninstall screen opens so other code can react
               // when the user comes back. It is cleared again if the intent cannot be started.
               MainActivity.stackFragments.uninstallPending = true
               val intent = Intent(Intent.ACTION_UNINSTALL_PACKAGE)
               intent.data = Uri.parse("package:${packageName!!}")
               context.startActivity(intent)
            } catch (e: Exception) {
               MainActivity.stackFragments.uninstallPending = false
               Log.d("Appmanager1",
                  "Exception Handled, unable to uninstall app")
            }
             /*  Handling for opening app details in playstore    */
            R.id.playstore_appmanager_menuitem -> {
               val packageName = appList[position].packageName
               try {
                  val uri = "market://details?id=${packageName!!}"
                  val openPlayStore = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                  context.startActivity(openPlayStore)
               } catch (anfe: Exception) {
                  try {
                     val uri = "https://play.google.com/store/apps/details?id=${packageName!!}"
                     val openPlayStoreDirectly = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                     context.startActivity(openPlayStoreDirectly)
                  } catch (e: Exception) {
                     Log.d("Exception Handled", "Handled")
                  }
               }
            }
            // The dialog is created and shown right away, while an IO coroutine gathers the
            // package details and fills the views afterwards. Until then the views show whatever
            // the layout defines.
            R.id.more_info_appmanager -> {

               val packageName = appList[position].packageName
               try {
                  val builder = AlertDialog.Builder(
                     context,
                     R.style.ThemeDialogAlertCurvedStyle
                  )
                  val view = LayoutInflater.from(context)
                     .inflate(R.layout.app_more_info_app_manager_dialog, null)
                  builder.setView(view)
                  val appNameTextView =
                     view.findViewById<TextView>(R.id.app_more_info_App_Name)
                  val packageTextView =
                     view.findViewById<TextView>(R.id.app_more_info_Package_Name)
                  val dataDirTextView = view.findViewById<TextView>(R.id.app_more_info_Data_Dir)
                  val targetSDKTextView =
                     view.findViewById<TextView>(R.id.app_more_info_Target_SDK)
                  val minSDKLinLayout = view.findViewById<LinearLayout>(R.id.min_sdk_app_info_Lin_layout)
                  val minSDKTextView = view.findViewById<TextView>(R.id.app_more_info_Min_SDK)
                  val categoryTextView = view.findViewById<TextView>(R.id.app_more_info_category_info_top)
                  val categoryLinearLayout = view.findViewById<LinearLayout>(R.id.category_app_info_Lin_layout_app_manager)
                  val permissionsTextView =
                     view.findViewById<TextView>(R.id.app_more_info_permissions)
                  val servicesTextView =
                     view.findViewById<TextView>(R.id.app_more_info_services)
                  val providersTextView =
                     view.findViewById<TextView>(R.id.app_more_info_providers)
                  val receiversTextView =
                     view.findViewById<TextView>(R.id.app_more_info_receivers)
                  val activitiesTextView =
                     view.findViewById<TextView>(R.id.app_more_info_activities)
                  var appName = appList[position].appName
                  // The cast requires the adapter's context to be an Activity. Otherwise it
                  // throws, the outer catch logs it, and no dialog is shown.
                  val activity = WeakReference(this.context).get() as Activity
                  // Each lookup section has its own try, so a failure in one leaves the others'
                  // results intact. If the package is not installed, getApplicationInfo throws,
                  // the outer catch runs, target SDK and data directory stay " ", and every list
                  // shows its "No ... found" text.
                  launch(Dispatchers.IO) {
                     var minSDK = ""
                     var permissions = StringBuilder()
                     var services = StringBuilder()
                     var providers = StringBuilder()
                     var activities = StringBuilder()
                     var receivers = StringBuilder()
                     var categoryValue : String? = ""
                     var targetSDK = " "
                     var dataDir = " "
                     try {
                        val packageManager: PackageManager = activity.packageManager
                        val applicationInfo = packageManager.getApplicationInfo(packageName!!, 0)
                        // "Unknown" is used when applicationInfo fields cannot be read; these
                        // values reach the shared variables only after getApplicationInfo has
                        // succeeded.
                        var targetSdkValue = "Unknown"
                        var dataDirValue = "Unknown"
                        if(!applicationInfo.equals(null)) {
                           try {
                              targetSdkValue = "${applicationInfo.targetSdkVersion}"
                              dataDirValue = "${applicationInfo.dataDir}"

                              // minSdkVersion exists from API 24 and category data from API 26. On
                              // older devices those rows keep the visibility set in the layout.
                              // Their views are updated through runOnUiThread because this code
                              // runs on an IO thread.
                              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                 minSDK = "${applicationInfo.minSdkVersion}"
                                 activity.runOnUiThread {
                                    minSDKLinLayout.visibility = View.VISIBLE
                                    minSDKTextView.text = minSDK
                                 }
                              }
                              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                 // getCategoryTitle can return null, which the string template
                                 // turns into the text "null"; the check keeps that text and empty
                                 // titles from being shown.
                                 categoryValue = "${ApplicationInfo.getCategoryTitle(activity, applicationInfo.category)}"
                                 if(categoryValue != null && categoryValue!!.isNotEmpty() && categoryValue != "null") {
                                    activity.runOnUiThread {
                                       categoryTextView.text = categoryValue
                                       categoryLinearLayout.visibility = View.VISIBLE
                                    }
                                 }
                              }
                           }
                           catch (e: Exception) {
                              e.printStackTrace()
                              Log.d("Exception Handled", "Handled inside async app info")
                           }
                        }
                        try {
                           // The OR-ed flags make a single call return all five component arrays.
                           // An array is null when the package declares none of that kind, and the
                           // safe calls then leave that builder empty.
                           val packageInfoObtained: PackageInfo = packageManager.getPackageInfo(
                              packageName!!,
                              PackageManager.GET_PERMISSIONS or
                                      PackageManager.GET_SERVICES or PackageManager.GET_PROVIDERS or
                                      PackageManager.GET_ACTIVITIES or PackageManager.GET_RECEIVERS
                           )
                           // Each name is followed by a newline, so two entries produce two lines,
                           // each ending in a line break.
                           packageInfoObtained.requestedPermissions?.forEach {
                              permissions.append(it).append("\n")
                           }
                           packageInfoObtained.services?.forEach {
                              services.append(it.name).append("\n")
                           }
                           packageInfoObtained.providers?.forEach {
                              providers.append(it.name).append("\n")
                           }
                           packageInfoObtained.activities?.forEach {
                              activities.append(it.name).append("\n")
                           }
                           packageInfoObtained.receivers?.forEach {
                              receivers.append(it.name).append("\n")
                           }
                        }
                        catch (e: Exception) {
                           e.printStackTrace()
                           Log.d("Exception Handled", "Handled inside async app info")
                        }
                        targetSDK = targetSdkValue
                        dataDir = dataDirValue
                     }
                     catch (e: Exception) {
                        e.printStackTrace()
                        Log.d("Exception Handled", "Handled inside async app info")
                     }
                     try {
                        // Views are updated on the main thread. An empty builder means nothing was
                        // found or the lookup failed, and the matching "No ... found" text is
                        // shown instead.
                        withContext(Dispatchers.Main) {
                           //UI Thread Work
                           appNameTextView.text = appName
                           packageTextView.text = packageName
                           targetSDKTextView.text = targetSDK
                           dataDirTextView.text = dataDir
                           if(permissions.isNotEmpty()) {
                              permissionsTextView.text = permissions
                           } else {
                              permissionsTextView.text = "No permissions found"
                           }
                           if(services.isNotEmpty()) {
                              servicesTextView.text = services
                           }
                           else {
                              servicesTextView.text = "No services found"
                           }
                           if(providers.isNotEmpty()) {
                              providersTextView.text = providers
                           }
                           else {
                              providersTextView.text = "No providers found"
                           }
                           if(activities.isNotEmpty()) {
                              activitiesTextView.text = activities
                           }
                           else {
                              activitiesTextView.text = "No activities found"
                           }
                           if(receivers.isNotEmpty()) {
                              receiversTextView.text = receivers
                           }
                           else {
                              receiversTextView.text = "No receivers found"
                           }
                        }
                     }
                     catch (ex: Exception) {
                        ex.printStackTrace()
                     }
                  }
                  // The close button dismisses through the dialog field, which is assigned just
                  // below, before the user can click.
                  val closeDialog = view.findViewById<MaterialButton>(R.id.app_more_info_close_dialog)
                  closeDialog.setOnClickListener {
                     dismissDetailsDialog(it)
                  }
                  dialog = builder.create()
                  // Tapping outside the dialog also closes it, in addition to the close button.
                  dialog?.setCanceledOnTouchOutside(true)
                  dialog?.show()

               } catch (e1: Exception) {
                  Log.d("Exception Handled", "Handled")
               }
            }
         }
         return true
      }

      private fun dismissDetailsDialog(v: View) {
         dialog?.dismiss()
      }

      /**
       * getLaunchIntentForPackage returns null for packages without a launcher activity; then
       * nothing opens and the case is only logged.
       */
      private fun launchApp(packageName: String?, v: View) {
         try {
            val pm = context.packageManager
            val appLaunchIntent = pm.getLaunchIntentForPackage(packageName!!)
            if (appLaunchIntent != null) {
               context.startActivity(appLaunchIntent)
            } else Log.d("Exception", "Exception Handled")
         } catch (e: Exception) {
            Log.d("Exception", "Exception Handled")
         }
      }

      /**
       * Inflates with the parent so layout parameters apply, but without attaching, since
       * RecyclerView attaches item views itself.
       */
      override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
         val itemView =
            LayoutInflater.from(context).inflate(R.layout.card_view_layout, parent, false)
         return ViewHolder(itemView)
      }

      /**
       * Sorts the given list in place, then copies it into the adapter's list and refreshes. A
       * null or empty list changes nothing. appList1 must be a different object from the adapter's
       * list, because the clear() would otherwise empty it before addAll copies from it. Date
       * sorts parse with a day/month/four-digit-year pattern, and any unknown sortType sorts by
       * app name, A to Z.
       */
      @SuppressLint("SimpleDateFormat")
      fun sortApps(appList1: MutableList<AppInfo>?, sortType: String) {
         appList1?.apply {
            if(appList1.isNotEmpty()) {
              when (sortType) {
                  "SORT_APPS_BY_INSTALLED_DATE_ASCENDING" -> appList1.sortWith(
                     { a1, a2 ->
                        compareByInstalledDateAsc(SimpleDateFormat("dd/MM/yyyy"),
                           a1, a2) })
                  "SORT_APPS_BY_INSTALLED_DATE_DESCENDING" -> appList1.sortWith(
                     { a1, a2 -> compareByInstalledDateDesc(SimpleDateFormat("dd/MM/yyyy"),
                        a1, a2) })
                  "SORT_APPS_BY_UPDATED_DATE_ASCENDING" -> appList1.sortWith(
                     { a1, a2 -> compareByUpdatedDateAsc(SimpleDateFormat("dd/MM/yyyy"),
                        a1, a2) })
                  "SORT_APPS_BY_UPDATED_DATE_DESCENDING" -> appList1.sortWith(
                     { a1, a2 -> compareByUpdatedDateDesc(
                        SimpleDateFormat("dd/MM/yyyy"), a1,
                        a2) })
                  "SORT_APPS_BY_NAME_ASCENDING" -> appList1.sortWith(
                     { a1, a2 -> compareByNameAscending(a1, a2) })
                  "SORT_APPS_BY_NAME_DESCENDING" -> appList1.sortWith(
                     { a1, a2 -> compareByNameDescending(a1, a2) })
                  "SORT_APPS_BY_PACKAGE_NAME_ASCENDING" -> appList1.sortWith({ a1, a2 ->
                     compareByPackageNameAsc(a1, a2) })
                  "SORT_APPS_BY_PACKAGE_NAME_DESCENDING" -> appList1.sortWith(
                     { a1, a2 -> compareByPackageNameDesc(a1, a2) })
                  else -> appList1.sortWith(
                     { a1, a2 -> compareByAppName(a1, a2) })
               }
               appList.clear()
               appList.addAll(appList1)
               notifyDataSetChanged()
            }
         }
      }

      /**
       * Case-insensitive name order: "apple" against "Banana" gives a negative result, so apple
       * comes first. A null item or null name makes the pair compare as equal, since the exception
       * is swallowed and 0 is returned.
       */
      private fun compareByAppName(a1: AppInfo?, a2: AppInfo?): Int {
         var comparisonResult = 0
         if (a1 != null && a2 != null) {
            try {
               comparisonResult = a1.appName!!.compareTo(a2.appName!!, ignoreCase = true)
            } catch (e: Exception) {
            }
         }
         return comparisonResult
      }

      /**
       * Same ordering as compareByAppName; sortApps uses it for the explicit name-ascending sort
       * type.
       */
      private fun compareByNameAscending(a1: AppInfo?, a2: AppInfo?): Int {
         var comparisonResult = 0
         if (a1 != null && a2 != null) {
            try {
               comparisonResult = a1.appName!!.compareTo(a2.appName!!, ignoreCase = true)
            } catch (e: Exception) {
            }
         }
         return comparisonResult
      }

      /**
       * Case-insensitive package name order; a missing item or name makes the pair compare as
       * equal.
       */
      private fun compareByPackageNameAsc(a1: AppInfo?, a2: AppInfo?): Int {
         var comparisonResult = 0
         if (a1 != null && a2 != null) {
            try {
               comparisonResult = a1.packageName!!.compareTo(a2.packageName!!, ignoreCase = true)
            } catch (e: Exception) {
            }
         }
         return comparisonResult
      }

      /**
       * Swapping the arguments reverses the name order, so "Banana" sorts before "apple".
       */
      private fun compareByNameDescending(a1: AppInfo?, a2: AppInfo?): Int {
         var comparisonResult = 0
         if (a1 != null && a2 != null) {
            try {
               comparisonResult = a2.appName!!.compareTo(a1.appName!!, ignoreCase = true)
            } catch (e: Exception) {
            }
         }
         return comparisonResult
      }

      /**
       * Reverse package name order by swapping the arguments; a missing value gives 0.
       */
      private fun compareByPackageNameDesc(a1: AppInfo?, a2: AppInfo?): Int {
         var comparisonResult = 0
         if (a1 != null && a2 != null) {
            try {
               comparisonResult = a2.packageName!!.compareTo(a1.packageName!!, ignoreCase = true)
            } catch (e: Exception) {
            }
         }
         return comparisonResult
      }

      /**
       * Passes each first-installed string through ApkInfoExtractor.secondWord and parses the
       * result with the formatter, then compares the two Dates. A null string or null formatter,
       * or text that does not match the pattern, makes the pair compare as equal.
       */
      private fun compareByInstalledDateAsc(formatter: SimpleDateFormat?,
                                            a1: AppInfo,
                                            a2: AppInfo): Int {
         var comparisonResult = 0
         try {
            comparisonResult = formatter!!.parse(ApkInfoExtractor.secondWord(a1.firstInstalled!!)).compareTo(formatter.parse(
               ApkInfoExtractor.secondWord(a2.firstInstalled!!)))
         } catch (e: Exception) {
         }
         return comparisonResult
      }

      /**
       * Reverses the install-date order by parsing a2 before a1, so newer installs come first.
       */
      private fun compareByInstalledDateDesc(formatter: SimpleDateFormat?,
                                             a1: AppInfo,
                                             a2: AppInfo): Int {
         var comparisonResult = 0
         try {
            comparisonResult = formatter!!.parse(ApkInfoExtractor.secondWord(a2.firstInstalled!!)).compareTo(formatter.parse(
               ApkInfoExtractor.secondWord(a1.firstInstalled!!)))
         } catch (e: Exception) {
         }
         return comparisonResult
      }

      /**
       * Same parsing as the install-date comparison, applied to the last-updated strings, oldest
       * first.
       */
      private fun compareByUpdatedDateAsc(formatter: SimpleDateFormat?,
                                          a1: AppInfo,
                                          a2: AppInfo): Int {
         var comparisonResult = 0
         try {
            comparisonResult = formatter!!.parse(ApkInfoExtractor.secondWord(a1.lastUpdated!!)).compareTo(formatter.parse(
               ApkInfoExtractor.secondWord(a2.lastUpdated!!)))
         } catch (e: Exception) {
         }
         return comparisonResult
      }

      /**
       * Reverse order of last-updated dates by swapping the arguments, newest first; unparseable
       * values compare as equal.
       */
      private fun compareByUpdatedDateDesc(formatter: SimpleDateFormat?,
                                           a1: AppInfo,
                                           a2: AppInfo): Int {
         var comparisonResult = 0
         try {
            comparisonResult = formatter!!.parse(ApkInfoExtractor.secondWord(a2.lastUpdated!!)).compareTo(formatter.parse(
               ApkInfoExtractor.secondWord(a1.lastUpdated!!)))
         } catch (e: Exception) {
         }
         return comparisonResult
      }

      override fun getItemCount(): Int {
         return appList.size
      }

      /**
       * Behaves the same as setAppList: null leaves the list untouched, an empty list clears it,
       * anything else replaces it, and all rows are refreshed.
       */
      fun updateAppList(apps: List<AppInfo>?) {
         apps?.let {
            try {
               if (apps.isNotEmpty()) {
                  appList.clear()
                  appList.addAll(apps)
               }
               else {
                  appList.clear()
               }
               notifyDataSetChanged()
            } catch (e: Exception) {
               Log.d("Exception Handled", "Handeld")
            }
         }
      }

      /**
       * Looks up each card's views once when the card is inflated, so every bind reuses these
       * references instead of searching the layout again.
       */
      class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

         val iconView: ImageView = itemView.findViewById(R.id.imageviewAppManager)
         val nameView: TextView = itemView.findViewById(R.id.Apk_Name)
         val openAppButton: Button = itemView.findViewById(R.id.buttontv_OpenApp)
         val detailsButton: Button = itemView.findViewById(R.id.buttontv_OpenAppDetails)
         val moreOptionsButton: ImageView = itemView.findViewById(R.id.more_OptionsAppManager)
         private val cardView: CardView =
            itemView.findViewById(R.id.card_viewAppManager)
         val packageNameView: TextView = itemView.findViewById(R.id.Apk_Package_Name)
         val installedOnView: TextView = itemView.findViewById(R.id.installed_On)
         val updatedView: TextView = itemView.findViewById(R.id.last_Updated_Text)
         val versionView: TextView = itemView.findViewById(R.id.app_VersionName)

      }
   }
