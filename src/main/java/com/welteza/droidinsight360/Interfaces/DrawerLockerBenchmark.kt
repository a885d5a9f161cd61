package com.welteza.droidinsight360.Interfaces

// implemented by MainActivity: the drawer is locked while a benchmark runs
interface DrawerLockerBenchmark {
    fun setDrawerEnabled(enabled: Boolean)
}
