/*
 * Gathers device, CPU, memory, storage and feature details on a background coroutine and formats
 * them as a plain-text report. It writes that report both to a text file and to a two-page PDF
 * under the app's files directory. When the view is created, the export buttons are disabled and
 * generateReport starts; when generateReport finishes it stores URIs for both temporary files and,
 * on the main thread, enables the buttons. Each button opens the system document picker. The
 * matching result handler copies the temporary file from its stored URI into the location the user
 * chose, then shows a themed snackbar. The report URIs hold Uri.EMPTY until generation has run,
 * and the buttons stay disabled until then.
 */
package com.welteza.droidinsight360.Fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.print.PrintAttributes
import android.print.pdf.PrintedPdfDocument
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.google.android.material.snackbar.Snackbar
import com.welteza.droidinsight360.R
import com.welteza.droidinsight360.Utilities.FileUtilsExtended
import com.welteza.droidinsight360.Utilities.InfoUtilities
import com.welteza.droidinsight360.Utilities.SharedPrefsHelper
import com.welteza.droidinsight360.activities.MainActivity

import java.io.File
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.ref.WeakReference

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The fragment is its own CoroutineScope, backed by coroutineScope, so the bare launch in
 * loadDeviceInfo runs in that scope's job. onDestroyView cancels only the children, so the scope
 * can still be used when the view is created again.
 */
class DeviceInfoExportFragment : Fragment(), CoroutineScope {

    /**
     * Each of these string fields holds a finished report line, label and value together (for
     * example "Device Model : " plus the model), not the raw value. generateReport assigns them
     * and then appends them in a fixed order. A field left null is printed as the text "null",
     * because string concatenation turns null into "null".
     */
    private var deviceModel : String? = null
    private var deviceManufacturer: String? = null
    private var bootloader: String? = null
    private var deviceName: String? = null
    private var hardwareBoard : String? = null
    private var deviceResolution: String? = null
    private var devicePpi: String? = null
    private var androidVersionCode: String? = null
    private var deviceBoard: String? = null
    private var androidVersionName: String? = null
    private var displayRefreshRate: String? = null
    private var securityPatch : String? = null
    private var cpuHardware: String? = null
    private var cpuFeatures: String? = null
    private var cpuCoreCount: String? = null
    /**
     * Stays "0" until generateReport replaces it with either the emulator placeholder or the real
     * core count line.
     */
    private var cpuCoreCountText: String? = "0"
    private var cpuArchitecture: String? = null
    private var cpuVariant: String? = null
    private var cpuClockRange: String? = null
    private var cpuModel : String? = null
    private var cpuAbi: String? = null
    private var cpuImplementer: String? = null
    private var cpuPart: String? = null
    private var cpuRevision: String? = null
    private var deviceRam : String? = null
    private var actualRam : String? = null
    private var usedRam : String? = null
    private var freeRam : String? = null
    private var gpuRenderer: String? = null
    private var gpuVendor: String? = null
    private var openGlVersion: String? = null
    private var internalStorageTotal: String? = null
    private var internalStorageUsed: String? = null
    private var internalStorageFree: String? = null
    /**
     * Decides whether the three external storage lines get measured sizes or "-".
     */
    private var externalStorageAvailable: Boolean = false
    private var externalStorageAvailableText: String? = null
    private var externalStorageUsed: String? = null
    private var externalStorageTotal: String? = null
    private var externalStorageFree: String? = null
    private var numberOfApps: String? = null
    private var sensorCount : String? = null
    private var nfcHeartRate : String? = null
    private var gyroscope : String? = null
    private var accelerometer : String? = null
    private var barometer : String? = null
    private var fingerprint: String? = null
    private var wifiDirect: String? = null
    private var bluetoothLe: String? = null
    private var gps: String? = null
    private var stepCounterDetector: String? = null
    private var usbAccessory: String? = null
    private var sipVoip: String? = null
    private var consumerIr: String? = null
    private var professionalAudio: String? = null
    private var ambientTemp: String? = null
    private var pip: String? = null
    /**
     * Parsed CPU details that generateReport reads by the keys "Hardware", "Features",
     * "CPU_architecture", "CPU_variant", "Processor", "CPU_implementer", "CPU_part" and
     * "CPU_revision". A missing key gives null, which prints as "null" in the report.
     */
    private var cpuInfoMap: Map<String, String>? = null


    private var isNightTheme = false

    /**
     * Evaluated once, when the fragment is constructed. It selects the placeholder CPU values in
     * generateReport.
     */
    private var isEmulator = InfoUtilities.isEmulator()

    /**
     * URIs of the temporary PDF and text files, read back by handlePdfResult and handleTextResult
     * as the copy source. They keep Uri.EMPTY until generateReport reaches the point where it sets
     * them.
     */
    private var pdfReportUri: Uri = Uri.EMPTY
    private var textReportUri: Uri = Uri.EMPTY

    private var headerTextView: TextView? = null
    private var progressBar: ProgressBar? = null
    private var pdfButton: Button? = null
    private var txtButton: Button? = null
    private var backButton : Button? = null

    /**
     * MainScope uses the main dispatcher with a SupervisorJob, so one failing child does not
     * cancel the others. loadDeviceInfo overrides the dispatcher to Default for the heavy work.
     */
    private val coroutineScope = MainScope()


    /**
     * Set to the host activity in onViewCreated. The result handlers use it to open streams and to
     * theme the snackbar.
     */
    private var contextCur: Context? =null
    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext



    /**
     * Activity result launchers must be registered before the fragment reaches the created state,
     * which is why they are property initializers. Each one routes the picker's result to its
     * handler.
     */
    val textReportLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(StartActivityForResult(), fun(result: ActivityResult) {
        handleTextResult(result)
    })

    val pdfReportLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(StartActivityForResult(), fun(result: ActivityResult) {
        handlePdfResult(result)
    })




    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_deviceinfoexport, container, false)
    }


    override fun onDestroyView() {
        // A report still being made would write to these views; onViewCreated starts a new one.
        coroutineContext.cancelChildren()
        super.onDestroyView()
    }




    /**
     * Binds the views, wires the three buttons and starts report generation. The export buttons
     * begin disabled, and generateReport enables them once both temporary files and their URIs
     * exist.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        headerTextView = view.findViewById(R.id.deviceexport_tv_headerTV)
        progressBar = view.findViewById(R.id.progressBarCenterExport)
        pdfButton = view.findViewById(R.id.exportDataPDF_Button)
        txtButton = view.findViewById(R.id.exportDataTXT_Button)
        backButton = view.findViewById(R.id.exportData_Back_Button)







        // Everything below needs a host activity, so it is skipped when the fragment is not
        // attached.
        if (isAdded) {

            contextCur = activity
            // Starting with an empty map means the cpuInfoMap!! lookups in generateReport return
            // null, rather than throwing, when getCpuInfo fails with an IOException.
            cpuInfoMap = HashMap<String, String>()

            pdfButton?.isEnabled = false
            txtButton?.isEnabled = false
            pdfButton?.let {
                it.setOnClickListener({ it1 ->
                    launchPdfExport(it1)
                })
            }

            txtButton?.let {
                it.setOnClickListener({ it1 ->
                    launchTextExport(it1)
                })
            }
            isNightTheme = MainActivity.instance.isNightTheme
            backButton?.setOnClickListener{
                navigateToDeviceInfo(it)
            }
            Log.d("Initialised1", "Initialised")


            // activity is non-null here because isAdded was true just above.
            loadDeviceInfo(contextCur!!)


        }
    }



    /**
     * Replaces the main fragment container with SystemInfoTabsFragment and adds the transaction to
     * the back stack. Any exception is logged and swallowed; for example, committing after the
     * activity has saved its state throws IllegalStateException, and in that case the screen does
     * not change.
     */
    private fun navigateToDeviceInfo(view: View): Unit {
        if (MainActivity.instance.fragmentStackSize() == 0) {
            MainActivity.instance.clearFragmentStack()
        }
        try {
            val fragmentManager: FragmentManager = requireActivity().getSupportFragmentManager()
            val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.setCustomAnimations(R.animator.fragment_enter_fade_in, 0)
            fragmentTransaction.replace(R.id.mainActivityFragment, SystemInfoTabsFragment(), "Fragment_Replace_DeviceInfo")
            fragmentTransaction.addToBackStack(null)
            fragmentTransaction.commit()
        }
        catch (ex: java.lang.Exception) {
            Log.d("ExceptionHandled", "exception handled")
        }

    }


    private fun launchPdfExport(view: View) : Unit{
        try {
            val pdfName: String = "Device Info Report" + " " + "PDF" +".pdf"
            val fileIntent = Intent(Intent.ACTION_CREATE_DOCUMENT)
            fileIntent.addCategory(Intent.CATEGORY_OPENABLE)
            fileIntent.type = "*/*"
            fileIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            fileIntent.putExtra(Intent.EXTRA_TITLE, pdfName)
            pdfReportLauncher.launch(fileIntent)
        }
        catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Same flow as launchPdfExport, but the suggested name is "Device Info Report.txt" and the
     * result goes to handleTextResult.
     */
    private fun launchTextExport(view: View) : Unit{
        try {
            val textName: String = "Device Info Report" +".txt"
            val fileIntent = Intent(Intent.ACTION_CREATE_DOCUMENT)
            fileIntent.addCategory(Intent.CATEGORY_OPENABLE)
            fileIntent.type = "*/*"
            fileIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            fileIntent.putExtra(Intent.EXTRA_TITLE, textName)
            textReportLauncher.launch(fileIntent)
        }
        catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


    /**
     * Acts only on RESULT_OK, so a cancelled picker does nothing. It opens an output stream on the
     * URI the user chose and an input stream on pdfReportUri. It then copies the input to the
     * output and reports the destination path in a snackbar. All failures are printed and
     * swallowed, so the user sees no message when the copy fails.
     */
    private fun handlePdfResult(result: ActivityResult) : Unit {

        if (result.resultCode == Activity.RESULT_OK) {
            try {
                val intent: Intent? = result.data
                val intentData: Uri? = intent?.data
                var out: OutputStream? = null
                // out stays null if the picker returned no URI or contextCur is unset; the
                // out?.write calls then skip writing.
                if (intentData != null) {
                    if (contextCur != null) {
                        if (contextCur!!.contentResolver != null) {
                            out = contextCur!!.contentResolver.openOutputStream(intentData)
                        }
                    }
                }
                Log.d("file1", "output file : " + intentData)
                if (intentData != null) {
                    // The backtick-quoted name is needed because in is a Kotlin keyword.
                    var `in`: InputStream? = null
                    try {
                        // If the resolver returns null here, the !! in the loop condition throws a
                        // NullPointerException. The catch below handles it, so no snackbar
                        // appears.
                        `in` = contextCur?.getContentResolver()?.openInputStream(pdfReportUri)

                        //Copy the bits from input stream to output stream
                        val buf = ByteArray(1024)

                        var len: Int? = 0
                        // read returns the number of bytes read, or -1 at end of stream. The loop
                        // stops on any value of 0 or less, writing 1024-byte chunks until then.
                        // For example, a 2500-byte file is copied as 1024, 1024 and 452 bytes.
                        while ((`in`?.read(buf).also { len = it })!! > 0) {
                            out?.write(buf, 0, len!!)
                        }
                        `in`?.close()
                        out?.close()
                        Log.d("file1", "output file copied sucessfully")
                        // When the chosen URI has no path, the let call yields null and the
                        // message reads "Exported the PDF report at null.".
                        showSnackbarShort(
                            "Exported the PDF report at "
                                    + intentData.path?.let {
                                FileUtilsExtended.getNormalizedPathFromUriPath(it)
                            } + ".",contextCur!!
                        )
                    } catch (ex: java.lang.Exception) {
                        ex.printStackTrace()
                    } finally {
                        `in`?.close()
                        out?.close()
                    }
                }
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Mirrors handlePdfResult step for step, but the copy source is textReportUri and the snackbar
     * names the text report.
     */
    private fun handleTextResult(result: ActivityResult) : Unit {
        if (result.resultCode == Activity.RESULT_OK) {
            try {
                val intent: Intent? = result.data
                val intentData: Uri? = intent?.data
                var out: OutputStream? = null
                if (intentData != null) {
                    if (contextCur != null) {
                        if (contextCur!!.contentResolver != null) {
                            out = contextCur!!.contentResolver.openOutputStream(intentData)
                        }
                    }
                }
                Log.d("file1", "output file : " + intentData)
                if (intentData != null) {
                    var `in`: InputStream? = null
                    try {
                        `in` = contextCur?.getContentResolver()?.openInputStream(textReportUri)

                        //Copy the bits from input stream to output stream
                        val buf = ByteArray(1024)

                        var len: Int? = 0
                        // Same end-of-stream test as the PDF copy: copying stops once read returns
                        // -1 or 0.
                        while ((`in`?.read(buf).also { len = it })!! > 0) {
                            out?.write(buf, 0, len!!)
                        }
                        `in`?.close()
                        out?.close()
                        Log.d("file1", "output file copied sucessfully")
                        showSnackbarShort(
                            "Exported the text report at "
                                    + intentData.path?.let {
                                FileUtilsExtended.getNormalizedPathFromUriPath(it)
                            } + ".",contextCur!!
                        )
                    } catch (ex: java.lang.Exception) {
                        ex.printStackTrace()
                    } finally {
                        `in`?.close()
                        out?.close()
                    }
                }
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
        }
    }


    /**
     * Shows a short snackbar anchored to the activity's linearlayout_fragment_layout. If that view
     * is missing or message is null, the !! throws inside the outer try and nothing is shown. The
     * context argument is used only to read the theme setting and to resolve colours.
     */
    fun showSnackbarShort(message: String?, context: Context) {

        try {
            val snackbar: Snackbar = Snackbar.make(
                getActivity()?.findViewById<LinearLayout>(R.id.linearlayout_fragment_layout)!!,
                message!!,
                Snackbar.LENGTH_SHORT
            )
            val snackbarView: View = snackbar.view

            val currentTheme = SharedPrefsHelper.getString(context, "Current_Theme")
            // The stored theme string maps to a tint index: "NIGHT_MODE" gives 1,
            // "NIGHT_MODE_AMOLED" gives 2, and anything else, including a missing value, gives 0
            // and the default colour.
            val currentUITheme: Int = if (currentTheme == "NIGHT_MODE") {
                1
            } else if (currentTheme == "NIGHT_MODE_AMOLED") {
                2
            } else {
                0
            }
            try {
                when (currentUITheme) {
                    1 -> snackbar.setBackgroundTint(
                        ContextCompat.getColor(
                            context,
                            R.color.mySnackbarBackgroundColorNightMode
                        )
                    )
                    2 -> snackbar.setBackgroundTint(
                        ContextCompat.getColor(
                            context,
                            R.color.mySnackbarBackgroundColorAMOLEDNightMode
                        )
                    )
                    else -> snackbar.setBackgroundTint(
                        ContextCompat.getColor(
                            context,
                            R.color.mySnackbarBackgroundColor
                        )
                    )
                }
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
            // Skips showing while the activity is finishing; the snackbar is still built and its
            // text view adjusted below.
            if (!getActivity()!!.isFinishing()) {
                snackbar.show()
            }
            // Centring is applied after show() on the same snackbar view, so it still affects the
            // visible snackbar.
            val textView: TextView = snackbarView.findViewById(R.id.snackbar_text)
            textView.gravity = Gravity.CENTER_HORIZONTAL
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }






    /**
     * Starts generateReport on Dispatchers.Default inside this fragment's scope, so onDestroyView
     * can cancel it. The context is passed both inside a WeakReference and directly;
     * generateReport does its work with the direct one.
     */
    fun loadDeviceInfo(context: Context) {

            val weakReferenceContext = WeakReference(context)
        launch(Dispatchers.Default) {
            generateReport(weakReferenceContext, context)
        }

    }


    /**
     * Fills every report field, writes the text file, derives both URIs, builds the PDF and
     * finally, on the main thread, enables the export buttons. The outer catch swallows any
     * exception. If something throws before the withContext block, the progress bar stays visible
     * and the buttons stay disabled.
     */
    private suspend fun generateReport(contextRef: WeakReference<Context>, mContext: Context) {

        // One builder holds the whole report; its text is written to the .txt file and then
        // re-split into lines for the PDF pages.
        val investigateReport = StringBuilder()

        var pdfFile: File? = null
        var textFile: File? = null


        try {
            val applicationContext = contextRef.get()

                this.deviceModel = "Device Model : " + InfoUtilities.getDeviceModel()
                this.deviceManufacturer = "Device Manufacturer : " + InfoUtilities.getDeviceManufacturer()
                this.bootloader = "Bootloader : " + InfoUtilities.getDeviceBootloader()
                this.deviceName = "Device Name : " + InfoUtilities.getDeviceName()
                this.hardwareBoard = "Hardware Board : " + InfoUtilities.getBoardHardware()
                this.deviceResolution = "Device Resolution : " + InfoUtilities.getResolution()
                // With 6.1 from getDisplayInches and 460 from getDisplayPPI, this line reads
                // "Device PPI : 6.1 in/460 ppi".
                this.devicePpi = "Device PPI : " + InfoUtilities.getDisplayInches()+ " in" + "/" + InfoUtilities.getDisplayPPI() + " ppi"
                this.androidVersionCode = "Android Version Code : " + InfoUtilities.getAndroidVersionCode()
                this.deviceBoard = "Device Board : " +InfoUtilities.getDeviceboard()
                this.androidVersionName =
                    "Android Version Name : " + InfoUtilities.getAndroidVersionName()

                this.displayRefreshRate = "Display Refresh Rate  : " + InfoUtilities.displayRefreshRate(mContext)
                this.securityPatch= "Android Security Patch : "
                // Build.VERSION.SECURITY_PATCH exists only from API 23 (M), so older releases get
                // "Unknown" appended instead.
                this.securityPatch = this.securityPatch + if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) InfoUtilities.getSecurityPatch() else "Unknown"

                try {


                    // If this throws an IOException, cpuInfoMap keeps the empty map set in
                    // onViewCreated, and every CPU lookup below gives "null".
                    this.cpuInfoMap = InfoUtilities.getCpuInfo()



                } catch (e: IOException) {
                    e.printStackTrace()
                }

                // Emulators get placeholder CPU values instead of the parsed CPU info
                if (isEmulator) {

                    // On an emulator the parsed CPU info is not used at all. Every CPU line gets
                    // the same placeholder, except the core count text, which becomes "CPU Number
                    // of Cores : 0".
                    this.cpuHardware = "CPU Hardware : Emulator Hardware"
                    this.cpuFeatures = "CPU Features : Emulator Hardware"
                    this.cpuCoreCount = "CPU Number of Cores : Emulator Hardware"
                    this.cpuArchitecture = "CPU Architecture : Emulator Hardware"
                    this.cpuVariant = "CPU Variant : Emulator Hardware"
                    this.cpuClockRange = "CPU Clock Range : Emulator Hardware"
                    this.cpuCoreCountText = "CPU Number of Cores : 0"
                    this.cpuModel = "CPU Model : Emulator Hardware"
                    this.cpuAbi = "CPU ABI : Emulator Hardware"
                    this.cpuImplementer = "CPU Implementer : Emulator Hardware"
                    this.cpuPart = "CPU Part : Emulator Hardware"
                    this.cpuRevision = "CPU Revision : Emulator Hardware"

                } else {

                    try {
                        // A key absent from the map produces, for example, "CPU Hardware : null".
                        this.cpuHardware = "CPU Hardware : " + cpuInfoMap!!["Hardware"]
                        this.cpuFeatures = "CPU Features : " + cpuInfoMap!!["Features"]
                        this.cpuCoreCount = "CPU Number of Cores : " + InfoUtilities.getNumberofCores()
                        this.cpuArchitecture = "CPU Architecture : " + cpuInfoMap!!["CPU_architecture"]
                        this.cpuVariant = "CPU Variant : " + cpuInfoMap!!["CPU_variant"]
                        this.cpuCoreCountText = "CPU Number of Cores : " +  InfoUtilities.getNumberofCoresInt()
                        this.cpuModel = "CPU Model : " + cpuInfoMap!!["Processor"]
                        this.cpuAbi = "CPU ABI : " + InfoUtilities.getABISCpu()
                        this.cpuImplementer = "CPU Implementer : " + cpuInfoMap!!["CPU_implementer"]
                        this.cpuPart = "CPU Part : " + cpuInfoMap!!["CPU_part"]
                        this.cpuRevision = "CPU Revision : " + cpuInfoMap!!["CPU_revision"]

                        try{
                            if(cpuModel ==null || cpuModel?.length == 0){
                                this.cpuModel = "Unknown"
                            }
                        }
                        catch(e: Exception){
                            Log.d("Exception", "Handled")
                        }

                        Log.d("CPU cur FReq", InfoUtilities.getCpuCurrentFrequency())
                        Log.d("CPU min FReq", InfoUtilities.getCpuMinFrequency())
                        Log.d("CPU max FReq", InfoUtilities.getCpuMaxFrequency())
                        // Reads as "CPU Clock Range : <min> - <max>", using the same min and max
                        // values logged just above.
                        this.cpuClockRange = "CPU Clock Range : " + InfoUtilities.getCpuMinFrequency() + " - " + InfoUtilities.getCpuMaxFrequency()
                    }
                    catch (e: Exception) {
                        // An exception here leaves the CPU fields assigned before the failure in
                        // place. The rest keep their previous values, null on a first run, which
                        // print as "null".
                        Log.e("Exception" , "Reflection Exception " + e)
                    }

                }

                if (mContext != null) {
                    this.deviceRam = "Device RAM : " + InfoUtilities.getDeviceRam(mContext)
                    this.actualRam =
                        "Actual Available RAM : " + InfoUtilities.convertRamMemoryMBToHuman(
                            InfoUtilities.totalRamMemorySize(mContext)
                        )
                    // Used RAM is total minus free, computed from two separate reads. For example,
                    // a total of 7800 and free of 2300 passes 5500 to the same formatter as the
                    // other RAM lines.
                    this.usedRam = "Used RAM : " + InfoUtilities.convertRamMemoryMBToHuman(
                        InfoUtilities.totalRamMemorySize(mContext) - InfoUtilities.freeRamMemorySize(mContext)
                    )
                    this.freeRam = "Free RAM : " + InfoUtilities.convertRamMemoryMBToHuman(
                        InfoUtilities.freeRamMemorySize(mContext)
                    )

                    // The GPU renderer and vendor are not queried here. They are only read back
                    // from shared preferences under GPU_RENDERER and GPU_VENDOR.
                    this.gpuRenderer =
                        ("GPU Renderer : " + SharedPrefsHelper.getString(mContext, "GPU_RENDERER"))
                    this.gpuVendor = "GPU Vendor : " + SharedPrefsHelper.getString(
                        mContext,
                        "GPU_VENDOR"
                    )
                    this.openGlVersion = "OpenGL Version : " + InfoUtilities.getOpenGLversionGPU(
                        mContext
                    )
                }

                if (mContext != null) {
                    this.internalStorageTotal = "Internal Storage Total: " + InfoUtilities.getTotalInternalStorageSize()
                    this.internalStorageUsed = "Internal Storage Used: " + InfoUtilities.getUsedInternalStorageSize()
                    this.internalStorageFree = "Internal Storage Free: " + InfoUtilities.getFreeInternalStorageSize()
                    if (mContext != null) {
                        this.externalStorageAvailable = InfoUtilities.externalMemoryAvailable(mContext)
                    }
                    this.externalStorageAvailableText = "External Storage Available : "
                    this.externalStorageAvailableText = this.externalStorageAvailableText + if (externalStorageAvailable) "Yes" else "No"
                    // Without external storage the three external lines get "-" instead of sizes,
                    // so the report always has all three lines.
                    if (externalStorageAvailable) {
                        this.externalStorageTotal = "External Storage Total: " + InfoUtilities.totalExternalStorageSize(mContext)
                        this.externalStorageUsed = "External Storage Used: " + InfoUtilities.usedExternalStorageSize(mContext)
                        this.externalStorageFree = "External Storage Free: " + InfoUtilities.freeExternalStorageSize(mContext)
                    } else {
                        this.externalStorageTotal = "External Storage Total: -"
                        this.externalStorageUsed = "External Storage Used: -"
                        this.externalStorageFree = "External Storage Free: -"
                    }
                }

                if (mContext != null) {
                    this.numberOfApps = "Number of Apps : " + InfoUtilities.getNumberOfUserApps(mContext)
                    this.sensorCount = "Sensor Count : " + InfoUtilities.getSensorCount(mContext)
                    // Two feature flags are folded into one "NFC/Heart rate" line. The four
                    // branches cover every combination, so exactly one assigns the field; for
                    // example, NFC present and no heart rate sensor gives "Available/Unavailable".
                    // Each condition queries InfoUtilities again instead of reusing an earlier
                    // answer.
                    if (InfoUtilities.isNFCAvailable(mContext) && InfoUtilities.hasHeartRateSensor(mContext)) {
                        this.nfcHeartRate = "NFC/Heart rate sensor: Available/Available"
                    } else if (!InfoUtilities.isNFCAvailable(mContext) && InfoUtilities.hasHeartRateSensor(mContext)) {
                        this.nfcHeartRate = "NFC/Heart rate sensor: Unavailable/Available"
                    } else if (InfoUtilities.isNFCAvailable(mContext) && !InfoUtilities.hasHeartRateSensor(mContext)) {
                        this.nfcHeartRate = "NFC/Heart rate sensor: Available/Unavailable"
                    } else if (!InfoUtilities.isNFCAvailable(mContext) && !InfoUtilities.hasHeartRateSensor(mContext)) {
                        this.nfcHeartRate = "NFC/Heart rate sensor: Unavailable/Unavailable"
                    }
                    this.gyroscope = "Gyroscope : "
                    // The single-feature lines follow one pattern: the label is assigned first,
                    // then "Available" or "Unavailable" is appended from one InfoUtilities check.
                    this.gyroscope = this.gyroscope + if (InfoUtilities.hasGyro(mContext)) "Available" else "Unavailable"
                    this.consumerIr = "Consumer IR : "
                    this.consumerIr = this.consumerIr + if (InfoUtilities.hasConsumerIR(mContext)) "Available" else "Unavailable"
                    this.ambientTemp = "Ambient Temperature Sensor : "
                    this.ambientTemp = this.ambientTemp + if (InfoUtilities.hasAmbientTempSensor(mContext)) "Available" else "Unavailable"
                    this.professionalAudio = "Professional Audio : "
                    this.professionalAudio = this.professionalAudio + if (InfoUtilities.hasProfessionalAudio(mContext)) "Available" else "Unavailable"
                    this.accelerometer = "Accelerometer : "
                    this.accelerometer = this.accelerometer + if (InfoUtilities.hasAccelerometer(mContext)) "Available" else "Unavailable"
                    this.pip = "PIP : "
                    this.pip = this.pip + if (InfoUtilities.hasPIP(mContext)) "Available" else "Unavailable"
                    this.barometer = "Barometer : "
                    this.barometer = this.barometer + if (InfoUtilities.hasBarometer(mContext)) "Available" else "Unavailable"
                    this.fingerprint = "Fingerprint Scanner: "
                    this.fingerprint = this.fingerprint + if (InfoUtilities.hasfingerPrint(mContext)) "Available" else "Unavailable"
                    this.wifiDirect = "Wifi Direct : "
                    this.wifiDirect = this.wifiDirect + if (InfoUtilities.wifiDirect(mContext)) "Available" else "Unavailable"
                    this.bluetoothLe = "Bluetooth LES : "
                    this.bluetoothLe = this.bluetoothLe + if (InfoUtilities.bluetoothLE(mContext)) "Available" else "Unavailable"
                    this.gps = "GPS : "
                    this.gps = this.gps + if (InfoUtilities.hasGPS(mContext)) "Available" else "Unavailable"
                    this.professionalAudio = "Professional Audio : "
                    this.professionalAudio = this.professionalAudio + if (InfoUtilities.hasProfessionalAudio(mContext)) "Available" else "Unavailable"
                    // The step counter/detector, SIP/VOIP and USB accessory/host lines use the
                    // same four-branch pairing as the NFC line; the first flag named is always the
                    // left half of "X/Y".
                    if (InfoUtilities.hasStepCounter(mContext) && InfoUtilities.hasStepDetector(mContext)) {
                        this.stepCounterDetector = "Step Counter/Detector : Available/Available"
                    } else if (!InfoUtilities.hasStepCounter(mContext) && InfoUtilities.hasStepDetector(mContext)) {
                        this.stepCounterDetector = "Step Counter/Detector : Unavailable/Available"
                    } else if (InfoUtilities.hasStepCounter(mContext) && !InfoUtilities.hasStepDetector(mContext)) {
                        this.stepCounterDetector = "Step Counter/Detector : Available/Unavailable"
                    } else if (!InfoUtilities.hasStepCounter(mContext) && !InfoUtilities.hasStepDetector(mContext)) {
                        this.stepCounterDetector = "Step Counter/Detector : Unavailable/Unavailable"
                    }
                    if (InfoUtilities.hasSIP(mContext) && InfoUtilities.hasSIPBasedVOIP(mContext)) {
                        this.sipVoip = "SIP/SIP Based VOIP : Available/Available"
                    } else if (!InfoUtilities.hasSIP(mContext) && InfoUtilities.hasSIPBasedVOIP(mContext)) {
                        this.sipVoip = "SIP/SIP Based VOIP : Unavailable/Available"
                    } else if (InfoUtilities.hasSIP(mContext) && !InfoUtilities.hasSIPBasedVOIP(mContext)) {
                        this.sipVoip = "SIP/SIP Based VOIP : Available/Unavailable"
                    } else if (!InfoUtilities.hasSIP(mContext) && !InfoUtilities.hasSIPBasedVOIP(mContext)) {
                        this.sipVoip = "SIP/SIP Based VOIP : Unavailable/Unavailable"
                    }
                    if (InfoUtilities.hasUSBAccessory(mContext) && InfoUtilities.hasUSBHost(mContext)) {
                        this.usbAccessory = "USB Accessory/USB Host Accessory: Available/Available"
                    } else if (!InfoUtilities.hasUSBAccessory(mContext) && InfoUtilities.hasUSBHost(mContext)) {
                        this.usbAccessory = "USB Accessory/USB Host Accessory: Unavailable/Available"
                    } else if (InfoUtilities.hasUSBAccessory(mContext) && !InfoUtilities.hasUSBHost(mContext)) {
                        this.usbAccessory = "USB Accessory/USB Host Accessory: Available/Unavailable"
                    } else if (!InfoUtilities.hasUSBAccessory(mContext) && !InfoUtilities.hasUSBHost(mContext)) {
                        this.usbAccessory = "USB Accessory/USB Host Accessory: Unavailable/Unavailable"
                    }
                }

                // Both temporary files live in filesDir/Generated. That directory is created on
                // first use; mkdirs also creates any missing parents.
                val generatedDir = File(mContext.filesDir.toString() + "/Generated")
                if (!generatedDir.isDirectory) {
                    generatedDir.mkdirs()
                }
                val fileTempPdf = File(mContext.filesDir.toString() + "/Generated/GeneratedPDF.pdf")
                val fileTempTxt = File(mContext.filesDir.toString() + "/Generated/GeneratedTXT.txt")
                // Old reports are deleted first, so each run starts from empty files rather than
                // leftovers of the previous report.
                if (fileTempPdf.exists()) {
                    fileTempPdf.delete()
                }
                if (fileTempTxt.exists()) {
                    fileTempTxt.delete()
                }
                Log.d("file1", "fileTempPdf : " + fileTempPdf.path)
                Log.d("file1", "fileTempTxt : " + fileTempTxt.path)

                var pdfCreated = false
                // The files were just deleted, so these checks normally pass. A failed
                // createNewFile is only logged, because the FileWriter and FileOutputStream below
                // create the files anyway.
                if (!fileTempPdf.exists()) {
                    try {
                        Log.d("file123", "came into this, created the file")
                        pdfCreated = fileTempPdf.createNewFile()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                var txtCreated = false
                if (!fileTempTxt.exists()) {
                    try {
                        Log.d("file123", "came into this, created the file")
                        txtCreated = fileTempTxt.createNewFile()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                Log.d("file1", "file created res pdf : " + pdfCreated)
                Log.d("file1", "file created res txt : " + txtCreated)
                textFile = fileTempTxt
                pdfFile = fileTempPdf

                try {
                    // The text layout is two title lines followed by sections headed "Device
                    // Info", "CPU Info", "RAM Info" (which also carries the GPU lines), "Storage
                    // Info" and "Misc Info", one field per line.
                    val writer = FileWriter(fileTempTxt)
                    investigateReport.append("Device Info Report")
                    investigateReport.append("\n")
                    investigateReport.append("Generated by Droid Insight 360 v3.8.1")
                    investigateReport.append("\n")
                    investigateReport.append("\n\nDevice Info")
                    investigateReport.append("\n" + deviceModel)
                    investigateReport.append("\n" + deviceManufacturer)
                    investigateReport.append("\n" + bootloader)
                    investigateReport.append("\n" + deviceName)
                    investigateReport.append("\n" + hardwareBoard)
                    investigateReport.append("\n" + deviceResolution)
                    investigateReport.append("\n" + devicePpi)
                    investigateReport.append("\n" + androidVersionCode)
                    investigateReport.append("\n" + deviceBoard)
                    investigateReport.append("\n" + androidVersionName)
                    investigateReport.append("\n" + displayRefreshRate)
                    investigateReport.append("\n" + securityPatch)
                    investigateReport.append("\n\nCPU Info")
                    investigateReport.append("\n" + cpuHardware)
                    investigateReport.append("\n" + cpuFeatures)
                    investigateReport.append("\n" + cpuCoreCount)
                    investigateReport.append("\n" + cpuArchitecture)
                    investigateReport.append("\n" + cpuVariant)
                    investigateReport.append("\n" + cpuCoreCountText)
                    investigateReport.append("\n" + cpuModel)
                    investigateReport.append("\n" + cpuAbi)
                    investigateReport.append("\n" + cpuImplementer)
                    investigateReport.append("\n" + cpuPart)
                    investigateReport.append("\n" + cpuRevision)
                    investigateReport.append("\n" + cpuClockRange)
                    investigateReport.append("\n\nRAM Info")
                    investigateReport.append("\n" + deviceRam)
                    investigateReport.append("\n" + actualRam)
                    investigateReport.append("\n" + usedRam)
                    investigateReport.append("\n" + freeRam)
                    investigateReport.append("\n" + gpuRenderer)
                    investigateReport.append("\n" + gpuVendor)
                    investigateReport.append("\n" + openGlVersion)
                    // This heading is the first line containing "Storage". The PDF code below
                    // splits the report into its two pages at that word, so renaming the heading,
                    // or any earlier line gaining that word, moves the page break.
                    investigateReport.append("\n\nStorage  Info")
                    investigateReport.append("\n" + internalStorageTotal)
                    investigateReport.append("\n" + internalStorageUsed)
                    investigateReport.append("\n" + internalStorageFree)
                    investigateReport.append("\n" + externalStorageAvailableText)
                    investigateReport.append("\n" + externalStorageTotal)
                    investigateReport.append("\n" + externalStorageUsed)
                    investigateReport.append("\n" + externalStorageFree)
                    investigateReport.append("\n\nMisc Info")
                    investigateReport.append("\n" + numberOfApps)
                    investigateReport.append("\n" + sensorCount)
                    investigateReport.append("\n" + nfcHeartRate)
                    investigateReport.append("\n" + gyroscope)
                    investigateReport.append("\n" + consumerIr)
                    investigateReport.append("\n" + ambientTemp)
                    investigateReport.append("\n" + professionalAudio)
                    investigateReport.append("\n" + accelerometer)
                    investigateReport.append("\n" + pip)
                    investigateReport.append("\n" + barometer)
                    investigateReport.append("\n" + fingerprint)
                    investigateReport.append("\n" + wifiDirect)
                    investigateReport.append("\n" + bluetoothLe)
                    investigateReport.append("\n" + gps)
                    investigateReport.append("\n" + stepCounterDetector)
                    investigateReport.append("\n" + sipVoip)
                    investigateReport.append("\n" + usbAccessory)
                    investigateReport.append("\n\n\n * End of report *")
                    writer.append(investigateReport.toString())
                    writer.flush()
                    writer.close()

                    // Below Android N a plain file URI is used. From N on, a FileProvider content
                    // URI is used; its authority must match a provider declared in the manifest
                    // whose paths cover filesDir/Generated, otherwise getUriForFile throws and the
                    // PDF is never built.
                    textReportUri = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        Uri.fromFile(textFile)
                    } else {
                        FileProvider.getUriForFile(
                            mContext!!,
                            "com.welteza.droidinsight360.provider",
                            textFile!!
                        )
                    }
                    Log.d("file1", "Text file report created and generated at : " + textFile)

                    // pdfReportUri is set before the PDF is written, so it points at the file path
                    // even if the PDF steps below fail.
                    pdfReportUri = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        Uri.fromFile(pdfFile)
                    } else {
                        FileProvider.getUriForFile(
                            mContext!!,
                            "com.welteza.droidinsight360.provider",
                            pdfFile!!
                        )
                    }

                    // The attributes describe an ISO A4 colour page at 300 by 300 resolution.
                    // PrintAttributes.Margins takes mils, so 450 on each side is 0.45 inch.
                    // PrintedPdfDocument derives each page's size from these attributes.
                    val printAttributes = PrintAttributes.Builder().setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                        .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                        .setResolution(PrintAttributes.Resolution("resid", Context.PRINT_SERVICE, 300, 300))
                        .setMinMargins(PrintAttributes.Margins(450, 450, 450, 450)).build()
                    val pdfDocument = PrintedPdfDocument(mContext, printAttributes)
                    val firstPage: PdfDocument.Page = pdfDocument.startPage(0)
                    val firstCanvas: Canvas = firstPage.canvas
                    val paint = Paint()
                    paint.color = Color.BLACK
                    paint.alpha = 255
                    paint.isAntiAlias = true
                    paint.style = Paint.Style.FILL
                    paint.strokeJoin = Paint.Join.ROUND
                    paint.strokeWidth = 0.75f
                    paint.textSize = 14.0f
                    val reportText = investigateReport.toString()

                    // First page holds everything before the storage section
                    var y = 10.0f
                    // Draws report lines at x = 10, starting with the baseline at y = 10, and
                    // stops before the first line containing "Storage". Each line advances y by
                    // descent minus ascent of the 14-point paint. Lines are drawn as single runs
                    // with no wrapping.
                    for (line in reportText.split("\n")) {
                        if (line.contains("Storage")) {
                            break
                        }
                        firstCanvas.drawText(line, 10.0f, y, paint)
                        y += paint.descent() - paint.ascent()
                    }
                    pdfDocument.finishPage(firstPage)

                    // Second page holds the storage section and the rest
                    val secondPage: PdfDocument.Page = pdfDocument.startPage(1)
                    // Takes the text from the first "Storage" to the end. If the word is missing,
                    // indexOf gives -1 and substring throws; the catch below swallows that,
                    // leaving the text report written but the PDF file empty.
                    val secondPageText = reportText.substring(reportText.indexOf("Storage"), reportText.length)
                    val secondCanvas: Canvas = secondPage.canvas
                    var y2 = 10.0f
                    // The second page uses the same paint, x offset and line step as the first,
                    // starting again at y = 10.
                    for (line in secondPageText.split("\n")) {
                        secondCanvas.drawText(line, 10.0f, y2, paint)
                        y2 += paint.descent() - paint.ascent()
                    }
                    pdfDocument.finishPage(secondPage)

                    try {
                        // An IOException while writing is rethrown as a RuntimeException. The
                        // enclosing catch prints it, so control still reaches the UI update below.
                        val outputStream = FileOutputStream(fileTempPdf)
                        pdfDocument.writeTo(outputStream)
                        pdfDocument.close()
                        outputStream.close()
                        Log.d("file1", "PDF file report created and generated at : " + pdfFile)
                    } catch (e: IOException) {
                        throw RuntimeException("Error generating file", e)
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }

                // Runs on the main thread because it touches views. It enables both export buttons
                // even when writing one of the files failed above, since those failures are only
                // printed.
                withContext(Dispatchers.Main) {
                    headerTextView?.text = "Device Information generated. Tap any one of the export buttons below."
                    progressBar?.visibility = View.GONE
                    pdfButton?.isEnabled = true
                    txtButton?.isEnabled = true
                }

        }
        catch(e: java.lang.Exception){
            e.printStackTrace()
        }
    }

}
