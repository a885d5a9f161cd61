/*
 * Lists every activity that answers a MAIN intent in the LAUNCHER category and turns each package
 * into AppInfo records holding its label, install and update dates, version and icon resource Uri.
 * appManagerInitValues walks that query once. It sends non-system packages into
 * SelectionState.getItems() and FLAG_SYSTEM packages into getSelectedItems(), skips a package
 * already in its list, and re-sorts that list by the sortAppsBy key after each entry. The date
 * strings are written by formatDate behind a one-word prefix and read back through secondWord when
 * sorting by date, so both sides depend on the "Word dd/MM/yyyy" shape. The other public methods
 * repeat the same query and return bare labels or package names.
 */
package com.welteza.droidinsight360.Adapters

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log

import androidx.annotation.Keep
import androidx.core.content.ContextCompat

import com.welteza.droidinsight360.R

import app.model.AppInfo
import app.model.SelectionState

import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * This builds the lists of launcher-visible apps, split into user and system apps by FLAG_SYSTEM.
 * Every method dereferences context with !!, so it must be non-null for any call to succeed.
 */
@Keep
class ApkInfoExtractor(
    private val context: Context?,
    private var sortAppsBy: String,
) {
    /**
     * Builds a new SelectionState on each call, with user apps in getItems() and system apps in
     * getSelectedItems(). After every user entry it writes that list's length to position, and
     * after every system entry it writes the system list's length to size. Any failure in looking
     * up one package drops only that package, and the loop goes on.
     */
    @SuppressLint("SimpleDateFormat")
    fun appManagerInitValues(): SelectionState {
        val appLists = SelectionState()
        // If the query throws for any reason, including a null context, the result is null and an
        // empty SelectionState is returned.
        val pkgAppsList: MutableList<ResolveInfo?>? = try {
            // A package with several launcher activities yields several ResolveInfo entries, which
            // is why both branches below scan for a package already added.
            context!!.packageManager.queryIntentActivities(
                Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED or Intent.FLAG_ACTIVITY_NEW_TASK),
                0
            )
        } catch (e: Exception) {
            // Returning null here makes the loop below do nothing, so the caller gets empty lists
            // rather than an exception.
            Log.d("Exception handled", "Exception Handled")
            null
        }
        // Entries are handled in the order the package manager returns them, but each list is
        // re-sorted after every entry, so that order does not decide the final order.
        if (pkgAppsList != null) for (resolveInfo in pkgAppsList) {
            if (resolveInfo != null) {
                // The activity's applicationInfo gives the package name, and every lookup below is
                // keyed by it.
                val item = resolveInfo.activityInfo
                // (flags and FLAG_SYSTEM) decides the list. Every non-null entry that fails this
                // test goes to the else-if branch below.
                if (!isSystemPackage(resolveInfo)) {
                    val pack = item.applicationInfo.packageName.toString()
                    // This is a linear scan of the whole user list for each entry, so the work
                    // grows with the square of the number of launcher activities.
                    val isDuplicate = try {
                        val count = appLists.getItems().size
                        var returnVal = false
                        // With an empty list the loop is skipped and the package counts as new.
                        if (count > 0) for (j in 0 until count) {
                            if (appLists.getItems()[j].packageName == pack) {
                                returnVal = true
                                break
                            }
                        }
                        returnVal
                    } catch (e: Exception) {
                        Log.d("Exception handled", "Exception Handled")
                        false
                    }
                    // The helpers catch NameNotFoundException themselves and return empty text, so
                    // a missing package usually yields a record with blank fields. Only other
                    // exceptions reach the catch below.
                    try {
                        if (!isDuplicate) {
                            val name = getAppName(
                                pack
                            )
                            val firstinstalled = getFirstInstalled(
                                pack
                            )
                            val lastupdated = getLastUpdateed(
                                pack
                            )
                            val ver = getAppVersion(
                                pack
                            )
                            val iconurl = getAppIconURIByPackageName(
                                pack
                            )
                            // Arguments are label, package, install text, update text, version
                            // text, icon Uri, and the type tag that marks a user app.
                            appLists.getItems().add(
                                AppInfo(
                                    name,
                                    pack,
                                    firstinstalled,
                                    lastupdated,
                                    ver,
                                    iconurl,
                                    "USER_APP"
                                )
                            )
                        }
                    } catch (e: Exception) {
                        Log.d("Exception handled", "Exception Handled")
                    }
                    // This runs for every user entry, duplicates included, so the list is fully
                    // sorted again each time; three user entries mean three sorts. An unknown key
                    // falls to the else branch, which sorts by name, ascending and ignoring case.
                    when (sortAppsBy) {
                        "SORT_APPS_BY_NAME_ASCENDING" -> appLists.getItems()
                            .sortWith { item1, item2 ->
                                item1.appName!!.compareTo(
                                    item2.appName!!,
                                    ignoreCase = true
                                )
                            }

                        "SORT_APPS_BY_NAME_DESCENDING" -> appLists.getItems()
                            .sortWith { item1, item2 ->
                                item2.appName!!.compareTo(
                                    item1.appName!!,
                                    ignoreCase = true
                                )
                            }

                        "SORT_APPS_BY_INSTALLED_DATE_ASCENDING" -> {
                            // Each comparator parses the text after the prefix, e.g. "Installed
                            // 05/03/2021" gives 05/03/2021 as a date. Only the day is kept, so
                            // apps installed on the same day compare equal, and sortWith is
                            // stable, so they keep their current relative order.
                            val dateFormat = SimpleDateFormat("dd/MM/yyyy")
                            appLists.getItems()
                                .sortWith { item1, item2 ->
                                    var result = 0
                                    try {
                                        // If either value is not a parseable date, for example
                                        // secondWord returned " ", the exception is swallowed and
                                        // result stays 0, so that pair is treated as equal.
                                        val date = dateFormat.parse(secondWord(item1.firstInstalled!!))
                                        val date2 = dateFormat.parse(secondWord(item2.firstInstalled!!))
                                        result = date.compareTo(date2)
                                    } catch (ignored: Exception) {
                                    }
                                    result
                                }
                        }

                        "SORT_APPS_BY_INSTALLED_DATE_DESCENDING" -> {
                            val dateFormat = SimpleDateFormat("dd/MM/yyyy")
                            appLists.getItems()
                                .sortWith { item1, item2 ->
                                    var result = 0
                                    try {
                                        val date = dateFormat.parse(secondWord(item1.firstInstalled!!))
                                        val date2 = dateFormat.parse(secondWord(item2.firstInstalled!!))
                                        // The operands are swapped relative to the ascending case
                                        // to reverse the order; the same swap is used for every
                                        // descending key.
                                        result = date2.compareTo(date)
                                    } catch (ignored: Exception) {
                                    }
                                    result
                                }
                        }

                        "SORT_APPS_BY_PACKAGE_NAME_ASCENDING" -> appLists.getItems()
                            .sortWith { item1, item2 ->
                                item1.packageName!!.compareTo(
                                    item2.packageName!!,
                                    ignoreCase = true
                                )
                            }

                        "SORT_APPS_BY_PACKAGE_NAME_DESCENDING" -> appLists.getItems()
                            .sortWith { item1, item2 ->
                                item2.packageName!!.compareTo(
                                    item1.packageName!!,
                                    ignoreCase = true
                                )
                            }

                        "SORT_APPS_BY_UPDATED_DATE_ASCENDING" -> {
                            val dateFormat = SimpleDateFormat("dd/MM/yyyy")
                            appLists.getItems()
                                .sortWith { item1, item2 ->
                                    var result = 0
                                    try {
                                        val date = dateFormat.parse(secondWord(item1.lastUpdated!!))
                                        val date2 = dateFormat.parse(secondWord(item2.lastUpdated!!))
                                        result = date.compareTo(date2)
                                    } catch (ignored: Exception) {
                                    }
                                    result
                                }
                        }

                        "SORT_APPS_BY_UPDATED_DATE_DESCENDING" -> {
                            val dateFormat = SimpleDateFormat("dd/MM/yyyy")
                            appLists.getItems()
                                .sortWith { item1, item2 ->
                                    var result = 0
                                    try {
                                        val date = dateFormat.parse(secondWord(item1.lastUpdated!!))
                                        val date2 = dateFormat.parse(secondWord(item2.lastUpdated!!))
                                        result = date2.compareTo(date)
                                    } catch (ignored: Exception) {
                                    }
                                    result
                                }
                        }

                        else -> appLists.getItems().sortWith { item1, item2 ->
                            item1.appName!!.compareTo(
                                item2.appName!!,
                                ignoreCase = true
                            )
                        }
                    }
                    // position tracks the user list's length and is refreshed after every user
                    // entry, whether or not one was added.
                    appLists.position = appLists.getItems().size
                } else if (isSystemPackage(resolveInfo)) {
                    val pack = item.applicationInfo.packageName.toString()
                    val isDuplicate = try {
                        // appLists.size is set to the system list's length at the end of every
                        // system iteration, so this scan covers exactly the system entries added
                        // so far. A user package and a system package are checked only against
                        // their own lists.
                        val count = appLists.size
                        var returnVal = false
                        if (count > 0) for (j in 0 until count) {
                            // j stays below size, which never exceeds the system list's length, so
                            // the index is always in range.
                            if (appLists.getSelectedItems()[j].packageName == pack) {
                                returnVal = true
                                break
                            }
                        }
                        returnVal
                    } catch (e: Exception) {
                        Log.d("Exception handled", "Exception Handled")
                        false
                    }
                    try {
                        // Every system package is logged, including duplicates that are skipped
                        // below.
                        Log.d("Systemapp1", pack)
                        if (!isDuplicate) {
                            val name = getAppName(
                                pack
                            )
                            val firstinstalled = getFirstInstalled(
                                pack
                            )
                            val lastupdated = getLastUpdateed(
                                pack
                            )
                            val ver = getAppVersion(
                                pack
                            )
                            val iconurl = getAppIconURIByPackageName(
                                pack
                            )
                            // Built the same way as the user record, but tagged as a system app
                            // and stored in getSelectedItems().
                            appLists.getSelectedItems().add(
                                AppInfo(
                                    name,
                                    pack,
                                    firstinstalled,
                                    lastupdated,
                                    ver,
                                    iconurl,
                                    "SYSTEM_APP"
                                )
                            )
                        }
                    } catch (e: Exception) {
                        Log.d("Exception handled", "Exception Handled")
                    }
                    // The sort keys and comparators match the user branch but act only on the
                    // system list.
                    when (sortAppsBy) {
                        "SORT_APPS_BY_NAME_ASCENDING" -> appLists.getSelectedItems()
                            .sortWith { item1, item2 ->
                                item1.appName!!.compareTo(
                                    item2.appName!!,
                                    ignoreCase = true
                                )
                            }

                        "SORT_APPS_BY_NAME_DESCENDING" -> appLists.getSelectedItems()
                            .sortWith { item1, item2 ->
                                item2.appName!!.compareTo(
                                    item1.appName!!,
                                    ignoreCase = true
                                )
                            }

                        "SORT_APPS_BY_INSTALLED_DATE_ASCENDING" -> {
                            val dateFormat = SimpleDateFormat("dd/MM/yyyy")
                            appLists.getSelectedItems()
                                .sortWith { item1, item2 ->
                                    var result = 0
                                    try {
                                        val date = dateFormat.parse(secondWord(item1.firstInstalled!!))
                                        val date2 = dateFormat.parse(secondWord(item2.firstInstalled!!))
                                        result = date.compareTo(date2)
                                    } catch (ignored: Exception) {
                                    }
                                    result
                                }
                        }

                        "SORT_APPS_BY_INSTALLED_DATE_DESCENDING" -> {
                            val dateFormat = SimpleDateFormat("dd/MM/yyyy")
                            appLists.getSelectedItems()
                                .sortWith { item1, item2 ->
                                    var result = 0
                                    try {
                                        val date = dateFormat.parse(secondWord(item1.firstInstalled!!))
                                        val date2 = dateFormat.parse(secondWord(item2.firstInstalled!!))
                                        result = date2.compareTo(date)
                                    } catch (ignored: Exception) {
                                    }
                                    result
                                }
                        }

                        "SORT_APPS_BY_PACKAGE_NAME_ASCENDING" -> appLists.getSelectedItems()
                            .sortWith { item1, item2 ->
                                item1.packageName!!.compareTo(
                                    item2.packageName!!,
                                    ignoreCase = true
                                )
                            }

                        "SORT_APPS_BY_PACKAGE_NAME_DESCENDING" -> appLists.getSelectedItems()
                            .sortWith { item1, item2 ->
                                item2.packageName!!.compareTo(
                                    item1.packageName!!,
                                    ignoreCase = true
                                )
                            }

                        "SORT_APPS_BY_UPDATED_DATE_ASCENDING" -> {
                            val dateFormat = SimpleDateFormat("dd/MM/yyyy")
                            appLists.getSelectedItems()
                                .sortWith { item1, item2 ->
                                    var result = 0
                                    try {
                                        val date = dateFormat.parse(secondWord(item1.lastUpdated!!))
                                        val date2 = dateFormat.parse(secondWord(item2.lastUpdated!!))
                                        result = date.compareTo(date2)
                                    } catch (ignored: Exception) {
                                    }
                                    result
                                }
                        }

                        "SORT_APPS_BY_UPDATED_DATE_DESCENDING" -> {
                            val dateFormat = SimpleDateFormat("dd/MM/yyyy")
                            appLists.getSelectedItems()
                                .sortWith { item1, item2 ->
                                    var result = 0
                                    try {
                                        val date = dateFormat.parse(secondWord(item1.lastUpdated!!))
                                        val date2 = dateFormat.parse(secondWord(item2.lastUpdated!!))
                                        result = date2.compareTo(date)
                                    } catch (ignored: Exception) {
                                    }
                                    result
                                }
                        }

                        else -> appLists.getSelectedItems().sortWith { item1, item2 ->
                            item1.appName!!.compareTo(
                                item2.appName!!, ignoreCase = true
                            )
                        }
                    }
                    // A duplicate entry leaves the list length, and therefore this value,
                    // unchanged.
                    appLists.size = appLists.getSelectedItems().size
                }
            } else {
                // A null ResolveInfo is logged and skipped without touching either list.
                Log.d("Exception Else", "Exception Else")
            }
        }
        return appLists
    }

    private fun getAppIconURIByPackageName(pkgName: String): Uri {
        return try {
            val icon =
                context!!.packageManager.getApplicationInfo(pkgName, 0).icon
            if (icon != 0) Uri.parse(("android.resource://$pkgName/$icon")) else Uri.EMPTY
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            Uri.EMPTY
        }
    }


    /**
     * Unlike the Uri helper, this returns the Drawable itself and falls back to this app's own
     * launcher mipmap when the package is not found.
     */
    fun getAppIconByPackageName(packageName: String): Drawable? {
        return try {
            context!!.packageManager.getApplicationIcon(packageName)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ContextCompat.getDrawable(context!!, R.mipmap.ic_launcher)
        }
    }

    /**
     * Returns "Installed " plus the first install time as dd/MM/yyyy. It returns "" when the
     * package is missing or getPackageInfo yields null. The one-word prefix is what secondWord
     * strips when sorting.
     */
    private fun getFirstInstalled(pkgName: String): String {
        val pm = context!!.packageManager
        try {
            return pm.getPackageInfo(pkgName, 0)?.let { packageInfo ->
                val installtime = packageInfo.firstInstallTime
                "Installed ${formatDate(installtime)}"
            }.orEmpty()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Same shape as getFirstInstalled, using lastUpdateTime and the "Updated " prefix, e.g.
     * "Updated 12/11/2022".
     */
    private fun getLastUpdateed(pkgName: String): String {
        val pm = context!!.packageManager
        try {
            return pm.getPackageInfo(pkgName, 0)?.let { packageInfo ->
                val lastUpdateTime = packageInfo.lastUpdateTime
                "Updated ${formatDate(lastUpdateTime)}"
            }.orEmpty()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return ""
    }


    /**
     * Returns the label the package manager shows for the app, or "" if the package is not found.
     */
    private fun getAppName(pkgName: String): String {
        var result = ""
        val pm = context!!.packageManager
        try {
            pm.getApplicationInfo(pkgName, 0)?.let {
                result = pm.getApplicationLabel(it).toString()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * The "v" prefix is always added, so a found versionName "1.2" gives "v1.2" and a missing
     * package gives just "v".
     */
    private fun getAppVersion(pkgName: String): String {
        var version = ""
        val pm = context!!.packageManager
        try {
            pm.getApplicationInfo(pkgName, 0)?.let {
                version = pm.getPackageInfo(pkgName, 0).versionName
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return "v$version"
    }


    private fun isSystemPackage(resolveInfo: ResolveInfo): Boolean {
        // Infix `and` binds tighter than `!=` in Kotlin, so this reads as (flags and FLAG_SYSTEM)
        // != 0.
        return resolveInfo.activityInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0
    }

    /**
     * One name is added per user launcher activity, with no deduplication. A user app with two
     * launcher activities appears twice. There is no exception handling here, so a null context
     * throws.
     */
    fun getAllInstalledApkInfoAppName(): List<String> {
        val pkgAppsList = mutableListOf<String>()
        val apps = context!!.packageManager.queryIntentActivities(
            Intent(Intent.ACTION_MAIN, null)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED or Intent.FLAG_ACTIVITY_NEW_TASK),
            0
        )
        for (i in 0 until apps.size) {
            val item: ActivityInfo = apps[i].activityInfo
            // getAppName returns "" for a package it cannot find, so the list can contain empty
            // names.
            if (!isSystemPackage(apps[i])) {
                pkgAppsList.add(
                    getAppName(
                        item.applicationInfo.packageName
                    )
                )
            }
        }
        return pkgAppsList
    }
    /**
     * Returns the package name of every user launcher activity, in query order. Duplicates are
     * kept when a package has more than one launcher activity, and a null context throws.
     */
    fun getAllInstalledUserApkInfo(): MutableList<String> {
        val pkgAppsList = mutableListOf<String>()
        val apps = context!!.packageManager.queryIntentActivities(
            Intent(Intent.ACTION_MAIN, null)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED or Intent.FLAG_ACTIVITY_NEW_TASK),
            0
        )
        for (i in 0 until apps.size) {
            val item: ActivityInfo = apps[i].activityInfo
            if (!isSystemPackage(apps[i])) {
                pkgAppsList.add(item.applicationInfo.packageName)
            }
        }
        return pkgAppsList
    }

    /**
     * Same query and loop as getAllInstalledUserApkInfo with the test inverted, so the two lists
     * split one query result by FLAG_SYSTEM.
     */
    fun getAllInstalledSystemApkInfo(): MutableList<String> {
        val pkgAppsList = mutableListOf<String>()
        val apps = context!!.packageManager.queryIntentActivities(
            Intent(Intent.ACTION_MAIN, null)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED or Intent.FLAG_ACTIVITY_NEW_TASK),
            0
        )
        for (i in 0 until apps.size) {
            val item: ActivityInfo = apps[i].activityInfo
            if (isSystemPackage(apps[i])) {
                pkgAppsList.add(item.applicationInfo.packageName)
            }
        }
        return pkgAppsList
    }

    companion object {
        @SuppressLint("SimpleDateFormat")
        private fun formatDate(millis: Long): String {
            // A new formatter is made per call because SimpleDateFormat keeps mutable state and
            // must not be shared across threads.
            val sdf = SimpleDateFormat("dd/MM/yyyy")
            val calendar: Calendar = Calendar.getInstance()
            calendar.timeInMillis = millis
            return sdf.format(calendar.time)
        }

        // Second whitespace-separated word, e.g. the date in "Installed dd/MM/yyyy"; " " if missing.
        fun secondWord(str: String): String {
            // dropLastWhile removes the empty piece a trailing space leaves. A leading space gives
            // an empty first piece, so " a b" yields "a", and "" yields an empty array.
            val words: Array<String> =
                Regex("\\s+").split(str).dropLastWhile { it.isEmpty() }.toTypedArray()
            return try {
                // Fewer than two words throws ArrayIndexOutOfBoundsException, which is turned into
                // " ". That value fails to parse, so date comparators treat such items as equal.
                words[1]
            } catch (e: Exception) {
                " "
            }
        }
    }
}
