package com.welteza.droidinsight360

import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.textfield.TextInputEditText
import com.welteza.droidinsight360.Fragments.FtpServerFragment
import com.welteza.droidinsight360.Utilities.FileUtils
import com.welteza.droidinsight360.Utilities.SharedPrefsHelper
import com.welteza.droidinsight360.activities.MainActivity
import com.welteza.droidinsight360.services.FTPServerHandlerService
import org.apache.commons.net.ftp.FTPClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket

@RunWith(RobolectricTestRunner::class)
class FtpServerTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var controller: ActivityController<*>
    private lateinit var main: MainActivity
    private lateinit var screen: View

    /** Opens the FTP screen on Wi-Fi whose address (from Robolectric's shadow) is this machine. */
    private fun open(user: String? = "tester", password: String? = "secret1") {
        // Runs first because it also calls initDefaults; the credentials written after it replace
        // the defaults, and a null argument leaves the default in place, which the credentials
        // test relies on.
        PhoneLauncher.introDone()
        if (user != null) SharedPrefsHelper.putString(app, "FTP_USER_NAME", user)
        if (password != null) SharedPrefsHelper.putString(app, "FTP_PASSWORD", password)
        // The Wi-Fi connection reports the loopback address, so the address shown on screen is one
        // the test JVM can connect to.
        val wifi = ShadowWifiInfo.newInstance()
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"))
        shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(wifi)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // With its default online = false, launch replaces the active network set above with a
        // disconnected one; the Wi-Fi connection info stays as set here.
        controller = PhoneLauncher.launch()
        main = controller.get() as MainActivity
        val fragment = FtpServerFragment()
        // commitNow makes the fragment's view exist synchronously, so requireView on the next line
        // does not throw.
        main.supportFragmentManager.beginTransaction().replace(R.id.mainActivityFragment, fragment).commitNow()
        screen = fragment.requireView()
        // Robolectric delivers broadcasts through the main looper, so the idle after the broadcast
        // is what lets the screen's receivers run.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        PhoneLauncher.idle(50)
    }

    @After
    fun close() = controller.pause().stop().destroy().let { }

    /**
     * Polls for up to 10 s, running the main looper 50 ms per round; the final assertion
     * re-evaluates the condition, so it only fails if it is still false at the end.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) PhoneLauncher.idle(50)
        assertTrue("timed out", condition())
    }

    private fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()
    /**
     * The app's toasts carry a custom view, so the text is read from custom_toast_text; this is
     * null when no toast was shown.
     */
    private fun lastToast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.custom_toast_text)?.text

    /** Presses Start and returns the port of the address shown. */
    private fun start(): Int {
        screen.findViewById<View>(R.id.ftp_start_stop_server).performClick()
        // The address is filled in asynchronously once the server is up, so it must be waited for.
        waitUntil { text(R.id.ftpaddresstv).startsWith("ftp://") }
        val address = text(R.id.ftpaddresstv)
        assertTrue(address, address.matches(Regex("ftp://127\\.0\\.0\\.1:2\\d\\d\\d")))
        assertTrue(PhoneLauncher.visibleTexts(screen).contains(address))
        return address.substringAfterLast(':').toInt()
    }

    /**
     * Every timeout is 3 s, so a server that stops answering fails the test instead of hanging it.
     */
    private fun client(port: Int) = FTPClient().apply {
        connectTimeout = 3000; setDefaultTimeout(3000); setDataTimeout(java.time.Duration.ofSeconds(3))
        connect("127.0.0.1", port)
        // soTimeout applies to the open control socket, so it is set after connect.
        soTimeout = 3000
    }

    /**
     * True only if a TCP connect succeeds within 1 s; any exception counts as closed.
     */
    private fun portOpen(port: Int) = runCatching { Socket().use { it.connect(InetSocketAddress("127.0.0.1", port), 1000) } }.isSuccess

    @Test
    fun startServesTheRootToAnFtpClientAndSharesTheAddress() {
        // The file is written before the server starts, so the listing must include it.
        FileUtils.getRootDirectory().mkdirs()
        File(FileUtils.getRootDirectory(), "hello.txt").writeText("hello ftp")
        open()
        val port = start()

        val ftp = client(port)
        assertTrue(ftp.login("tester", "secret1"))
        // In passive mode the client opens the data connections to the server, so the server never
        // has to connect back.
        ftp.enterLocalPassiveMode()
        assertTrue(ftp.listNames().contains("hello.txt"))
        val out = ByteArrayOutputStream()
        assertTrue(ftp.retrieveFile("hello.txt", out))
        assertEquals("hello ftp", out.toString())
        ftp.disconnect()
        // A second session with a wrong password must be refused by the same running server.
        val wrong = client(port)
        assertFalse(wrong.login("tester", "wrong-password"))
        wrong.disconnect()

        // nextStartedService removes the first recorded start, here the one made by pressing
        // Start.
        val service = shadowOf(app).nextStartedService
        assertEquals(FTPServerHandlerService::class.java.name, service.component!!.className)
        screen.findViewById<View>(R.id.ftp_share_Address).performClick()
        // The share button starts a chooser; the actual send intent is wrapped inside it under
        // EXTRA_INTENT.
        val shared = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("ftp://127.0.0.1:$port", shared.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun notificationShowsTheAddressAndStopEndsServerServiceAndNotification() {
        open()
        val port = start()
        val intent = shadowOf(app).nextStartedService
        // Robolectric only records startService, so the service is built and started by hand with
        // the recorded intent, which makes it post its notification.
        Robolectric.buildService(FTPServerHandlerService::class.java, intent).create().startCommand(0, 1)
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        assertEquals("ftp://127.0.0.1:$port", manager.getNotification(15).extras.getCharSequence("android.text").toString())

        // A second press on the same button stops the server; the port is checked at once, without
        // waiting.
        screen.findViewById<View>(R.id.ftp_start_stop_server).performClick()
        assertFalse(portOpen(port))
        assertEquals(FTPServerHandlerService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        // Stopping must also cancel notification 15, not only stop the service.
        assertNull(manager.getNotification(15))
        assertFalse(MainActivity.stackFragments.ftpServerRunning)
    }

    @Test
    fun backPressWhileRunningAsksBeforeStopping() {
        open()
        val port = start()
        // While the server runs, back must keep FtpServerFragment in front and show a confirmation
        // dialog instead.
        main.onBackPressed()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.mainActivityFragment) is FtpServerFragment)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing && portOpen(port))
        // an open stop dialog is not saved as the credentials dialog
        val saved = Bundle().also { main.supportFragmentManager.findFragmentById(R.id.mainActivityFragment)!!.onSaveInstanceState(it) }
        // The running state is saved as the string "TRUE", so the server state can be rebuilt
        // after recreation.
        assertEquals("TRUE", saved.getString("IS_FTP_SERVER_RUNNING"))
        assertNull(saved.getString("USERNAME_PASSWORD"))

        // Confirming the dialog closes it, closes the port and clears the static running flag, all
        // within the click.
        dialog.findViewById<View>(R.id.dialogFTPClosePositive)!!.performClick()
        assertFalse(dialog.isShowing || portOpen(port) || MainActivity.stackFragments.ftpServerRunning)
    }

    @Test
    fun startOnATakenFixedPortIsReportedAsFailedAndStartsNoService() {
        open()
        val box = screen.findViewById<CheckBox>(R.id.ftp_portCheckbox)
        // The box is marked pressed before the click, the way a finger press would leave it.
        box.isPressed = true
        box.performClick()
        // Occupies port 2100 so the server cannot bind it; if something else already holds the
        // port, blocker is null and the port stays taken anyway.
        val blocker = runCatching { ServerSocket(2100) }.getOrNull()
        try {
            screen.findViewById<View>(R.id.ftp_start_stop_server).performClick()
            waitUntil { lastToast() == "FTP server failed to start" }
        } finally {
            // Runs even if the toast never appears, so the port is not left bound for later tests.
            blocker?.close()
        }
        // On failure no address is shown and no service is started.
        assertEquals("", text(R.id.ftpaddresstv))
        assertNull(shadowOf(app).nextStartedService)
        assertFalse(MainActivity.stackFragments.ftpServerRunning)
    }

    @Test
    fun credentialsDialogStartsFromTheDefaultsAndRefusesTooShortOnes() {
        // Passing null for both leaves the values from initDefaults: user "admin" and password
        // "droid360ftp".
        open(null, null)
        assertEquals("admin", SharedPrefsHelper.getString(app, "FTP_USER_NAME"))
        screen.findViewById<View>(R.id.set_UserNamePasswordDialogBtn).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val user = dialog.findViewById<TextInputEditText>(R.id.dialogFTPUsernameEditText)!!
        val password = dialog.findViewById<TextInputEditText>(R.id.dialogFTPPasswordEditText)!!
        assertEquals("droid360ftp", password.text.toString())

        // "abcd" has four characters, one short of five, so it is refused even though the password
        // is long enough; the dialog stays open and the stored name stays "admin".
        user.setText("abcd")
        password.setText("longenough")
        dialog.findViewById<View>(R.id.dialogFTPUPassDialogPositive)!!.performClick()
        assertTrue(dialog.isShowing)
        assertEquals("Username and password must be atleast five characters long", lastToast())
        assertEquals("admin", SharedPrefsHelper.getString(app, "FTP_USER_NAME"))

        // "newuser" has seven characters, so both values are saved, the dialog closes and the
        // label shows the new name.
        user.setText("newuser")
        dialog.findViewById<View>(R.id.dialogFTPUPassDialogPositive)!!.performClick()
        assertFalse(dialog.isShowing)
        assertEquals("newuser", SharedPrefsHelper.getString(app, "FTP_USER_NAME"))
        assertEquals("longenough", SharedPrefsHelper.getString(app, "FTP_PASSWORD"))
        assertTrue(PhoneLauncher.visibleTexts(screen).contains("User name : newuser"))
    }
}
