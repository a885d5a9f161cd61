/*
 * Fills the CPU page once its view exists: core count, a "min - max" clock range and one line per
 * core with its current frequency, all read from InfoUtilities.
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

/** The "CPU Info" tab: number of cores, clock range and each core's current frequency. */
class PageFragmentOne : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.sysinfo_page_cpu, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.sysinfo_cpu_cores).text = InfoUtilities.getNumberofCores()
        view.findViewById<TextView>(R.id.sysinfo_cpu_clock_range).text =
            InfoUtilities.getCpuMinFrequency() + " - " + InfoUtilities.getCpuMaxFrequency()
        view.findViewById<TextView>(R.id.sysinfo_cpu_core_frequencies).text =
            (0 until InfoUtilities.getNumberofCoresInt()).joinToString("\n") {
                "Core $it : " + InfoUtilities.getCPUCurrentFrequencyCoreNumber(it)
            }
    }
}
