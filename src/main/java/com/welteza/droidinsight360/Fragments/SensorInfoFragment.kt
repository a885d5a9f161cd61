/*
 * Shows the device's sensors in a one-column list, with a search box that filters them by name.
 * onViewCreated looks up the views, builds the layout manager and starts loadSensors. loadSensors
 * reads the sensor details off the main thread, builds the adapter, then on the main thread either
 * shows the list and enables search or shows the empty view. Each edit in the search box runs
 * filterSensors, which hands the adapter a filtered copy of sensorList. The coroutines run in
 * scope, and onDestroyView cancels its children.
 */
package com.welteza.droidinsight360.Fragments

import android.content.Context
import android.hardware.Sensor
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welteza.droidinsight360.Adapters.SensorListAdapter
import com.welteza.droidinsight360.R
import com.welteza.droidinsight360.Utilities.InfoUtilities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference
import java.util.Locale
import kotlin.coroutines.CoroutineContext

class SensorInfoFragment : Fragment(), CoroutineScope {
    /**
     * coroutineContext returns this scope's context, so every launch in this class starts in it.
     */
    private val scope = MainScope()

    fun loadSensors(con: Context) {
        // Held weakly so the background work does not keep the activity alive; if it is cleared
        // first, no list or adapter is built.
        val weakContext = WeakReference(con)
        launch(Dispatchers.Default) {
            try {
                weakContext.get()?.let {
                    sensorList = InfoUtilities.getSensorDetails(it)
                    if (sensorList != null) {
                        // The adapter gets its own ArrayList, so sensorList stays the full set
                        // that filterSensors searches.
                        val list = ArrayList<Sensor>()
                        list.addAll(sensorList!!)
                        sensorCount = list.size.toString()
                        adapter = SensorListAdapter(it, list)
                    } else {
                        adapter = SensorListAdapter(it, arrayListOf<Sensor>())
                    }
                }

                // View properties may only be changed on the main thread, so the results are
                // applied here.
                withContext(Dispatchers.Main) {
                    sensor_Recycler_List?.layoutManager = layoutManager
                    // With zero sensors, search is disabled and the empty view replaces both the
                    // list and the search row.
                    if (adapter?.itemCount!! > 0) {
                        sensor_Recycler_List?.adapter = adapter
                        search_Box?.hint = sensorCount!! + " Sensors Present. Search a Sensor."
                        search_Box?.addTextChangedListener(SearchWatcher())
                        search_Box?.isEnabled = true
                    } else {
                        search_Box?.isEnabled = false
                        searchSensorLayout?.visibility = View.GONE
                        emptyView?.visibility = View.VISIBLE
                        sensor_Recycler_List?.visibility = View.GONE
                    }
                }
            } catch (e: Exception) {
                // Any failure in loading or in updating the views is only printed, and the views
                // keep their layout defaults.
                e.printStackTrace()
            }
        }
    }

    /**
     * onViewCreated sets this to an empty list, and loadSensors then replaces it with the result
     * of getSensorDetails.
     */
    private var sensorList: List<Sensor>? = null
    private var adapter: SensorListAdapter? = null
    private var sensorCount: String? = null
    private var sensor_Recycler_List: RecyclerView? = null
    private var search_Box: EditText? = null
    private var layoutManager: RecyclerView.LayoutManager? = null
    private var context: Context? = null
    private var searchSensorLayout: LinearLayout? = null
    private var emptyView: TextView? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_7_sensor_info, container, false);
    }

    override fun onDestroyView() {
        // A load still running would write to these views; onViewCreated starts a new one.
        coroutineContext.cancelChildren()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sensorList = arrayListOf()
        sensor_Recycler_List = view.findViewById(R.id.sensor_List_RecyclerView)
        search_Box = view.findViewById(R.id.search_Box_Sensor)
        searchSensorLayout = view.findViewById(R.id.searchsensorLayout)
        emptyView = view.findViewById(R.id.list_empty_Sensors)
        // requireActivity throws when the fragment is not attached, so the load only starts once
        // isAdded is true.
        if (isAdded) {
            context = requireActivity()
            // A span count of 1 gives a single column.
            layoutManager = GridLayoutManager(context, 1)
            Log.d("Initialised1", "Initialised")
            context?.let { loadSensors(it) }
        }
    }

    // Matches sensor names ignoring spaces and case; an empty query shows all sensors
    private fun filterSensors(s: String) {
        val filteredList: ArrayList<Sensor> = arrayListOf<Sensor>()
        if (s.isNotEmpty()) {
            for (i in sensorList!!.indices) {
                if (sensorList!![i].name.replace(" ", "").lowercase(Locale.getDefault())
                        .contains(s.replace(" ", "").lowercase(Locale.getDefault()))
                ) {
                    filteredList.add(sensorList!![i])
                }
            }
        } else if (s.isEmpty()) {
            filteredList.addAll(sensorList!!)
        }
        // Before the load has built an adapter, this does nothing.
        adapter?.setSensors(filteredList)
    }

    private inner class SearchWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            // Runs after every edit, so each keystroke filters the full list again.
            filterSensors(s.toString())
        }
    }

    /**
     * Returning the scope's context makes the fragment the CoroutineScope used by launch and by
     * cancelChildren.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
}
