/*
 * Collects device facts (build strings, CPU, RAM, storage, display, sensors, system features,
 * network state and root indicators) and turns them into display strings or simple numbers.
 * Storage figures flow from StatFs through the private busy/free/total helpers, the card variants
 * first locating the removable volume with externalSdCard, and end in bytesToHuman and floatForm.
 * CPU frequencies are read from sysfs and scaled by convertCpuFreqToHuman. Every connectivity
 * check starts from getNetworkInfo. Most failures are caught and replaced by a placeholder such as
 * "-", "Unknown", 0 or false.
 */
package com.welteza.droidinsight360.Utilities

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.UiModeManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.os.storage.StorageManager
import android.os.storage.StorageVolume
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import android.view.WindowManager
import androidx.annotation.Keep
import java.io.BufferedReader
import java.io.File
import java.io.FileFilter
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.RandomAccessFile
import java.text.DecimalFormat
import java.util.Locale
import java.util.regex.Pattern

@Keep
@Suppress("unused")
object InfoUtilities {

    //device memory functions
    private fun busyMemoryExt(context: Context?): Long {
        // Used bytes on the removable card are total blocks minus available blocks, each times the
        // block size. With no card the !! throws, and the catch returns 0, the same value a card
        // with nothing on it would give.
        return try {
            val rom = externalSdCard(context)!!.path
            val stat = StatFs(rom)
            stat.blockCountLong * stat.blockSizeLong - stat.availableBlocksLong * stat.blockSizeLong //busyMemory
        } catch (e: Exception) {
            Log.d("Exception Handled", "Handled")
            0
        }
    }

    /**
     * Same arithmetic against the data partition: 1000 blocks of 4096 bytes with 400 available
     * gives (1000 − 400) × 4096 = 2,457,600 bytes.
     */
    private fun busyMemoryInt(): Long {
        return try {
            val path = Environment.getDataDirectory()
            val stat = StatFs(path.absolutePath)
            stat.blockCountLong * stat.blockSizeLong - stat.availableBlocksLong * stat.blockSizeLong
        } catch (e: Exception) {
            Log.d("Exception Handled", "Handled")
            0
        }
    }



    /**
     * Steps up by powers of 1024 and prints the value in the largest unit it reaches, with at most
     * two decimals from floatForm. For example, 1,572,864 lies in Mb until Gb, and dividing by
     * 1,048,576 gives "1.5 MB".
     */
    private fun bytesToHuman(size: Long): String {
        val Kb: Long = 1024
        val Mb = Kb * 1024
        val Gb = Mb * 1024
        val Tb = Gb * 1024
        val Pb = Tb * 1024
        val Eb = Pb * 1024
        // Only an exact zero takes this branch, because size < Kb is always true once size is 0.
        // The inner return leaves the method with "-", which callers show when there is no card.
        return if (size == 0.toLong() && size < Kb) {
            return "-"
        } else when (size) {
            in Long.MIN_VALUE until Kb -> {
                floatForm(size.toDouble()) + " byte"

            }
            in Kb until Mb -> {
                floatForm(size.toDouble() / Kb) + " KB"
            }
            in Mb until Gb -> {
                floatForm(size.toDouble() / Mb) + " MB"
            }
            in Gb until Tb -> {
                floatForm(size.toDouble() / Gb) + " GB"
            }
            in Tb until Pb -> {
                floatForm(size.toDouble() / Tb) + " TB"
            }
            in Pb until Eb -> {
                floatForm(size.toDouble() / Pb) + " PB"
            }
            in Eb..Long.MAX_VALUE -> {
                floatForm(size.toDouble() / Eb) + " EB"
            }
            else -> {
                "???"
            }
        }
    }



    // Upper-cases the first letter of every whitespace-separated word
    private fun capitalize(s: String): String {
        // An empty string is returned as it is, so the loop never runs on empty input.
        if (TextUtils.isEmpty(s)) {
            return s
        }
        // capitalizeNext stays true across characters that are neither letters nor whitespace. The
        // first letter after a digit or punctuation mark is therefore raised: "3d view" becomes
        // "3D View" and "(abc" becomes "(Abc".
        var capitalizeNext = true
        val phrase = StringBuilder()
        for (c in s.toCharArray()) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c))
                capitalizeNext = false
                // continue skips the append at the bottom of the loop, so the upper-cased letter
                // is not written a second time.
                continue
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true
            }
            phrase.append(c)
        }
        return phrase.toString()
    }


    /**
     * Probes each listed directory for a file named binaryName and stops at the first hit. An
     * exception from File.exists ends the whole search, and found is still false at that point, so
     * the result is false.
     */
    private fun checkForBinaryBusyBox(binaryName: String): Boolean {
        var found = false
        val places = arrayOf(
            "/data/local/",
            "/data/local/bin/",
            "/data/local/xbin/",
            "/sbin/",
            "/su/bin/",
            "/system/bin/",
            "/system/bin/.ext/",
            "/system/bin/failsafe/",
            "/system/sd/xbin/",
            "/system/usr/we-need-root/",
            "/system/xbin/"
        )
        for (where in places) {
            if (found) break
            try {
                if (File("$where$binaryName").exists()) found = true
            } catch (ex: Exception) {
                Log.d("Exception Handled", "Handled")
                break
            }
        }
        return found
    }


    /**
     * The input is the raw number from the cpufreq sysfs files, which the Linux kernel gives in
     * kilohertz. That is why each unit label sits one step above its divisor: 1,804,800 lies in
     * Mhz until Ghz, and dividing by 1,000,000 gives 1.8048, printed as "1.8 GHz".
     */
    private fun convertCpuFreqToHuman(size: Long): String {
        val Khz = 1000.toLong()
        val Mhz = Khz * 1000
        val Ghz = Mhz * 1000
        val Thz = Ghz * 1000
        // Values below 1000 print unchanged with " KHz". Values of 10^12 or more match no range
        // and give "???".
        return if (size < Khz) {
            floatForm(size.toDouble()) + " KHz"
        } else when (size) {
            in Khz until Mhz -> {
                floatForm(size.toDouble() / Khz) + " MHz"
            }
            in Mhz until Ghz -> {
                floatForm(size.toDouble() / Mhz) + " GHz"
            }
            in Ghz until Thz -> {
                floatForm(size.toDouble() / Ghz) + " THz"
            }
            else -> {
                "???"
            }
        }
    }


    /**
     * The input is in megabytes, as getDeviceRam passes it, and the steps are powers of 1024. For
     * example, 3072 / 1024 = 3 gives "3 GB", and 23000 / 1024 = 22.46… gives "22.46 GB". Zero or
     * negative input gives "???" because the first range starts at 1.
     */
    fun convertRamMemoryMBToHuman(size: Long): String {
        val Mb: Long = 1
        val Gb = Mb * 1024
        val Tb = Gb * 1024
        val Pb = Tb * 1024
        val Eb = Pb * 1024
        return if (size in Mb until Gb) {
            floatForm(size.toDouble() / Mb) + " MB"
        } else when (size) {
            in Gb until Tb -> {
                floatForm(size.toDouble() / Gb) + " GB"
            }
            in Tb until Pb -> {
                floatForm(size.toDouble() / Tb) + " TB"
            }
            in Pb until Eb -> {
                floatForm(size.toDouble() / Pb) + " PB"
            }
            in Eb..Long.MAX_VALUE -> {
                floatForm(size.toDouble() / Eb) + " EB"
            }
            else -> {
                "???"
            }
        }
    }


    //used for microSdcard Calculation
    @SuppressLint("ObsoleteSdkInt")
    private fun externalSdCard(context: Context?): File? {
        // Returns the directory of a removable card, or null. The lookup strategy depends on
        // whether the API level equals Build.VERSION_CODES.R.
        var sdcard: File?
        var isR30 = false
        //check android 11 or not
        try {
            // Only exactly R takes the StorageManager path. Both lower and higher levels use the
            // /storage scan below.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
                isR30 = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (isR30) {
            try {
                val sm = context!!.getSystemService(Context.STORAGE_SERVICE) as StorageManager
                sdcard = null
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The cast requires the returned list to be an ArrayList. A failed cast, like
                    // any other exception in this block, ends in null through the catch.
                    val volumes = sm.storageVolumes as ArrayList<StorageVolume>
                    // There is no break, so when several non-primary removable volumes have an
                    // existing directory, the last one in the list wins.
                    for (i in 0 until volumes.size) {
                        val vol = volumes[i]

                        //check if its primary volume or not
                        if (!vol.isPrimary) {
                            //check if its SD card or not
                            if (vol.isRemovable) {
                                Log.d("storage1", " volume info : " + vol.uuid)
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    Log.d("storage1", " volume info : " + vol.directory)
                                    Log.d("storage1", " volume info : " + vol.mediaStoreVolumeName)
                                }
                                // The directory name is built from the volume UUID. If that
                                // directory does not exist, the volume is skipped and sdcard keeps
                                // its earlier value.
                                val volumeDir = File("storage/" + vol.uuid)
                                if (volumeDir.exists()) {
                                    try {
                                        Log.d("storage1", "File exists : " + volumeDir.absolutePath)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                    sdcard = volumeDir
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                sdcard = null
            }
        } else {
            try {
                sdcard = null
                // Environment.isExternalStorageRemovable(File) needs LOLLIPOP, hence the guard.
                // Below that level the result stays null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val storageDir = File("/storage")
                    if (storageDir.exists()) {
                        val files = storageDir.listFiles()
                        if (files != null) {
                            // Unlike the R path, this branch takes the first removable directory
                            // in listing order and stops there.
                            for (file in files) {
                                if (file.exists() && file.isDirectory) {
                                    try {
                                        if (Environment.isExternalStorageRemovable(file)) {
                                            sdcard = file
                                            break
                                        }
                                    } catch (ignore: Exception) {
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (ignore: Exception) {
                sdcard = null
            }
        }
        return sdcard
    }

    /**
     * Reports only whether any of the eight directories holds a file named "su". The directories
     * match those in findBinaryLocation, and any exception gives false.
     */
    private fun findBinary(): Boolean {
        try {
            var found = false
            val places = arrayOf(
                "/sbin/",
                "/system/bin/",
                "/system/xbin/",
                "/data/local/xbin/",
                "/data/local/bin/",
                "/system/sd/xbin/",
                "/system/bin/failsafe/",
                "/data/local/"
            )
            for (where in places) {
                if (File("${where}su").exists()) {
                    found = true
                    break
                }
            }
            return found
        } catch (e: Exception) {
            Log.d("Exception Handled", "Handled")
        }

        return false
    }


    /**
     * Creates a new DecimalFormat per call with pattern "#.##": at most two fraction digits,
     * trailing zeros dropped (2.0 gives "2", 1.8048 gives "1.8"). Rounding is HALF_EVEN (1.125
     * gives "1.12"), and the symbols follow the default locale, so the decimal separator may be a
     * comma.
     */
    private fun floatForm(d: Double): String {
        return DecimalFormat("#.##").format(d)
    }


    /**
     * Available bytes on the removable card. As with the other card helpers, it returns 0 when
     * externalSdCard finds nothing.
     */
    private fun freeMemoryExt(context: Context?): Long {
        return try {
            val rom = externalSdCard(context)!!.path
            val stat = StatFs(rom)
            stat.availableBlocksLong * stat.blockSizeLong
        } catch (e: Exception) {
            Log.d("Exception Handled", "Handled")
            0
        }
    }

    /**
     * Available bytes on the data partition, from StatFs available blocks times block size.
     */
    private fun freeMemoryInt(): Long {
        return try {
            val path = Environment.getDataDirectory()
            val stat = StatFs(path.absolutePath)
            stat.availableBlocksLong * stat.blockSizeLong
        } catch (e: Exception) {
            Log.d("Exception Handled", "Handled")
            0
        }
    }


    /**
     * Every connectivity check below starts here. A null context or a failed service lookup is
     * turned into null by the catch, and activeNetworkInfo itself is null when no network is
     * active, so callers must test for null.
     */
    private fun getNetworkInfo(context: Context?): NetworkInfo? {
        var cm: ConnectivityManager? = null
        return try {
            cm = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            cm.activeNetworkInfo
        } catch (ex: Exception) {
            null
        }
    }


    /**
     * Counts /sys/devices/system/cpu entries named "cpu" followed by exactly one digit, so the
     * result is at most ten (cpu0 to cpu9). A null listing makes the !! throw, and that failure,
     * like any other, falls back to 1.
     */
    private fun getNumCoresOldPhones(): Int {
        //Local class to display only CPU devices in the directory listing
        class CpuFilter : FileFilter {
            override fun accept(pathname: File): Boolean {
                //Check if filename is "cpu", followed by a single digit number
                return Pattern.matches("cpu[0-9]", pathname.name)
            }
        }
        return try {
            //Get directory containing CPU info
            val dir = File("/sys/devices/system/cpu/")
            //Filter to only list the devices we care about
            val files = dir.listFiles(CpuFilter())
            //Return the number of cores (virtual CPU devices)
            files!!.size
        } catch (ignore: Exception) {
            //Default to return 1 core
            1
        }
    }


    /**
     * Wi-Fi always counts as fast. Mobile depends on the radio subtype in the table, where
     * unlisted subtypes count as slow. All other connection types count as slow.
     */
    private fun isConnectionFast(type: Int, subType: Int): Boolean {
        when (type) {
            ConnectivityManager.TYPE_WIFI -> return true
            ConnectivityManager.TYPE_MOBILE -> {
                when (subType) {
                    TelephonyManager.NETWORK_TYPE_1xRTT -> return false
                    TelephonyManager.NETWORK_TYPE_CDMA -> return false
                    TelephonyManager.NETWORK_TYPE_EDGE -> return false
                    TelephonyManager.NETWORK_TYPE_EVDO_0 -> return true
                    TelephonyManager.NETWORK_TYPE_EVDO_A -> return true
                    TelephonyManager.NETWORK_TYPE_GPRS -> return false
                    TelephonyManager.NETWORK_TYPE_EVDO_B -> return true
                    TelephonyManager.NETWORK_TYPE_HSDPA -> return true
                    TelephonyManager.NETWORK_TYPE_HSPA -> return true
                    TelephonyManager.NETWORK_TYPE_HSPAP -> return true
                    TelephonyManager.NETWORK_TYPE_HSUPA -> return true
                    TelephonyManager.NETWORK_TYPE_UMTS -> return true
                    TelephonyManager.NETWORK_TYPE_EHRPD -> return true
                    TelephonyManager.NETWORK_TYPE_IDEN -> return false
                    TelephonyManager.NETWORK_TYPE_LTE -> return true
                    else -> return false
                }
            }
            else -> {
                return false
            }
        }

    }


    /**
     * Uses only the fixed-directory su probe of findBinary. isRootAvailable searches PATH instead,
     * and isRootGiven actually runs su.
     */
    private fun isRooted(): Boolean {
        return findBinary()
    }


    /**
     * Kotlin's infix `and` binds tighter than `!=`, so this reads as (flags and FLAG_SYSTEM) != 0,
     * a test of that single flag bit.
     */
    private fun isSystemPackage(applicationInfo: ApplicationInfo): Boolean {
        return applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0
    }


    /**
     * Scales by 10^places, rounds half up with Math.round and scales back: (2.46, 1) becomes 24.6,
     * then 25, then 2.5. getDeviceRam always passes values already at the requested precision, so
     * they come back unchanged.
     */
    private fun roundToDecimalPlaces(value: Double, places: Int): Double {
        val factor = Math.pow(10.0, places.toDouble())
        return Math.round(value * factor) / factor
    }


    /**
     * Capacity of the removable card in bytes. It is the denominator of externalStoragePercent,
     * and it is 0 when there is no card.
     */
    private fun totalMemoryExt(context: Context?): Long {
        // Get total memory for SD card if available, return 0 if unavailable
        return try {
            val rom = externalSdCard(context)!!.path
            val stat = StatFs(rom)
            stat.blockSizeLong * stat.blockCountLong //totalMemory
        } catch (e: Exception) {
            Log.d("Exception Handled", "Handled")
            0
        }
    }

    /**
     * Capacity of the data partition in bytes. It is the denominator of internalStoragePercent.
     */
    private fun totalMemoryInt(): Long {
        return try {
            val path = Environment.getDataDirectory()
            val stat = StatFs(path.absolutePath)
            stat.blockCountLong * stat.blockSizeLong
        } catch (e: Exception) {
            Log.d("Exception Handled", "Handled")
            0
        }
    }



    /**
     * A null context makes the !! throw a NullPointerException rather than return false. The other
     * feature checks below behave the same way once any version guard they have passes.
     */
    fun bluetoothLE(context: Context?): Boolean {
        return context!!.packageManager
            .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
    }


    /**
     * Returns the literal "60Hz" when anything fails. Otherwise the display's rate is formatted
     * with two decimals in the default locale, so 90.0 becomes "90.00 Hz".
     */
    fun displayRefreshRate(context: Context?): String {
        var refreshRate = "60Hz"
        try {
            val windowManager = context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.defaultDisplay
            val refresh = display.refreshRate
            refreshRate = "${String.format("%.2f", refresh)} Hz"
        } catch (ignored: Exception) {
        }
        return refreshRate
    }

/**
 * Multiplies dp by the display density and rounds to the nearest pixel: 16 dp at density 2.75
 * gives 44 px.
 */
@Suppress("MemberVisibilityCanBePrivate")
fun dpToPx(dp: Int, context: Context?): Int {
        val density = context!!.resources.displayMetrics.density
        return Math.round(dp.toFloat() * density)
    }



    /**
     * The two branches test different things. At level R, any non-primary removable volume counts,
     * with no check that it is mounted, and the loop stops at the first one. Elsewhere the
     * directory found by externalSdCard must be mounted read-write or read-only and must also be
     * removable. Any failure leaves false.
     */
    fun externalMemoryAvailable(con: Context): Boolean {
        var check = false
        var isR30 = false
        //check android 11 or not
        try {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
                isR30 = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (isR30) {
            try {
                val sm = con.getSystemService(Context.STORAGE_SERVICE) as StorageManager
                // At level R this N guard is always met.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val volumes = sm.storageVolumes as ArrayList<StorageVolume>
                    for (i in 0 until volumes.size) {
                        val vol = volumes[i]

                        //check if its primary volume or not
                        if (!vol.isPrimary) {
                            //check if its SD card or not
                            if (vol.isRemovable) {
                                check = true
                                Log.d("storage1", " volume info : " + vol.uuid)
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    Log.d("storage1", " volume info : " + vol.directory)
                                    Log.d("storage1", " volume info : " + vol.mediaStoreVolumeName)
                                }
                                break
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                try {
                    e.printStackTrace()
                } catch (ignore: Exception) {
                }
            }
        } else {
            try {
                val sdCard = externalSdCard(con)
                check = sdCard != null && (Environment.getExternalStorageState(sdCard) == Environment.MEDIA_MOUNTED || Environment.getExternalStorageState(
                    sdCard
                ) == Environment.MEDIA_MOUNTED_READ_ONLY
                        ) && Environment.isExternalStorageRemovable(sdCard)
            } catch (ignore: Exception) {
            }
        }
        return check
    }

    /**
     * Integer percentage of the card in use, truncated: 600 used of 1000 gives 60. With no card
     * both helpers return 0, so 0.0 / 0.0 is NaN, and toInt turns NaN into 0.
     */
    fun externalStoragePercent(con: Context): Int {
        return try {
            val busy = (busyMemoryExt(con).toDouble() / totalMemoryExt(con).toDouble()) * 100.0
            busy.toInt()
        } catch (e: Exception) {
            Log.d("Exception Handled", "Handled")
            0
        }
    }

    /**
     * Returns the full path of the first listed directory that holds "su", or "-". A hit breaks
     * out of the loop with the path kept. The else only leaves "-" behind when the loop ends
     * without any hit.
     */
    fun findBinaryLocation(): String {
        try {
            var found = ""
            val places = arrayOf(
                "/sbin/",
                "/system/bin/",
                "/system/xbin/",
                "/data/local/xbin/",
                "/data/local/bin/",
                "/system/sd/xbin/",
                "/system/bin/failsafe/",
                "/data/local/"
            )
            for (where in places) {
                if (File("${where}su").exists()) {
                    found = "${where}su"
                    break
                }else{
                    found = "-"
                }
            }
            return found
        } catch (e: Exception) {
            Log.d("Exception Handled", "Handled")
        }

        return "-"
    }


    /**
     * Formats free card space. It gives "-" when there is no card, because the helper's 0 maps to
     * "-" in bytesToHuman.
     */
    fun freeExternalStorageSize(context: Context?): String {
        return bytesToHuman(freeMemoryExt(context))
    }

    /**
     * Divides availMem by 1,048,576, giving whole mebibytes with the fraction truncated. If the
     * service lookup fails, the result is 0.
     */
    fun freeRamMemorySize(context: Context?): Long {
        // Get free RAM size
        val activityManager: ActivityManager
        var longram: Long = 0
        try {
            activityManager =
                context!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memoryInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memoryInfo)
            longram = memoryInfo.availMem / 1048576L
        } catch (e: Exception) {
        }

        return longram
    }

    /**
     * SUPPORTED_ABIS lists ABIs in order of preference, so index 0 is the preferred one. An empty
     * array throws on the index, and the method keeps "-".
     */
    fun getABISCpu(): String {
        var value = "-"
        try {
            value = Build.SUPPORTED_ABIS[0]
        } catch (e: Exception) {
            Log.d("Exception Handled", "Handled")
        }

        return value
    }

    /**
     * The result carries a leading space, for example " 30".
     */
    fun getAndroidVersionCode(): String {
        return " ${Build.VERSION.SDK_INT}"
    }

    /**
     * Combines a name from a fixed API-level table with " v" and the release string. For example,
     * level 26 with release "8.0.0" gives "Oreo v8.0.0".
     */
    fun getAndroidVersionName(): String {
        val release = Build.VERSION.RELEASE
        val sdkVersion = Build.VERSION.SDK_INT
        var ret: String?
        ret = if (sdkVersion in 16..18)
            "Jelly Bean"
        else if (sdkVersion < 16)
            "Unsupported"
        else if (sdkVersion in 19..20) {
            "KitKat"
        } else if (sdkVersion in 21..22) {
            "Lollipop"
        } else if (sdkVersion == 23) {
            "Marshmallow"
        } else if (sdkVersion in 24..25) {
            "Nougat"
        } else if (sdkVersion in 26..27) {
            "Oreo"
        } else if (sdkVersion == 28) {
            "Pie"
        } else if (sdkVersion == 29) {
            // Levels 29 to 31 return from inside the if-chain and skip the suffix, giving only
            // "Android 10", "Android 11" or "Android 12". Levels below 16 or above 31 become
            // "Unsupported v" followed by the release.
            return "Android 10"
        } else if (sdkVersion == 30) {
            return "Android 11"
        } else if (sdkVersion == 31) {
            return "Android 12"
        } else "Unsupported"
        ret = "$ret v$release"
        return ret
    }

    // the battery capacity of the platform's power profile, read by reflection; "-" when that fails
    @JvmStatic
    fun getBatteryCapacityReflect(context: Context?): String {
        // The reflected capacity is cast to Double and truncated by toInt, so 4000.9 gives "4000
        // mAh". A failed class lookup, constructor call, method call or cast all land in the
        // catch.
        return try {
            val profileClass = Class.forName("com.android.internal.os.PowerProfile")
            val profile = profileClass.getConstructor(Context::class.java).newInstance(context)
            val capacity = profileClass.getMethod("getBatteryCapacity").invoke(profile) as Double
            "${capacity.toInt()} mAh"
        } catch (e: Exception) {
            "-"
        }
    }

    /**
     * Joins the hardware and board names with a slash.
     */
    fun getBoardHardware(): String {
        return Build.HARDWARE + "/" + Build.BOARD
    }

    /**
     * Reads the current scaling frequency of the given core from sysfs. A core number with no such
     * file raises an IOException, and the method then answers "Unknown".
     */
    fun getCPUCurrentFrequencyCoreNumber(coreNumber: Int): String {
        val reader: RandomAccessFile
        var load = "Unknown"
        try {
            reader = RandomAccessFile("/sys/devices/system/cpu/cpu$coreNumber/cpufreq/scaling_cur_freq", "r")
            // use closes the file even when readLine throws.
            reader.use {
                load = reader.readLine()
            }

        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        // "Unknown" serves as a sentinel: a read that succeeds replaces it, and only the first
        // line of the file is parsed.
        return if (load != "Unknown") {
            convertCpuFreqToHuman(load.toLong())
        } else {
            "Unknown"
        }
    }

    /**
     * The same read as getCPUCurrentFrequencyCoreNumber, fixed to core 0.
     */
    fun getCpuCurrentFrequency(): String {
        val reader: RandomAccessFile
        var load = "Unknown"
        try {
            reader = RandomAccessFile("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq", "r")
            reader.use {
                load = reader.readLine()
            }

        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        return if (load != "Unknown") {
            convertCpuFreqToHuman(load.toLong())
        } else {
            "Unknown"
        }
    }

    @Throws(IOException::class)
    @Suppress("DEPRECATION")
    fun getCpuInfo(): Map<String, String> {

        val output: MutableMap<String, String> = HashMap()
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("/proc/cpuinfo"))
        } catch (e: FileNotFoundException) {
            Log.d("CPU Proc", "Cpu")
        }
        var aLine: String?
        if (!(reader == null)) {
            // Each line is split on ":". A line with nothing after the colon has its trailing
            // empty piece dropped, leaves one piece and is skipped.
            while (reader.readLine().also { aLine = it } != null) {
//  If we find ":" we try to find key:value
                if (aLine!!.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().size > 1) {
                    // The key is the text before the first colon, trimmed of whitespace and
                    // control characters, with inner spaces turned into underscores. So "model
                    // name\t: X" gives "model_name", which is then renamed "cpu_model". The value
                    // is only the text between the first and second colon, trimmed. For cpu_model,
                    // runs of whitespace also collapse to one space.
                    var key = aLine!!.split(":".toRegex()).toTypedArray()[0].trim { it <= ' ' }.replace(" ", "_")
                    if (key == "model_name") key = "cpu_model"
                    var value = aLine!!.split(":".toRegex()).toTypedArray()[1].trim { it <= ' ' }
                    if (key == "cpu_model") value = value.replace("\\s+".toRegex(), " ")
                    // HashMap put replaces existing entries, so keys repeated for each processor,
                    // such as "processor", keep the last processor's value. Iteration order of the
                    // result is unspecified.
                    output[key] = value
                }
            }
            reader.close()
        }
        return output
    }

    /**
     * Reads cpuinfo_max_freq of core 0, or of core 4 when there are more than four cores. The raw
     * value logged here is in kilohertz.
     */
    fun getCpuMaxFrequency(): String {
        val reader: RandomAccessFile
        var load = "Unknown"
        var path = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"

        try {
            // The core count comes from getNumberofCoresInt, so an eight-core device reads cpu4's
            // file.
            if (getNumberofCoresInt() > 4)
                path = "/sys/devices/system/cpu/cpu4/cpufreq/cpuinfo_max_freq"
            reader = RandomAccessFile(path, "r")
            reader.use {
                load = reader.readLine()
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        Log.d("CPUfrequency1", " $load")
        return if (load != "Unknown") {
            convertCpuFreqToHuman(load.toLong())
        } else {
            "Unknown"
        }
    }

    /**
     * Only core 0's minimum frequency is read, whatever the core count.
     */
    fun getCpuMinFrequency(): String {
        val reader: RandomAccessFile
        var load = "Unknown"
        try {
            reader = RandomAccessFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq", "r")
            reader.use {
                load = reader.readLine()
            }

        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        return if (load != "Unknown") {
            convertCpuFreqToHuman(load.toLong())
        } else {
            "Unknown"
        }
    }

    fun getDeviceBootloader(): String {
        return Build.BOOTLOADER
    }

    fun getDeviceBrand(): String {
        return Build.BRAND
    }

    fun getDeviceManufacturer(): String {
        return Build.MANUFACTURER
    }

    fun getDeviceModel(): String {
        return Build.MODEL
    }

    /**
     * startsWith is case-sensitive. With manufacturer "abc", model "abc z1" gives "Abc Z1", model
     * "Z1" gives "Abc Z1", and model "ABC Z1" gives "Abc ABC Z1".
     */
    fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        return if (model.startsWith(manufacturer)) {
            capitalize(model)
        } else capitalize(manufacturer) + " " + model
    }

    /**
     * Maps total RAM in MiB onto fixed nominal sizes: each band reports its upper step, so 3800
     * falls in 3585..4096 and gives " 4.0 GB". The leading space and Double.toString mean whole
     * steps read as " 4.0 GB".
     */
    fun getDeviceRam(context: Context?): String {
        // Get total RAM size
        var longram: Long = 0
        var ramSize = 0.0
        var unit = ""
        var formattedRam = "Unknown"
        try {
            val activityManager =
                context!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memoryInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memoryInfo)
            longram = memoryInfo.totalMem / 1048576L
        } catch (e: Exception) {
        }

        Log.d("devinfo1 ", "$longram")
// Based on logic make user readable RAM  string
        if (longram in 96..128) {
            ramSize = roundToDecimalPlaces(128.0, 0)
            unit = "MB"
        } else if (longram in 180..256) {
            ramSize = roundToDecimalPlaces(256.0, 0)
            unit = "MB"
        } else if (longram in 300..384) {
            ramSize = roundToDecimalPlaces(384.0, 0)
            unit = "MB"
        } else if (longram in 410..512) {
            ramSize = roundToDecimalPlaces(512.0, 0)
            unit = "MB"
        } else if (longram in 625..768) {
            ramSize = roundToDecimalPlaces(768.0, 0)
            unit = "MB"
        } else if (longram in 780..1024) {
            ramSize = roundToDecimalPlaces(1.0, 0)
            unit = "GB"
        } else if (longram > 1024) {
            if (longram in 1025..1536) {
                ramSize = roundToDecimalPlaces(1.5, 1)
                unit = "GB"
            } else if (longram in 1537..2048) {
                ramSize = roundToDecimalPlaces(2.0, 0)
                unit = "GB"
            } else if (longram in 2049..2560) {
                ramSize = roundToDecimalPlaces(2.5, 1)
                unit = "GB"
            } else if (longram in 2561..3072) {
                ramSize = roundToDecimalPlaces(3.0, 0)
                unit = "GB"
            } else if (longram in 3073..3584) {
                ramSize = roundToDecimalPlaces(3.5, 1)
                unit = "GB"
            } else if (longram in 3585..4096) {
                ramSize = roundToDecimalPlaces(4.0, 0)
                unit = "GB"
            } else if (longram in 4097..4608) {
                ramSize = roundToDecimalPlaces(4.5, 1)
                unit = "GB"
            } else if (longram in 4609..5120) {
                ramSize = roundToDecimalPlaces(5.0, 0)
                unit = "GB"
            } else if (longram in 5121..5632) {
                ramSize = roundToDecimalPlaces(5.5, 1)
                unit = "GB"
            } else if (longram in 5633..6144) {
                ramSize = roundToDecimalPlaces(6.0, 0)
                unit = "GB"
            } else if (longram in 6145..6656) {
                ramSize = roundToDecimalPlaces(6.5, 1)
                unit = "GB"
            } else if (longram in 6657..7168) {
                ramSize = roundToDecimalPlaces(7.0, 0)
                unit = "GB"
            } else if (longram in 7169..7680) {
                ramSize = roundToDecimalPlaces(7.5, 1)
                unit = "GB"
            } else if (longram in 7681..8192) {
                ramSize = roundToDecimalPlaces(8.0, 0)
                unit = "GB"
            } else if (longram in 8193..8704) {
                ramSize = roundToDecimalPlaces(8.5, 1)
                unit = "GB"
            } else if (longram in 8705..9216) {
                ramSize = roundToDecimalPlaces(9.0, 0)
                unit = "GB"
            } else if (longram in 9217..9728) {
                ramSize = roundToDecimalPlaces(9.5, 1)
                unit = "GB"
            } else if (longram in 9729..10240) {
                ramSize = roundToDecimalPlaces(10.0, 0)
                unit = "GB"
            } else if (longram in 10241..10752) {
                ramSize = roundToDecimalPlaces(10.5, 1)
                unit = "GB"
            } else if (longram in 10753..11264) {
                ramSize = roundToDecimalPlaces(11.0, 0)
                unit = "GB"
            } else if (longram in 11265..12288) {
                ramSize = roundToDecimalPlaces(12.0, 0)
                unit = "GB"
            } else if (longram in 12289..13312) {
                ramSize = roundToDecimalPlaces(13.0, 0)
                unit = "GB"
            } else if (longram in 13313..14336) {
                ramSize = roundToDecimalPlaces(14.0, 0)
                unit = "GB"
            } else if (longram in 14337..15360) {
                ramSize = roundToDecimalPlaces(15.0, 0)
                unit = "GB"
            } else if (longram in 15361..16384) {
                ramSize = roundToDecimalPlaces(16.0, 0)
                unit = "GB"
            } else {
                // Above 16384 the string from convertRamMemoryMBToHuman is returned as it is, so
                // 23000 gives "22.46 GB" with no leading space.
                formattedRam = convertRamMemoryMBToHuman(longram)
                unit = "GB"
            }
        } else if (longram < 1024) {
            ramSize = roundToDecimalPlaces(longram.toDouble(), 0)
            unit = "MB"
        }

        // "Unknown" marks that no preformatted string was set. Every other path sets ramSize and
        // unit, so the method never returns "Unknown".
        if (formattedRam == "Unknown") {
            formattedRam = " $ramSize $unit"
        }

        return formattedRam

    }



    fun getDeviceboard(): String {
        return Build.BOARD
    }

    /**
     * Computes the diagonal in inches from the pixel counts and the physical dpi on each axis,
     * rounded to two decimals. For 1080×2400 at 400 dpi on both axes, the sides are 2.7 and 6.0
     * inches, √43.29 ≈ 6.5795, and the result is "6.58".
     */
    fun getDisplayInches(): String {
        val width = Resources.getSystem().displayMetrics.widthPixels
        val height = Resources.getSystem().displayMetrics.heightPixels
        val xdpi = Resources.getSystem().displayMetrics.xdpi.toDouble()
        val ydpi = Resources.getSystem().displayMetrics.ydpi.toDouble()
        val widthInches = width.toDouble() / xdpi
        val heightInches = height.toDouble() / ydpi
        val widthSquared = Math.pow(widthInches, 2.0)
        val heightSquared = Math.pow(heightInches, 2.0)
        val diagonalInches = Math.sqrt(widthSquared + heightSquared)
        return "" + Math.round(diagonalInches * 100.0) / 100.0
    }

    /**
     * Diagonal pixels divided by diagonal inches, rounded. The inches come from getDisplayInches'
     * two-decimal string parsed back: √(1080² + 2400²) ≈ 2631.8, divided by 6.58 ≈ 400.
     */
    fun getDisplayPPI(): String {
        val heightPX = Resources.getSystem().displayMetrics.heightPixels
        val widthPX = Resources.getSystem().displayMetrics.widthPixels
        val displayInches = getDisplayInches().toDouble()
        val PPI = Math.round((Math.sqrt(
            Math.pow(heightPX.toDouble(), 2.0) + Math.pow(
                widthPX.toDouble(), 2.0
            )
        ) / displayInches)).toInt()

        return "" + PPI
    }

    /**
     * Free space on the data partition, formatted by bytesToHuman.
     */
    fun getFreeInternalStorageSize(): String {
        return bytesToHuman(freeMemoryInt())
    }

    /**
     * Only packages that have a launch intent are counted, so apps with no launcher entry are left
     * out of both totals. A null context leaves both counts at 0.
     */
    fun getNumberOfApps(context: Context?): IntArray {
        //Count the number of user apps, and number of system apps. Return both values in an int array [user,system]
        val counterApps = IntArray(2)//[0=user,1=system]
        try {
            val pm = context?.packageManager
            val list = pm?.getInstalledApplications(PackageManager.GET_META_DATA)
            if (list != null) {
                for (item in list) {
                    val launch = pm.getLaunchIntentForPackage(item.packageName)
                    if (launch != null) {
                        if (!isSystemPackage(item)) counterApps[0] += 1 else counterApps[1] += 1
                    }
                }
            }
        } catch (ex: Exception) {
            Log.d("Exception Handled", "Handled")
        }
        return counterApps
    }

    /**
     * Uses the same launch-intent filter as getNumberOfApps but counts only system packages. The
     * result has a leading space.
     */
    fun getNumberOfSystemApps(context: Context?): String {
        //Count the number of system apps.
        var counterApps = 0
        try {
            val pm = context?.packageManager
            val list = pm?.getInstalledApplications(PackageManager.GET_META_DATA)
            if (list != null) {
                for (item in list) {
                    val launch = pm.getLaunchIntentForPackage(item.packageName)
                    if (launch != null) {
                        if (isSystemPackage(item)) counterApps += 1
                    }
                }
            }
        } catch (ex: java.lang.Exception) {
            Log.d("Exception Handled", "Handled")
        }
        return " $counterApps"
    }

    /**
     * Uses the same launch-intent filter but counts only non-system packages. The result has a
     * leading space.
     */
    fun getNumberOfUserApps(context: Context?): String {
        //Number of user apps
        var counterApps = 0
        try {
            val pm = context?.packageManager
            val list = pm?.getInstalledApplications(PackageManager.GET_META_DATA)
            if (list != null) {
                for (item in list) {
                    val launch = pm.getLaunchIntentForPackage(item.packageName)
                    if (launch != null) {
                        if (!isSystemPackage(item)) counterApps += 1
                    }
                }
            }
        } catch (ex: java.lang.Exception) {
            Log.d("Exception Handled", "Handled")
        }
        return " $counterApps"
    }

    /**
     * Uses Runtime.availableProcessors from JELLY_BEAN_MR1 on and the sysfs count below that. It
     * returns the same number as getNumberofCoresInt, as a string.
     */
    @SuppressLint("ObsoleteSdkInt")
    fun getNumberofCores(): String {
        return "${if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) Runtime.getRuntime()
            .availableProcessors() else getNumCoresOldPhones()}"
    }

    @SuppressLint("ObsoleteSdkInt")
    fun getNumberofCoresInt(): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) Runtime.getRuntime()
            .availableProcessors() else getNumCoresOldPhones()
    }

    /**
     * A reqGlEsVersion of 0 means the device configuration declares no version, reported as
     * "OpenGL ES Unknown". Otherwise the result is the major.minor string from glEsVersion, such
     * as "3.2". If the lookup throws, the result is "".
     */
    fun getOpenGLversionGPU(context: Context): String {
        var glEsVersion = ""

        @Suppress("NAME_SHADOWING")
        try {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val info = am.deviceConfigurationInfo
            if (info.reqGlEsVersion != 0) {
                Log.d("getGlEsVersion", info.glEsVersion)
                glEsVersion = info.glEsVersion
            } else {
                glEsVersion = "OpenGL ES Unknown"
            }
        } catch (ex: java.lang.Exception) {
            Log.d("Exception", "Handled")
            glEsVersion = ""
        }
        return glEsVersion
    }

    /**
     * Height comes first, so a portrait screen reads "2400 x 1080".
     */
    fun getResolution(): String {
        val height = Resources.getSystem().displayMetrics.heightPixels.toString()
        val width = Resources.getSystem().displayMetrics.widthPixels.toString()

        return "$height x $width"
    }

    fun getResolutionHt(): Int {
       return Resources.getSystem().displayMetrics.heightPixels
    }

    fun getResolutionWt(): Int {
        return Resources.getSystem().displayMetrics.widthPixels
    }

    fun getSecurityPatch(): String{
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { TODO("VERSION.SDK_INT < M") } else Build.VERSION.SECURITY_PATCH
    }

    /**
     * A space is added when the count is set and another on return, so results look like "  12".
     * On failure the result is two spaces alone.
     */
    fun getSensorCount(context: Context?): String {
        var sensorCount: String = " "
        try {
            val sensorManager = context!!.getSystemService(Context.SENSOR_SERVICE) as SensorManager
            val deviceSensors =
                sensorManager.getSensorList(Sensor.TYPE_ALL)
            sensorCount = " " +deviceSensors.size
        } catch (ex: Exception) {
        }
        return " $sensorCount"
    }

    /**
     * Copies the sensors into a new list. The result is empty when the lookup fails, and is never
     * null.
     */
    fun getSensorDetails(context: Context?): List<Sensor> {
        var deviceSensors: MutableList<Sensor> = ArrayList<Sensor>()
        try {
            val sensorManager = context!!.getSystemService(Context.SENSOR_SERVICE) as SensorManager
            deviceSensors.addAll(
                sensorManager.getSensorList(Sensor.TYPE_ALL))
        } catch (ignore: Exception) {
            deviceSensors = ArrayList<Sensor>()
        }
        return deviceSensors
    }

    fun getTotalInternalStorageSize(): String {
        return bytesToHuman(totalMemoryInt())
    }

    fun getUsedInternalStorageSize(): String {
        return bytesToHuman(busyMemoryInt())
    }

    /**
     * Both ints start at 0, which equals ConnectivityManager.TYPE_MOBILE and NETWORK_TYPE_UNKNOWN.
     * So with no active connection the mobile branch runs, and its else returns "Unknown".
     */
    @Suppress("unused")
    fun getnetworkType(context: Context?): String {
        val networkInfo: NetworkInfo? = getNetworkInfo(context)

        var networkType = 0
        var networkSubtype = 0
        if (networkInfo != null && networkInfo.isConnected) {
            networkType = networkInfo.type
            networkSubtype = networkInfo.subtype
        }
        // Any connected type other than Wi-Fi or mobile, such as Bluetooth, skips both branches
        // and reaches the final "Unknown".
        if (networkType == ConnectivityManager.TYPE_WIFI) {
            return "WIFI"
        } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
            when (networkSubtype) {
                TelephonyManager.NETWORK_TYPE_GPRS -> return "GPRS"
                TelephonyManager.NETWORK_TYPE_EDGE -> return "EDGE"
                TelephonyManager.NETWORK_TYPE_UMTS -> return "UMTS"
                TelephonyManager.NETWORK_TYPE_CDMA -> return "CDMA"
                TelephonyManager.NETWORK_TYPE_EVDO_0 -> return "EVDO_0"
                TelephonyManager.NETWORK_TYPE_EVDO_A -> return "EVDO_A"
                TelephonyManager.NETWORK_TYPE_1xRTT -> return "1xRTT"
                TelephonyManager.NETWORK_TYPE_HSDPA -> return "HSDPA"
                TelephonyManager.NETWORK_TYPE_HSUPA -> return "HSUPA"
                TelephonyManager.NETWORK_TYPE_HSPA -> return "HSPA"
                TelephonyManager.NETWORK_TYPE_IDEN -> return "IDEN"
                TelephonyManager.NETWORK_TYPE_EVDO_B -> return "EVDO_B"
                TelephonyManager.NETWORK_TYPE_LTE -> return "LTE"
                TelephonyManager.NETWORK_TYPE_EHRPD -> return "EHRPD"
                TelephonyManager.NETWORK_TYPE_HSPAP -> return "HSPAP"
                else -> return "Unknown"
            }
        }
        return "Unknown"
    }

    fun hasAccelerometer(context: Context?): Boolean {
        return context!!.packageManager
            .hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER)
    }

    fun hasAmbientTempSensor(context: Context?): Boolean {
        return context!!.packageManager
            .hasSystemFeature(PackageManager.FEATURE_SENSOR_AMBIENT_TEMPERATURE)
    }

    fun hasBarometer(context: Context?): Boolean {
        return context!!.packageManager
            .hasSystemFeature(PackageManager.FEATURE_SENSOR_BAROMETER)
    }

    fun hasCameraFlash(context: Context?): Boolean {
        return context!!.packageManager
            .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
    }


    fun hasConsumerIR(context: Context?): Boolean {
        return context!!.packageManager
            .hasSystemFeature(PackageManager.FEATURE_CONSUMER_IR)
    }

    fun hasGPS(context: Context?): Boolean {
        return context!!.packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)
    }

    fun hasGyro(context: Context?): Boolean {
        return context!!.packageManager
            .hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE)
    }

    fun hasHeartRateSensor(context: Context?): Boolean {
        return context!!.packageManager
            .hasSystemFeature(PackageManager.FEATURE_SENSOR_HEART_RATE)
    }

    /**
     * Below N the result is false without querying PackageManager, since the picture-in-picture
     * feature constant starts at that level.
     */
    fun hasPIP(context: Context?): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context!!.packageManager
                .hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
        } else false
    }

    /**
     * Below M the result is false without a query.
     */
    fun hasProfessionalAudio(context: Context?): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context!!.packageManager
                .hasSystemFeature(PackageManager.FEATURE_AUDIO_PRO)
        } else false
    }

    fun hasSIP(context: Context?): Boolean {
        return context!!.packageManager
            .hasSystemFeature(PackageManager.FEATURE_SIP)
    }

    fun hasSIPBasedVOIP(context: Context?): Boolean {
        return context!!.packageManager
            .hasSystemFeature(PackageManager.FEATURE_SIP_VOIP)
    }

    fun hasStepCounter(context: Context?): Boolean {
        return context!!.packageManager
            .hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER)
    }

    fun hasStepDetector(context: Context?): Boolean {
        return context!!.packageManager
            .hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_DETECTOR)
    }

    fun hasUSBAccessory(context: Context?): Boolean {
        return context!!.packageManager
            .hasSystemFeature(PackageManager.FEATURE_USB_ACCESSORY)
    }

    fun hasUSBHost(context: Context?): Boolean {
        return context!!.packageManager
            .hasSystemFeature(PackageManager.FEATURE_USB_HOST)
    }

    /**
     * Below M the result is false without a query.
     */
    fun hasfingerPrint(context: Context?): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context!!.packageManager
                .hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)
        } else false
    }

    /**
     * Same formula as externalStoragePercent, applied to the data partition: 600 used of 1000
     * gives 60. A partition that reads as 0 bytes gives NaN, which toInt turns into 0.
     */
    fun internalStoragePercent(): Int {
        return try {
            val busySize = busyMemoryInt().toDouble()
            val totalSizeInt = totalMemoryInt().toDouble()
            val percentageStorageUsed = busySize / totalSizeInt * 100.0
            percentageStorageUsed.toInt()
        } catch (ex: Exception) {
            Log.d("Exception Handled", "Handled")
            0
        }
    }

    /**
     * Looks for "busybox" in the eleven directories of checkForBinaryBusyBox.
     */
    fun isBusyBoxInstalled(): Boolean {
        return checkForBinaryBusyBox("busybox")
    }

    /**
     * True for any connected network type.
     */
    fun isConnected(context: Context?): Boolean {
        val networkInfo = getNetworkInfo(context)
        return networkInfo != null && networkInfo.isConnected
    }

    fun isConnectedBluetooth(context: Context?): Boolean {
        val networkInfo = getNetworkInfo(context)
        return networkInfo != null && networkInfo.isConnected && networkInfo.type == ConnectivityManager.TYPE_BLUETOOTH
    }

    /**
     * True only when a network is connected and isConnectionFast rates its type and subtype as
     * fast.
     */
    fun isConnectedFast(context: Context?): Boolean {
        val networkInfo = getNetworkInfo(context)
        return networkInfo != null && networkInfo.isConnected && isConnectionFast(
            networkInfo.type,
            networkInfo.subtype
        )
    }

    fun isConnectedMobile(context: Context?): Boolean {
        val networkInfo = getNetworkInfo(context)
        return networkInfo != null && networkInfo.isConnected && networkInfo.type == ConnectivityManager.TYPE_MOBILE
    }

    fun isConnectedWIMAX(context: Context?): Boolean {
        val networkInfo = getNetworkInfo(context)
        return networkInfo != null && networkInfo.isConnected && networkInfo.type == ConnectivityManager.TYPE_WIMAX
    }


    fun isConnectedWifi(context: Context?): Boolean {
        val networkInfo = getNetworkInfo(context)
        return networkInfo != null && networkInfo.isConnected && networkInfo.type == ConnectivityManager.TYPE_WIFI
    }

    /**
     * Compares the current UI mode type with the television type. A null context or a failed
     * lookup gives false.
     */
    fun isCurDeviceTV(context: Context?): Boolean {
        return try {
            val uiModeManager = context!!.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
                uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION

        } catch (ignore: Exception) {
            false
        }
    }

    /**
     * True when any of the build-string patterns matches. Because && binds tighter than ||, the
     * brand and the device must both start with "generic" for that one test to count.
     */
    fun isEmulator(): Boolean {
        return try {
            val gg =
                (Build.FINGERPRINT.startsWith("generic")
                        || Build.FINGERPRINT.startsWith("unknown")
                        || Build.MODEL.contains("google_sdk")
                        || Build.MODEL.contains("Emulator")
                        || Build.MODEL.contains("Android SDK built for x86")
                        || Build.MANUFACTURER.contains("Genymotion")
                        || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                        || "google_sdk" == Build.PRODUCT)

            gg
        } catch (ex: Exception) {
            Log.d("Exception Handled", "Handled")
            false
        }
    }

    fun isNFCAvailable(context: Context?): Boolean {
        return context!!.packageManager.hasSystemFeature(PackageManager.FEATURE_NFC)
    }


    /**
     * Both conditions are needed: API level at least R and a RELEASE that parses as a whole number
     * of at least 11. A release string that is not a plain integer, such as "11.0", becomes 0 and
     * the result is false.
     */
    fun isOSAndroid11andAbove(): Boolean {
        val sdkInt = Build.VERSION.SDK_INT
        val releaseInt = try {
            Build.VERSION.RELEASE.toInt()
        } catch (ex: java.lang.Exception) {
            Log.d("Exception", "handled")
            0
        }
        return (sdkInt >= Build.VERSION_CODES.R && releaseInt >= 11)
    }

    /**
     * Returns false on every device.
     */
    fun isOSAndroidSandAbove(): Boolean {
        return false
    }

    /**
     * Same two-part test as isOSAndroid11andAbove, against Q and 10: a release that does not parse
     * as an integer gives false.
     */
    fun isOSQandAboveMediaStoreQ(): Boolean {
        val sdkInt = Build.VERSION.SDK_INT
        val releaseInt = try {
            Build.VERSION.RELEASE.toInt()
        } catch (ex: java.lang.Exception) {
            Log.d("Exception", "handled")
            0
        }
        return  (sdkInt >= Build.VERSION_CODES.Q && releaseInt >=10)
    }

    /**
     * Uses the direction of the first character of the default locale's display name. A name
     * starting with a Hebrew or Arabic letter gives true, and an empty name throws on the index
     * and gives false.
     */
    fun isRTL(): Boolean {
        return try {
            val directionality = Character.getDirectionality(
                    Locale.getDefault().displayName[0]
            )
            directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
                    directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
        }catch (ex: Exception){
            false
        }
    }

    /**
     * Checks each directory listed in the PATH environment variable for a file named "su". A
     * missing PATH makes the !! throw, and the catch then returns false.
     */
    fun isRootAvailable(): Boolean {
        try {
            for (pathDir in System.getenv("PATH")!!.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()) {
                if (File(pathDir, "su").exists()) {
                    return true
                }
            }
            return false
        } catch (ex: Exception) {
            Log.d("Exception Handled", "Handled")
        }
        return false
    }

    /**
     * Only tries su when isRootAvailable finds one on PATH. It runs "su -c id" and looks for
     * uid=0, the root user id, in the first output line. readLine waits until su writes a line or
     * closes its output, and destroy in finally ends the process on every path.
     */
    fun isRootGiven(): Boolean {
        if (isRootAvailable()) {
            var process: Process? = null
            try {
                process = Runtime.getRuntime().exec(arrayOf("su", "-c", "id"))
                val `in` = BufferedReader(InputStreamReader(process!!.inputStream))
                val output = `in`.readLine()
                if (output != null && output.lowercase(Locale.getDefault()).contains("uid=0")) {
                    return true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                process?.destroy()
            }
        }
        return false
    }

    /**
     * Reads the named system setting and returns true only for the exact string "true". A missing
     * value or a failed lookup gives false.
     */
    fun isTestDevicePreLaunchReport(context: Context?): Boolean {
        return try {
            val testLabSetting = Settings.System.getString(
                context!!.contentResolver,
                "firebase.test.lab"
            )
            "true" == testLabSetting
        } catch (ignored: Exception) {
            false
        }
    }

/**
 * Sensor type constants not listed here, including any added in later API levels, map to
 * "Unknown".
 */
fun sensorTypeToString(type: Int): String {
    return when (type) {
        Sensor.TYPE_ACCELEROMETER -> {
            "Accelerometer"
        }
        Sensor.TYPE_AMBIENT_TEMPERATURE -> {
            "Ambient Temperature"
        }
        Sensor.TYPE_GAME_ROTATION_VECTOR -> {
            "Game Rotation Vector"
        }
        Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR -> {
            "Geomagnetic Rotation Vector"
        }
        Sensor.TYPE_GRAVITY -> {
            "Gravity"
        }
        Sensor.TYPE_GYROSCOPE -> {
            "Gyroscope"
        }
        Sensor.TYPE_GYROSCOPE_UNCALIBRATED -> {
            "Gyroscope Uncalibrated"
        }
        Sensor.TYPE_HEART_RATE -> {
            "Heart Rate Monitor"
        }
        Sensor.TYPE_LIGHT -> {
            "Light"
        }
        Sensor.TYPE_LINEAR_ACCELERATION -> {
            "Linear Acceleration"
        }
        Sensor.TYPE_MAGNETIC_FIELD -> {
            "Magnetic Field"
        }
        Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED -> {
            "Magnetic Field Uncalibrated"
        }
        Sensor.TYPE_PRESSURE -> {
            "Pressure"
        }
        Sensor.TYPE_PROXIMITY -> {
            "Proximity"
        }
        Sensor.TYPE_RELATIVE_HUMIDITY -> {
            "Relative Humidity"
        }
        Sensor.TYPE_ROTATION_VECTOR -> {
            "Rotation Vector"
        }
        Sensor.TYPE_SIGNIFICANT_MOTION -> {
            "Significant Motion"
        }
        Sensor.TYPE_STEP_COUNTER -> {
            "Step Counter"
        }
        Sensor.TYPE_STEP_DETECTOR -> {
            "Step Detector"
        }
        else -> {
            "Unknown"
        }
    }
}

    /**
     * Formats the card's total capacity. It gives "-" when there is no card, because
     * totalMemoryExt returns 0.
     */
    @Suppress("unused")
    fun totalExternalStorageSize(context: Context?): String {
        return bytesToHuman(totalMemoryExt(context))
    }

    /**
     * Returns totalMem in whole MiB, with the fraction truncated, or 0 on failure. Unlike
     * getDeviceRam, no rounding to nominal sizes is applied.
     */
    fun totalRamMemorySize(context: Context?): Long {
        // Get total RAM size
        val activityManager: ActivityManager
        var longram: Long = 0
        try {
            activityManager =
                context!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memoryInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memoryInfo)
            longram = memoryInfo.totalMem / 1048576L
        } catch (e: Exception) {
        }

        return longram
    }

    /**
     * Formats the used space on the card. It gives "-" when there is no card, because
     * busyMemoryExt returns 0.
     */
    fun usedExternalStorageSize(context: Context?): String {

        return bytesToHuman(busyMemoryExt(context))
    }


    /**
     * Like the other feature checks, a null context throws through the !! instead of returning
     * false.
     */
    fun wifiDirect(context: Context?): Boolean {
        return context!!.packageManager.hasSystemFeature(PackageManager.FEATURE_WIFI_DIRECT)
    }
}
