/*
 * Fills a device-information screen with hardware, display and Android version details.
 * onViewCreated binds the TextViews and then starts loadDeviceInfo, which runs on a background
 * dispatcher. That coroutine reads every value from InfoUtilities into nullable fields, then
 * switches to the main thread to copy them into the views. All work runs in one MainScope that the
 * fragment exposes as its own CoroutineScope, so onDestroyView can cancel a load that is still
 * running.
 */
package com.welteza.droidinsight360.Fragments

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.welteza.droidinsight360.R
import com.welteza.droidinsight360.Utilities.InfoUtilities
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * Implementing CoroutineScope makes a bare launch inside this class run in the scope's context, so
 * jobs it starts become children of the scope's job.
 */
class DeviceInfoFragment : Fragment() , CoroutineScope{
    /**
     * MainScope defaults to the main dispatcher, so work leaves that thread only where a
     * dispatcher is named.
     */
    private val scope= MainScope()
    /**
     * Set only once the fragment is added, so the load never starts with a null context.
     */
    private var fragmentContext : Context? =null

    /**
     * Each value is written on the background dispatcher and shown later on the main thread; a
     * value stays null if its lookup throws first.
     */
    private var deviceModel: String? = null
    private var manufacturer: String? = null
    private var bootloader: String? = null
    private var deviceName: String? = null
    private var resolution: String? = null
    private var androidVersionCode : String? = null
    private var androidVersionName : String? = null
    private var displaySizePpi: String? = null
    private var refreshRate: String? = null
    private var securityPatch: String? = null
    private var deviceBoard : String? = null
    private var boardHardware :String? = null

    /**
     * Looked up in onViewCreated; every write uses ?. so a view that is missing from the layout is
     * skipped.
     */
    private var deviceModelView : TextView? = null
    private var manufacturerView: TextView? = null
    private var bootloaderView: TextView? = null
    private var deviceNameView: TextView? = null
    private var resolutionView: TextView? = null
    private var refreshRateView: TextView? = null
    private var hardwareBoardView: TextView? = null
    private var displaySizePpiView: TextView? = null
    private var androidVersionCodeView: TextView? = null
    private var androidVersionNameView: TextView? = null
    private var securityPatchView: TextView? = null




//  The Load Device Info function which is used to asynchronously load the device specifications
    fun loadDeviceInfo(con : Context) {
        // The coroutine holds the context only weakly, so a load still running does not keep it
        // reachable; get() may then return null.
        val contextRef = WeakReference(con)

        // The lookups run off the main thread, and only the view updates return to it.
        launch(Dispatchers.Default) {
            val context = contextRef.get()

            try {
                deviceModel = InfoUtilities.getDeviceModel()
                manufacturer = InfoUtilities.getDeviceManufacturer()
                bootloader = InfoUtilities.getDeviceBootloader()
                deviceName = InfoUtilities.getDeviceName()
                boardHardware = InfoUtilities.getBoardHardware()
                resolution = InfoUtilities.getResolution()
                displaySizePpi = "${InfoUtilities.getDisplayInches()} in/${InfoUtilities.getDisplayPPI()} ppi"
                androidVersionCode = InfoUtilities.getAndroidVersionCode()
                deviceBoard = InfoUtilities.getDeviceboard()
                androidVersionName = InfoUtilities.getAndroidVersionName()
                refreshRate = InfoUtilities.displayRefreshRate(context)
                // Build.VERSION_CODES.M is API 23; on older releases the patch level is not read,
                // and "Unknown" is shown instead.
                securityPatch = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    InfoUtilities.getSecurityPatch()
                } else {
                    "Unknown"
                }

                // This block runs only after every assignment above has finished. If any lookup
                // throws earlier, control jumps to the outer catch and no view is updated.
                withContext(Dispatchers.Main) {
                    deviceModelView?.text = deviceModel
                    manufacturerView?.text = manufacturer
                    deviceNameView?.text = deviceName
                    bootloaderView?.text = bootloader
                    hardwareBoardView?.text = boardHardware
                    securityPatchView?.text = securityPatch


                    // The inner try keeps a failure in the resolution labelling from skipping the
                    // views set after it.
                    try {
                        if (resolution != null) {

                            // Branches are tested in order and the first substring match wins. For
                            // example, "1080x2400" contains "1080" and shows "1080x2400/Full HD".
                            // "1440x3200" fails the first two tests, matches "1440", and gets
                            // "/QHD". A string matching no branch is shown unchanged.
                            resolutionView?.text = when {
                                (resolution!!.contains("1080")||resolution!!.contains("1920")) -> "$resolution/Full HD"

                                (resolution!!.contains("720")||resolution!!.contains("1280")) -> "$resolution/HD"

                                (resolution!!.contains("1440")||resolution!!.contains("2560")) -> "$resolution/QHD"

                                (resolution!!.contains("2048")||resolution!!.contains("1080")) -> "$resolution/2K"

                                (resolution!!.contains("4096")) -> "$resolution/4K"

                                (resolution!!.contains("3840")||resolution!!.contains("2160")) -> "$resolution/UHD"

                                (resolution!!.contains("480")||resolution!!.contains("800")||resolution!!.contains("848")||resolution!!.contains("854")) -> "$resolution/WVGA"

                                (resolution!!.contains("960")||resolution!!.contains("540")) -> "$resolution/qHD"

                                else -> resolution

                            }
                        } else {
                            // A null resolution shows "Unknown" rather than a blank.
                            resolutionView?.text = "Unknown"
                        }
                    }catch (e : Exception) {
                        // Only a fixed message is logged; the exception itself is dropped.
                        Log.d("Exception", "Handled")
                    }


                    // Reached even when the resolution block threw.
                    displaySizePpiView?.text = displaySizePpi
                    androidVersionNameView?.text = androidVersionName
                    androidVersionCodeView?.text =androidVersionCode
                    refreshRateView?.text = refreshRate

                }
            } catch (e: Exception) {
                // A failure in any lookup ends the whole load here. Views set before it keep their
                // new text, and the rest keep whatever the layout gave them.
                e.printStackTrace()
            }
        }
    }






    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_1_device_info, container, false)
    }

    override fun onDestroyView() {
        // A load still running would write to these views; onViewCreated starts a new one.
        coroutineContext.cancelChildren()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)      {
        super.onViewCreated(view, savedInstanceState)
        // Binding must finish before the load starts below, or the main-thread block would find
        // these fields null and skip them.
        deviceModelView = view.findViewById(R.id.Device_Model)
        manufacturerView = view.findViewById(R.id.Manufacturer)
        bootloaderView = view.findViewById(R.id.Bootloader)
        deviceNameView = view.findViewById(R.id.Device_Name)
        resolutionView = view.findViewById(R.id.Resolution)
        refreshRateView = view.findViewById(R.id.RefreshRate)
        hardwareBoardView = view.findViewById(R.id.hardware_Board_TV)
        displaySizePpiView = view.findViewById(R.id.Display_Size_PPI)
        androidVersionCodeView = view.findViewById(R.id.android_version_code)
        androidVersionNameView = view.findViewById(R.id.android_version_name)
        securityPatchView = view.findViewById(R.id.android_security_patch)

        // Now it's safe to call loadDeviceInfo
        if (isAdded) {
            // isAdded guarantees a host, so context is non-null at this point.
            fragmentContext = context
            Log.d("Initialised1","Initialised")
            fragmentContext?.let{loadDeviceInfo(it)}
        }
    }

    /**
     * Delegating to scope ties every launch in this class to that scope's job. That is the job
     * whose children onDestroyView cancels.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

}
