/*
 * Fills the misc-info page once its view exists: the layout is inflated unattached, then each
 * TextView is set from one InfoUtilities call, with the camera flash shown as a fixed word.
 */
package com.welteza.droidinsight360.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.welteza.droidinsight360.R
import com.welteza.droidinsight360.Utilities.InfoUtilities

/** The "Misc Info" tab: brand, launchable apps (all and system) and the camera flash. */
class PageFragmentDefault : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.sysinfo_page_misc, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        val apps = InfoUtilities.getNumberOfApps(context)
        view.findViewById<TextView>(R.id.sysinfo_misc_brand).text = InfoUtilities.getDeviceBrand()
        // Shows the sum of the first two counts that getNumberOfApps returns, e.g. 40 and 12 give
        // 52, so the returned array has to hold at least two entries.
        view.findViewById<TextView>(R.id.sysinfo_misc_apps).text = (apps[0] + apps[1]).toString()
        // Trimmed so whitespace around the returned string doesn't shift the shown value.
        view.findViewById<TextView>(R.id.sysinfo_misc_system_apps).text = InfoUtilities.getNumberOfSystemApps(context).trim()
        view.findViewById<TextView>(R.id.sysinfo_misc_camera_flash).text =
            if (InfoUtilities.hasCameraFlash(context)) "Available" else "Unavailable"
    }
}
