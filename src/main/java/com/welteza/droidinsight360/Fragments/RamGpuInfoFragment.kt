/*
 * Shows device RAM and GPU details on one screen and keeps the used and free RAM figures
 * refreshing while the screen is visible. When the view is created, the fragment binds its text
 * views and stores the context. It then starts a one-off background load through startLoading and
 * schedules the ramUpdater loop on a main-thread Handler. The load fills the string fields from
 * InfoUtilities and SharedPrefsHelper, then switches to the main thread to copy them into the
 * views. ramUpdater reposts itself every 950 ms; onPause and onResume stop and restart it, and
 * onDestroyView removes it and cancels any load still running.
 */
package com.welteza.droidinsight360.Fragments

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.welteza.droidinsight360.R
import com.welteza.droidinsight360.Utilities.InfoUtilities
import com.welteza.droidinsight360.Utilities.SharedPrefsHelper

import kotlin.coroutines.CoroutineContext

import java.lang.ref.WeakReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RamGpuInfoFragment : Fragment() , CoroutineScope{

    /**
     * These are filled by startLoading on a Default-dispatcher thread and read on the main thread
     * when the views are set. ramUpdater later overwrites usedRam and freeRam.
     */
    private var deviceRam: String? = null
    private var availableRam: String? = null
    private var freeRam: String? = null

    /**
     * Bound in onViewCreated. Until then they are null, and every ?. write to them is skipped.
     */
    private var availableRamView: TextView? = null
    private var usedRamView: TextView? = null
    private var freeRamView: TextView? = null
    private var gpuVendorView: TextView? = null
    private var gpuRendererView: TextView? = null
    private var vulkanView: TextView? = null
    private var openGlView: TextView? = null

    private var gpuVendor: String? = null
    private var gpuRenderer: String? = null
    private var usedRam: String? = null
    private var vulkanInfo: String? = null
    private var openGlVersion: String? = null

    /**
     * Created in onViewCreated on the main thread, so ramUpdater runs there. A new one replaces it
     * each time the view is recreated.
     */
    private var handler: Handler? = null
    /**
     * Kept from onViewCreated so ramUpdater can read memory sizes. While it is null, the loop only
     * reposts itself.
     */
    private var context: Context? = null
    private var deviceRamView: TextView? = null
    /**
     * Set only when onPause actually removed the loop. This lets onResume restart the loop once
     * and never post a second copy beside the one onViewCreated scheduled.
     */
    private var paused = false
    /**
     * Delegates to the MainScope below, so launch defaults to the main thread. cancelChildren in
     * onDestroyView stops loads while leaving the scope usable for the next view.
     */
    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext
    private val coroutineScope = MainScope()
    /**
     * Each call launches a new load. The context is held weakly; if it is cleared before the
     * coroutine runs, the RAM and GPU fields stay null, Vulkan reads "No/-", and the views get
     * those values.
     */
    fun startLoading(con: Context){
        val weakContext = WeakReference(con)
        launch(Dispatchers.Default) {
            val c = weakContext.get()
            try {
                if (c!=null) {
                    deviceRam = InfoUtilities.getDeviceRam(c)
                    availableRam = InfoUtilities.convertRamMemoryMBToHuman(InfoUtilities.totalRamMemorySize(c))
                    // Used RAM is total minus free.
                    usedRam = InfoUtilities.convertRamMemoryMBToHuman(InfoUtilities.totalRamMemorySize(c) - InfoUtilities.freeRamMemorySize(c))
                    freeRam = InfoUtilities.convertRamMemoryMBToHuman(InfoUtilities.freeRamMemorySize(c))

                    // The GPU strings come only from prefs here. This method never writes them, so
                    // the views show whatever was stored earlier under these keys.
                    gpuRenderer = SharedPrefsHelper.getString(c, "GPU_RENDERER")
                    gpuVendor = SharedPrefsHelper.getString(c, "GPU_VENDOR")
                    openGlVersion = InfoUtilities.getOpenGLversionGPU(c)
                }
                // The label starts as "Yes" or "No" from the SDK level and the Vulkan hardware
                // feature. "/version" or "/-" is then appended, giving for example "Yes/v1.1.0" or
                // "No/-".
                vulkanInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
                        && c?.packageManager?.hasSystemFeature(PackageManager.FEATURE_VULKAN_HARDWARE_VERSION) == true) {
                    "Yes"
                } else {
                    "No"
                }
                try {
                    // The c!! below holds because "Yes" is only chosen when c?.packageManager
                    // returned true, which needs c to be non-null.
                    if (vulkanInfo == "Yes" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                        // The Vulkan version is read from the system features once and cached in the prefs
                        if (SharedPrefsHelper.getString(c!!, "VULKAN_API_LEVEL") == "NULL") {
                            // Features come from the fragment's own getContext(), not from c. If
                            // it returns null or no feature matches, nothing is appended or
                            // cached, the label stays "Yes", and the next load tries again.
                            val systemAvailableFeatures = getContext()?.packageManager?.systemAvailableFeatures
                            if (systemAvailableFeatures != null) {
                                for (featureInfo in systemAvailableFeatures) {
                                     if (PackageManager.FEATURE_VULKAN_HARDWARE_VERSION == featureInfo.name) {
                                        // Packed as major (10 bits), minor (10 bits), patch (12 bits)
                                        val major = featureInfo.version shr 22 and 0x3FF
                                        // Worked example: version 4202499 is (1 shl 22) + (2 shl
                                        // 12) + 3, which gives major 1, minor 2, patch 3 and the
                                        // string "v1.2.3".
                                        val minor = featureInfo.version shr 12 and 0x3FF
                                        val patch = featureInfo.version shr 0 and 0xFFF
                                        val version = "v$major.$minor.$patch"
                                        Log.d("vulkanver1", "first time saved $version")
                                        vulkanInfo+="/"+version
                                        SharedPrefsHelper.putString(c, "VULKAN_API_LEVEL", version)
                                    }
                                }
                            }
                        } else {
                            // Later loads reuse the cached string without querying the package
                            // manager.
                            val version = SharedPrefsHelper.getString(c, "VULKAN_API_LEVEL")
                            Log.d("vulkanver1", "second time getting from prefs $version")
                            vulkanInfo+="/"+version
                        }
                    } else {
                        vulkanInfo+="/-"
                    }
                } catch (e : Exception) {
                    // Any failure in the Vulkan lookup is swallowed here, so the views below are
                    // still updated with whatever vulkanInfo holds at that point.
                    Log.d("Exception", "Handled")
                }
                // View writes must happen on the main thread.
                withContext(Dispatchers.Main){
                    deviceRamView?.text = deviceRam
                    availableRamView?.text=availableRam

                    usedRamView?.text = usedRam
                    freeRamView?.text = freeRam
                    vulkanView?.text = vulkanInfo
                    gpuRendererView?.text = gpuRenderer
                    gpuVendorView?.text = gpuVendor
                    openGlView?.text = openGlVersion
                }
            } catch (e: Exception) {
                // An exception in the RAM, prefs or OpenGL reads skips the whole view update,
                // leaving the views as they were.
                e.printStackTrace()
            }
        }
    }

    /**
     * Refreshes only the used and free figures, each pass on the main thread. It reposts itself
     * every 950 ms whether or not context is set, until removeCallbacks stops it. For example, a
     * total of 3800 and a free size of 1200 shows used as the converted 2600.
     */
    private val ramUpdater = object : Runnable {
        @SuppressLint("SetTextI18n")
        override fun run() {
            Log.d("Handler running RAM", "Handler Started RAM")
            if(context!=null){
            usedRam = InfoUtilities.convertRamMemoryMBToHuman(InfoUtilities.totalRamMemorySize(
                        context!!)-InfoUtilities.freeRamMemorySize(context!!))
            freeRam = InfoUtilities.convertRamMemoryMBToHuman(InfoUtilities.freeRamMemorySize(context!!))
            usedRamView?.text = usedRam
            freeRamView?.text = freeRam
        }
            handler?.postDelayed(this, 950)
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_3_ram_gpu_info, container, false)
    }

    override fun onDestroyView() {
        try {
            if (handler != null) {
                // Removing the loop stops it writing to views that are about to be destroyed. It
                // also stops the posted runnable from keeping this fragment reachable through the
                // handler's queue.
                handler?.removeCallbacks(ramUpdater)
            }
            Log.d("Handler onDestroy RAM", "Callback Removed RAM onDestroyView")
        } catch (e: Exception) {
            Log.d("Exception Handled", "Handled")
        }
        // A load still running would write to these views; onViewCreated starts a new one.
        coroutineContext.cancelChildren()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        try {
            // handler is null only before the first onViewCreated, when there is no loop to stop.
            if (handler != null) {
                Log.d("Handler onPause CR", "Callback Removed RAM onPause Invoked")
                handler?.removeCallbacks(ramUpdater)
                paused = true
            }
        } catch (e: Exception) {
            Log.d("Exception", "Handled")
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            if (handler != null && paused) {
                Log.d("Handler onPause CR", "Callback Handler Restarted RAM onResume invoked")
                // Restarts after 950 ms, the same period the loop uses for itself.
                handler?.postDelayed(ramUpdater, 950)
                paused = false
            }
        } catch (e: Exception) {
            Log.d("Exception", "Handled")
        }
    }
    @SuppressLint("NewApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A no-argument Handler binds to the current thread's looper, which is the main one here.
        handler = Handler()
        deviceRamView = view.findViewById(R.id.Device_Ram)
        availableRamView = view.findViewById(R.id.Available_RAM)
        usedRamView = view.findViewById(R.id.Used_Ram)
        freeRamView = view.findViewById(R.id.Free_Ram)
        gpuVendorView = view.findViewById(R.id.GPU_Vendor)
        gpuRendererView = view.findViewById(R.id.GPU_Renderer)
        vulkanView = view.findViewById(R.id.Vulkan_Supported_version)
        openGlView = view.findViewById(R.id.openGLVersion_TV)
        // Reset because the new view already gets a fresh loop below. A pause left over from the
        // old view must not make onResume post a duplicate.
        paused = false
        // requireContext throws when the fragment is not attached, so both the load and the loop
        // start only when isAdded is true.
        if(isAdded) {
            context = requireContext()
            Log.d("Initialised1", "Initialised")
            context?.let { startLoading(it) }
            // The first refresh comes after 400 ms, and later ones every 950 ms.
            handler?.postDelayed(ramUpdater,400)
        }
    }
}
