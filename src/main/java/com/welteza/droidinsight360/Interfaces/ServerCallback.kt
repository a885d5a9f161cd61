package com.welteza.droidinsight360.Interfaces

// registered with MainActivity by the FTP screen; called when the server has to stop
interface ServerCallback {
    fun onServiceStopped()
}
