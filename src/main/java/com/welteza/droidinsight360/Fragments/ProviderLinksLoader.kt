/*
 * Fills a caller-supplied spannable builder with a header and one privacy-policy link per ad
 * provider known to the consent SDK, then hands it to LinkTextUpdater. The loop runs on whatever
 * dispatcher calls invoke; only the view update moves to the main thread. The builder and the
 * linkHtml array are changed in place, with linkHtml[0] holding the latest link's HTML.
 */
package com.welteza.droidinsight360.Fragments

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.SpannableStringBuilder
import android.widget.TextView
import com.google.ads.consent.ConsentInformation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

class ProviderLinksLoader(
    builder: SpannableStringBuilder,
    contextReference: WeakReference<Context>,
    linkHtml: Array<String>,
    view: TextView
) {
    private val builder: SpannableStringBuilder = builder
    private val contextReference: WeakReference<Context> = contextReference
    private val linkHtml: Array<String> = linkHtml
    private val view: TextView = view
    suspend operator fun invoke(scope: CoroutineScope) = invoke()

    // Lists each ad provider as a privacy policy link, then shows the list in the view on the main thread
    private suspend operator fun invoke() {
        try {
            builder.append("Google and its partners:").append("\n")
            for (adProvider in ConsentInformation
                .getInstance(contextReference.get()).getAdProviders()) {
                // A provider named N with URL U becomes <a href=U>N</a>.
                linkHtml[0] =
                    "<a href=" + adProvider.privacyPolicyUrlString + ">" + adProvider.name + "</a>"
                // The two-argument fromHtml exists only from Android N onward, so older versions
                // use the one-argument form.
                val spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(
                        linkHtml[0], Html.FROM_HTML_MODE_LEGACY
                    )
                } else {
                    Html.fromHtml(linkHtml[0])
                }
                builder.append(spanned).append("\n")
            }

            withContext(Dispatchers.Main) {
                LinkTextUpdater(view, builder).invoke(
                    view,
                    builder
                )
            }
        } catch (e: Exception) {
            // Any failure is only printed; the view keeps its old text, while the builder keeps
            // whatever was already appended.
            e.printStackTrace()
        }
        return
    }

}
