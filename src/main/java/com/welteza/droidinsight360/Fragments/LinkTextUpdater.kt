/*
 * Shows a prepared spannable text in a TextView and makes its links clickable.
 */
package com.welteza.droidinsight360.Fragments

import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.widget.TextView

class LinkTextUpdater(private val view: TextView, private val builder: SpannableStringBuilder) {
    suspend operator fun invoke(view: TextView, builder: SpannableStringBuilder) = invoke()
    private suspend operator fun invoke() {
        // This touches the view, so it must run on the main thread, as ProviderLinksLoader ensures
        // with withContext(Dispatchers.Main).
        view.movementMethod = LinkMovementMethod.getInstance()
        view.text = builder
        return
    }

}
