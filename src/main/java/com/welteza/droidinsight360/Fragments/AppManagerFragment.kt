/*
 * Shows the device's installed apps in a list, split into user apps and system apps, with a type
 * spinner, a name search, a stored sort choice and a loading dialog the user cannot cancel.
 * onViewCreated creates the lists, reads the stored sort key and starts loadApps. loadApps runs
 * ApkInfoExtractor on Dispatchers.IO, then on the main thread attaches an AppsAdapter and sets up
 * the search watcher and the spinner listener. userApps and systemApps hold the two extracted
 * lists, and allApps copies whichever one selectedAppType names; the search filters from allApps.
 * onResume reads flags in MainActivity.stackFragments to decide whether to delete cached files and
 * whether to call refreshApps, which refills the same lists and hands them to the existing
 * adapter.
 */
package com.welteza.droidinsight360.Fragments

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.welteza.droidinsight360.Adapters.ApkInfoExtractor
import com.welteza.droidinsight360.Adapters.AppsAdapter
import com.welteza.droidinsight360.R
import com.welteza.droidinsight360.Utilities.InfoUtilities
import com.welteza.droidinsight360.Utilities.SharedPrefsHelper
import com.welteza.droidinsight360.activities.MainActivity
import app.model.AppInfo
import app.model.SelectionState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale
import kotlin.coroutines.CoroutineContext

/**
 * The fragment is its own CoroutineScope by passing on the context of a MainScope. Every job it
 * launches moves to Dispatchers.IO for work and comes back through withContext(Dispatchers.Main)
 * to touch views.
 */
class AppManagerFragment : Fragment(),CoroutineScope {
    /**
     * MainScope is backed by the main dispatcher, so withContext(Dispatchers.Main) inside the
     * launched jobs returns to the same thread that runs the lifecycle callbacks.
     */
    private val scope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
    private lateinit var appsRecyclerView: RecyclerView
    private lateinit var layoutManager: RecyclerView.LayoutManager
    private var adapter: AppsAdapter? = null
    private lateinit var appTypeSpinner: Spinner
    /**
     * Filled in onViewCreated with two labels. The spinner listener reacts only when the chosen
     * item's text equals index 0 (user) or index 1 (system).
     */
    private var appTypeNames: Array<String> = arrayOf()
    private lateinit var searchBox: TextInputEditText
    private lateinit var emptyView: TextView
    private lateinit var recyclerLayout : LinearLayout
    private lateinit var searchBoxLayout : LinearLayout
    /**
     * Holds "APPS_SELECTED_USER_APPS" or "APPS_SELECTED_SYSTEM_APPS". It decides which list a sort
     * re-orders, which list refreshApps shows, and what onSaveInstanceState stores.
     */
    private var selectedAppType: String = ""
    /**
     * Count texts carry a leading space, for example " 12", so the counter reads " 12 user apps"
     * or "User Apps  12".
     */
    private var userAppCountText: String = ""
    private var systemAppCountText: String = ""
    private lateinit var appCounterView: TextView
    private var sortButton: ImageButton? = null
    private lateinit var apkInfoExtractor: ApkInfoExtractor
    /**
     * A SORT_APPS_BY_* key. It is read from SharedPrefsHelper, replaced by name ascending when the
     * stored value is "NULL", and updated when a sort is confirmed.
     */
    private var sortOrder: String = ""
    /**
     * Holds whichever dialog was created last, either the loading dialog or the sort dialog.
     * showLoadingDialog and onSortCancelled act on whatever is stored here.
     */
    private var mDialog: AlertDialog? = null
    private var activityContext: Context? = null
    /**
     * Result of ApkInfoExtractor.appManagerInitValues(). It is set to null when extraction throws,
     * which sends loadApps and refreshApps down their empty-list branch.
     */
    private var appLists : SelectionState? = null
    /**
     * The list the search filters from. It is cleared and refilled from userApps or systemApps
     * whenever the type or sort changes, so it always matches the type on screen.
     */
    private lateinit var allApps : MutableList<AppInfo>
    private lateinit var userApps : MutableList<AppInfo>
    /**
     * The list handed to the AppsAdapter constructor in loadApps. refreshApps empties it without
     * refilling it.
     */
    private lateinit var combinedApps : MutableList<AppInfo>
    private lateinit var systemApps :MutableList<AppInfo>
    /**
     * Set from the saved Bundle at the end of onViewCreated. loadApps reads it on the main thread
     * to reopen the sort dialog after the view is recreated.
     */
    private var sortDialogShownFlag = false
    /**
     * "APP_SORT_DIALOG" marks that mDialog was opened as the sort dialog. onSaveInstanceState
     * saves the reopen flag only when this value is set and the dialog is showing.
     */
    private var dialogState :String? = null
    /**
     * Deletes each top-level entry of filesDir/shared/. listFiles() returns null when that path is
     * missing or not a directory, and then nothing is deleted. The Boolean result of each delete
     * is ignored, and any exception is logged and swallowed.
     */
    private fun clearAppCache(context: Context){
        try {
            val filePath = "${context.filesDir}/shared/"
            val fileHandle = File(filePath)
            val listFiles = fileHandle.listFiles()
            if (listFiles != null) {
                listFiles.forEach { file ->
                    if (file != null && file.exists()) {
                        file.delete()
                    }
                }
            }
            Log.d("cache1","app cache deleted")
        }catch (e:Exception){
            Log.d("Exception Handled","Handled")
        }

    }
    /**
     * Shows or hides the dialog currently held in mDialog, and does nothing while mDialog is null.
     * A null showState fails on !!, and requireActivity() throws once the fragment is detached;
     * both failures are caught and only logged. Showing is skipped while the activity is
     * finishing.
     */
    private fun showLoadingDialog(showState :Boolean?){
        try{
            if(mDialog!=null) {
                if (showState!!) {
                    if (!requireActivity().isFinishing) {
                        mDialog?.show()
                    }
                }
                else{
                    mDialog?.dismiss()
                }
            }
        }catch (e:Exception){
            Log.d("Exception Handled","Handled")
        }
    }
    /**
     * Matches the query against each app's name, ignoring case. Spaces are removed from the query
     * but not from the name: "my app" becomes "myapp", which matches "MyApp" but not "My App". An
     * empty query copies all of allApps.
     */
    private fun filterApps(query: String) {
        val filteredList = ArrayList<AppInfo>()
        if (query.isNotEmpty()) {
            val size = allApps.size
            if (size > 0) {
                for (i in 0 until size) {
                    // getAppName() is assumed non-null here; a null name throws out of the text
                    // watcher, because nothing in filterApps catches it.
                    val appName = allApps[i].getAppName()!!
                    val compareName = appName.lowercase(Locale.getDefault())
                    val queryConv = query.replace(" ","").lowercase(Locale.getDefault())
                    if (compareName.contains(queryConv)) {
                        filteredList.add(allApps[i])
                    }
                }
            }
        }else{
            Log.d("Filter1","$query shouldbe called${allApps?.size}")
            if (query.isEmpty()){
                filteredList.clear()
                // Copying allApps here is what restores the full list for the current type once
                // the search box is emptied.
                allApps?.let { filteredList.addAll(it) }
            }
        }
        // The adapter gets a new ArrayList, so allApps itself is never cut down by filtering and
        // remains the full source for the next query.
        adapter?.setAppList(filteredList)
    }
    /**
     * Builds the loading dialog and stores it in mDialog. With setCancelable(false) and
     * setCanceledOnTouchOutside(false), neither the back key nor a tap outside closes it; only
     * showLoadingDialog(false) or a direct dismiss does.
     */
    private fun createLoadingDialog(){
        val dialogBuilder = AlertDialog.Builder(activityContext!!, R.style.ThemeDialogAlertCurvedStyle)
        val inflater = LayoutInflater.from(activityContext)
        val dialogView = inflater.inflate(R.layout.progress_alert_app_manager_loading,null)
        dialogBuilder.setView(dialogView)
        mDialog = dialogBuilder.create()
        mDialog?.setCancelable(false)
        mDialog?.setCanceledOnTouchOutside(false)
    }
    /**
     * Reads the stored sort key again so the radio that starts checked matches what was last
     * saved. dialogState is set after the dialog is shown so that onSaveInstanceState can
     * recognise it.
     */
    private fun onSortClicked(view: View?) {
        sortOrder = SharedPrefsHelper.getString(activityContext!!,"SORT_APPS_BY")
        showSortDialog()
        dialogState = "APP_SORT_DIALOG"
    }
    /**
     * Inflates the sort layout, checks the radio that matches sortOrder, and wires the two
     * buttons. The new dialog replaces whatever mDialog held before.
     */
    private fun showSortDialog() {
        val alertDialogBuilder = AlertDialog.Builder(activityContext!!,R.style.ThemeDialogAlertCurvedStyle)
        val inflater = LayoutInflater.from(activityContext)
        val dialogView = inflater.inflate(R.layout.appmanager_sort_dialog,null)
        alertDialogBuilder.setView(dialogView)
        val radio_sort_appmanager_by_name_ascending = dialogView.findViewById<RadioButton>(R.id.radio_appmanager_sort_by_name_asc)
        val radio_sort_appmanager_by_packagename_ascending = dialogView.findViewById<RadioButton>(R.id.radio_appmanager_sort_by_packagename_asc)
        val radio_sort_appmanager_by_installeddate_ascending = dialogView.findViewById<RadioButton>(R.id.radio_appmanager_sort_by_installeddate_asc)
        val radio_sort_appmanager_by_updateddate_ascending = dialogView.findViewById<RadioButton>(R.id.radio_appmanager_sort_by_updateddate_asc)
        val radio_sort_appmanager_by_name_descending = dialogView.findViewById<RadioButton>(R.id.radio_appmanager_sort_by_name_desc)
        val radio_sort_appmanager_by_installeddate_descending = dialogView.findViewById<RadioButton>(R.id.radio_appmanager_sort_by_installeddate_desc)
        val radio_sort_appmanager_by_packagename_descending = dialogView.findViewById<RadioButton>(R.id.radio_appmanager_sort_by_packagename_desc)
        val radio_sort_appmanager_by_updateddate_descending = dialogView.findViewById<RadioButton>(R.id.radio_appmanager_sort_by_updateddate_desc)
        // If sortOrder matches none of the eight keys, for example "NULL", no radio starts
        // checked.
        when(sortOrder){
            "SORT_APPS_BY_NAME_ASCENDING" -> radio_sort_appmanager_by_name_ascending.isChecked = true
            "SORT_APPS_BY_PACKAGE_NAME_ASCENDING" -> radio_sort_appmanager_by_packagename_ascending.isChecked = true
            "SORT_APPS_BY_INSTALLED_DATE_ASCENDING" -> radio_sort_appmanager_by_installeddate_ascending.isChecked = true
            "SORT_APPS_BY_UPDATED_DATE_ASCENDING" -> radio_sort_appmanager_by_updateddate_ascending.isChecked = true
            "SORT_APPS_BY_NAME_DESCENDING" -> radio_sort_appmanager_by_name_descending.isChecked = true
            "SORT_APPS_BY_PACKAGE_NAME_DESCENDING" -> radio_sort_appmanager_by_packagename_descending.isChecked = true
            "SORT_APPS_BY_INSTALLED_DATE_DESCENDING" -> radio_sort_appmanager_by_installeddate_descending.isChecked = true
            "SORT_APPS_BY_UPDATED_DATE_DESCENDING" -> radio_sort_appmanager_by_updateddate_descending.isChecked = true
        }
        val positive_button = dialogView.findViewById<MaterialButton>(R.id.dialog_sort_appmanager_positive_app_view)
        val negative_button = dialogView.findViewById<MaterialButton>(R.id.dialog_sort_appmanager_negative_app_view)
        positive_button.setOnClickListener {
            // All eight radios are passed so the confirm handler can find which one is checked
            // without keeping references to the dialog's views.
            onSortOptionConfirmed(radio_sort_appmanager_by_name_ascending, radio_sort_appmanager_by_packagename_ascending,
                radio_sort_appmanager_by_installeddate_ascending, radio_sort_appmanager_by_updateddate_ascending,
                radio_sort_appmanager_by_name_descending, radio_sort_appmanager_by_packagename_descending,
                radio_sort_appmanager_by_installeddate_descending
                ,radio_sort_appmanager_by_updateddate_descending,it)
        }
        negative_button.setOnClickListener {
            onSortCancelled(it)
        }
        // From here on, mDialog refers to the sort dialog, so a later showLoadingDialog(false) or
        // onSortCancelled dismisses this dialog.
        mDialog = alertDialogBuilder.create()
        try {
            if (!requireActivity().isFinishing) {
                mDialog?.show()
            }
        } catch (e: Exception) {
            Log.d("Exception Handled","Handled")
        }
    }
    /**
     * The first checked radio, in the order listed, gives the key. If none is checked, sortBy
     * stays null: nothing is saved or re-sorted, but the search is still cleared and the dialog
     * closed.
     */
    private fun onSortOptionConfirmed(radio_sort_appmanager_by_name_ascending: RadioButton,
                                      radio_sort_appmanager_by_packagename_ascending: RadioButton,
                                      radio_sort_appmanager_by_installeddate_ascending: RadioButton,
                                      radio_sort_appmanager_by_updateddate_ascending: RadioButton,
                                      radio_sort_appmanager_by_name_descending: RadioButton,
                                      radio_sort_appmanager_by_packagename_descending: RadioButton,
                                      radio_sort_appmanager_by_installeddate_descending: RadioButton,
                                      radio_sort_appmanager_by_updateddate_descending: RadioButton,
                                      view: View?) {
        var sortBy : String? = null
        when{
            radio_sort_appmanager_by_name_ascending.isChecked -> {
                sortBy = "SORT_APPS_BY_NAME_ASCENDING"
            }
            radio_sort_appmanager_by_packagename_ascending.isChecked -> {
                sortBy = "SORT_APPS_BY_PACKAGE_NAME_ASCENDING"
            }
            radio_sort_appmanager_by_installeddate_ascending.isChecked -> {
                sortBy = "SORT_APPS_BY_INSTALLED_DATE_ASCENDING"
            }
            radio_sort_appmanager_by_updateddate_ascending.isChecked -> {
                sortBy = "SORT_APPS_BY_UPDATED_DATE_ASCENDING"
            }
            radio_sort_appmanager_by_name_descending.isChecked -> {
                sortBy = "SORT_APPS_BY_NAME_DESCENDING"
            }
            radio_sort_appmanager_by_packagename_descending.isChecked -> {
                sortBy = "SORT_APPS_BY_PACKAGE_NAME_DESCENDING"
            }
            radio_sort_appmanager_by_installeddate_descending.isChecked -> {
                sortBy = "SORT_APPS_BY_INSTALLED_DATE_DESCENDING"
            }
            radio_sort_appmanager_by_updateddate_descending.isChecked -> {
                sortBy = "SORT_APPS_BY_UPDATED_DATE_DESCENDING"
            }
        }
        if (sortBy!=null) {
            // Storing the key means the next onViewCreated reads it back as sortOrder and passes
            // it to ApkInfoExtractor.
            SharedPrefsHelper.putString(activityContext!!,"SORT_APPS_BY",sortBy)
            // Only the list for the currently selected app type is re-sorted.
            // allApps, which the search filters, takes the new order too.
            if (selectedAppType == "APPS_SELECTED_USER_APPS") {
                // The list of the other type keeps its old order until loadApps or refreshApps
                // extracts again with the updated sortOrder.
                adapter?.sortApps(userApps, sortBy)
                allApps.clear(); allApps.addAll(userApps)
            } else if (selectedAppType == "APPS_SELECTED_SYSTEM_APPS") {
                adapter?.sortApps(systemApps, sortBy)
                allApps.clear(); allApps.addAll(systemApps)
            }
            // refreshApps, called from onResume, passes this field to ApkInfoExtractor, so a later
            // refresh uses the confirmed order.
            sortOrder = sortBy
        }
        try{
            // If the box held text, clearing it runs the search watcher with an empty query, which
            // pushes the newly ordered allApps to the adapter.
            searchBox.text?.clear()
            searchBox.clearFocus()
        }catch (e:Exception){
            Log.d("Exception Handled","handled")
        }
        mDialog?.dismiss()
    }
    /**
     * Closes the dialog without touching the stored key, sortOrder or the lists; the view argument
     * is not used.
     */
    private fun onSortCancelled(view: View?) {
        mDialog?.dismiss()
    }
    /**
     * Only logs; refreshing and cache work happen in onResume, not here.
     */
    override fun onPause() {
        Log.d("Appmanager1","OnPause invoked")
        super.onPause()
    }
    /**
     * Loads apps on Dispatchers.IO, then builds the adapter, search watcher and spinner listener
     * on the main thread. The context is held weakly so the background job does not keep the
     * activity alive. If the context is gone, appLists keeps its earlier value (a fresh
     * SelectionState from onViewCreated). appsTypeToLoad is either "USER_APP" or "SYSTEM_APP"; any
     * other value puts no apps into the adapter.
     */
    fun loadApps(con: Context, sortAppsBy: String, appsTypeToLoad:String) {
        // Stored weakly because the IO job can outlive the fragment's view.
        val weakReference = WeakReference(con)
        scope.launch(Dispatchers.IO) {
            val context = weakReference.get()
            if (context != null) {
                try {
                    // Replaces any earlier SelectionState. The user count comes from getPosition()
                    // and the system count from getSize(), as the lines below use them.
                    appLists = ApkInfoExtractor(context, sortAppsBy).appManagerInitValues()
                } catch (e: Exception) {
                    appLists = null
                    Log.d("Exception Handled", "Exxception Handled")
                }
            }
            try {
                // The lists are filled when either count is positive. For example, 0 user apps and
                // 5 system apps still takes this branch.
                if ((appLists != null) && ((appLists!!.getPosition() > 0) || (appLists!!.getSize() > 0))) {
                    userAppCountText = " " + appLists!!.getPosition()
                    systemAppCountText = " " + appLists!!.getSize()
                    Log.d(
                        "appmanager1initial",
                        "user app count : " + userAppCountText + "system app count : " + systemAppCountText
                    )
                    // getItems() fills userApps and getSelectedItems() fills systemApps. addAll
                    // appends to the lists created in onViewCreated, while refreshApps clears them
                    // before adding.
                    userApps?.addAll(appLists!!.getItems())
                    systemApps?.addAll(appLists!!.getSelectedItems())
                    // Only the requested type goes into combinedApps and allApps. The other list
                    // waits in its own field until the spinner switches to it.
                    if (appsTypeToLoad == "USER_APP") {
                        userApps?.let { combinedApps?.addAll(it) }
                        userApps?.let { allApps?.addAll(it) }
                    } else if (appsTypeToLoad == "SYSTEM_APP") {
                        systemApps?.let { combinedApps?.addAll(it) }
                        systemApps?.let { allApps?.addAll(it) }
                    }
                    if (context != null) {
                        // The adapter is built off the main thread but is attached to the
                        // RecyclerView only in the main-thread block below.
                        combinedApps?.let { adapter = AppsAdapter(context, it) }
                    }
                } else {
                    // Failed or empty extraction: counts become " 0", all four lists are emptied,
                    // and an adapter is still built over the empty combinedApps.
                    userAppCountText = " " + 0
                    systemAppCountText = " " + 0
                    userApps?.clear()
                    systemApps?.clear()
                    combinedApps?.clear()
                    allApps?.clear()
                    if (context != null) {
                        combinedApps?.let { adapter = AppsAdapter(context, it) }
                    }
                }
                // All view work from here on must run on the main thread.
                withContext(Dispatchers.Main) {
                    appsRecyclerView.layoutManager = layoutManager
                    // A null adapter (context already gone) or an empty one leads to the "No apps"
                    // state in the else branch.
                    if (adapter != null && adapter!!.itemCount > 0) {
                        appsRecyclerView.adapter = adapter
                        // In right-to-left layouts the label comes before the count. If isRTL
                        // throws, the left-to-right text is used.
                        if (appsTypeToLoad == "USER_APP") {
                            try {
                                if (InfoUtilities.isRTL()) {
                                    appCounterView.text = "User Apps " + userAppCountText
                                } else {
                                    appCounterView.text = userAppCountText + " user apps"
                                }
                            } catch (e: Exception) {
                                appCounterView.text = userAppCountText + " user apps"
                            }
                        } else if (appsTypeToLoad == "SYSTEM_APP") {
                            try {
                                if (InfoUtilities.isRTL()) {
                                    appCounterView.text = "System Apps " + systemAppCountText
                                } else {
                                    appCounterView.text = systemAppCountText + " system apps"
                                }
                            } catch (e: Exception) {
                                appCounterView.text = systemAppCountText + " system apps"
                            }
                            // For user apps selectedAppType keeps the "APPS_SELECTED_USER_APPS"
                            // value set in onViewCreated. Only the system case needs to set it
                            // here.
                            selectedAppType = "APPS_SELECTED_SYSTEM_APPS"
                        }
                        // Filters on each finished edit. The watcher is added here, once data is
                        // loaded, so typing before that has no effect on the list.
                        searchBox.addTextChangedListener(object : TextWatcher {
                            override fun afterTextChanged(s: Editable) {
                                filterApps(s.toString())
                            }

                            override fun beforeTextChanged(
                                s: CharSequence,
                                start: Int,
                                count: Int,
                                after: Int
                            ) {

                            }

                            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                            }

                        })
                        searchBox.isEnabled = true
                        // Changing the type copies the chosen list into allApps, gives it to the
                        // adapter, updates the counter and selectedAppType, and clears the search
                        // box so no old query stays applied.
                        appTypeSpinner.onItemSelectedListener = object :
                            AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(
                                parent: AdapterView<*>,
                                view: View?,
                                position: Int,
                                id: Long
                            ) {
                                val selectedAppTypeIs = parent.getItemAtPosition(position).toString()
                                Log.d("appmanager1", "this spinner shouldnt be invoked")
                                // Matching is by item text against appTypeNames, so only items
                                // whose text equals one of those two labels switch the list.
                                if (selectedAppTypeIs == appTypeNames[0]) {
                                    try {
                                        if (InfoUtilities.isRTL()) {
                                            appCounterView?.text = "User Apps " + userAppCountText
                                        } else {
                                            appCounterView?.text = userAppCountText + " user apps"
                                        }
                                    } catch (e: Exception) {
                                        appCounterView?.text = userAppCountText + " user apps"
                                    }
                                    Log.d(
                                        "appmanager1",
                                        "user app count : $userAppCountText" + "userapplist count : " + userApps?.size
                                    )
                                    allApps?.clear()
                                    userApps?.let { allApps?.addAll(it) }
                                    // allApps is refilled before the adapter update, so a query
                                    // typed right after switching filters the new type.
                                    adapter?.updateAppList(userApps)
                                    selectedAppType = "APPS_SELECTED_USER_APPS"
                                    try {
                                        searchBox.text?.clear()
                                        searchBox.clearFocus()
                                    } catch (e: Exception) {
                                        Log.d(
                                            "Exception Handled",
                                            "handled"
                                        )
                                    }
                                } else if (selectedAppTypeIs == appTypeNames[1]) {
                                    try {
                                        if (InfoUtilities.isRTL()) {
                                            appCounterView?.text = "System Apps " + systemAppCountText
                                        } else {
                                            appCounterView?.text = systemAppCountText + " system apps"
                                        }
                                    } catch (e: Exception) {
                                        appCounterView?.text = systemAppCountText + " system apps"
                                    }
                                    allApps?.clear()
                                    systemApps?.let { allApps?.addAll(it) }
                                    adapter?.updateAppList(systemApps)
                                    selectedAppType = "APPS_SELECTED_SYSTEM_APPS"
                                    try {
                                        searchBox.text?.clear()
                                        searchBox.clearFocus()
                                    } catch (e: Exception) {
                                        Log.d(
                                            "Exception Handled",
                                            "handled"
                                        )
                                    }
                                }
                            }

                            override fun onNothingSelected(parent: AdapterView<*>) {}

                        }
                        // The spinner stays disabled until this point, so the listener cannot run
                        // before the lists and adapter exist.
                        appTypeSpinner.isEnabled = true
                        if (appsTypeToLoad == "USER_APP") {
                            // Selects the type that was loaded, so a restored system view shows
                            // "System Apps" in the spinner.
                            appTypeSpinner.setSelection(0, true)
                        } else if (appsTypeToLoad == "SYSTEM_APP") {
                            appTypeSpinner.setSelection(1, true)
                        }
                    } else {
                        // Empty state: hides the search box and the list, disables the spinner and
                        // shows the empty view in their place.
                        appCounterView.text = "No apps"
                        searchBox.isEnabled = false
                        searchBoxLayout.visibility = View.GONE
                        recyclerLayout.visibility = View.GONE
                        appsRecyclerView.visibility = View.GONE
                        appTypeSpinner.isEnabled = false
                        emptyView.visibility = View.VISIBLE
                    }
                    // The loading dialog must be dismissed before showSortDialog replaces mDialog.
                    // In the other order, this call would close the newly reopened sort dialog.
                    showLoadingDialog(false)
                    // Reopen the sort dialog if it was showing before the view was recreated
                    if (sortDialogShownFlag) {
                        showSortDialog()
                        // Setting dialogState again lets a further recreation save and restore the
                        // reopened dialog too.
                        dialogState = "APP_SORT_DIALOG"
                    }
                }
            } catch (e: Exception) {
                // An exception here stops the job before showLoadingDialog(false), and it is only
                // printed.
                e.printStackTrace()
            }
        }
    }
    /**
     * Runs the same extraction as loadApps but keeps the existing adapter, text watcher and
     * spinner listener. It refills the lists and shows the type named by selectedAppType. It is
     * called from onResume when MainActivity.stackFragments.refreshAppsOnResume is set.
     */
    fun refreshApps(con :Context, sortAppsBy : String){
        val weakReference = WeakReference(con)
        scope.launch(Dispatchers.IO) {
            val context = weakReference.get()
            if (context != null) {
                try {
                    appLists = ApkInfoExtractor(context, sortAppsBy).appManagerInitValues()
                } catch (e: Exception) {
                    appLists = null
                    Log.d("Exception Handled", "Exxception Handled")
                }
            }
            try {
                Log.d("refreshapps"," refresh apps resume invoked")
                if ((appLists != null) && ((appLists!!.getPosition() > 0) || (appLists!!.getSize() > 0))) {
                    userAppCountText = " " + appLists!!.getPosition()
                    systemAppCountText = " " + appLists!!.getSize()
                    // The lists are cleared before adding, so a repeated refresh does not
                    // duplicate entries. combinedApps is emptied and not refilled; what is shown
                    // comes from updateAppList below.
                    userApps?.clear()
                    systemApps?.clear()
                    combinedApps?.clear()
                    allApps?.clear()
                    userApps?.addAll(appLists!!.getItems())
                    systemApps?.addAll(appLists!!.getSelectedItems())
                    // allApps follows the current type, so the search after a refresh filters the
                    // new data.
                    if (selectedAppType == "APPS_SELECTED_USER_APPS") {
                        userApps?.let { allApps?.addAll(it) }
                    } else if (selectedAppType == "APPS_SELECTED_SYSTEM_APPS") {
                        systemApps?.let { allApps?.addAll(it) }
                    }
                } else {
                    userAppCountText = " " + 0
                    systemAppCountText = " " + 0
                    userApps?.clear()
                    systemApps?.clear()
                    combinedApps?.clear()
                    allApps?.clear()
                }
                withContext(Dispatchers.Main) {
                    try {
                        // Stops any fling in progress before the adapter's list is replaced; a
                        // failure here is only logged.
                        appsRecyclerView.stopScroll()
                    } catch (e: Exception) {
                        Log.d("Exception Handled", "Handled")
                    }
                    // Either list being non-empty restores the normal layout, even when the list
                    // for the current type is empty.
                    if (userApps?.size!! > 0 || systemApps?.size!! > 0) {
                        if (selectedAppType == "APPS_SELECTED_USER_APPS") {
                            try {
                                if (InfoUtilities.isRTL()) {
                                    appCounterView?.text = "User Apps " + userAppCountText
                                } else {
                                    appCounterView?.text = userAppCountText + " user apps"
                                }
                            } catch (e: Exception) {
                                appCounterView?.text = userAppCountText + " user apps"
                            }
                            adapter?.updateAppList(userApps)
                        } else if (selectedAppType == "APPS_SELECTED_SYSTEM_APPS") {
                            try {
                                if (InfoUtilities.isRTL()) {
                                    appCounterView?.text = "System Apps " + systemAppCountText
                                } else {
                                    appCounterView?.text = systemAppCountText + " system apps"
                                }
                            } catch (e: Exception) {
                                appCounterView?.text = systemAppCountText + " system apps"
                            }
                            adapter?.updateAppList(systemApps)
                        }
                        // an earlier refresh may have left the empty state showing
                        emptyView.visibility = View.GONE
                        searchBoxLayout.visibility = View.VISIBLE
                        recyclerLayout.visibility = View.VISIBLE
                        appsRecyclerView.visibility = View.VISIBLE
                        searchBox.isEnabled = true
                        appTypeSpinner.isEnabled = true
                    } else {
                        // Same empty state as loadApps. The branch above undoes it when a later
                        // refresh finds apps.
                        appCounterView?.text = "No apps"
                        searchBox.isEnabled = false
                        searchBoxLayout.visibility = View.GONE
                        recyclerLayout.visibility = View.GONE
                        appsRecyclerView.visibility = View.GONE
                        appTypeSpinner.isEnabled = false
                        emptyView.visibility = View.VISIBLE
                    }
                    // Closes the loading dialog that onResume created and showed before calling
                    // refreshApps.
                    showLoadingDialog(false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    /**
     * Only inflates the layout; all views are looked up and wired in onViewCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_appmanager, container, false)
    }
    /**
     * Any selectedAppType other than the user value is saved as the system value, including the
     * empty string: "" is stored as "APPS_SELECTED_SYSTEM_APPS". The sort flag is written only
     * while the sort dialog is open.
     */
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        try{
            savedInstanceState.putString("CURRENT_APP_TYPE_SELECTED",if (selectedAppType=="APPS_SELECTED_USER_APPS") "APPS_SELECTED_USER_APPS" else "APPS_SELECTED_SYSTEM_APPS")
            if (mDialog != null) {
                if (mDialog!!.isShowing && dialogState == "APP_SORT_DIALOG") {
                    savedInstanceState.putString("APP_SORT_DIALOG", "True")
                }
            }
        }catch(e:Exception){
            Log.d("Exception","Handled")
        }
    }
    /**
     * The lists and appLists are created before loadApps, because its background job adds into
     * them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        searchBox = view.findViewById(R.id.search_Box_Apps)
        allApps = ArrayList<AppInfo>()
        appTypeSpinner = view.findViewById(R.id.spinner_App_Type)
        appTypeNames = arrayOf("User Apps","System Apps")
        appCounterView = view.findViewById(R.id.app_Counter_App_Manager)
        appsRecyclerView = view.findViewById(R.id.recycler_view_Apps)
        appLists = SelectionState()
        userApps = ArrayList<AppInfo>()
        systemApps = ArrayList<AppInfo>()
        combinedApps = ArrayList<AppInfo>()
        sortDialogShownFlag = false
        Log.d("Created1","Created")
        // When the fragment is not added, nothing below runs, and fields such as layoutManager,
        // emptyView and the dialog stay unset.
        if (isAdded) {
            activityContext = activity
            val spinnerAdapter = ArrayAdapter.createFromResource(
                activityContext!!, R.array.spinner_app_type, R.layout.spinner_item_app
            )
            appTypeSpinner.adapter = spinnerAdapter
            createLoadingDialog()
            // Clearing these shared flags means the first onResume after this view is created
            // neither deletes cached files nor calls refreshApps.
            MainActivity.stackFragments.clearAppCacheOnResume = false
            MainActivity.stackFragments.appManagerDestroyed = false
            MainActivity.stackFragments.refreshAppsOnResume = false
            dialogState = " "
            selectedAppType = "APPS_SELECTED_USER_APPS"
            // The key read here is passed to loadApps and shown as the checked radio when the sort
            // dialog opens.
            sortOrder = SharedPrefsHelper.getString(activityContext!!, "SORT_APPS_BY")
            // The literal "NULL" is treated as "no stored order" and replaced with name ascending.
            if (sortOrder == "NULL" ) {
                sortOrder = "SORT_APPS_BY_NAME_ASCENDING"
            }
            apkInfoExtractor = ApkInfoExtractor(activityContext!!, sortOrder)
            // A grid with one span, so the apps appear in a single column.
            layoutManager = GridLayoutManager(activityContext, 1)
            // Shown before loading starts; the main-thread part of loadApps dismisses it.
            showLoadingDialog(true)
            // These views are looked up before loadApps is called, because its main-thread block
            // changes their visibility.
            searchBoxLayout = view.findViewById(R.id.search_App_searchbox_Layout)
            emptyView = view.findViewById(R.id.list_empty_Apps_Appmanager)
            recyclerLayout = view.findViewById(R.id.apps_recycler_layoout_ll)
            sortButton = view.findViewById(R.id.sortviewAppManagerButton)
            sortButton?.setOnClickListener {
                onSortClicked(it)
            }
            appTypeSpinner.isSelected = false
            // Disabled until loadApps has data, so the user cannot switch types while the lists
            // are still empty.
            appTypeSpinner.isEnabled = false
            if(savedInstanceState!=null){
                try {
                    val appCategoryType =
                        savedInstanceState.getString("CURRENT_APP_TYPE_SELECTED")
                    Log.d("savedinstanceAppManager", "Not null")
                    // The saved type picks which list to load. A missing or other value loads
                    // system apps.
                    if (appCategoryType == "APPS_SELECTED_USER_APPS") {
                        activityContext?.let { loadApps(it, sortOrder, "USER_APP") }
                    } else {
                        activityContext?.let { loadApps(it, sortOrder, "SYSTEM_APP") }
                    }
                }catch (e:Exception)
                {
                    Log.d("Exception","Handled")
                }
            }else{
                loadApps(activityContext!!, sortOrder, "USER_APP")
            }
            // This is set after loadApps is launched, but loadApps reads it only after the IO
            // work, back on the main thread, which is after onViewCreated has returned. The value
            // is therefore in place when it is checked.
            sortDialogShownFlag = savedInstanceState?.getString("APP_SORT_DIALOG") == "True"
        }
    }
    /**
     * Marks the view as destroyed in the shared flags and deletes the cached files on
     * Dispatchers.IO. It resets the resume flags and closes any open dialog before the view goes
     * away.
     */
    override fun onDestroyView() {
        MainActivity.stackFragments.appManagerDestroyed = true
        try {
            // activityContext may be null; the WeakReference then yields null and no files are
            // deleted.
            val weakReference = WeakReference(activityContext)
            scope.launch(Dispatchers.IO) {
                val context = weakReference.get()
                if (context != null) {
                    clearAppCache(context)
                }
                Log.d("insideabort1","app manager cache cleared onDestroy")
            }
        }catch (e:Exception){
            e.printStackTrace()
            Log.d("Exception Handled","Handled in on destroy of appmanager")
        }
        MainActivity.stackFragments.clearAppCacheOnResume = false
        MainActivity.stackFragments.refreshAppsOnResume = false
        try{
            if (mDialog != null){
                if (mDialog!!.isShowing){
                    mDialog?.dismiss()
                }
            }
        }catch (e:Exception){
            Log.d("Exception Handled","Handled")
        }
        Log.d("FragmentAppmanager","On destory invoked")
        super.onDestroyView()
    }
    /**
     * Acts on requests left in MainActivity.stackFragments: delete the cached files, reload the
     * lists, or both. All three flags are reset at the end, so each request is handled on one
     * resume only.
     */
    override fun onResume(){
        super.onResume()
        Log.d("Appmanager1","On Resume invoked")
        if(MainActivity.stackFragments.clearAppCacheOnResume) {
            try {
                val weakReference = WeakReference(activityContext)
                scope.launch(Dispatchers.IO) {
                    val context = weakReference.get()
                    if (context != null) {
                        clearAppCache(context)
                    }
                    Log.d("insideabort1", "app manager cache cleared")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("Exception Handled", "Handled in onresume")
            }
        }
        if(MainActivity.stackFragments.refreshAppsOnResume) {
            Log.d("Appmanager1","On Resume inner block invoked")
            // A fresh loading dialog is built because mDialog may hold the sort dialog or a
            // dismissed one. Without this, showLoadingDialog(true) would show the wrong dialog.
            createLoadingDialog()
            showLoadingDialog(true)
            // The spinner is disabled during the refresh; refreshApps enables it again once either
            // list has apps.
            appTypeSpinner.isSelected = false
            appTypeSpinner.isEnabled = false
            activityContext?.let {
                // Uses the in-memory sortOrder, which onSortOptionConfirmed keeps in step with the
                // stored key.
                refreshApps(
                    it,
                    sortOrder
                )
            }
        }
        MainActivity.stackFragments.refreshAppsOnResume = false
        MainActivity.stackFragments.clearAppCacheOnResume = false
        MainActivity.stackFragments.appManagerDestroyed = false
    }
}
