package com.welteza.droidinsight360.activities

import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.widget.TextView

// runs on the Main dispatcher: shows the built provider links
suspend fun consentTextUpdate(linksView: TextView, builder: SpannableStringBuilder) {
    // Without LinkMovementMethod the spans render, but tapping the links does nothing.
    linksView.setMovementMethod(LinkMovementMethod.getInstance())
    linksView.setText(builder)
}
