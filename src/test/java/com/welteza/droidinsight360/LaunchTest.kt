/*
 * Robolectric tests of the first-run intro. With no intro flag stored, a launch ends on
 * LandingPage; Skip and then Done store the flag, finish the intro and start MainActivity. Once
 * the flag is stored, a launch goes straight to MainActivity.
 */
package com.welteza.droidinsight360

import android.widget.Button
import android.widget.LinearLayout
import androidx.test.core.app.ApplicationProvider
import com.welteza.droidinsight360.Utilities.SharedPrefsHelper
import com.welteza.droidinsight360.activities.LandingPage
import com.welteza.droidinsight360.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    /**
     * Walks the whole window tree depth first, hidden views included; single() fails unless
     * exactly one button has the label.
     */
    private fun button(activity: LandingPage, label: String): Button {
        val buttons = ArrayList<Button>()
        fun walk(v: android.view.View) {
            if (v is Button && v.text == label) buttons.add(v)
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return buttons.single()
    }

    @Test
    fun firstLaunchShowsTheIntroAndDoneOpensMainActivity() {
        val intro = PhoneLauncher.launch().get() as LandingPage
        assertTrue(PhoneLauncher.visibleTexts(intro.window.decorView).contains("Droid Insight 360"))

        button(intro, "Skip").performClick()
        // Running the looper lets the intro settle after Skip, so the "Get started" text is shown.
        PhoneLauncher.idle()
        assertTrue(PhoneLauncher.visibleTexts(intro.window.decorView).contains("Get started"))
        button(intro, "Done").performClick()

        assertEquals("Yes", SharedPrefsHelper.getString(context, "APP_LANDING_SLIDER_DISPLAYED"))
        assertTrue(intro.isFinishing)
        // Launches the activity the intro started, following any further starts.
        val main = PhoneLauncher.followStarted(intro)!!.get()
        assertTrue(main is MainActivity && !main.isFinishing)
    }

    @Test
    fun nextLaunchGoesStraightToMainActivity() {
        PhoneLauncher.introDone()
        val main = PhoneLauncher.launch().get()
        assertTrue(main is MainActivity && !main.isFinishing)
    }

    @Test
    fun shortcutOfTheFirstLaunchReachesMainActivity() {
        // The shortcut extra must survive the intro and reach the activity that Done starts.
        val intent = PhoneLauncher.launcherIntent().putExtra("FragmentToStartFromShortcut_Main", "Fragment_Replace_About")
        val intro = PhoneLauncher.launch(intent).get() as LandingPage
        button(intro, "Skip").performClick()
        PhoneLauncher.idle()
        button(intro, "Done").performClick()
        val started = shadowOf(intro).nextStartedActivity
        assertEquals("Fragment_Replace_About", started.getStringExtra("FragmentToStartFromShortcut_Main"))
    }
}
