package com.welteza.droidinsight360.Interfaces

// registered with MainActivity by the benchmark; called when the benchmark screen is left
interface BenchmarkListener {
    fun onBenchmarkExit()
}
