/*
 * Shows the device name, Android version, RAM, internal storage and CPU figures in a fragment.
 * onViewCreated binds the views and starts loadSystemStats. That load gathers the values on an IO
 * coroutine into shared fields, then switches to the main thread to fill the views, animate both
 * progress bars and schedule RamCpuRefresher. The refresher then updates the RAM figures on a
 * main-thread Handler every 950 ms. onPause, onResume and onDestroyView remove or repost that one
 * Runnable and use the paused flag to decide whether the load or onResume should start it.
 */
package com.welteza.droidinsight360.Fragments

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.welteza.droidinsight360.R
import com.welteza.droidinsight360.Utilities.InfoUtilities.convertRamMemoryMBToHuman
import com.welteza.droidinsight360.Utilities.InfoUtilities.freeRamMemorySize
import com.welteza.droidinsight360.Utilities.InfoUtilities.getAndroidVersionName
import com.welteza.droidinsight360.Utilities.InfoUtilities.getCpuInfo
import com.welteza.droidinsight360.Utilities.InfoUtilities.getCpuMaxFrequency
import com.welteza.droidinsight360.Utilities.InfoUtilities.getCpuMinFrequency
import com.welteza.droidinsight360.Utilities.InfoUtilities.getDeviceName
import com.welteza.droidinsight360.Utilities.InfoUtilities.getDeviceRam
import com.welteza.droidinsight360.Utilities.InfoUtilities.getFreeInternalStorageSize
import com.welteza.droidinsight360.Utilities.InfoUtilities.getNumberofCores
import com.welteza.droidinsight360.Utilities.InfoUtilities.getTotalInternalStorageSize
import com.welteza.droidinsight360.Utilities.InfoUtilities.getUsedInternalStorageSize
import com.welteza.droidinsight360.Utilities.InfoUtilities.internalStoragePercent
import com.welteza.droidinsight360.Utilities.InfoUtilities.isEmulator
import com.welteza.droidinsight360.Utilities.InfoUtilities.totalRamMemorySize
import com.welteza.droidinsight360.Utilities.ProgressBarAnimation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.lang.ref.WeakReference
import kotlin.coroutines.CoroutineContext

/**
 * The fragment is its own CoroutineScope, backed by a MainScope, so the launch in loadSystemStats
 * is a child that onDestroyView can cancel with cancelChildren.
 */
class OverviewFragment: Fragment() , CoroutineScope {
    /**
     * A single Runnable instance is kept so that every removeCallbacks call matches the copy that
     * was posted; a fresh instance would not be removed.
     */
    private val refreshTask = RamCpuRefresher()
    private val scope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
    /**
     * Set only in onPause, and only when a handler exists; cleared in onResume and onViewCreated,
     * and read at the end of a load to decide whether to post the refresher.
     */
    private var paused:Boolean = false
    private var handler: Handler?=null
    private var ramProgressBar:ProgressBar?=null
    private var ramUsageView:TextView?=null
    private var totalRamView:TextView?=null
    private var usedRamView:TextView?=null
    private var freeRamView:TextView?=null
    private var storageProgressBar:ProgressBar?=null
    private var storageUsageView:TextView?=null
    private var totalStorageView:TextView?=null
    private var usedStorageView:TextView?=null
    private var freeStorageView:TextView?=null
    private var emulator: Boolean = false
    private var cpuInfo: Map<String, String>? = null
    private var coreCount: String? = null
    private var minClockSpeed: String? = null
    private var maxClockSpeed: String? = null
    private var coreCountView:TextView?=null
    private var minClockView:TextView?=null
    private var maxClockView:TextView?=null
    private var deviceName: String? = null
    private var androidVersion: String? = null
    private var deviceNameView:TextView?=null
    private var androidVersionView:TextView?=null
    private var deviceRam: String? = null
    /**
     * Written once by the load; the refresher shows this stored text rather than recomputing the
     * total.
     */
    private var totalRam: String? = null
    private var usedRam:String?=null
    private var freeRam:String?=null
    private var totalStorage: String? = null
    private var usedStorage: String? = null
    private var freeStorage: String? = null
    /**
     * Filled from the fragment's context in onViewCreated; while it is null the refresher skips
     * its update but still reposts itself.
     */
    private var context: Context? = null

    //Refresh the RAM Percentage and Progress Bar every 950ms
    private inner class RamCpuRefresher : Runnable {
        /**
         * Each run reads the RAM sizes separately, so the used, free and percentage values can
         * come from slightly different readings.
         */
        @SuppressLint("SetTextI18n")
        override fun run() {
            Log.d("Handler running RAM/CPU", "Handler Started RAM")
            context?.let {
                val totalRAM =  totalRamMemorySize(it)
                usedRam = convertRamMemoryMBToHuman(totalRAM - freeRamMemorySize(it))
                freeRam = convertRamMemoryMBToHuman(freeRamMemorySize(it))
                // Example: a total of 4096 and a free value of 1024 give 3072 / 4096 × 100 = 75.0,
                // shown as 75%. toInt truncates, so 74.9 becomes 74, and a total of 0 gives NaN,
                // which toInt turns into 0.
                val ramPercentage = ((totalRamMemorySize(it) - freeRamMemorySize(it)).toDouble() /  totalRamMemorySize(it).toDouble()) * 100
                val percentage = ramPercentage.toInt()
                ramProgressBar?.progress = percentage
                ramUsageView?.text = "$percentage%"
                totalRamView?.text = totalRam
                usedRamView?.text = usedRam
                freeRamView?.text = freeRam
            }
            // The task reposts itself on every run, so it repeats until removeCallbacks is called
            // for it.
            handler?.postDelayed(this, 950)
        }
    }

    /**
     * Reads all the stats off the main thread, then applies them to the views on Main. The locals
     * start at 0 and null, so if the context has been cleared, both bars animate to 0 and the
     * percentage texts are set to null.
     */
    fun loadSystemStats(con:Context){
        var ramValue = 0
        var ramPercentageValue: String? = null
        var storageValue = 0
        var storagePercentageValue: String? = null
        // The coroutine reaches the context only through this WeakReference; once it is cleared,
        // the device, RAM and storage fields keep whatever values they held before.
        val weakContext = WeakReference(con)
        //IO Dispatcher and Main Launcher
        launch (Dispatchers.IO){
            try {
                // This local shadows the emulator field and selects whether the CPU fields get a
                // placeholder label or real readings.
                val emulator = isEmulator()
                val mainContext = weakContext.get()
                //CPU Information HashMap
                try {
                    // Only an IOException is caught here; on failure cpuInfo keeps its previous
                    // value.
                    cpuInfo = getCpuInfo()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                //CPU Core and Clock Speed Values
                if (emulator) {
                    coreCount = "Emulator Hardware"
                    minClockSpeed = "Emulator Hardware"
                    maxClockSpeed = "Emulator Hardware"
                } else {
                    try {
                        // These three run in order, so if a later call throws, the earlier fields
                        // are already set while the rest keep their old values (null on the first
                        // load).
                        coreCount = getNumberofCores()
                        minClockSpeed = getCpuMinFrequency()
                        maxClockSpeed = getCpuMaxFrequency()
                    } catch (e: Exception) {
                        Log.e("Exception", "Reflection Exception $e")
                    }
                }
                //Load Functions if Context is Valid
                mainContext?.let {
                    deviceName = getDeviceName()
                    androidVersion = getAndroidVersionName()
                    deviceRam = getDeviceRam(it)
                    totalRam = convertRamMemoryMBToHuman(totalRamMemorySize(it))
                    usedRam =
                        convertRamMemoryMBToHuman(totalRamMemorySize(it) - freeRamMemorySize(it))
                    freeRam = convertRamMemoryMBToHuman(freeRamMemorySize(it))
                    val ramPercentage =
                        ((totalRamMemorySize(it) - freeRamMemorySize(it)).toDouble() / totalRamMemorySize(it)
                            .toDouble()) * 100
                    ramValue = ramPercentage.toInt()
                    ramPercentageValue = "$ramValue%"
                    //Internal Storage Values Setter
                    storageValue = internalStoragePercent()
                    storagePercentageValue = "$storageValue%"
                    totalStorage = getTotalInternalStorageSize()
                    usedStorage = getUsedInternalStorageSize()
                    freeStorage = getFreeInternalStorageSize()
                }
                //UI Thread Values Set
                withContext(Dispatchers.Main) {
                    deviceNameView?.text = deviceName
                    androidVersionView?.text = androidVersion
                    totalRamView?.text = totalRam
                    usedRamView?.text = usedRam
                    freeRamView?.text = freeRam
                    ramUsageView?.text = ramPercentageValue
                    storageUsageView?.text = storagePercentageValue
                    totalStorageView?.text = totalStorage
                    usedStorageView?.text = usedStorage
                    freeStorageView?.text = freeStorage
                    coreCountView?.text = coreCount
                    minClockView?.text = minClockSpeed
                    maxClockView?.text = maxClockSpeed
                    try {
                        //Set Animation Progress Bar
                        val animation: Animation =
                            ProgressBarAnimation(ramProgressBar, 0.0f, ramValue.toFloat())
                        // Each bar animates from 0 to its percentage over 1050 ms.
                        animation.duration = 1050
                        ramProgressBar?.startAnimation(animation)
                        //Set Storage Animation Progress Bar
                        val storageAnim: Animation = ProgressBarAnimation(
                            storageProgressBar,
                            0.0f,
                            storageValue.toFloat()
                        )
                        storageAnim.duration = 1050
                        storageProgressBar?.startAnimation(storageAnim)
                    } catch (e: Exception) {
                        //Fall back to setting the progress directly
                        ramProgressBar?.progress = ramValue
                        storageProgressBar?.progress = storageValue
                    }
                    //Start Handler; while paused, onResume starts it, and a copy it posted is
                    //replaced
                    handler?.removeCallbacks(refreshTask)
                    // The first refresh comes 1200 ms after the views are filled; later ones
                    // follow every 950 ms. If the fragment is paused, onResume posts the refresher
                    // instead.
                    if (!paused) handler?.postDelayed(refreshTask, 1200)
                }
            }catch (e:Exception){
                // Any failure before or during the main-thread step skips the rest of it, so this
                // load does not start the refresher; only an onResume that follows an onPause
                // will.
                e.printStackTrace()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_overview, container, false)
    }

    /**
     * The handler check avoids calling removeCallbacks before onViewCreated has created a handler.
     */
    override fun onDestroyView() {
        try {
            if (handler != null) {
                refreshTask.let {
                    handler?.removeCallbacks(it)
                }
            }
            Log.d("Handler onDestroy CR", "Callback Removed CPU_RAM onDestroy invoked")
        }catch (e:Exception){
            Log.d("Handler onPause CR", "Callback Removed CPU_RAM")
        }
        // A load still running would write to these views and restart the refresher;
        // onViewCreated starts a new one.
        coroutineContext.cancelChildren()
        super.onDestroyView()
    }

    /**
     * The refresher is removed here so that it does not keep posting while the fragment is not
     * resumed; paused stays false when no handler exists yet.
     */
    override fun onPause() {
        super.onPause()
        try {
            if (handler != null) {
                Log.d("Handler onPause CR", "Callback Removed CPU_RAM onPause Invoked")
                refreshTask?.let {
                    handler?.removeCallbacks(it)
                }
                paused = true
            }
        }catch (e:Exception){
            Log.d("Exception", "Handled")
        }
    }

    /**
     * The refresher is reposted only after a real pause, so the first resume after view creation
     * does not post a second copy alongside the one the load schedules.
     */
    override fun onResume() {
        super.onResume()
        try {
            if (handler != null && paused) {
                Log.d("Handler onPause CR", "Callback Handler Restarted CPU_RAM onResume invoked")
                refreshTask?.let {
                    handler?.postDelayed(it, 950)
                }
                paused = false
            }
        }catch (e:Exception){
            Log.d("Exception", "Handled")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The no-argument Handler binds to the calling thread's looper, which here is the main
        // thread, so the refresher may update views directly. A new handler is created for each
        // view, and onDestroyView removes the refresher from the previous one.
        handler = Handler()
        emulator = isEmulator()
        // Views are bound and the load is started only while the fragment is attached to its host.
        if (isAdded){
            this.context = super.getContext()
            paused = false
            //Device Identifications Views
            deviceNameView = view.findViewById(R.id.device_Name_Overview)
            androidVersionView = view.findViewById(R.id.device_AndroidVersion_Overview)
            //RAM Views
            ramProgressBar = view.findViewById(R.id.progressBarRamUsageOverview)
            ramUsageView = view.findViewById(R.id.textView_RamUsageOverview)
            totalRamView = view.findViewById(R.id.Total_RAM_Overview_TV)
            usedRamView = view.findViewById(R.id.Used_Ram_Overview_TV)
            freeRamView = view.findViewById(R.id.Free_Ram_Overview_TV)
            //Storage Views
            storageProgressBar = view.findViewById(R.id.progressBarStorageUsageOverview)
            storageUsageView = view.findViewById(R.id.textView_StorageUsageOverview)
            totalStorageView = view.findViewById(R.id.Total_Storage_Overview_TV)
            usedStorageView = view.findViewById(R.id.Used_Storage_Overview_TV)
            freeStorageView = view.findViewById(R.id.Free_Storage_Overview_TV)
            //CPU Core Count View
            coreCountView = view.findViewById(R.id.curr_NoofCores_OverView)
            minClockView = view.findViewById(R.id.min_ClockSpeed_OverView)
            maxClockView = view.findViewById(R.id.max_ClockSpeed_OverView)
            //Load System Stats
            context?.let {
                loadSystemStats(it)
            }
        }
    }
}
