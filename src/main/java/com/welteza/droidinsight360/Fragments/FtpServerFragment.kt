package com.welteza.droidinsight360.Fragments

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.welteza.droidinsight360.R
import com.welteza.droidinsight360.Utilities.FileUtils
import com.welteza.droidinsight360.Utilities.InfoUtilities
import com.welteza.droidinsight360.Utilities.SharedPrefsHelper
import com.welteza.droidinsight360.activities.MainActivity
import com.welteza.droidinsight360.services.FTPServerHandlerService

import com.welteza.droidinsight360.Interfaces.AdmobBannerAdMainActListener
import com.welteza.droidinsight360.Interfaces.ServerCallback

import org.apache.ftpserver.FtpServer
import org.apache.ftpserver.FtpServerFactory
import org.apache.ftpserver.ftplet.Authority
import org.apache.ftpserver.listener.ListenerFactory
import org.apache.ftpserver.usermanager.impl.BaseUser
import org.apache.ftpserver.usermanager.impl.WritePermission

import java.lang.ref.WeakReference
import java.util.Random

/**
 * Receives onComplete through MainActivity.ActionCallback and onServiceStopped through
 * ServerCallback, both registered in onViewCreated and cleared in onDestroyView.
 */
@Suppress("DEPRECATION")
class FtpServerFragment : Fragment() , MainActivity.ActionCallback, ServerCallback {
    companion object

    private var startStopButton: MaterialButton? = null
    private var shareButton: MaterialButton? = null
    private var portCheckBox: CheckBox? = null
    private var setUserPassButton : TextView? = null
    /**
     * Whether the screen treats the server as running; toggleServer flips it on each click, and
     * FtpStartTask's results and onCancelled correct it afterwards.
     */
    private var serverRunning: Boolean = false
    /**
     * True when the port checkbox asks for a random port in 2000..2999, false for the fixed port
     * 2100.
     */
    private var randomPort: Boolean = false
    private var address: String? = null
    /**
     * Read by FtpStartTask when it builds the listener, so a change only takes effect on the next
     * start.
     */
    private var port: Int = 2100
    private var addressLayout : LinearLayout? = null
    private var contentLayout : LinearLayout? = null
    private var wifiSubText : TextView? = null
    private var disableView : View? = null
    private var username : String? = null
    private var password : String? = null
    private var usernameTextView : TextView? = null
    private var passwordTextView : TextView? = null
    private var lineAboveUsername : View? = null
    private var passwordLayout : LinearLayout? = null
    /**
     * Set by the Wi-Fi receiver; true only while InfoUtilities reports a Wi-Fi connection.
     */
    private var serviceActive : Boolean = false
    /**
     * Kept so a stop or onDestroyView can cancel a start that is still in flight.
     */
    private var serverTask: FtpStartTask?= null
    /**
     * Written on the background thread by FtpStartTask and set back to null by every stop path
     * once the server is stopped.
     */
    private var ftpServer: FtpServer? = null
    private var addressTextView: TextView? = null
    /**
     * When true, showToast shows a Snackbar instead of the custom toast layout.
     */
    private var useSnackbar: Boolean = false
    /**
     * The credentials dialog; onSaveInstanceState checks whether it is showing so it can be
     * reopened after recreation.
     */
    private var dialog: AlertDialog? = null
    private var stopDialog: AlertDialog? = null
    /**
     * Set to the host activity in onViewCreated; used for dialogs, toasts, preferences and the
     * receiver registration.
     */
    private var context: Context? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ftp_server_layout,container,false)
    }

    // Shows or hides the server controls depending on the Wi-Fi connection
    private val wifiReceiver = object : BroadcastReceiver() {
        // Runs on each connectivity broadcast. With Wi-Fi it shows the port checkbox and start
        // button. Without it the Wi-Fi hint appears, but the start/stop button stays visible while
        // the server runs, so it can still be stopped.
        override fun onReceive(context: Context, intent: Intent) {
            try{
                if (InfoUtilities.isConnectedWifi(context)) {
                    serviceActive = true
                    wifiSubText?.visibility = View.GONE
                    portCheckBox?.visibility = View.VISIBLE
                    startStopButton?.visibility = View.VISIBLE
                    shareButton?.visibility = View.GONE
                    disableView?.visibility = View.VISIBLE
                } else {
                    serviceActive = false
                    wifiSubText?.visibility = View.VISIBLE
                    portCheckBox?.visibility = View.GONE
                    startStopButton?.visibility = if (serverRunning) View.VISIBLE else View.GONE
                    shareButton?.visibility = View.GONE
                    disableView?.visibility = View.GONE
                }
            }catch (e: Exception){
                Log.d("Exception Handled","Handled")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Skips all setup when the fragment is not attached, because the host activity is needed
        // as the context.
        if (isAdded) {
            context = activity

            addressTextView = view.findViewById(R.id.ftpaddresstv)
            startStopButton = view.findViewById(R.id.ftp_start_stop_server)
            shareButton = view.findViewById(R.id.ftp_share_Address)
            portCheckBox = view.findViewById(R.id.ftp_portCheckbox)
            disableView = view.findViewById(R.id.linetodisableview)
            usernameTextView = view.findViewById(R.id.usernameTextFtpserver)
            passwordLayout = view.findViewById(R.id.ftppasswordlayoutll)
            passwordTextView = view.findViewById(R.id.passwordTextFtpserver)
            setUserPassButton = view.findViewById(R.id.set_UserNamePasswordDialogBtn)
            lineAboveUsername = view.findViewById(R.id.lineaboveusername1ftp)
            
            serverRunning = false
            // Set to true before the check further down, so every fresh screen starts on a random
            // port rather than 2100.
            randomPort = true
            serviceActive = false
            // Snackbars are used when the shared flag proUnlocked is set, and custom toasts
            // otherwise.
            useSnackbar = MainActivity.stackFragments.proUnlocked
            // Resets the shared running flag and address, because a newly created screen has no
            // server yet.
            address = "0.0.0.0"
            MainActivity.stackFragments.ftpServerRunning = false
            MainActivity.stackFragments.ftpServerAddress = "-"

            startStopButton?.setOnClickListener { onStartStopClick(it) }
            shareButton?.setOnClickListener { onShareClick(it) }
            shareButton?.isEnabled = false
            shareButton?.visibility = View.GONE

            // The receiver uses safe calls on views that are looked up later in this method, so a
            // view that is still null is skipped.
            try{
                val ifilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
                context?.registerReceiver(wifiReceiver, ifilter)
            }catch (e : Exception){ Log.d("Exception Handled","Handled") }

            username = "admin"
            password = "droid360ftp"

            // A stored value of "NULL" counts as unset: the default is written back to preferences
            // and the built-in default stays in the field. Any other value replaces the default.
            try{
                var userNameFetched = SharedPrefsHelper.getString(requireContext(), "FTP_USER_NAME")
                var passFetched = SharedPrefsHelper.getString(requireContext(), "FTP_PASSWORD")

                if (userNameFetched == "NULL") {
                    SharedPrefsHelper.putString(requireContext(), "FTP_USER_NAME", "admin")
                } else {
                    username = userNameFetched
                }
                if (passFetched == "NULL") {
                    SharedPrefsHelper.putString(requireContext(), "FTP_PASSWORD", "droid360ftp")
                } else {
                    password = passFetched
                }
                usernameTextView?.text = "User name : $username"
                passwordTextView?.text = "Password : $password"
            }catch (e: Exception){
                Log.d("Exception","Handled")
            }
            // Registers this fragment as the activity's action and server callback; a host that is
            // not MainActivity makes the cast throw, and only a log entry results.
            try{
                (activity as MainActivity).setActionCallback(this)
                (activity as MainActivity).setServerCallback(this)
            }catch (e : Exception){
                Log.d("Exception", "Exception Handled")
            }
            portCheckBox?.setOnCheckedChangeListener { buttonView, isChecked -> onPortCheckChanged(buttonView, isChecked) }
            setUserPassButton?.setOnClickListener { onSetUserPassClick(it) }

            // nextInt(1000) returns 0..999, so the port is 2000..2999. For example, 345 gives
            // 2345. If the random call throws, the port is 2101.
            if (randomPort) {
                port = try{
                    2000 + Random().nextInt(1000)
                }catch (e: Exception){
                    Log.d("Exception Handled","Handled")
                    2101
                }
            }

            addressLayout = view.findViewById(R.id.addresslinlayout_ftp)
            contentLayout = view.findViewById(R.id.content_linlayout_ftp)
            wifiSubText = view.findViewById(R.id.ftpwifitv_sub)
            addressLayout?.visibility = View.GONE
            contentLayout?.visibility = View.GONE
            // serviceActive was just set to false and nothing has changed it, so this always takes
            // the no-Wi-Fi layout. The receiver shows the controls once a Wi-Fi broadcast arrives.
            if (serviceActive) {
                wifiSubText?.visibility = View.GONE
                portCheckBox?.visibility = View.VISIBLE
                startStopButton?.visibility = View.VISIBLE
                shareButton?.visibility = View.GONE
                disableView?.visibility = View.VISIBLE
                lineAboveUsername?.visibility = View.VISIBLE
            } else {
                wifiSubText?.visibility = View.VISIBLE
                portCheckBox?.visibility = View.GONE
                startStopButton?.visibility = View.GONE
                shareButton?.visibility = View.GONE
                disableView?.visibility = View.GONE
                lineAboveUsername?.visibility = View.GONE
            }

            //Nullable check bundle for restoring dialog and ftp service
            if (savedInstanceState != null) {
                try{
                    // The keys match those written in onSaveInstanceState: an open dialog is
                    // reopened, and a running server is started again with the saved login and
                    // port.
                    var dialogVisible = savedInstanceState.getString("USERNAME_PASSWORD")
                    var isServerRunning = savedInstanceState.getString("IS_FTP_SERVER_RUNNING")
                    Log.d("savedinstanceFTPServer","Not null")
                    if (dialogVisible != null) {
                        if (dialogVisible == "TRUE") {
                            showCredentialsDialog()
                        }
                    }
                    if (isServerRunning == "TRUE") {
                        username = savedInstanceState.getString("FTP_USER_NAME")
                        password = savedInstanceState.getString("FTP_PASSWORD")
                        port = savedInstanceState.getInt("FTP_PORT")

                        try {
                            // Starts only when no task is held yet. The login and port from the
                            // bundle replace the values read from preferences above, so the
                            // restarted server keeps its old address.
                            if (serverTask == null) {
                                serverTask = FtpStartTask(context!!)
                                serverTask?.execute()
                                Log.d("savedinstanceFTPServer", "FTP service started again")
                            }
                        } catch (e: Exception) {
                            Log.d("Exception Handled", "Handled")
                        }
                    }
                }catch (e : Exception){
                    Log.d("Exception","Handled")
                }
            }
        }
    }
    /**
     * Called through ServerCallback to stop the server from outside this screen. It clears the
     * shared flag, stops the server, cancels the notification, detaches the callback and stops the
     * service, but it leaves the buttons and layouts as they were.
     */
    override fun onServiceStopped() {
        try{
            MainActivity.stackFragments.ftpServerRunning = false
            ftpServer?.let {
                    it.stop()
                    ftpServer = null
                    Log.d("ftp1 ", "ftp service stopped from interface method")
            }
            cancelNotification()
            (activity as MainActivity).setServerCallback(null)

                try {
                    activity?.stopService(Intent(activity, FTPServerHandlerService::class.java))
                } catch (e: Exception) {
                    Log.d("Exception", "Exception Handled")
                }

        }catch (e: Exception){
            Log.d("Exception Handled","Handled")
        }
    }

    /**
     * Called through ActionCallback; it asks for confirmation only when the shared flag says a
     * server is running, and otherwise does nothing.
     */
    override fun onComplete() {
        if(MainActivity.stackFragments.ftpServerRunning){
            showStopDialog()
        }
    }

    /**
     * An AsyncTask that builds the server from the current port, username and password, starts it
     * in doInBackground, and reports the result to the views in onPostExecute.
     */
    private inner class FtpStartTask(context : Context) : AsyncTask<Void, Void, Void>() {
        /**
         * A weak reference, so a task that is still running does not keep the activity alive.
         */
        private val contextRef: WeakReference<Context> = WeakReference(context)
        private var addressText : String = "-"
        /**
         * Set when any step of the build or start throws; onPostExecute then shows a failure
         * message and leaves the views unchanged.
         */
        private var startFailed = false
        override fun onPreExecute() { }
        override fun doInBackground(vararg voids: Void?): Void? {
            // If the context has already been collected, the WifiManager cast below fails on null
            // and the task ends in the catch with startFailed set.
            val context = contextRef.get()
            try {
                val serverFactory = FtpServerFactory()
                val listenerFactory = ListenerFactory()
                listenerFactory.setPort(port)

                // A setting on Apache FtpServer's ListenerFactory; the value 300 is passed through
                // unchanged.
                listenerFactory.setIdleTimeout(300)
                val userConfig = BaseUser()

                userConfig.setName(username)
                userConfig.setPassword(password)

                // The user's home is the root returned by FileUtils, so the client sees that
                // directory tree.
                userConfig.setHomeDirectory(FileUtils.getRootDirectory().absolutePath)

                val authorities: MutableList<Authority> =
                        ArrayList<Authority>()

                // WritePermission is the only authority added, which lets the user write files.
                // The listener below is registered under the name "default".
                authorities.add(WritePermission())
                userConfig.setAuthorities(authorities)

                // Saves the user into the factory's user manager before createServer, so the
                // server accepts this login.
                serverFactory.userManager.save(userConfig)
                serverFactory.addListener("default", listenerFactory.createListener())

                val wifiManager: WifiManager = context?.applicationContext?.getSystemService(Context.WIFI_SERVICE) as WifiManager
                // WifiManager returns the IPv4 address packed into an Int, and ipToString turns it
                // into dotted form.
                val ipAddress = wifiManager.connectionInfo.ipAddress
                addressText = ipToString(ipAddress)

                ftpServer = serverFactory.createServer()

                ftpServer?.start()
                // Stop or the closing screen cancelled the task meanwhile: nothing else stops this server
                if (isCancelled) ftpServer?.stop()

            } catch (e: Exception) {
                startFailed = true
                Log.d("Exception Handled","Handled")
            }
            return null
        }

        @SuppressLint("SetTextI18n")
        override fun onPostExecute(unused: Void?) {
            super.onPostExecute(unused)
            // On failure the flag that toggleServer already flipped is set back to false, so the
            // next click tries to start again.
            if (startFailed) { serverRunning = false; showToast("FTP server failed to start", context); return }
            try{
                address = String.format("ftp://%s:%d", addressText, port)
                addressTextView?.text = address
                showToast("FTP server started successfully", context)
                addressLayout?.visibility = View.VISIBLE
                contentLayout?.visibility = View.VISIBLE
                wifiSubText?.visibility = View.GONE
                portCheckBox?.visibility = View.GONE
                startStopButton?.visibility = View.VISIBLE
                shareButton?.visibility = View.VISIBLE
                disableView?.visibility = View.VISIBLE
                setUserPassButton?.visibility = View.GONE
                lineAboveUsername?.visibility = View.GONE
                startStopButton?.text = "Stop service"
                serverRunning = true
                MainActivity.stackFragments.ftpServerRunning = true

                shareButton?.isEnabled = true

                // The service is started only after the server is listening and the views show the
                // address.
                startFtpService(address)
            }catch (e : Exception){
                Log.d("Exception Handled","Handled")
            }
        }
        /**
         * Runs instead of onPostExecute when cancel was called, so the views are not switched to
         * the running state.
         */
        override fun onCancelled() {
            serverRunning = false
        }
    }
    /**
     * Stores the address in MainActivity.stackFragments before the start call. From Android O
     * onward it uses startForegroundService, and startService on older versions.
     */
    private fun startFtpService(address: String?){
        try{
            val intent = Intent(context, FTPServerHandlerService::class.java)
            try{
                MainActivity.stackFragments.ftpServerAddress = address
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    activity?.startForegroundService(intent)
                } else {
                    activity?.startService(intent)
                }
            }catch (e : Exception){
                Log.d("Exception Handled","Handled")
            }
        }catch (e : Exception){
            Log.d("Exception","Handled")
        }

    }

    // Converting ip address to string format
    private fun ipToString(ipAddress: Int): String {
        return try{
            (ipAddress and 0xFF).toString() + "." +
                    (ipAddress shr 8 and 0xFF) + "." +
                    (ipAddress shr 16 and 0xFF) + "." +
                    (ipAddress shr 24 and 0xFF)
        }catch (e : Exception){
            Log.d("Exception Handled","Handled")
            "0.0.0.0"
        }
    }
    private fun onStartStopClick(view: View) {
        toggleServer()
    }
    private fun onShareClick(view: View) {
        shareAddress()
    }
    /**
     * Reacts only when isPressed is true, so state changes that the user did not press leave the
     * port alone. Checked gives a fresh port in 2000..2999 and unchecked gives 2100.
     */
    private fun onPortCheckChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (buttonView.isPressed) {
            var porttemp = 0
            if (isChecked) {
                randomPort = true
                porttemp = try{
                    2000 + Random().nextInt(1000)
                }catch (e: Exception){
                    Log.d("Exception Handled","Handled")
                    2101
                }

            } else {
                randomPort = false
                porttemp = 2100
            }
            port = porttemp
        }
    }
    private fun onSetUserPassClick(view: View) {
        showCredentialsDialog()
    }

    /**
     * Starts or stops the server depending on serverRunning. The flag flips at the end of both
     * branches, so it reads true as soon as a start task is launched, before the server actually
     * listens.
     */
    @SuppressLint("SetTextI18n")
    private fun toggleServer() {
        if (!serverRunning) {
            // When the stored purchase state is "NOT_PURCHASED", the banner is hidden while the
            // server runs and shown again after a stop; a host without that interface only logs.
            if(SharedPrefsHelper.getString(context!!, "INAPP_PURCHASE") == "NOT_PURCHASED") {
                try {
                    if (activity != null) {
                        (activity as AdmobBannerAdMainActListener).hideBannerAd()
                    }
                } catch (e: Exception) {
                    Log.d("Drawer Exception", "Drawer Exception")
                }
            }
            try{
                serverTask = FtpStartTask(context!!)
                serverTask?.execute()
            }catch (e : Exception){
                Log.d("Exception Handled","Handled")
            }
        } else {
            // Resets the views to the stopped layout. It then cancels any pending start task,
            // stops the server, cancels the notification and stops the service.
            try{
                showToast("FTP server stopped", context)
                startStopButton?.isEnabled = true
                startStopButton?.text = "Start Service"
                MainActivity.stackFragments.ftpServerRunning = false
                addressLayout?.visibility = View.GONE
                contentLayout?.visibility = View.GONE
                wifiSubText?.visibility = View.GONE
                portCheckBox?.visibility = View.VISIBLE
                disableView?.visibility = View.VISIBLE
                shareButton?.visibility = View.GONE
                setUserPassButton?.visibility = View.VISIBLE
                lineAboveUsername?.visibility = View.VISIBLE

                // cancel only marks the task; a start that is already in progress is stopped by
                // the isCancelled check in doInBackground.
                serverTask?.cancel(true)
                ftpServer?.let {
                    it.stop()
                    ftpServer = null
                    Log.d("ftp1 ", "ftp service stopped")
                }

                shareButton?.isEnabled = false

                cancelNotification()
                try{
                    activity?.stopService(Intent(activity, FTPServerHandlerService::class.java))
                }catch (e : Exception){ Log.d("Exception","Exception Handled") }
            }catch (e : Exception){
                Log.d("ftp1", "Handled")
            }

            if(SharedPrefsHelper.getString(context!!, "INAPP_PURCHASE") == "NOT_PURCHASED") {
                try {
                    if (activity != null) {
                        (activity as AdmobBannerAdMainActListener).showBannerAd()
                    }
                } catch (e: Exception) {
                    Log.d("Admob Exception", "Admob Exception")
                }
            }
        }
        // Runs after both branches, including when a step inside them threw and was logged.
        serverRunning = !serverRunning
    }

    /**
     * Shares whatever the address view shows at the moment, through the system chooser as plain
     * text.
     */
    private fun shareAddress() {
        try {
            val addressToShare = addressTextView?.text?.toString()

            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "FTP address : ")
            sharingIntent.putExtra(Intent.EXTRA_TEXT, addressToShare)
            startActivity(
                Intent.createChooser(
                    sharingIntent,
                    resources.getString(R.string.share_using)
                )
            )
        }catch (e : Exception){
            Log.d("Exception Handled","Handled")
        }
    }

    /**
     * Builds the stop confirmation from the close_ftp_server_dialog layout and keeps it in
     * stopDialog so the buttons and onDestroyView can dismiss it; it is not shown while the
     * activity is finishing.
     */
    @SuppressLint("SetTextI18n")
    private fun showStopDialog() {
        try{
            val builder = AlertDialog.Builder(context!!, R.style.ThemeDialogAlertCurvedStyle)
            val eDialogView =  LayoutInflater.from(context).inflate(R.layout.close_ftp_server_dialog, null)
            builder.setView(eDialogView)
            val stopPositive: MaterialButton = eDialogView.findViewById(R.id.dialogFTPClosePositive)
            val stopNegative: MaterialButton = eDialogView.findViewById(R.id.dialogFTPCloseNegative)
            stopPositive.setOnClickListener { onStopConfirmClick(it) }
            stopNegative.setOnClickListener { onStopCancelClick(it) }
            stopDialog = builder.create()
            try{
                if(!requireActivity().isFinishing) {
                    stopDialog?.show()
                }
            }catch (e : Exception){
                Log.d("Exception Handled","Handled")
            }
        }catch (e : Exception){
            Log.d("Exception Handled","Handled")
        }
    }

    /**
     * Confirms a stop from the dialog. It does the same stop steps as toggleServer, but it sets
     * serverRunning to false directly instead of flipping it and also dismisses the dialog.
     */
    private fun onStopConfirmClick(view: View) {
        try{
            showToast("FTP server stopped", context)
            startStopButton?.isEnabled = true
            MainActivity.stackFragments.ftpServerRunning = false
            addressLayout?.visibility = View.GONE
            contentLayout?.visibility = View.GONE
            wifiSubText?.visibility = View.GONE
            portCheckBox?.visibility = View.VISIBLE
            disableView?.visibility = View.VISIBLE
            shareButton?.visibility = View.GONE
            setUserPassButton?.visibility = View.VISIBLE
            lineAboveUsername?.visibility = View.VISIBLE
            serverRunning = false

            startStopButton?.text = "Start Server"

            stopDialog?.dismiss()
            shareButton?.isEnabled = false

            // Stopping before cancelling the notification and the service matches the order used
            // by the other stop paths.
            ftpServer?.let {
                it.stop()
                ftpServer = null
                Log.d("ftp1 ", "ftp service stopped")
            }
            cancelNotification()
            try{
                activity?.stopService(Intent(activity, FTPServerHandlerService::class.java))
            }catch (e : Exception){ Log.d("Exception","Exception Handled") }

            if(SharedPrefsHelper.getString(context!!, "INAPP_PURCHASE") == "NOT_PURCHASED") {
                try {
                    if (activity != null) {
                        (activity as AdmobBannerAdMainActListener).showBannerAd()
                    }
                } catch (e: Exception) {
                    Log.d("Admob Exception", "Admob Exception")
                }
            }
        }catch (e : Exception){
            Log.d("Exception Handled","Handled")
        }
    }

    /**
     * A dialog that was never created makes the !! throw, and the catch only logs it.
     */
    private fun onStopCancelClick(view: View) {
        try{
            stopDialog!!.dismiss()
        }catch (e : Exception){
            Log.d("Exception Handled","Handled")
        }
    }

    /**
     * Fills both fields with the stored values so the user edits the current login. Save and
     * cancel act on the dialog field, which is replaced on each call.
     */
    private fun showCredentialsDialog() {
        try{
            val builder = AlertDialog.Builder(context!!, R.style.ThemeDialogAlertCurvedStyle)
            val eDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_ftp_user_name_password, null)
            builder.setView(eDialogView)
            val credentialssave: MaterialButton = eDialogView.findViewById(R.id.dialogFTPUPassDialogPositive)
            val credentialscancel: MaterialButton? = eDialogView.findViewById(R.id.dialogFTPUPassDialogNegative)
            val usernameEditText: TextInputEditText = eDialogView.findViewById(R.id.dialogFTPUsernameEditText)
            val passwordEditText: TextInputEditText = eDialogView.findViewById(R.id.dialogFTPPasswordEditText)
            try{
                var userNameFetched = SharedPrefsHelper.getString(requireContext(), "FTP_USER_NAME")
                var passFetched = SharedPrefsHelper.getString(requireContext(), "FTP_PASSWORD")
                usernameEditText.setText(userNameFetched)
                passwordEditText.setText(passFetched)
            }catch (e : Exception){ Log.d("Exception","Handled") }
            credentialssave.setOnClickListener { onCredentialsSaveClick(usernameEditText, passwordEditText, it) }
            credentialscancel?.setOnClickListener { onCredentialsCancelClick(it) }
            dialog = builder.create()
            try{
                if(!requireActivity().isFinishing) {
                    dialog?.show()
                }
            }catch (e : Exception){
                Log.d("Exception Handled","Handled")
            }
        }catch (e: Exception){
            Log.d("Exception Handled","Handled")
            e.printStackTrace()
        }
    }

    /**
     * Both values must be at least five characters; for example, "admin" passes and "adm" shows
     * the message. Saved values go to preferences and the fields, and a running server keeps the
     * old login until it is started again.
     */
    private fun onCredentialsSaveClick(usernameEditText: TextInputEditText?, passwordEditText: TextInputEditText?, view: View) {
        try{
            val newUsername = usernameEditText?.text.toString()
            val newPassword = passwordEditText?.text.toString()

            if (newUsername.length >= 5 && newPassword.length >= 5) {
                SharedPrefsHelper.putString(requireContext(), "FTP_USER_NAME", newUsername)
                SharedPrefsHelper.putString(requireContext(), "FTP_PASSWORD", newPassword)
                username = newUsername
                password = newPassword
                usernameTextView?.text = "User name : $username"
                passwordTextView?.text = "Password : $password"
                dialog!!.dismiss()
            } else {
                showToast("Username and password must be atleast five characters long", context)
            }
        }catch (e : Exception){
            Log.d("Exception Handled","Handled")
        }
    }

    private fun onCredentialsCancelClick(view: View) {
        try{
            dialog!!.dismiss()
        }catch (e : Exception){
            Log.d("Exception Handled","Handled")
        }
    }
    /**
     * Cancels notification id 15 through NotificationManager; a null context makes the cast throw,
     * and only a log entry results.
     */
    private fun cancelNotification() {
        try{
            val mNotificationManager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            mNotificationManager.cancel(15)
            Log.d("ftp1", "Close notification called")
        }catch (e : Exception){
            Log.d("Exception","Handled")
        }

    }
    /**
     * With useSnackbar a null context skips the message. Otherwise a custom layout is centred 150
     * pixels below the middle and shown only while the activity is not finishing.
     */
    fun showToast(message: String, context : Context?) {
        if (useSnackbar) {
            context?.let { showSnackbar(message, it) }
        } else {
            try{
                val inflater: LayoutInflater = requireActivity().layoutInflater
                val layout: View = inflater.inflate(R.layout.custom_toast_layout,
                        requireActivity().findViewById<ViewGroup>(R.id.custom_toast_container))
                val toastText: TextView = layout.findViewById(R.id.custom_toast_text)
                toastText.text = message
                val toast = Toast(context)
                toast.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL, 0, 150)
                toast.duration = Toast.LENGTH_SHORT
                toast.view = layout
                if (!requireActivity().isFinishing) {
                    toast.show()
                }

            }catch (e : Exception){
                Log.d("ExceptionHandled","Exception Handled")
            }
        }
    }

    /**
     * Needs the activity's linearlayout_fragment_layout as its anchor. The stored theme picks one
     * of three background colours: night, AMOLED night, or the default for any other value.
     */
    fun showSnackbar(text : String?, cntxt : Context){
        try{
            val mainLinLayout = activity?.findViewById<LinearLayout>(R.id.linearlayout_fragment_layout)
            val snackbarAction = Snackbar.make(mainLinLayout!!, text!!, Snackbar.LENGTH_SHORT) // picking up the main layout frame
            val snckbarLayout = snackbarAction.view // Snackbar's layout
            try{ // Background color as per theme
                var colorSnackbar = 0
                var currentTheme = SharedPrefsHelper.getString(cntxt, "Current_Theme") // Getting the current theme of app
                var themeNumber = when (currentTheme) {
                    "NIGHT_MODE" -> 1
                    "NIGHT_MODE_AMOLED" -> 2
                    else -> 0
                }
                colorSnackbar = when (themeNumber) {
                    1 -> ContextCompat.getColor(cntxt, R.color.mySnackbarBackgroundColorNightMode)
                    2 -> ContextCompat.getColor(cntxt, R.color.mySnackbarBackgroundColorAMOLEDNightMode)
                    else -> ContextCompat.getColor(cntxt, R.color.mySnackbarBackgroundColor)
                }
                snackbarAction.setBackgroundTint(colorSnackbar) // Setting background colour
            }catch (e: Exception){
                e.printStackTrace()
            }
            // The message text is centred after show() is called; any missing view throws and is
            // printed.
            if(!activity?.isFinishing!!) {
                snackbarAction.show() // Showing snackbar
            }
            val snackbarTextView = snckbarLayout.findViewById<TextView>(R.id.snackbar_text)
            snackbarTextView.gravity = Gravity.CENTER_HORIZONTAL // Center alignment
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Tears down in this order: it detaches callbacks, stops the service, dismisses dialogs,
     * cancels an unfinished start task, resets the shared state, unregisters the receiver and
     * stops the server. Everything from the dialogs onward sits in one try block.
     */
    override fun onDestroyView() {
        Log.d("ftp1 ", "On destroy called")

        //Setting the interface listener to null on view destroy
        try{
            (activity as MainActivity).setActionCallback(null)
            (activity as MainActivity).setServerCallback(null)
        }catch (e : Exception){
            Log.d("Exception", "Exception Handled")
        }

        try{
            activity?.stopService(Intent(activity, FTPServerHandlerService::class.java))
        }catch (e : Exception){
            Log.d("Exception", "Exception Handled")
        }

        try{
            dialog?.dismiss(); stopDialog?.dismiss()
            // A task that has not finished is cancelled so that a server it starts afterwards is
            // stopped by its own isCancelled check.
            if (serverTask != null && serverTask!!.status != AsyncTask.Status.FINISHED) {
                serverTask!!.cancel(true)
            }

            MainActivity.stackFragments.ftpServerRunning = false
            MainActivity.stackFragments.ftpServerAddress = "-"

            context?.unregisterReceiver(wifiReceiver)
            ftpServer?.let {
                    it.stop()
                    ftpServer = null
                    Log.d("ftp1 ", "ftp service stopped from onDestroy")
            }
        }catch (e: Exception){
            Log.d("Exception Handled","Handled")
        }
        super.onDestroyView()
    }

    /**
     * The branches are exclusive: an open credentials dialog is saved alone, so after recreation
     * only the dialog returns and the server is not restarted. A running server saves its login
     * and port for onViewCreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        try{
            if (dialog != null && dialog?.isShowing == true) {
                outState.putString("USERNAME_PASSWORD", "TRUE")
            } else if (serverRunning) {
                outState.putString("IS_FTP_SERVER_RUNNING", "TRUE")
                outState.putString("FTP_USER_NAME", username)
                outState.putString("FTP_PASSWORD", password)
                outState.putInt("FTP_PORT", port)
            } else {
                outState.putString("IS_FTP_SERVER_RUNNING", "FALSE")
            }
        }catch (e : Exception){
            Log.d("Exception", "Handled")
        }

    }

    override fun onResume() {
        super.onResume()
        Log.d("ftp1 ", "OnResume called")
    }

    override fun onStop() {
        super.onStop()
        Log.d("ftp1 ", "OnStop called")
    }
}
