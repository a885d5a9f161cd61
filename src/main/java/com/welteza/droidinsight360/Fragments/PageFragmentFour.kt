/*
 * Fills the storage page from InfoUtilities when its view is created. Internal total, used and
 * free sizes are always shown, while the three SD card sizes are queried only when
 * externalMemoryAvailable reports a card.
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

/** The "Storage Info" tab: internal storage and, when a card is present, SD card totals. */
class PageFragmentFour : Fragment() {

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.sysinfo_page_storage, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        // Read once so all four SD rows agree; when it is false the three size calls are never
        // made and each row shows "-".
        val external = InfoUtilities.externalMemoryAvailable(context)
        // The internal sizes come back as ready strings and need no context, unlike the SD card
        // calls below.
        view.findViewById<TextView>(R.id.sysinfo_storage_internal_total).text = InfoUtilities.getTotalInternalStorageSize()
        view.findViewById<TextView>(R.id.sysinfo_storage_internal_used).text = InfoUtilities.getUsedInternalStorageSize()
        view.findViewById<TextView>(R.id.sysinfo_storage_internal_free).text = InfoUtilities.getFreeInternalStorageSize()
        view.findViewById<TextView>(R.id.sysinfo_storage_external_available).text = if (external) "Yes" else "No"
        view.findViewById<TextView>(R.id.sysinfo_storage_external_total).text =
            if (external) InfoUtilities.totalExternalStorageSize(context) else "-"
        view.findViewById<TextView>(R.id.sysinfo_storage_external_used).text =
            if (external) InfoUtilities.usedExternalStorageSize(context) else "-"
        view.findViewById<TextView>(R.id.sysinfo_storage_external_free).text =
            if (external) InfoUtilities.freeExternalStorageSize(context) else "-"
    }
}
