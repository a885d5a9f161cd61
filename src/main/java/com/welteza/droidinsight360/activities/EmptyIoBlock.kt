package com.welteza.droidinsight360.activities

// runs on the Main dispatcher after the Glide cache is cleared; does nothing
suspend fun emptyIoBlock() {}
