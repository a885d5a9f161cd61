/*
 * Shows the results of the last benchmark run, read from shared preferences, and lets the user
 * share or export them. onViewCreated reads the stored flag and values, then either fills the
 * result views or shows the empty layout. It also builds one plain-text summary that both button
 * listeners capture. Share hands that text to a send intent. Export writes it to a cache file,
 * then showExportMessage picks a snackbar or a custom toast by the nightTheme flag, and both paths
 * reach openFile. openFile launches a viewer through a file URI or a FileProvider URI, depending
 * on API level.
 */
package com.welteza.droidinsight360.Fragments

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.welteza.droidinsight360.R
import com.welteza.droidinsight360.Utilities.SharedPrefsHelper
import com.welteza.droidinsight360.activities.MainActivity
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date

class BenchmarkResultsFragment : Fragment() {

    private var benchmarksRunLayout: LinearLayout? = null
    private var noBenchmarksLayout: LinearLayout? = null
    private var shareButton: MaterialButton? = null
    private var exportButton: MaterialButton? = null
    /**
     * Host activity, set in onViewCreated while the fragment is added; the click listeners and the
     * export path read it with !!, so they depend on onViewCreated having run while attached.
     */
    private var context: Context? = null
    private var totalTimeView: TextView? = null
    private var benchmarkDateView: TextView? = null
    private var encryptionsCountView: TextView? = null
    private var ramReadSpeedView: TextView? = null
    private var sqlRecordsView: TextView? = null
    /**
     * Reset to "FALSE" on each onViewCreated, then replaced by the stored BENCHMARK_RAN value;
     * only the exact string "True" leads to the results layout.
     */
    private var benchmarkRanFlag : String? = null
    /**
     * Copied from MainActivity.stackFragments.proUnlocked on each onViewCreated; true sends the
     * export message to showSnackbar, false to the custom toast.
     */
    private var nightTheme : Boolean = false
    private var sqlTimeTakenView : TextView? = null

    /**
     * Replaces benchmarkresult.txt in the app cache directory with results, then reports the export.
     * If any write step throws, file stays null, so no message or viewer follows a failed write.
     */
    private fun writeResultsToCache(results:String, context: Context){
        var file : File? = null
        try{
            val dir = context.getCacheDir()
            Log.d("dir1", "dir to be written : " + dir)
            val resultFile = File(dir,"benchmarkresult.txt")
            // Removing any earlier file means the export holds only the text of this call.
            if (resultFile.exists ()) resultFile.delete ()
            // use closes the writer even when append or flush throws; the exception then reaches
            // the catch below with file still null.
            FileWriter(resultFile).use { writer ->
                writer.append(results)
                writer.flush()
            }
            file = resultFile
            Log.d("dir1", "file written and closed successfully")
        }catch (e:Exception){
            Log.d("dir1", "exception handled")
            e.printStackTrace()
        }
        try{
            // Kept in its own try, so a failure while showing the message or opening the viewer is
            // logged apart from a failed write.
            file?.let { showExportMessage(results, context, it) }
        }catch (e:java.lang.Exception){
            Log.d("Exception Handled", "Handled")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_benchmark_3_results, container, false)
    }

    @SuppressLint("SimpleDateFormat")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        benchmarkRanFlag = "FALSE"
        benchmarksRunLayout = view.findViewById(R.id.benchmark_results_Benchmarks_Run_Layout)
        noBenchmarksLayout = view.findViewById(R.id.benchmark_results_No_Benchmarks_Run)
        shareButton = view.findViewById(R.id.share_Button_Benchmark_Results)
        totalTimeView = view.findViewById(R.id.total_Time_Taken_BenchMark_Results)
        benchmarkDateView = view.findViewById(R.id.benchmark_date_BenchMark_Results)
        encryptionsCountView = view.findViewById(R.id.num_of_Encyptions_Results)
        val encryptionTimeView = view.findViewById<TextView>(R.id.encryptions_Time_Taken_Results)
        ramReadSpeedView = view.findViewById(R.id.ram_Read_Speed_Benchmark_Results)
        sqlRecordsView = view.findViewById(R.id.num_of_Records_SQL_Results)
        sqlTimeTakenView = view.findViewById(R.id.time_Taken_SQL_Results)

        nightTheme = MainActivity.stackFragments.proUnlocked

        exportButton = view.findViewById(R.id.export_Button_Benchmark_Results)

        // When the fragment is not added, nothing is read and the views keep whatever they showed
        // before.
        if(isAdded){
            val hostActivity : Context? = this.activity
            context = hostActivity
            if(hostActivity == null) context = activity

            // Any stored value other than exactly "True", including null, goes to the else branch
            // and shows the no-benchmarks layout.
            benchmarkRanFlag = SharedPrefsHelper.getString(context!!, "BENCHMARK_RAN")
            if(benchmarkRanFlag == "True"){
                shareButton?.setVisibility(View.VISIBLE)
                val totalTime: String? = SharedPrefsHelper.getString(context!!, "LAST_TOTAL_TIME")
                val sqlRecords: String? = SharedPrefsHelper.getString(context!!, "BENCHMARK_LAST_SQL_PROFILE")
                val encryptProfile = SharedPrefsHelper.getString(context!!, "BENCHMARK_LAST_ENCRPYT_PROFILE")
                val lastRunMillis = SharedPrefsHelper.getLong(context!!, "BENCHMARK_LAST_RUN_DATE")
                var lastRunDate = "Unknown"
                // A stored 0 counts as no date, so the label stays "Unknown" rather than showing
                // the epoch start.
                if(lastRunMillis!=0L) {
                    try{
                        // hh is the 12-hour clock with an AM/PM marker, so a run at 14:05:09 shows
                        // as 02:05:09 PM, followed by day, short month name and four-digit year.
                        lastRunDate = SimpleDateFormat("hh:mm:ss a dd MMM yyyy").format(Date(lastRunMillis))
                    }catch (e: java.lang.Exception){
                        Log.d("exception", "Handled")
                    }
                }

                var encryptionCount : String? = "2000"
                var recordCount = "-"

                // Only the profiles 1500, 2000, 3000 and 4500 are shown as counts, and a SQL
                // profile of "2000" also gives "2000"; anything else, null included, shows "-".
                if(encryptProfile == "2000" || sqlRecords == "2000") encryptionCount="2000"
                else if(encryptProfile == "1500") encryptionCount = "1500"
                else if(encryptProfile == "3000") encryptionCount = "3000"
                else if(encryptProfile == "4500") encryptionCount = "4500"
                else encryptionCount = "-"

                val encryptionsTime = SharedPrefsHelper.getString(context!!, "BENCHMARK_LAST_ENCRYPTION_TIME")
                val avgRamSpeed = SharedPrefsHelper.getString(context!!, "BENCHMARK_LAST_RAM_SPEED")

                // Only 50K, 100K, 250K and 300K are shown; any other SQL profile, null included,
                // keeps the "-" set above.
                if(sqlRecords == "100K" || sqlRecords=="100K") recordCount="100K"
                else if(sqlRecords=="50K") recordCount =  "50K"
                else if(sqlRecords=="250K") recordCount =  "250K"
                else if(sqlRecords =="300K") recordCount =  "300K"

                val sqlTimeTaken = SharedPrefsHelper.getString(context!!, "BENCHMARK_LAST_SQL_TIME")

                // Built once per view creation from the values just read; a null preference value
                // is concatenated as the text "null".
                val resultsText = "Benchmark Results from Droid Insight 360 \n\n" +
                        "Total time taken : "+ totalTime +
                        "\n\nCpu Benchmark" +
                        "\nNumber of Encryptions : " + encryptionCount +
                        "\nTime taken : " + encryptionsTime +
                        "\n\nRam Benchmark" +
                        " \nRAM read speed : " + avgRamSpeed +
                        "\n\nSQL Benchmark" +
                        " \nNumber of records : " + recordCount +
                        "\nTime taken : " + sqlTimeTaken + "\n"+
                        "\n\nGet the App from : https://play.google.com/store/apps/details?id=com.example.deviceinfo"

                noBenchmarksLayout?.setVisibility(View.GONE)
                benchmarksRunLayout?.setVisibility(View.VISIBLE)
                // A null value passed to setText leaves the view empty, unlike in the summary
                // text.
                totalTimeView?.setText(totalTime)
                encryptionsCountView?.setText(encryptionCount)
                encryptionTimeView.setText(encryptionsTime)
                ramReadSpeedView?.setText(avgRamSpeed)
                sqlRecordsView?.setText(recordCount)
                sqlTimeTakenView?.setText(sqlTimeTaken)
                benchmarkDateView?.setText(lastRunDate)

                // Both listeners capture resultsText, so clicks use the results read when the view
                // was created.
                shareButton?.apply {
                    setOnClickListener{
                        val bundle = Bundle()
                        bundle.putString("Benchmark_Results_Shared", "true")
                        // Share and export log under the same event name and are told apart only
                        // by the bundle key.
                        FirebaseAnalytics.getInstance(this@BenchmarkResultsFragment.context!!).logEvent("BenchmarkFragment", bundle)
                        Log.d("string1", resultsText)
                        shareText(resultsText)
                    }
                }

                exportButton?.apply {
                    setOnClickListener{
                        val bundle = Bundle()
                        bundle.putString("Benchmark_Results_Exported", "true")
                        FirebaseAnalytics.getInstance(this@BenchmarkResultsFragment.context!!).logEvent("BenchmarkFragment", bundle)
                        Log.d("string1", resultsText)
                        // The results text is both the file content and the message later shown by
                        // showExportMessage.
                        writeResultsToCache(resultsText, this@BenchmarkResultsFragment.context!!)
                    }
                }

            }else{
                // Only the layouts and the share button change here; listeners set by an earlier
                // pass stay attached.
                benchmarksRunLayout?.setVisibility(View.GONE)
                noBenchmarksLayout?.setVisibility(View.VISIBLE)
                shareButton?.setVisibility(View.GONE)
            }
        }

    }

    // The pager keeps this page while the other tabs are used; it shows the last results each
    // time it comes to the front.
    override fun onResume() {
        super.onResume()
        // view is null when no view exists, so nothing runs then.
        view?.let { onViewCreated(it, null) }
    }

    private fun openFile(file: File, context: Context) {

        try {
            val intent = Intent(Intent.ACTION_VIEW)

            // Up to API 23 a plain file URI is passed; later releases reject file URIs in intents,
            // so the file goes through the FileProvider authority.
            if (Build.VERSION.SDK_INT <= 23) {
                val uri = Uri.fromFile(file)
                intent.setDataAndType(uri, "text/plain")
                // NEW_TASK lets the viewer start from whatever context was passed in, not only an
                // activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            } else {
                // getUriForFile throws IllegalArgumentException when the cache file is outside the
                // paths the provider with this authority exposes; the outer catch only prints it.
                val uri: Uri = FileProvider.getUriForFile(
                    context,
                    "com.welteza.droidinsight360.provider",
                    file
                )
                intent.setDataAndType(uri, "text/plain")
                // The read grant lets the receiving viewer open the content URI without holding
                // storage permission itself.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
            }
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(
                    context,
                    "No Application found to open this type of file.",
                    Toast.LENGTH_SHORT
                ).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun shareText(text: String) {
        try {
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, text)
                type = "text/plain"
            }
            // The send intent starts without a chooser; an ActivityNotFoundException or any other
            // exception is only logged.
            startActivity(sendIntent)
        }catch (e: java.lang.Exception){
            Log.d("Exception Handled", "Handled")
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showExportMessage(message: String, context: Context, file: File) {

        // Both branches show the message and reach openFile: the snackbar only when Open is
        // pressed, the toast branch right after showing the toast.
        if (nightTheme) {
                showSnackbar(message, context, file)
            }
            else{
                try {
                    val inflater = this.requireActivity().layoutInflater
                    val layout = inflater.inflate(R.layout.custom_toast_layout, this.requireActivity().findViewById(R.id.custom_toast_container))
                    val text = layout.findViewById<TextView>(R.id.custom_toast_text)
                    text.text = "$message. Opening file now."
                    val toast = Toast(context)
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.duration = Toast.LENGTH_SHORT
                    toast.view = layout
                    // The toast is skipped while the activity is finishing, but the file is still
                    // opened.
                    if(!requireActivity().isFinishing()) {
                        toast.show()
                    }
                    openFile(file, context)
                }
                catch (e: Exception){
                    Log.d("ExceptionHandled", "exception handled")
                }
            }
    }

    /**
     * Shows message in a long snackbar on linearlayout_fragment_layout, and Open launches the
     * viewer for file. A missing layout or a null message throws inside the try, so nothing is shown.
     */
    fun showSnackbar(message: String?, cntxt:Context, file : File) {
        try {
            val sbLayout: LinearLayout? = activity?.findViewById(R.id.linearlayout_fragment_layout)
            val snackbar = Snackbar.make(sbLayout!!, message!!, Snackbar.LENGTH_LONG)
            // Open runs openFile and then dismisses; if that throws, the error is printed and the
            // snackbar stays until it times out.
            snackbar.setAction(" Open ") {
                try{
                    openFile(file, cntxt)
                    snackbar.dismiss()
                }
                catch (e : java.lang.Exception){
                    e.printStackTrace()
                }
            }
            val view: View = snackbar.view
            val currentTheme = SharedPrefsHelper.getString(cntxt, "Current_Theme")
            var themeMode = 0
            // "NIGHT_MODE" gives 1, "NIGHT_MODE_AMOLED" gives 2 and any other value, null
            // included, gives 0, which selects the background color below.
            themeMode = if (currentTheme == "NIGHT_MODE") 1 else if (currentTheme == "NIGHT_MODE_AMOLED") 2 else 0
            try {
                // A failure to resolve the color is printed and the snackbar keeps its default
                // tint.
                snackbar.setBackgroundTint(
                    when (themeMode) {
                        1 -> ContextCompat.getColor(cntxt, R.color.mySnackbarBackgroundColorNightMode)
                        2 -> ContextCompat.getColor(cntxt, R.color.mySnackbarBackgroundColorAMOLEDNightMode)
                        else -> ContextCompat.getColor(cntxt, R.color.mySnackbarBackgroundColor)
                    }
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if(!activity?.isFinishing()!!) {
                snackbar.show()
            }
            // snackbar_text is the message view inside the Material snackbar layout; it is
            // centered after show is called.
            val textView: TextView = view.findViewById(R.id.snackbar_text)
            textView.setGravity(Gravity.CENTER_HORIZONTAL)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
