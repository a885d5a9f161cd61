package com.welteza.droidinsight360.Interfaces

// implemented by MainActivity: clears what a theme recreation left behind
interface ActivityRecreatedVariablesReset {
    fun resetVariables()
}
