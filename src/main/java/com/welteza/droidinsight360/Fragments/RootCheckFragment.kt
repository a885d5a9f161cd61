/*
 * Checks whether the device is rooted and shows the answers in six text views. onViewCreated binds
 * the views and, while the fragment is added, calls startRootCheck. startRootCheck runs three
 * InfoUtilities checks on the Default dispatcher, stores them in fields, then switches to Main to
 * write the text. The coroutines run in a MainScope that the fragment exposes as its
 * CoroutineScope. onDestroyView cancels only its children, so the scope stays usable when a new
 * view is created.
 */
package com.welteza.droidinsight360.Fragments

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.welteza.droidinsight360.R
import com.welteza.droidinsight360.Utilities.InfoUtilities
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RootCheckFragment : Fragment(), CoroutineScope {

    private var deviceRootAvailableView: TextView? = null
    private var rootGivenView: TextView? = null
    private var rootPathView: TextView? = null
    private var deviceRootedView: TextView? = null
    private var rootDescView: TextView? = null
    private var busyBoxInstalledView: TextView? = null

    /**
     * Results of the latest check, written on a background thread and read after withContext(Main)
     * within the same coroutine.
     */
    private var rootAvailable = false
    private var rootGiven = false
    private var busyBoxInstalled = false

    /**
     * MainScope pairs a SupervisorJob with Dispatchers.Main, so one failed check does not cancel
     * other launches, and cancelChildren in onDestroyView leaves it reusable.
     */
    private val scope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext


    // Runs the root checks in the background, then shows the results on the main thread
    fun startRootCheck(){
        launch(Dispatchers.Default) {
            try {
                rootAvailable = InfoUtilities.isRootAvailable()
                rootGiven = InfoUtilities.isRootGiven()
                busyBoxInstalled = InfoUtilities.isBusyBoxInstalled()
                withContext(Dispatchers.Main) {
                    // Root details are written only when rootAvailable is true; otherwise the
                    // rootGiven and busybox results are not shown and every field reads No or -.
                    if(rootAvailable) {
                        rootDescView?.text = "Your device is rooted"
                        rootDescView?.setTextColor(Color.parseColor("#00E676"))
                        deviceRootedView?.text = "Yes"
                        // findBinaryLocation runs inside the Main context here, not on the
                        // background dispatcher.
                        rootPathView?.text = InfoUtilities.findBinaryLocation()

                        if(rootGiven) rootGivenView?.text = "True"
                        else rootGivenView?.text = "FALSE"

                        if(rootAvailable) {
                            deviceRootAvailableView?.text = "Yes"
                        }else{
                            deviceRootAvailableView?.text = "No"
                            rootGivenView?.text = "FALSE"
                        }

                        if(busyBoxInstalled){
                            busyBoxInstalledView?.text = "Yes"
                        }else{
                            busyBoxInstalledView?.text = "No"
                        }
                    }else{
                        deviceRootAvailableView?.text = "No"
                        rootGivenView?.text = "No"
                        rootPathView?.text = "-"
                        deviceRootedView?.text = "No"
                        busyBoxInstalledView?.text = "No"
                    }
                }
            }catch (e:java.lang.Exception){
                // An exception from any check ends this run, and the views keep the text they had
                // before.
                e.printStackTrace()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_rootcheck, container, false)
    }

    override fun onDestroyView() {
        // Checks still running would write to these views; onViewCreated runs them again.
        coroutineContext.cancelChildren()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rootPathView = view.findViewById(R.id.Root_Path_text)
        rootGivenView = view.findViewById(R.id.Root_Given_Text)
        deviceRootAvailableView = view.findViewById(R.id.Device_Root_Available)
        deviceRootedView = view.findViewById(R.id.Device_Rooted)
        rootDescView = view.findViewById(R.id.Root_Text_Desc)
        busyBoxInstalledView = view.findViewById(R.id.busy_Box_Installed)
        Log.d("RootFragmentLifecycle", "onViewCreated")
        if(isAdded()){
            startRootCheck()
        }
    }

}
