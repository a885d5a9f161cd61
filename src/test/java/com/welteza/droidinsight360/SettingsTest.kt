package com.welteza.droidinsight360

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.CompoundButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import appstore.StoreBilling
import com.google.ads.consent.ConsentInformation
import com.welteza.droidinsight360.Fragments.ConsentUpdateListener
import com.welteza.droidinsight360.Fragments.SettingsFragment
import com.welteza.droidinsight360.Utilities.SharedPrefsHelper
import com.welteza.droidinsight360.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var controller: ActivityController<out Activity>
    private lateinit var settings: SettingsFragment

    /** Launches the app, stores [prefs] and shows Settings in MainActivity's container, as the dashboard does. */
    private fun open(vararg prefs: Pair<String, String>): MainActivity {
        PhoneLauncher.introDone()
        controller = PhoneLauncher.launch()
        val main = controller.get() as MainActivity
        prefs.forEach { SharedPrefsHelper.putString(ctx, it.first, it.second) }
        show(main)
        return main
    }

    private fun show(main: MainActivity) {
        settings = SettingsFragment()
        main.supportFragmentManager.beginTransaction().replace(R.id.mainActivityFragment, settings).commitNow()
        PhoneLauncher.idle()
    }

    private fun <T : View> view(id: Int): T = settings.requireView().findViewById(id)
    private fun <T : View> inDialog(id: Int): T = ShadowDialog.getLatestDialog().findViewById(id)
    private fun pref(key: String) = SharedPrefsHelper.getString(ctx, key)
    private fun tap(v: View) = v.apply { isPressed = true }.performClick()
    private fun seek(id: Int, progress: Int) = view<SeekBar>(id).let { shadowOf(it).onSeekBarChangeListener.onProgressChanged(it, progress, true) }

    @Test
    fun chosenThemeIsWrittenAndTheActivityRecreatedWithIt() {
        val main = open()
        tap(view(R.id.theme_Settings_TextView))
        tap(inDialog(R.id.radiotheme_Night))
        tap(inDialog(R.id.dialog_ok_themes))
        PhoneLauncher.idle()
        assertEquals("NIGHT_MODE", pref("Current_Theme"))
        assertEquals("Yes", pref("ACTIVITY_RECREATED_THEME_CHANGED"))
        val recreated = controller.get()
        assertNotSame(main, recreated)
        assertEquals(R.style.AppTheme_Night, shadowOf(recreated).callGetThemeResId())
    }

    @Test
    fun proNightThemesStayLockedForAnUnpaidUserWhenNoAdLoads() {
        open()
        val watchAd = view<TextView>(R.id.settings_watch_videoad_gettheme_btn)
        assertFalse(watchAd.isEnabled)
        tap(watchAd)
        tap(view(R.id.theme_Settings_TextView))
        for (id in listOf(R.id.radiotheme_Night_AMOLED, R.id.radiotheme_Night_Blue, R.id.radiotheme_Night_Orange)) {
            assertFalse(inDialog<View>(id).isEnabled)
        }
        assertTrue(inDialog<View>(R.id.radiotheme_Night_Pink).isEnabled)
        assertEquals(View.VISIBLE, inDialog<View>(R.id.dialog_remove_ads_theme_Dialog).visibility)
    }

    @Test
    fun eachFileManagerOptionIsWrittenUnderTheKeyTheExplorerReads() {
        open("INAPP_PURCHASE" to "PURCHASED", "FILE_MANAGER_SETTINGS_SLIDESHOW" to "Yes",
                "FILE_MANAGER_SHOULD_SHOW_DIRECTORY_ITEM_COUNT_Q" to "True")
        assertEquals(View.VISIBLE, view<View>(R.id.SlideShow_SeekBarLLDuration).visibility)
        assertTrue(view<CompoundButton>(R.id.switch_settings_show_folder_items_q).isChecked)

        tap(view(R.id.file_Explorer_Layout_Type_Button))
        tap(inDialog(R.id.radio_settings_view_Grid))
        tap(inDialog(R.id.dialog_ok_settings_file_view))
        seek(R.id.file_Explorer_Grid_Count_SeekBar, 0)
        tap(view(R.id.file_Explorer_folder_color_button))
        tap(inDialog(R.id.radiofolder_red))
        tap(inDialog(R.id.dialog_ok_foldercolor))
        seek(R.id.SlideShow_SeekBar, 4)
        listOf(R.id.switch_Hidden_Files_FileExp, R.id.switch_File_Extensions_FileExp, R.id.switch_Show_GIF_Preview_FileExp,
                R.id.switch_circular_icons_Files, R.id.switch_settings_show_folder_items_q, R.id.switch_Back_Button_FileExp,
                R.id.switch_Internal_ImageViewerSW, R.id.switch_SlideShow_Settings).forEach { tap(view(it)) }

        val expected = mapOf(
                "FILE_MANAGER_FOLDER_VIEW_TYPE" to "FILE_MANAGER_VIEW_TYPE_GRID",
                "FILE_MANAGER_GRID_COUNT" to "2",
                "FILE_MANAGER_FOLDER_COLOR" to "FILE_MANAGER_FOLDER_COLOR_RED",
                "FILE_MANAGER_SETTINGS_SHOW_HIDDEN_FILES" to "True",
                "FILE_EXTENSIONS_DISPLAY" to "FILE_EXTENSIONS_DISPLAY_HIDE",
                "FILE_MANAGER_SETTINGS_SHOW_GIF_PREVIEW" to "No",
                "ICON_TYPE_FILE_MANAGER" to "ICON_TYPE_FILE_MANAGER_CIRCLE",
                "FILE_MANAGER_SHOULD_SHOW_DIRECTORY_ITEM_COUNT_Q" to "FALSE",
                "HIDE_BACK_VIRTUAL_BUTTON_FILEMANAGER" to "FALSE",
                "USE_INTERNAL_IMAGE_VIEWER" to "FALSE",
                "FILE_MANAGER_SETTINGS_SLIDESHOW" to "No")
        assertEquals(expected, expected.keys.associateWith { pref(it) })
        assertEquals(10000L, SharedPrefsHelper.getLong(ctx, "GALLERY_SETTINGS_SLIDESHOW_DURATION_MS"))
    }

    @Test
    fun analyticsToggleIsPersistedAndTheInfoDialogLinksThePrivacyPolicy() {
        val main = open()
        tap(view(R.id.checkbox_Opt_Out_Firebase_Analytics))
        assertEquals("FALSE", pref("ANONYMOUS_DATA_COLLECTION_FIREBASE"))
        tap(view(R.id.textViewAnalytics_TextviewButton))
        tap(inDialog(R.id.analytics_info_Privacy_Policy))
        assertEquals("https", shadowOf(main).nextStartedActivity.data!!.scheme)
    }

    @Test
    fun upgradeReachesTheStoreAndLeavesTheAppUnpaid() {
        open()
        val before = StoreBilling.purchaseRequests
        tap(view(R.id.remove_Ads_Settings))
        tap(inDialog(R.id.dialog_upgradetopro_probenefits))
        PhoneLauncher.idle()
        assertEquals(before + 1, StoreBilling.purchaseRequests)
        assertEquals("NOT_PURCHASED", pref("INAPP_PURCHASE"))
    }

    @Test
    fun consentRowIsShownOnlyAfterAnEuAnswer() {
        val main = open("IS_USER_FROM_EU" to "FALSE")
        assertEquals(View.GONE, view<View>(R.id.eu_data_consent_Settings_LL).visibility)

        ConsentInformation.getInstance(main).requestConsentInfoUpdate(arrayOf("pub-0000000000000000"),
                ConsentUpdateListener(main, SettingsFragment()))
        PhoneLauncher.idle()
        assertEquals("True", pref("IS_USER_FROM_EU"))
        show(main)
        assertEquals(View.VISIBLE, view<View>(R.id.eu_data_consent_Settings_LL).visibility)

        tap(view(R.id.eu_data_consent_Change_Button_Settings))
        PhoneLauncher.idle()
        tap(inDialog(R.id.tv_eu_learn_more))
        PhoneLauncher.idle()
        assertEquals("Google and its partners:\n", inDialog<TextView>(R.id.content_textview_eu_learnmore).text.toString())
    }
}
