/*
 * Clears Glide's disk cache on whatever dispatcher the caller uses. Glide requires that to be a
 * background thread. It then hops to the Main dispatcher, and every exception is swallowed.
 */
package com.welteza.droidinsight360.activities

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

// clears Glide's disk cache, then switches to the Main dispatcher
suspend fun clearGlideCache(mWeakReference: WeakReference<Context?>) {
    try {
        // If the context has been collected, the clearing is skipped, but the Main step still
        // runs.
        val context = mWeakReference.get()
        if (context != null) {
            try {
                Log.d("Glide InsideAsync", "cleardisk cache")
                com.bumptech.glide.Glide.get(context)
                    .clearDiskCache()
            } catch (e: Exception) {
                Log.d("Glide Async Exception", "Handled")
            }
        }
        withContext(Dispatchers.Main) {
            emptyIoBlock()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
