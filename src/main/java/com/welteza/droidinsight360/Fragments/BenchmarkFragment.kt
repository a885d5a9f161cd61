/*
 * Runs up to three timed benchmarks and shows their text results in a dialog that can be shared or
 * exported. The benchmarks are repeated SHA-1 and MD5 hashing, a timed read loop over a file in
 * the cache directory, and bulk database inserts, all on a background AsyncTask. onViewCreated
 * binds the views, loads the last chosen profiles from SharedPrefsHelper and registers the
 * fragment with MainActivity. onStartClick turns the profile labels into loop and record counts,
 * locks the checkboxes and drawer, and starts BenchmarkTask, whose sections append lines to the
 * task's StringBuilder before onPostExecute saves the timings and opens the results dialog. The
 * shared MainActivity.state flags benchmarkRunning and benchmarkEnabled, together with
 * MainActivity.stackFragments.stopBenchmark, tie start and abort together across the start button,
 * the progress dialog, the activity callbacks and view teardown.
 */
package com.welteza.droidinsight360.Fragments

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.welteza.droidinsight360.R
import com.welteza.droidinsight360.Utilities.SharedPrefsHelper
import com.welteza.droidinsight360.activities.MainActivity
import app.database.PhoneDatabase
import com.welteza.droidinsight360.Interfaces.DrawerLockerBenchmark
import com.welteza.droidinsight360.Interfaces.BenchmarkListener
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.lang.ref.WeakReference
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * onComplete and onBenchmarkExit are the overrides for the two callback interfaces. onViewCreated
 * registers this fragment through setActionCallback and setBenchmarkCallback, and onDestroyView
 * clears both registrations, so the activity only reaches a fragment that has a view.
 */
class BenchmarkFragment : Fragment(), MainActivity.ActionCallback , BenchmarkListener{

    /**
     * Per-section display strings. onViewCreated sets each one to "-", and doInBackground resets
     * cpuTime, ramSpeed and sqlTime to "-" at the start of a run, so a section that did not run is
     * stored as "-" in preferences.
     */
    private var ramTime: String? = null
    private var ramSpeed: String? = null
    private var ramSize: String? = null
    private var sqlTime: String? = null
    private var sqlRecords: String? = null
    private var totalTime: String? = null

    /**
     * These are bound by findViewById in onViewCreated and stay null before that, which is why
     * most uses go through ?. or !!.
     */
    private var startButton: MaterialButton? = null
    private var settingsButton: MaterialButton? = null
    private var cpuCheckBox: CheckBox? = null
    private var ramCheckBox: CheckBox? = null
    private var sqlCheckBox: CheckBox? = null

    /**
     * This is the hosting activity, assigned in onViewCreated once the fragment is added; the many
     * !! reads assume it has been set.
     */
    private var benchmarkContext: Context? = null

    /**
     * These flags are copied from the checkbox states when a run starts. The checkbox listeners
     * only update them on user taps, so onStartClick re-reads the boxes instead of relying on
     * them.
     */
    private var cpuEnabled = false
    private var ramEnabled = false
    private var sqlEnabled = false

    /**
     * Each show call builds a new dialog and replaces the matching field, so dismissal and
     * isShowing checks always act on the latest instance.
     */
    private var settingsDialog : AlertDialog? = null
    private var resultsDialog: AlertDialog? = null
    private var progressDialog : ProgressDialog? = null

    /**
     * The most recently started task. Every abort path calls cancelBenchmark on this reference.
     */
    private var benchmarkTask: BenchmarkTask? = null

    /**
     * Holds "BENCHMARK_SETTINGS" or "BENCHMARK_RESULTS" after the matching dialog is built, and "
     * " initially; onSaveInstanceState compares it before saving a restore flag.
     */
    private var dialogState: String? = null

    /**
     * These hold labels chosen in the settings dialog ("50K" to "300K" and "1500" to "4500") and
     * are loaded from preferences in onViewCreated. Any other value leaves onStartClick on its
     * default counts.
     */
    private var sqlProfile: String? = null
    private var encryptProfile: String? = null

    /**
     * resultText is the text last shown in the results dialog, kept so onSaveInstanceState can
     * save it. resultBuilder is replaced on each start so that every task captures its own
     * builder.
     */
    private var resultText: String? = null
    private var resultBuilder: StringBuilder? = null

    /**
     * Copied from MainActivity.stackFragments.proUnlocked in onViewCreated. When true, messages go
     * to a Snackbar; otherwise they use the custom toast layout.
     */
    private var useSnackbar = false


    //CPU Benchmark

    private var passwordHash : String? = null
    /**
     * These hold the last hash outputs. Only the elapsed times reach the results text. startNanos
     * marks the start of whichever hashing phase is being timed.
     */
    private var md5Hash: String? = null
    private var startNanos: Long? = null
    /**
     * Both values are elapsed nanoseconds stored as decimal strings, and they are parsed back into
     * doubles to compute cpuTime.
     */
    private var sha1Elapsed: String? = null
    private var md5Elapsed : String? = null
    private var cpuTime : String? = null
    private var cpuCycles : String? = null

    /**
     * The same fixed input is hashed on every cycle, so every pass does the same amount of work.
     */
    private val passphrase = "The big good wolf"


    /**
     * Hashes the US-ASCII bytes of password with SHA-1, Base64-encodes the 20-byte digest and
     * stores it in passwordHash. With the DEFAULT flag the text ends with a newline. Any failure
     * along the way leaves the stored value as a single space.
     */
    fun computeSha1(password: String) {
        var md: MessageDigest? = null
        // Starting at " " means a missing algorithm or an encoding error stores a single space
        // rather than null.
        var result = " "
        var data: ByteArray? = null

        try {
            md = MessageDigest.getInstance("SHA-1")
        }
        catch (ex: NoSuchAlgorithmException) {
            Log.e("Benchmark", "Error initializing SHA1")
        }

        // md stays null when SHA-1 is unavailable; in that case every later step is skipped.
        if (md != null) {
            md.update(password.toByteArray(StandardCharsets.US_ASCII))
        }

        try {
            if (md != null) {
                data = md.digest()
            }
        }
        catch (e: Exception){

        }

        // data is null when the digest failed, and then result keeps its " " default.
        if (data != null) {
            try {
                result = Base64.encodeToString(data, 0, data.size, Base64.DEFAULT)
            }
            catch (e: Exception){

            }
        }


        passwordHash = result
    }

    /**
     * Hashes the platform-default-charset bytes of the input with MD5 and stores the digest as
     * lowercase hex in md5Hash. Each of the 16 digest bytes becomes two characters, giving 32 in
     * total. When MD5 is missing, the error is logged and md5Hash keeps its previous value.
     */
    private fun computeMd5(passphrase: String) {
        try {
            val instance = MessageDigest.getInstance("MD5")
            instance.update(passphrase.toByteArray())
            val digest = instance.digest()
            val stringBuilder = StringBuilder()
            var i = 0
            // length is the last valid index. For MD5 it is 15, so the loop visits indices 0
            // through 15; the 0 <= length guard only matters for an empty digest.
            val length = digest.size - 1
            if (0 <= length) {
                while (true) {
                    val nextIndex = i + 1
                    val digestByte = digest[i]
                    // Masking with 255 maps a signed byte to 0..255. For example, byte -1 becomes
                    // 255 and gives "ff" rather than "ffffffff", and byte 10 gives "a", which the
                    // padding below turns into "0a".
                    val hex = StringBuilder(Integer.toHexString(digestByte.toInt() and 255))
                    // Pad each byte to two hex digits
                    while (hex.length < 2) {
                        hex.insert(0, "0")
                    }
                    stringBuilder.append(hex)
                    // The loop stops after appending the byte at the last index.
                    if (nextIndex > length) {
                        break
                    }
                    i = nextIndex
                }
            }
            md5Hash = stringBuilder.toString()
        }
        catch (ex: NoSuchAlgorithmException) {
            Log.e("Benchmark", "Error initializing MD5")
        }


    }

    /**
     * Times the loop count (cycles) of SHA-1 passes, then the same count of MD5 passes, and adds
     * the total to resultBuilder. A count of zero or less skips both loops, so only the timer
     * overhead is measured.
     */
    private fun runCpuBenchmark(cycles: Long, task: BenchmarkTask) {
        // SHA-1 and MD5 are timed as separate phases, each with its own start and end reading.
        startNanos = System.nanoTime()
        var i = 0L
        // With cycles = 2000, the loop calls computeSha1 exactly 2000 times unless the task is
        // cancelled first.
        if (0L < cycles) {
            while (true) {
                i += 1
                computeSha1(passphrase)
                // Cancellation of this run's own task is polled after each hash.
                if(task.isCancelled){
                    task.cancelBenchmark()
                    break
                }
                if (i >= cycles) {
                    break
                }
            }
        }
        // The SHA-1 phase ends here, including any early break for cancellation, so an aborted
        // phase reports only the time it actually ran.
        var endNanos = System.nanoTime()
        sha1Elapsed = (endNanos - startNanos!!).toString()
        // The timer restarts so the MD5 phase is not charged with the SHA-1 time. If the task was
        // already cancelled, the MD5 loop still runs one pass before it checks again.
        startNanos = System.nanoTime()
        i = 0
        if (0L < cycles) {
            while (true) {
                i += 1
                computeMd5(passphrase)
                if(task.isCancelled){
                    task.cancelBenchmark()
                    break
                }
                if (i >= cycles) {
                    break
                }
            }
        }
        endNanos = System.nanoTime()
        md5Elapsed = (endNanos - startNanos!!).toString()
        // Both phases are converted to seconds, summed and rounded to two decimals. For example,
        // 1,234,000,000 ns plus 500,000,000 ns gives 1.734 s, then 173.4 after multiplying by 100,
        // then 173 after rounding, so the result is 1.73.
        var time = Math.round((sha1Elapsed!!.toDouble()/1000000000 + md5Elapsed!!.toDouble()/1000000000) * 100.0)/100.0
        cpuTime = time.toString() + " secs"
        // Any other profile (e.g. "-" before the settings were ever changed) names the loop count
        // that onStartClick ran.
        when {
            encryptProfile.equals("1500") -> {
                cpuCycles = "1500 Cycles"
            }
            encryptProfile.equals("2000") -> {
                cpuCycles = "2000 Cycles"
            }
            encryptProfile.equals("3000") -> {
                cpuCycles = "3000 Cycles"
            }
            encryptProfile.equals("4500") -> {
                cpuCycles = "4500 Cycles"
            }
            else -> {
                cpuCycles = "$cycles Cycles"
            }
        }

        // results is the builder this task captured at creation. The ?. operator skips the append
        // when that builder is null.
        task.results?.append("CPU Benchmark \nNumber of Cycles : $cpuCycles\nTime taken : $cpuTime\n\n")
    }

    //SQL Benchmark

    private var dbHelper: PhoneDatabase? = null
    private var sqlStartNanos: Long? = null

    /**
     * Times only the insertion of records rows through dbHelper, then deletes the database after
     * the end time is taken, so cleanup is not counted. dbHelper is null when PhoneDatabase could
     * not be created in onViewCreated, and then the timed span contains no inserts.
     */
    private fun runSqlBenchmark(records: Long, task: BenchmarkTask) {
        sqlStartNanos = System.nanoTime()
        dbHelper?.insertBenchmarkRecords(records)
        val endNanos = System.nanoTime()
        // The elapsed nanoseconds are converted to seconds with two decimals. For example,
        // 3,456,000,000 ns becomes 3.456, then 345.6, which rounds to 346, giving 3.46 secs.
        var time = Math.round(((endNanos - sqlStartNanos!!).toString().toDouble()/1000000000)*100.0)/100.0
        sqlTime =  time.toString() + " secs"
        // Removing the database after each run means the next run inserts into a fresh store
        // rather than adding to earlier rows.
        dbHelper?.deleteDatabase()
        // sqlRecords copies the profile label when it is one of the four known sizes; otherwise it
        // names the record count that ran, e.g. "100K".
        when{
            sqlProfile.equals("50K") -> {
                sqlRecords = sqlProfile
            }
            sqlProfile.equals("100K") -> {
                sqlRecords = sqlProfile
            }
            sqlProfile.equals("250K") -> {
                sqlRecords = sqlProfile
            }
            sqlProfile.equals("300K") -> {
                sqlRecords = sqlProfile
            }
            else -> {
                sqlRecords = "${records / 1000}K"
            }
        }
        // The section line names the record count and the rounded time, and it goes into this
        // task's builder.
        task.results?.append("SQL Benchmark \nNo of Records : $sqlRecords\nTime taken : $sqlTime\n\n")
    }

    /**
     * Writes result to benchmarkresult.txt in the cache directory, replacing any earlier export.
     * It then reports success through showExportedMessage, which either opens the file or offers
     * an Open action.
     */
    private fun writeResultsFile(result: String, context: Context){
        try {
            val cacheDir = context.cacheDir
            Log.d("dir1", "dir to be written : $cacheDir")
            val file = File(cacheDir, "benchmarkresult.txt")
            // Deleting the old file first means the file ends up holding only this export.
            if(file.exists()){
                file.delete()
            }

            // The use block closes the writer even when append or flush throws, and the outer
            // catch then logs the error.
            FileWriter(file).use { fw ->
                fw.append(result)
                fw.flush()
            }
            Log.d("dir1", "file written and closed successfully")
            // The message step has its own catch, so a failure while showing the message is not
            // logged as a failed write.
            try {
                showExportedMessage("Benchmark results exported successfully", context, file)


            }
            catch (e: Exception){
                Log.d("Exception Handled", "Handled")
            }

        }catch(e: Exception){
            Log.d("dir1", "exception handled")
            e.printStackTrace()
            val finalFile = null

            try {
                finalFile?.let { showExportedMessage("Benchmark results exported successfully", context, it) }

            }
            catch (e: Exception){
                Log.d("Exception Handled", "Handled")
            }

        }


    }

    //Click Listeners

    private fun onCpuChecked(buttonView: CompoundButton, isChecked: Boolean) {
        // isPressed is true only for a user tap, so changes made in code do not touch the flag.
        // The RAM and SQL listeners below follow the same rule.
        if (buttonView.isPressed) {
            this.cpuEnabled = isChecked
        }
    }

    private fun onRamChecked(buttonView: CompoundButton, isChecked: Boolean) {
        if (buttonView.isPressed) {
            this.ramEnabled = isChecked
        }
    }

    private fun onSqlChecked(buttonView: CompoundButton, isChecked: Boolean) {
        if (buttonView.isPressed) {
            this.sqlEnabled = isChecked
        }
    }

    /**
     * Acts as a toggle driven by MainActivity.state.benchmarkRunning. When nothing is running it
     * starts a new BenchmarkTask; while a run is active it aborts that run and restores the
     * controls.
     */
    private fun onStartClick(view: View) {
        if (!MainActivity.state.benchmarkRunning) {
            // Tasks for starting the Benchmark component...
            if (!cpuCheckBox!!.isChecked && !ramCheckBox!!.isChecked && !sqlCheckBox!!.isChecked) {
                // Starting is refused when no box is checked, so a run always has at least one
                // section selected.
                showMessage(benchmarkContext, "Please select atleast one benchmark and then continue.")
            } else {
                // The flags are re-read from the boxes here because the change listeners only
                // track taps.
                if (cpuCheckBox!!.isChecked) {
                    cpuEnabled = true
                } else if (!cpuCheckBox!!.isChecked) {
                    cpuEnabled = false
                }

                if (ramCheckBox!!.isChecked) {
                    ramEnabled = true
                } else if (!ramCheckBox!!.isChecked) {
                    ramEnabled = false
                }

                if (sqlCheckBox!!.isChecked) {
                    sqlEnabled = true
                } else if (!sqlCheckBox!!.isChecked) {
                    sqlEnabled = false
                }

                // A fresh builder is created for this run, and the new task captures it as its own
                // results.
                resultBuilder = StringBuilder()

                // These defaults apply when a profile is not one of the known labels, such as "-"
                // before the settings were ever changed: 100000 records and 2000 loops.
                var sqlRecord: Long = 100000

                var encrypt: Long = 2000

                Log.d("valuesbenchmark", cpuEnabled.toString() + " ," + ramEnabled.toString() + " , " + sqlEnabled.toString())


                // Maps the SQL label to a record count. For example, "250K" gives 250000, and an
                // unknown label keeps 100000.
                when {
                    sqlProfile.equals("50K") -> {
                        sqlRecord = 50000
                    }
                    sqlProfile.equals("100K") -> {
                        sqlRecord = 100000
                    }
                    sqlProfile.equals("250K") -> {
                        sqlRecord = 250000
                    }
                    sqlProfile.equals("300K") -> {
                        sqlRecord = 300000
                    }
                }
                when {
                    // Maps the encryption label to the number of SHA-1 loops, which is also the
                    // number of MD5 loops. For example, "4500" gives 4500.
                    encryptProfile.equals("2000") || sqlProfile.equals("2000") -> {
                        encrypt = 2000
                    }
                    encryptProfile.equals("1500") -> {
                        encrypt = 1500
                    }
                    encryptProfile.equals("3000") -> {
                        encrypt = 3000
                    }
                    encryptProfile.equals("4500") -> {
                        encrypt = 4500
                    }
                }


                // The drawer is locked for the whole run. When the activity does not implement
                // DrawerLockerBenchmark, the cast throws, the error is logged and the run
                // continues.
                try {
                    (activity as DrawerLockerBenchmark).setDrawerEnabled(false)
                }
                catch (e: Exception){
                    Log.d("Drawer Exception", "Drawer Exception")
                }



                // Stores the start time of this run, in epoch milliseconds, under
                // BENCHMARK_LAST_RUN_DATE.
                try {
                    val currentTimeMillis = System.currentTimeMillis()
                    SharedPrefsHelper.putLong(
                        benchmarkContext!!,
                        "BENCHMARK_LAST_RUN_DATE",
                        currentTimeMillis
                    )
                } catch (e: Exception) {
                    Log.d("Drawer Exception", "Drawer Exception")
                }
                // The task takes this run's fresh builder when it is created. The boxes are
                // disabled so the selection cannot change mid-run.
                benchmarkTask = BenchmarkTask(benchmarkContext!!, cpuEnabled, ramEnabled,sqlEnabled, encrypt, sqlRecord)
                cpuCheckBox?.isEnabled = false
                ramCheckBox?.isEnabled = false
                sqlCheckBox?.isEnabled = false
                // execute() runs onPreExecute on this thread before returning, so the progress
                // dialog and its abort listeners are set up before the state flags below change.
                benchmarkTask?.execute()


                // benchmarkRunning becomes true before any user input can reach the progress
                // dialog. Its Cancel and back handlers act only while this flag is set.
                MainActivity.state.benchmarkEnabled = false
                MainActivity.state.benchmarkRunning = true
                val bundle = Bundle()
                bundle.putString("StartBenchmark_Clicked",  "true")
                FirebaseAnalytics.getInstance(benchmarkContext!!).logEvent("Benchmark_Fragment_Start", bundle)
                // The same button now aborts the run, because the next click sees benchmarkRunning
                // as true.
                startButton?.text = "Abort Benchmark"
            }
        } else {
            // Tasks for aborting the Benchmark component.
            benchmarkTask?.cancelBenchmark()
            // cancelBenchmark has just marked the task cancelled. AsyncTask then calls onCancelled
            // instead of onPostExecute, so an aborted run saves no timings and shows no results
            // dialog.
            MainActivity.state.benchmarkEnabled = true
            startButton?.text = "Run Benchmark"
            cpuCheckBox?.isEnabled = true
            ramCheckBox?.isEnabled = true
            sqlCheckBox?.isEnabled = true
            // progressDialog is assumed to exist here; onViewCreated creates it when the fragment
            // is added.
            if (progressDialog!!.isShowing) {
                progressDialog?.dismiss()
            }

            try {
                (activity as DrawerLockerBenchmark).setDrawerEnabled(true)
            }
            catch (e: Exception){
                Log.d("Drawer Exception", "Drawer Exception")
            }

            // Clearing the flag lets the next click start a new run. The cancelled task may still
            // be finishing its current section in the background.
            MainActivity.state.benchmarkRunning = false
            showMessage(benchmarkContext, "You have aborted the benchmark")
            val bundle = Bundle()
            bundle.putString("AbortBenchmark_Clicked",  "true")
            FirebaseAnalytics.getInstance(benchmarkContext!!).logEvent("Benchmark_Fragment_Abort", bundle)
        }
    }

    /**
     * Logs the settings event and opens the settings dialog. The dialog can be opened while a run
     * is active, but the task already holds its counts from when it started.
     */
    private fun onSettingsClick(view: View) {
        val bundle = Bundle()
        bundle.putString("Settings_Clicked",  "true")
        FirebaseAnalytics.getInstance(benchmarkContext!!).logEvent("Benchmark_Fragment_Settings", bundle)
        showSettingsDialog()
    }

    //RAM Benchmark

    private fun openFile(file : File, context: Context){
        // Asks another app to display the file as text/plain. The intent grants read access to the
        // URI and adds NEW_TASK because context may not be an activity.
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            val uri = if (Build.VERSION.SDK_INT >= 24)
            {
                FileProvider.getUriForFile(context, "com.welteza.droidinsight360.provider", file)
            } else
            {
                //older than N
                Uri.fromFile(file)
            }

            intent.setDataAndType(uri, "text/plain")
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
            try {
                context.startActivity(intent)
                return
            }
            catch (e: ActivityNotFoundException){
                // When no installed app handles text/plain, a toast reports it and nothing else
                // happens.
                Toast.makeText(context, "No Application found to open this type of file.", Toast.LENGTH_SHORT).show()
                return
            }



        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Writes a 4 MiB file to the cache directory, then reads it in 131072-byte chunks for about
     * 4000 ms, reopening it at end of file, and reports read throughput. The reads go through the
     * file system, so the result depends on the page cache as well as on RAM speed. On an
     * IOException, the reader is closed, the file is deleted and no section line is added.
     */
    private fun runRamBenchmark(task: BenchmarkTask) {

        val cacheDir = benchmarkContext!!.cacheDir
        // kept outside the try, so an I/O error still closes the reader and deletes the file
        var tempFile: File? = null
        var fileReader: FileInputStream? = null
        try {
            //Writing a 4 MB temp file to a cache directory..
            tempFile = File.createTempFile("InternalStorageRead", "tmp", cacheDir)
            // The buffer is 8192 × 16 = 131072 bytes. It is written 32 times, giving 4,194,304
            // bytes, and the same buffer is reused for reading.
            val byteArray = ByteArray(8192*16)
            for (i in byteArray.indices) {
                // The fill pattern repeats every 256 bytes. For example, i = 0 gives -128, i = 255
                // gives 127, and i = 256 gives -128 again.
                byteArray[i] = ((i%256)-128).toByte()
            }

            // The use block closes the stream even when a write fails; flushing after each chunk
            // pushes it to the file right away.
            BufferedOutputStream(FileOutputStream(tempFile)).use { fileWriter ->
                for (i in 0..31) {
                    fileWriter.write(byteArray)
                    fileWriter.flush()
                }
            }

            //Once the temp file is written...run according to time.
            val currentTimeMillis = System.currentTimeMillis()
            fileReader = FileInputStream(tempFile)
            var totalBytesRead: Long = 0
            var j: Int
            var bytesRead: Int
            // The clock is read once per batch of ten reads. The cancellation check also happens
            // only between batches.
            while ((System.currentTimeMillis()) - currentTimeMillis < 4000) {
                j = 0
                // The do-while runs exactly ten times per batch, with j going from 1 to 10.
                do {
                    j += 1
                    // read returns -1 at end of file. The reader is then reopened so the next read
                    // starts again at byte 0, and that empty read adds nothing to the total.
                    bytesRead = fileReader!!.read(byteArray)
                    if (bytesRead > 0) {
                        totalBytesRead += bytesRead.toLong()
                    } else {
                        fileReader?.close()
                        fileReader = FileInputStream(tempFile)
                    }
                } while (j <= 9)
                // On cancellation, the reader and file are cleaned up before the break. The code
                // below then runs as well and still appends a speed line.
                if(task.isCancelled){
                    fileReader?.close()
                    tempFile.delete()
                    task.cancelBenchmark()
                    break
                }

            }
            fileReader?.close()
            tempFile.delete()
            // Total bytes are converted to MiB and divided by the fixed 4 seconds. For example,
            // 2,097,152,000 bytes is 2000 MiB, which gives 500.0 MB/sec.
            var readSpeed = Math.round((totalBytesRead/1048576.0)/(4000/1000.0)*100.0)/100.0
            ramTime = 4000.toString() + " secs"
            ramSpeed = readSpeed.toString() + " MB/sec"
            ramSize = (totalBytesRead/1024).toString() + " MB"
            // Only the read speed is written into the results text.
            task.results?.append("Ram Benchmark\nRAM read speed : $ramSpeed\n\n")
            return
        }

        catch (e: IOException) {
            // No section line is appended here, so ramSpeed keeps the "-" set in doInBackground
            // and onPostExecute saves "-".
            e.printStackTrace()
            fileReader?.close()
            tempFile?.delete()
            return
        }

    }

    /**
     * A thin wrapper; it only delegates to runRamBenchmark.
     */
    private fun startRamBenchmark(task: BenchmarkTask) {
        runRamBenchmark(task)
    }

    //Show Messages

    private fun shareText(str: String){
        // Sends the text through ACTION_SEND without a chooser. If no app can receive it,
        // startActivity throws and the catch only logs the error.
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(
                Intent.EXTRA_TEXT,
                str
            )
            intent.type = "text/plain"
            startActivity(intent)
        }
        catch (e: Exception){
            Log.d("Exception Handled", "Handled")
        }
    }

    /**
     * Uses a Snackbar when useSnackbar is set and a context is present; otherwise it shows a
     * centred toast built from custom_toast_layout. requireActivity throws once the fragment is
     * detached, and the catch absorbs that.
     */
    private fun showMessage(context: Context?, str: String) {
        if (useSnackbar) {
            //snackbar
            context?.let {
                showSnackbar(str, it)
            }
        } else {
            // Toast
            try {
                val layoutInflater = requireActivity().layoutInflater
                val inflate = layoutInflater.inflate(
                    R.layout.custom_toast_layout,
                    requireActivity().findViewById<ViewGroup>(R.id.custom_toast_container)
                )
                val textView = inflate.findViewById<TextView>(R.id.custom_toast_text)
                textView.text = str
                val toast = Toast(context)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.duration = Toast.LENGTH_SHORT
                toast.view = inflate
                // No toast is shown while the activity is finishing.
                if (!requireActivity().isFinishing) {
                    toast.show()
                }
            }
            catch (e: Exception){
                Log.d("ExceptionHandled", "exception handled")
            }

        }
    }

    /**
     * Reports a finished export. The Snackbar version waits for the user to tap Open, while the
     * toast version appends "Opening file now." and opens the file at once.
     */
    @SuppressLint("SetTextI18n")
    private fun showExportedMessage(str: String, context: Context, file: File) {
        if (useSnackbar) {
            //snackbar
            showSnackbarWithOpen(str, context, file)
        } else {
            // Toast
            try {
                val layoutInflater = requireActivity().layoutInflater
                val inflate = layoutInflater.inflate(
                    R.layout.custom_toast_layout,
                    requireActivity().findViewById<ViewGroup>(R.id.custom_toast_container)
                )
                val textView = inflate.findViewById<TextView>(R.id.custom_toast_text)
                textView.text = "$str. Opening file now."
                val toast = Toast(context)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.duration = Toast.LENGTH_SHORT
                toast.view = inflate
                if (!requireActivity().isFinishing) {
                    toast.show()
                }
                openFile(file, context)
            }
            catch (e: Exception){
                Log.d("ExceptionHandled", "exception handled")
            }

        }
    }

    //Progress, Settings and Results Dialog


    private fun showResultsDialog(results: String) {
        // Builds and shows the results dialog around results. OK dismisses it, Share sends the
        // text plus a fixed footer, and Export writes it to the cache file. The dialog is skipped
        // while the activity is finishing.
        val builder = AlertDialog.Builder(benchmarkContext!!, R.style.ThemeDialogAlertCurvedStyle)
        val inflate = LayoutInflater.from(this.benchmarkContext)
            .inflate(R.layout.dialog_benchmark_results, null)
        builder.setView(inflate)
        val okButton = inflate.findViewById<MaterialButton>(R.id.dialogBenchmarkResultOK)
        val shareButton = inflate.findViewById<MaterialButton>(R.id.dialogBenchmarkResultShare)
        val exportResults = inflate.findViewById<MaterialButton>(R.id.dialogBenchmarkResultSExport)
        val resultsTextView = inflate.findViewById<TextView>(R.id.dialog_BenchmarkResultTV)

        // Set before the dialog is shown, so a rotation while it is open saves the results flag
        // and text.
        dialogState = "BENCHMARK_RESULTS"

        resultsTextView.text = results
        okButton.setOnClickListener {
            onResultsOkClick()
        }
        shareButton.setOnClickListener {
            val str = "$results\n\n\nGet the App from : https://app.example/download"
            shareText(str)
        }
        exportResults.setOnClickListener {
            // The dialog is dismissed before the file is written. After that, onSaveInstanceState
            // no longer sees it as showing and does not restore it.
            resultsDialog?.dismiss()
            // Writes the results to a file in the cache directory
            writeResultsFile(results, benchmarkContext!!)
        }
        resultsDialog = builder.create()
        try {
            if (!requireActivity().isFinishing) {
                resultsDialog?.show()
            }
        }
        catch (e: Exception){
            Log.d("Exception Handled", "Handled")
        }
    }

    /**
     * Only dismisses the dialog; the results text stays in resultText.
     */
    private fun onResultsOkClick() {
        resultsDialog?.dismiss()
    }

    /**
     * Shows two four-step seekbars, one for the SQL record profile and one for the encryption loop
     * profile, positioned from the current labels. Each user move saves its label to preferences
     * and to the field at once, so OK only confirms, and Cancel does not undo moves already made.
     */
    private fun showSettingsDialog() {

        val builder = AlertDialog.Builder(benchmarkContext!!, R.style.ThemeDialogAlertCurvedStyle)
        val inflate = LayoutInflater.from(benchmarkContext).inflate(R.layout.benchmark_settings, null)
        builder.setView(inflate)
        //Encryption Profile
        val numStringTV = inflate.findViewById<TextView>(R.id.Number_Of_StringsEncryptTV)
        //SQL Profile
        val numRecordTV = inflate.findViewById<TextView>(R.id.Number_Of_RecordsSQLTV)





        val sqlSeekbar = inflate.findViewById<SeekBar>(R.id.benchmarkSettings_Seekbar_SQL)
        val encryptSeekBar = inflate.findViewById<SeekBar>(R.id.benchmarkSettings_Seekbar_EncyStrings)

        dialogState = "BENCHMARK_SETTINGS"

        // An SQL label outside the four known ones leaves the seekbar and text at their layout
        // defaults.
        if(sqlProfile == "100K" || sqlProfile == "100K"){
            sqlSeekbar.progress = 1
            numRecordTV.text = "100K"
        }
        else if(sqlProfile == "50K"){
            sqlSeekbar.progress = 0
            numRecordTV.text = "50K"
        }
        else if(sqlProfile == "250K"){
            sqlSeekbar.progress = 2
            numRecordTV.text = "250K"

        }
        else if(sqlProfile == "300K"){
            sqlSeekbar.progress = 3
            numRecordTV.text = "300K"
        }

        // The encryption seekbar is positioned the same way, and an unknown label leaves its
        // defaults in place.
        if(encryptProfile == "2000" || sqlProfile == "2000"){
            encryptSeekBar.progress = 1
            numStringTV.text = "2000"
        }
        else if(encryptProfile== "1500"){
            encryptSeekBar.progress = 0
            numStringTV.text = "1500"
        }
        else if(encryptProfile== "3000"){
            encryptSeekBar.progress = 2
            numStringTV.text = "3000"
        }
        else if(encryptProfile== "4500"){
            encryptSeekBar.progress = 3
            numStringTV.text = "4500"
        }


        sqlSeekbar
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{

                // Only user drags are handled. Progress 0 to 3 maps to "50K", "100K", "250K" or
                // "300K"; for example, progress 2 gives "250K". Any other progress returns without
                // saving anything.
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    if(fromUser) {
                        var strTo = ""
                        when (progress) {
                            0 -> {
                                strTo = "50K"
                            }
                            1 -> {
                                strTo = "100K"
                            }
                            2 -> {
                                strTo = "250K"
                            }

                            3 -> {
                                strTo = "300K"
                            }

                            else -> return
                        }
                        // The label is persisted immediately, so it survives even when the dialog
                        // is later cancelled.
                        SharedPrefsHelper.putString(benchmarkContext!!,
                            "BENCHMARK_LAST_SQL_PROFILE", strTo)
                        numRecordTV.text = strTo
                        sqlProfile = strTo
                    }
                }


                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {

                }
            })


        encryptSeekBar
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{

                // Progress 0 to 3 maps to "1500", "2000", "3000" or "4500" loops; any other value
                // is ignored.
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    if(fromUser) {
                        var strTo = ""
                        when (progress) {
                            0 -> {
                                strTo = "1500"
                            }
                            1 -> {
                                strTo = "2000"
                            }
                            2 -> {
                                strTo = "3000"
                            }
                            3 -> {
                                strTo = "4500"
                            }

                            else -> return
                        }

                        // Saved under BENCHMARK_LAST_ENCRPYT_PROFILE, the same key that
                        // onViewCreated reads and onPostExecute writes.
                        SharedPrefsHelper.putString(benchmarkContext!!,
                            "BENCHMARK_LAST_ENCRPYT_PROFILE", strTo)

                        numStringTV.text = strTo
                        encryptProfile = strTo
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {

                }
            })


        val okButton = inflate.findViewById<MaterialButton>(R.id.dialog_ok_benchmark_settings)
        val cancelButton = inflate.findViewById<MaterialButton>(R.id.dialog_cancel_benchmark_settings)
        // Nothing is saved here, because the seekbar listeners already stored every change. The
        // button only confirms and dismisses.
        okButton.setOnClickListener {

            showMessage(benchmarkContext, "Changes Saved!")
            settingsDialog!!.dismiss()

        }
        cancelButton.setOnClickListener {
            settingsDialog?.dismiss()
        }
        // Created after the listeners are attached, and stored in the field so the button handlers
        // and onDestroyView dismiss this instance.
        settingsDialog = builder.create()
        try {
            if (!requireActivity().isFinishing) {
                settingsDialog?.show()
            }
        }
        catch (e: Exception){
            Log.d("Exception Handled", "Handled")
        }
    }


    // Benchmark Task

    @SuppressLint("StaticFieldLeak")
    private inner class BenchmarkTask(context: Context, var runCpu: Boolean, var runRam: Boolean, var runSql: Boolean, var cpuLoops: Long, var sqlRecordCount: Long) :
        AsyncTask<Void, Void, Void>() {
        /**
         * Runs the selected sections off the main thread, with its flags and counts fixed at
         * construction. As an inner class it reads and writes the fragment's views and fields
         * directly, so UI work stays in onPreExecute and onPostExecute, which run on the main
         * thread.
         */
        private val contextRef: WeakReference<Context> = WeakReference<Context>(context)
        // this run's own text: an aborted run still finishing never writes into the next run's
        val results: StringBuilder? = resultBuilder

        /**
         * Sets the shared stop flag and cancels the task. cancel(true) makes isCancelled true,
         * which the CPU and RAM loops poll, and it interrupts the worker thread. The section loops
         * call this again when they see isCancelled, which repeats the same two steps.
         */
        fun cancelBenchmark() {
            // the SQL part polls this flag (PhoneDatabase.insertBenchmarkRecords)
            MainActivity.stackFragments.stopBenchmark = true
            cancel(true)
        }

        /**
         * Configures and shows the progress dialog created in onViewCreated. Its Cancel button and
         * back-press cancel both run the same abort steps as the start button, but only while
         * benchmarkRunning is true, so a second trigger does nothing.
         */
        @SuppressLint("SetTextI18n")
        override fun onPreExecute() {
            progressDialog?.setMessage("Running Benchmark")
            progressDialog?.setIndeterminate(false)
            progressDialog?.setCancelable(true)
            progressDialog?.setCanceledOnTouchOutside(false)
            progressDialog?.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            // The button click dismisses the dialog itself, and by then benchmarkRunning is false,
            // so the abort steps run once.
            progressDialog?.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                DialogInterface.OnClickListener { dialogInterface, which ->
                    if (MainActivity.state.benchmarkRunning) {
                        Log.d("bench1", "onnegative invoked")
                        cancelBenchmark()
                        startButton?.text = "Run Benchmark"
                        MainActivity.state.benchmarkEnabled = true
                        cpuCheckBox?.isEnabled = true
                        ramCheckBox?.isEnabled = true
                        sqlCheckBox?.isEnabled = true
                        dialogInterface?.dismiss()
                        try {
                            (activity as DrawerLockerBenchmark).setDrawerEnabled(true)
                        }
                        catch (e: Exception){
                            Log.d("Drawer Exception", "Drawer Exception")
                        }
                        MainActivity.state.benchmarkRunning = false
                        showMessage(benchmarkContext, "You have aborted the benchmark")
                    }
                })
            // setCancelable(true) lets the back key cancel the dialog and reach this listener.
            // setCanceledOnTouchOutside(false) keeps outside touches from doing so.
            progressDialog?.setOnCancelListener(DialogInterface.OnCancelListener { dialogInterface ->
                Log.d("bench1", "oncancel invoked")
                if (MainActivity.state.benchmarkRunning) {
                    cancelBenchmark()
                    startButton?.text = "Run Benchmark"
                    MainActivity.state.benchmarkEnabled = true
                    cpuCheckBox?.isEnabled = true
                    ramCheckBox?.isEnabled = true
                    sqlCheckBox?.isEnabled = true
                    dialogInterface.dismiss()
                    try {
                        (activity as DrawerLockerBenchmark).setDrawerEnabled(true)
                    }
                    catch (e: Exception){
                        Log.d("Drawer Exception", "Drawer Exception")
                    }
                    MainActivity.state.benchmarkRunning = false
                    showMessage(benchmarkContext, "You have aborted the benchmark")
                }
            })
            // requireActivity throws if the fragment was detached before the task started, and the
            // catch then only logs.
            try {
                if(!requireActivity().isFinishing) {
                    progressDialog?.show()
                }
            }
            catch (e: Exception){
                Log.d("Exception Handled", "Handled")
            }
        }

        /**
         * Runs the selected sections in order: CPU, then RAM, then SQL. It then appends the total
         * wall time to this task's builder and returns null, because the task produces no result
         * value.
         */
        override fun doInBackground(vararg params: Void?): Void? {
            Log.d("async1", "Async Task running")
            // Tasks run one after another: an aborted run has ended before this one starts, so
            // its stop request and its section results are not carried into this run.
            if (!isCancelled) MainActivity.stackFragments.stopBenchmark = false
            // These are reset so a section skipped in this run saves "-" rather than an earlier
            // run's value.
            cpuTime = "-"
            ramSpeed = "-"
            sqlTime = "-"
            // The total covers every section that ran, including the time between them.
            val benchStartTime = System.nanoTime()
            if (runCpu) {
                runCpuBenchmark(cpuLoops, this)
            }
            // an aborted run starts no further section
            if (runRam && !isCancelled) {
                startRamBenchmark(this)
            }
            if (runSql && !isCancelled) {
                runSqlBenchmark(sqlRecordCount, this)
            }
            val benchEndTime = System.nanoTime()
            val timeTaken = (benchEndTime - benchStartTime).toString()

            // Converted to seconds with two decimals. For example, 12,345,678,901 ns gives 12.35
            // secs.
            var time = Math.round((timeTaken.toDouble()/1000000000)*100.0)/100.0

            totalTime =  time.toString() + " secs"

            // results is the builder onStartClick created for this run, so it is set here.
            results!!.append("Total time taken : ").append(totalTime)
            return null
        }

        /**
         * Runs on the main thread only for a task that was not cancelled. It unlocks the controls,
         * persists the run flag, the profiles and the timings under fixed keys, and shows the
         * results. resultBuilder is the same builder this task captured, because a new run can
         * only start after this one was aborted, and an aborted task never gets here.
         */
        @SuppressLint("SetTextI18n")
        override fun onPostExecute(unused: Void?) {
            super.onPostExecute(unused)
            // The flag is cleared first, so the progress dialog's listeners ignore the dismissal
            // below.
            MainActivity.state.benchmarkRunning = false

            cpuCheckBox?.isEnabled = true
            ramCheckBox?.isEnabled = true
            sqlCheckBox?.isEnabled = true
            try {
                if (progressDialog != null) {
                    if (progressDialog!!.isShowing) {
                        progressDialog?.dismiss()
                    }
                }
            }
            catch (e: Exception){
                Log.d("Exception", "Handled")
            }
            // These saved strings are the display forms, such as "3.46 secs" or "-", not raw
            // numbers.
            SharedPrefsHelper.putString(benchmarkContext!!,
                "BENCHMARK_RAN", "True")
            SharedPrefsHelper.putString(benchmarkContext!!,
                "LAST_TOTAL_TIME", totalTime!!)
            SharedPrefsHelper.putString(benchmarkContext!!,
                "BENCHMARK_LAST_SQL_PROFILE", sqlProfile!!)
            SharedPrefsHelper.putString(benchmarkContext!!,
                "BENCHMARK_LAST_ENCRPYT_PROFILE", encryptProfile!!)
            SharedPrefsHelper.putString(benchmarkContext!!,
                "BENCHMARK_LAST_SQL_TIME", sqlTime!!)
            SharedPrefsHelper.putString(benchmarkContext!!,
                "BENCHMARK_LAST_ENCRYPTION_TIME", cpuTime!!)
            SharedPrefsHelper.putString(benchmarkContext!!,
                "BENCHMARK_LAST_RAM_SPEED", ramSpeed!!)

            try {
                (activity as DrawerLockerBenchmark).setDrawerEnabled(true)
            }
            catch (e: Exception){
                Log.d("Drawer Exception", "Drawer Exception")
            }
            startButton?.text =  "Run Benchmark"


            // resultText is kept so a rotation while the dialog is open can restore the same text.
            resultText = resultBuilder!!.toString()
            showResultsDialog(resultText!!)
        }

        /**
         * Nothing happens here, because every abort path resets the UI and state before or while
         * it cancels the task.
         */
        override fun onCancelled() {
        }
    }


    //Fragment Methods

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only inflates the layout; view binding and setup happen in onViewCreated.
        return inflater.inflate(R.layout.fragment_benchmark1, container, false)
    }

    /**
     * Unregisters both activity callbacks, aborts any running task and restores the shared state
     * and drawer. It then dismisses every open dialog, so no dialog window stays attached to the
     * activity after the view is gone.
     */
    override fun onDestroyView() {
        Log.d("Benchmark1", "On destroy view called")

        // The cast throws if the host is not MainActivity, and then the callbacks were never
        // registered either.
        try {
            (activity as MainActivity).setActionCallback(null)
            (activity as MainActivity).setBenchmarkCallback(null)
        }
        catch (e: Exception){
            Log.d("Exception", "Exception Handled")
        }


        // Only a running benchmark is aborted. No abort message is shown here, unlike the button
        // path.
        if (MainActivity.state.benchmarkRunning) {
            Log.d("Benchmarkstopped", "On destroy view called")
            benchmarkTask?.cancelBenchmark()

            try {
                Log.d("FragBenchmarkDest", "called")
                (activity as DrawerLockerBenchmark).setDrawerEnabled(true)
            }
            catch (e: Exception){
                Log.d("Drawer Exception", "Drawer Exception")
            }
            MainActivity.state.benchmarkRunning = false
            MainActivity.state.benchmarkEnabled = true
            try {
                if (progressDialog != null) {
                    if (progressDialog!!.isShowing) {
                        progressDialog?.dismiss()
                    }
                }
            }
            catch (e: Exception){
                Log.d("Exception Handled", "Handled")
            }

        }
        // The settings and results dialogs are closed regardless of whether a run was active.
        try {
            if (settingsDialog != null) {
                if (settingsDialog!!.isShowing) {
                    settingsDialog?.dismiss()
                }
            }
            if (resultsDialog != null) {
                if (resultsDialog!!.isShowing) {
                    resultsDialog?.dismiss()
                }
            }
        }
        catch (e: Exception){
            Log.d("Exception Handled", "Handled")
        }
        // super is called last, after every view and dialog reference has been handled.
        super.onDestroyView()
    }


    /**
     * Saves a restore flag for at most one dialog, and the results dialog wins when both are
     * showing. dialogState must match as well, so the flag is written only for the dialog most
     * recently built.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        try {
            if(resultsDialog != null){
                if(resultsDialog!!.isShowing){
                    if(dialogState == "BENCHMARK_RESULTS"){
                        outState.putString("BENCHMARK_RESULTS", "TRUE")
                        outState.putString("BENCHMARK_RESULT_STRING", resultText)
                    }
                    // Returning here keeps the settings flag from also being saved.
                    return
                }
            }
            if(settingsDialog != null){
                if(settingsDialog!!.isShowing){
                    if(dialogState == "BENCHMARK_SETTINGS"){
                        outState.putString("BENCHMARK_SETTINGS", "TRUE")
                    }
                    return
                }
            }
        }
        catch (e: Exception){
            Log.d("Exception", "Handled")
        }
    }
    /**
     * If a run is active, aborts it the same way the start button does, except that the button
     * label becomes "Start Benchmark". Otherwise, if a run was pending, it clears the pending flag
     * and sets benchmarkEnabled to false. In both branches the drawer is re-enabled only when
     * benchmarkAbortCount is 0.
     */
    @SuppressLint("SetTextI18n")
    override  fun onComplete(){
        if (MainActivity.state.benchmarkRunning) {
            benchmarkTask?.cancelBenchmark()
            MainActivity.state.benchmarkEnabled = true
            startButton?.text = "Start Benchmark"
            cpuCheckBox?.isEnabled = true
            ramCheckBox?.isEnabled = true
            sqlCheckBox?.isEnabled = true
            if (progressDialog!!.isShowing) {
                progressDialog?.dismiss()
            }
            showMessage(benchmarkContext, "You have aborted the benchmark")
            MainActivity.state.benchmarkRunning = false
            // With a non-zero abort count, the drawer is left in whatever state it already has.
            if(MainActivity.state.benchmarkAbortCount == 0){
                try {
                    if(activity != null){
                        (activity as DrawerLockerBenchmark).setDrawerEnabled(true)
                    }
                }
                catch (e: Exception){
                    Log.d("Drawer Exception", "Drawer Exception")
                }
            }

        }
        else if(MainActivity.state.benchmarkPending && !MainActivity.state.benchmarkRunning){
            // benchmarkEnabled is set to false here, while every abort path above sets it to true.
            MainActivity.state.benchmarkEnabled = false
            if(MainActivity.state.benchmarkAbortCount == 0){
                try {
                    if(activity!=null) {
                        (activity as DrawerLockerBenchmark).setDrawerEnabled(true)
                    }
                }
                catch (e: Exception){
                    Log.d("Drawer Exception", "Drawer Exception")
                }
            }

            MainActivity.state.benchmarkPending = false
        }

    }

    /**
     * Aborts the task, resets the shared flags, dismisses the progress dialog and drops only the
     * benchmark callback. The start button and checkboxes are not touched here.
     */
    override fun onBenchmarkExit() {
        Log.d("Benchmark1a", "Async task exited")
        if (benchmarkTask != null) {
            benchmarkTask!!.cancelBenchmark()
        }
        MainActivity.state.benchmarkEnabled = true
        MainActivity.state.benchmarkRunning = false
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        }
        // The action callback stays registered; only onDestroyView clears both.
        try {
            (activity as MainActivity).setBenchmarkCallback(null)
        }
        catch (e: Exception){
            Log.d("Exception", "Exception Handled")
        }
    }

    /**
     * Binds the views, creates the database helper and progress dialog, resets every display
     * string to "-", registers with MainActivity and loads both profiles from preferences. It then
     * wires the listeners and reopens whichever dialog was open before a configuration change.
     * Most of the setup runs only when the fragment is added.
     */
    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        startButton = view.findViewById(R.id.button_StartBenchmark)
        settingsButton = view.findViewById(R.id.button_Benchmark_Settings)
        cpuCheckBox = view.findViewById(R.id.cpu_CheckBenchmark)
        ramCheckBox = view.findViewById(R.id.ram_CheckBenchmark)
        sqlCheckBox = view.findViewById(R.id.sql_checkBench)
        // This builder only covers the time before the first start; onStartClick replaces it.
        resultBuilder = StringBuilder()

        useSnackbar = MainActivity.stackFragments.proUnlocked
        // When the fragment is not added, none of the setup below runs, and benchmarkContext and
        // progressDialog stay null.
        if(isAdded) {
            benchmarkContext = activity
            Log.d("Benchmark", "Initialised")

            try {
                if(benchmarkContext != null){
                    // A constructor failure is only logged and leaves dbHelper null, so later SQL
                    // runs insert nothing.
                    dbHelper = PhoneDatabase(benchmarkContext!!)
                }
                else {
                    val mActivity = activity
                    if(mActivity!= null){
                        dbHelper = PhoneDatabase(mActivity)
                    }
                }
            }
            catch (e :Exception){
                Log.d("Exception", "Handled")
            }

            dialogState = " "
            // The progress dialog is created once per view; onPreExecute reconfigures this same
            // instance for every run.
            progressDialog = ProgressDialog(benchmarkContext)
            progressDialog?.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            progressDialog?.setCancelable(true)
            progressDialog?.setTitle("Benchmark")

            // These "-" values are placeholders until the preference reads below overwrite the two
            // profiles.
            sqlProfile = "-"
            encryptProfile = "-"

            cpuTime = "-"
            cpuCycles = "-"

            ramTime = "-"
            ramSpeed = "-"
            ramSize = "-"

            sqlTime = "-"
            sqlRecords = "-"
            totalTime = "-"
            resultText = " "
            try {
                (activity as MainActivity).setActionCallback(this)
                (activity as MainActivity).setBenchmarkCallback(this)
            }
            catch (e: Exception){
                Log.d("Exception", "Exception Handled")
            }
            // The profiles come from the last seekbar change or the last completed run, since both
            // write these keys.
            sqlProfile = SharedPrefsHelper.getString(benchmarkContext!!,
                "BENCHMARK_LAST_SQL_PROFILE")
            encryptProfile = SharedPrefsHelper.getString(benchmarkContext!!,
                "BENCHMARK_LAST_ENCRPYT_PROFILE")
            // All three flags start true, but onStartClick replaces them with the checkbox states.
            cpuEnabled = true
            ramEnabled = true
            sqlEnabled = true
            cpuCheckBox?.setOnCheckedChangeListener { compoundButton, isChecked -> onCpuChecked(
                compoundButton,
                isChecked
            ) }
            ramCheckBox?.setOnCheckedChangeListener { compoundButton, isChecked -> onRamChecked(
                compoundButton,
                isChecked
            ) }
            sqlCheckBox?.setOnCheckedChangeListener { compoundButton, isChecked -> onSqlChecked(
                compoundButton,
                isChecked
            ) }
            startButton?.setOnClickListener { view -> onStartClick(view) }
            settingsButton?.setOnClickListener { view -> onSettingsClick(view) }

            // Restores a dialog after recreation. The results dialog takes priority and reuses the
            // saved text; otherwise the settings dialog is rebuilt from the current profiles.
            if (savedInstanceState != null) {
                try {
                    var benchResultsDialog = savedInstanceState.getString("BENCHMARK_RESULTS")
                    var benchSettingsDialog = savedInstanceState.getString("BENCHMARK_SETTINGS")
                    Log.d("savedinstanceAppManager", "Not null")

                    if (benchResultsDialog != null && benchResultsDialog == "TRUE") {
                        resultText = savedInstanceState.getString("BENCHMARK_RESULT_STRING")
                        showResultsDialog(resultText!!)
                    }
                    else if (benchSettingsDialog != null && benchSettingsDialog == "TRUE") {
                        showSettingsDialog()
                    }
                }
                catch (e: Exception){
                    Log.d("Exception", "Handled")
                }
            }


        }
    }


    //snackbar messages

    fun showSnackbar(str: String?, cntxt: Context) {
        // Anchors a short Snackbar to linearlayout_fragment_layout in the activity. If that view
        // is missing, the cast throws and the outer catch absorbs it.
        try {
            val fragmentLayout = activity?.findViewById<View>(R.id.linearlayout_fragment_layout) as LinearLayout
            val mySnackbar = Snackbar.make(
                fragmentLayout, str!!,
                Snackbar.LENGTH_SHORT
            )

            val snackView: View = mySnackbar.view

            val prefs = SharedPrefsHelper.getString(
                cntxt,
                "Current_Theme"
            );

            var usedTheme = 0

            // "NIGHT_MODE_AMOLED" selects theme 2, "NIGHT_MODE" selects 1, and any other value,
            // including a missing one, selects the default background 0.
            if (prefs == "NIGHT_MODE_AMOLED") {
                usedTheme = 2
            } else if (prefs == "NIGHT_MODE") {
                usedTheme = 1
            }

            try {
                when (usedTheme) {
                    0 ->
                        mySnackbar.setBackgroundTint(
                            ContextCompat.getColor(
                                cntxt,
                                R.color.mySnackbarBackgroundColor
                            )
                        )
                    1 ->
                        mySnackbar.setBackgroundTint(
                            ContextCompat.getColor(
                                cntxt,
                                R.color.mySnackbarBackgroundColorNightMode
                            )
                        )
                    2 ->
                        mySnackbar.setBackgroundTint(
                            ContextCompat.getColor(
                                cntxt,
                                R.color.mySnackbarBackgroundColorAMOLEDNightMode
                            )
                        )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }


            if (!requireActivity().isFinishing()) {
                mySnackbar.show()
            }
            // The message text is centred after show; the Snackbar view object was already created
            // by make.
            val tv = snackView.findViewById<TextView>(R.id.snackbar_text)
            tv.gravity = Gravity.CENTER_HORIZONTAL
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Works like showSnackbar with the same theme choice, but uses the long duration and adds an
     * Open action that opens file and then dismisses the Snackbar.
     */
    fun showSnackbarWithOpen(str: String?, cntxt: Context, file: File) {
        try {
            val fragmentLayout = activity?.findViewById<View>(R.id.linearlayout_fragment_layout) as LinearLayout
            val mySnackbar: Snackbar = Snackbar
                .make(
                    fragmentLayout, str!!,
                    Snackbar.LENGTH_LONG
                )
            // Errors from opening the file are caught here, so a failed open leaves the Snackbar
            // in place.
            mySnackbar.setAction(" Open ") {
                try {
                    openFile(file,cntxt)
                    mySnackbar.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            val snackView: View = mySnackbar.view

            val prefs = SharedPrefsHelper.getString(
                cntxt,
                "Current_Theme"
            );

            var usedTheme = 0

            if (prefs == "NIGHT_MODE_AMOLED") {
                usedTheme = 2
            } else if (prefs == "NIGHT_MODE") {
                usedTheme = 1
            }

            try {
                when (usedTheme) {
                    0 ->
                        mySnackbar.setBackgroundTint(
                            ContextCompat.getColor(
                                cntxt,
                                R.color.mySnackbarBackgroundColor
                            )
                        )
                    1 ->
                        mySnackbar.setBackgroundTint(
                            ContextCompat.getColor(
                                cntxt,
                                R.color.mySnackbarBackgroundColorNightMode
                            )
                        )
                    2 ->
                        mySnackbar.setBackgroundTint(
                            ContextCompat.getColor(
                                cntxt,
                                R.color.mySnackbarBackgroundColorAMOLEDNightMode
                            )
                        )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }


            if (!requireActivity().isFinishing()) {
                mySnackbar.show()
            }
            val tv = snackView.findViewById<TextView>(R.id.snackbar_text)
            tv.gravity = Gravity.CENTER_HORIZONTAL
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

}
