/*
 * Appends a heading and then one clickable link per ad provider from the consent SDK into the
 * caller's builder. It then sets the result on the TextView on the Main dispatcher through
 * consentTextUpdate. The builder, link slot and view all belong to the caller and are changed in
 * place. An exception before the Main step leaves the view untouched, though the builder may
 * already hold partial text.
 */
package com.welteza.droidinsight360.activities

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.widget.TextView
import com.google.ads.consent.AdProvider
import com.google.ads.consent.ConsentInformation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

// builds html links from consent info, then shows them on the Main dispatcher
suspend fun consentInfoLoader(
    builder: SpannableStringBuilder,
    mWeakReference: WeakReference<Context?>,
    providerLink: Array<String?>,
    linksView: TextView
) {
    try {
        builder.append("Google and its partners:")
        builder.append("\n")

        val consentInformation =
            ConsentInformation.getInstance(mWeakReference.get())
        val listVendors: Array<AdProvider> =
            consentInformation.getAdProviders().toTypedArray()

        for (provider in listVendors) {
            // providerLink[0] is overwritten for each provider and ends up holding the last one's markup.
            providerLink[0] = "<a href=" + provider.getPrivacyPolicyUrlString() + ">" + provider
                .getName() + "</a>"
            // API 24 and above need the flags overload. FROM_HTML_MODE_LEGACY keeps the behaviour
            // of the older single-argument call used below.
            val span: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(providerLink[0], Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(providerLink[0])
            }
            builder.append(span)
            builder.append("\n")
        }

        withContext(Dispatchers.Main) {
            consentTextUpdate(linksView, builder)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
