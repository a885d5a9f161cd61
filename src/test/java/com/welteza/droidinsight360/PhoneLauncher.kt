package com.welteza.droidinsight360

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.welteza.droidinsight360.Fragments.LicenseFragment
import com.welteza.droidinsight360.Utilities.SharedPrefsHelper
import androidx.core.content.FileProvider
import com.welteza.droidinsight360.activities.FragmentStack
import com.welteza.droidinsight360.activities.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkInfo

/** Starts activities as the phone does: the launcher intent first, then each activity it starts. */
object PhoneLauncher {
    fun launcherIntent(): Intent = Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(ApplicationProvider.getApplicationContext(), MainActivity::class.java)

    /** Marks the intro as seen, as on every start after the first. */
    fun introDone() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        SharedPrefsHelper.initDefaults(context)
        SharedPrefsHelper.putString(context, "APP_LANDING_SLIDER_DISPLAYED", "Yes")
    }

    /**
     * Launches [intent] and follows the activities started on the way; returns the one in front,
     * once MainActivity's licence check has answered. Offline unless [online], so no consent is asked.
     */
    fun launch(intent: Intent = launcherIntent(), online: Boolean = false): ActivityController<out Activity> {
        freshProcess()
        if (!online) {
            shadowOf(ApplicationProvider.getApplicationContext<android.content.Context>()
                    .getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED))
        }
        var controller = start(intent)
        while (true) {
            idle()
            val next = shadowOf(controller.get()).peekNextStartedActivity() ?: return controller.also { awaitLicenceCheck(it.get()) }
            shadowOf(controller.get()).nextStartedActivity
            if (!controller.get().isFinishing) controller.pause().stop()
            controller = start(next)
        }
    }

    // what a new app process starts without: Robolectric gives each test new folders, but
    // FileProvider keeps the folders of the first test in a static cache
    private fun freshProcess() {
        val cache = FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>
        synchronized(cache) { cache.clear() }
        MainActivity.stackFragments = FragmentStack()
    }

    private var licenceAnswerHeld = false

    /**
     * Runs [block] in the moments before the licence check answers: its answer comes on the main
     * dispatcher, which is held until [block] ends.
     */
    fun <T> beforeLicenceAnswer(block: () -> T): T {
        Dispatchers.setMain(StandardTestDispatcher())
        licenceAnswerHeld = true
        try {
            return block()
        } finally {
            licenceAnswerHeld = false
            Dispatchers.resetMain()
        }
    }

    private fun awaitLicenceCheck(activity: Activity) {
        if (licenceAnswerHeld || activity !is MainActivity || activity.isFinishing) return
        val end = System.currentTimeMillis() + 10_000
        while (activity.supportFragmentManager.findFragmentById(R.id.mainActivityFragment) !is LicenseFragment &&
                System.currentTimeMillis() < end) idle(50)
    }

    /** Follows the next activity [activity] started, if any. */
    fun followStarted(activity: Activity): ActivityController<out Activity>? =
            shadowOf(activity).nextStartedActivity?.let { launch(it) }

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent): ActivityController<out Activity> {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup()
    }

    /** Runs the main looper until the background work (the licence check) has posted its result. */
    fun idle(millis: Long = 300) {
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The texts a person sees on [root], top to bottom. */
    fun visibleTexts(root: View): List<String> {
        val texts = ArrayList<String>()
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(root)
        return texts
    }
}
