/*
 * Runs a nine-slide intro with a depth transition. When Done is pressed, it records that the
 * slider was shown and opens MainActivity, finishing itself. If the launching intent carried a
 * shortcut target, that name is forwarded to MainActivity under a different key. Skip does not
 * leave the intro; it moves forward through the slides. On a TV device the screen is locked to
 * landscape.
 */
package com.welteza.droidinsight360.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import com.github.appintro.AppIntro
import com.github.appintro.AppIntroPageTransformerType
import com.welteza.droidinsight360.Fragments.IntroSlide1
import com.welteza.droidinsight360.Fragments.IntroSlide3
import com.welteza.droidinsight360.Fragments.IntroSlide4
import com.welteza.droidinsight360.Fragments.IntroSlide5
import com.welteza.droidinsight360.Fragments.IntroSlide6
import com.welteza.droidinsight360.Fragments.IntroSlide7
import com.welteza.droidinsight360.Fragments.IntroSlide8
import com.welteza.droidinsight360.Fragments.IntroSlide9
import com.welteza.droidinsight360.Fragments.WelcomeSlideFragment
import com.welteza.droidinsight360.Utilities.InfoUtilities
import com.welteza.droidinsight360.Utilities.SharedPrefsHelper

class LandingPage : AppIntro() {

    /**
     * Guards launchMainActivity so that MainActivity is started at most once per instance.
     */
    private var mainLaunched: Boolean = false
    private var shortcutFragment: String? = null
    private var startedFromShortcut: Boolean = false

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainLaunched = false
        this.addSlide(IntroSlide1())
        this.addSlide(WelcomeSlideFragment())
        this.addSlide(IntroSlide3())
        this.addSlide(IntroSlide4())
        this.addSlide(IntroSlide5())
        this.addSlide(IntroSlide6())
        this.addSlide(IntroSlide7())
        this.addSlide(IntroSlide8())
        this.addSlide(IntroSlide9())
        this.setTransformer(AppIntroPageTransformerType.Depth)
        try {
            this.showStatusBar(false)
        } catch (e: Exception) {
            Log.d("ExceptionHandled","Exception Handled")
        }
        this.setButtonsEnabled(true)
        // This placeholder is never forwarded, because startedFromShortcut stays false unless a
        // shortcut extra is found below.
        shortcutFragment = " "
        startedFromShortcut = false
        try {
            if(InfoUtilities.isCurDeviceTV(this)) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            }
        } catch (e: Exception) {
            Log.d("ExceptionHandled","Exception Handled")
        }
        val extras = intent.extras
        // The extra counts only when it is non-null; a present key with a null value is treated
        // like no shortcut.
        if (extras != null && extras.getString("FragmentToStartFromShortcut_Landing") != null) {
            shortcutFragment = extras.getString("FragmentToStartFromShortcut_Landing")
            startedFromShortcut = true
        } else {
            shortcutFragment = " "
            startedFromShortcut = false
        }
    }

    override fun onDonePressed(currentFragment: Fragment?) {
        super.onDonePressed(currentFragment)
        launchMainActivity()
    }

    private fun launchMainActivity() {
        // The preference is written on every call, even when MainActivity was already launched.
        SharedPrefsHelper.putString(this, "APP_LANDING_SLIDER_DISPLAYED", "Yes")

        if(!mainLaunched) {
            val mainIntent = Intent(this, MainActivity::class.java)
            try {
                // Without a shortcut extra, MainActivity receives a plain intent.
                if (startedFromShortcut) {
                    mainIntent.putExtra("FragmentToStartFromShortcut_Main", shortcutFragment)
                }
                this.startActivity(mainIntent)
                finish()
                // The flag is set only after startActivity and finish succeed. If startActivity
                // throws, the flag stays false and a later Done press tries again.
                mainLaunched = true
            } catch (e: Exception) {
                Log.d("Exception","Handled")
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Calls goToNextSlide up to eight times, so starting from the first of the nine slides it
     * lands on the last one. Starting from slide 3, the first six calls reach slide 9 and the rest
     * have no further slide to go to. An exception ends the loop early.
     */
    override fun onSkipPressed(currentFragment: Fragment?) {
        super.onSkipPressed(currentFragment)
        for (curSlideNum in 1..8) {
            try {
                goToNextSlide()
                Log.d("Appintro1", "curSlideNum : $curSlideNum")
                if(curSlideNum >= 8) {
                    Log.d("Appintro1", "break encountered")
                    break
                }
            } catch (e: Exception) {
                Log.d("Exception Handled", "Handled")
                break
            }
        }
    }

    override fun onSlideChanged(oldFragment: Fragment?, newFragment: Fragment?) {
        super.onSlideChanged(oldFragment, newFragment)
    }

    override fun onStop() {
        super.onStop()
    }
}
