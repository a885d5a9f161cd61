/*
 * Robolectric tests of the About, Help, export and licence screens as MainActivity hosts them.
 * PhoneLauncher.introDone runs before each test, launch returns an ActivityController for
 * MainActivity, and show commits a fragment into the main container with commitNow and lets the
 * looper run. Each test then clicks views by id and checks the intent the activity started, the
 * preference written, the dialog or views shown, or the bytes written through the content
 * resolver.
 */
package com.welteza.droidinsight360

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.welteza.droidinsight360.Fragments.AboutFragment
import com.welteza.droidinsight360.Fragments.DeviceInfoExportFragment
import com.welteza.droidinsight360.Fragments.HelpFragment
import com.welteza.droidinsight360.Utilities.SharedPrefsHelper
import com.welteza.droidinsight360.activities.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class AboutHelpExportTest {
    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    /**
     * The store listing that both the licence button and the rate button are expected to open.
     */
    private val store = "market://details?id=com.welteza.droidinsight360"

    @Before
    fun introDone() {
        PhoneLauncher.introDone()
    }

    // behind the licence screen, as the dashboard does
    private fun show(fragment: Fragment): ActivityController<out Activity> {
        val controller = PhoneLauncher.launch()
        (controller.get() as MainActivity).supportFragmentManager.beginTransaction()
                .replace(R.id.mainActivityFragment, fragment).commitNow()
        PhoneLauncher.idle()
        return controller
    }

    /**
     * performClick runs the view's click listener at once, so the started intent can be read right
     * after.
     */
    private fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    @Test
    fun licenceButtonOpensTheStoreListingAndCloses() {
        // The licence screen is on top right after launch, so its button is clicked without
        // committing any screen.
        val main = PhoneLauncher.launch().get()
        click(main, R.id.fragment_license_get_latestversion)
        assertEquals(store, shadowOf(main).nextStartedActivity.dataString)
        assertTrue(main.isFinishing)
    }

    @Test
    fun feedbackMailCarriesTheVersionAndRateOpensTheStore() {
        val main = show(AboutFragment()).get()
        click(main, R.id.feedback_Button)
        // The mail intent is wrapped in the started chooser intent, so it is read back from
        // EXTRA_INTENT.
        val mail = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The expected subject uses the installed versionName read from the package manager.
        val version = ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertArrayEquals(arrayOf("support@appmaker.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals("Feedback/Suggestions for Droid Insight 360 v$version", mail.getStringExtra(Intent.EXTRA_SUBJECT))

        click(main, R.id.rate_App_About)
        val rate = shadowOf(main).nextStartedActivity
        // Comparing pairs checks action and data in one assertion.
        assertEquals(Intent.ACTION_VIEW to store, rate.action to rate.dataString)
        assertEquals("True", SharedPrefsHelper.getString(ctx, "RATE_DIALOG_RATED"))
    }

    @Test
    fun creditsDialogIsShownAgainAfterRotation() {
        val controller = show(AboutFragment())
        click(controller.get(), R.id.about_Credits)
        val first = ShadowDialog.getLatestDialog()
        assertTrue(first.isShowing)
        // Destroys and rebuilds the activity as a rotation would.
        controller.recreate()
        // the recreated About opens the credits again (the licence gate then takes the screen back)
        val again = ShadowDialog.getLatestDialog()
        // !== requires a new dialog object, and finding the credits button id proves it is the
        // credits dialog.
        assertTrue(again !== first && again.findViewById<View>(R.id.credits_DialogPositive) != null)
        assertTrue(!first.isShowing)
    }

    @Test
    fun helpShowsSixTitledTabsAndTheChosenFolderColour() {
        // Stored before the screen is created, so the help page sees the red colour when it
        // builds.
        SharedPrefsHelper.putString(ctx, "FILE_MANAGER_FOLDER_COLOR", "FILE_MANAGER_FOLDER_COLOR_RED")
        val main = show(HelpFragment()).get()
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout_help_parent)
        assertEquals(listOf("Droid Insight 360", "Device Info", "Benchmark", "File Manager", "App Manager", "Root Checker"),
                (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        // Index 3 is the fourth tab, File Manager; idling lets ViewPager2 create that page before
        // its icon is looked up.
        main.findViewById<ViewPager2>(R.id.view_pager_help_parent).currentItem = 3
        PhoneLauncher.idle()
        val icon = main.findViewById<ImageView>(R.id.image_view_help_file_manager_app)
        // createdFromResId tells which drawable resource the ImageView was given.
        assertEquals(R.drawable.folder_icon_red, shadowOf(icon.drawable).createdFromResId)
    }

    @Test
    fun exportToAPickedFileWritesTheReport() {
        // Fixing the model and fingerprint keeps the report text predictable.
        ShadowBuild.setModel("Test Phone 7")
        ShadowBuild.setFingerprint("generic/test")
        val main = show(DeviceInfoExportFragment()).get()
        val txt = main.findViewById<Button>(R.id.exportDataTXT_Button)
        // Idles in steps of 100, at most 30 times, and only while the button is still disabled.
        repeat(30) { if (!txt.isEnabled) PhoneLauncher.idle(100) }
        txt.performClick()
        // The click asks the system document picker for a target through startActivityForResult.
        val pick = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, pick.intent.action)

        // the system picker hands back a document of the external storage provider
        val picked = Uri.parse("content://com.android.externalstorage.documents/document/primary:Download/report.txt")
        val out = ByteArrayOutputStream()
        // Writes to the picked uri land in out, so the report can be read back as a string.
        shadowOf(main.contentResolver).registerOutputStream(picked, out)
        // Delivers the picker's answer as if the user had chosen that document.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picked))
        PhoneLauncher.idle()

        val report = out.toString()
        // Counting matches rather than using contains proves the model line appears exactly once.
        assertEquals(1, Regex("Device Model : Test Phone 7\n").findAll(report).count())
        assertTrue(report.contains("CPU Hardware : Emulator Hardware"))
        // The confirmation turns the document id primary:Download/report.txt into the path
        // Internal Storage/Download/report.txt, with primary shown as Internal Storage.
        assertTrue(PhoneLauncher.visibleTexts(main.window.decorView)
                .contains("Exported the text report at Internal Storage/Download/report.txt."))
    }
}
