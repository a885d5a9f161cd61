/*
 * Renders an About screen: onCreateView inflates the layout, and onViewCreated loads images with
 * Glide, sets the footer text and wires each button or icon to a private handler. Most handlers
 * log a Firebase Analytics event named "About_Fragment" carrying one flag set to "true", then
 * start an ACTION_VIEW or ACTION_SEND intent and turn any caught failure into a log line. The
 * context field is set in onViewCreated and read with !! by the handlers and by showCreditsDialog,
 * so those calls need onViewCreated to have run while the fragment was added. The credits dialog
 * is held in creditsDialog: onSaveInstanceState records whether it is showing, onViewCreated
 * reopens it from that flag, and onDestroyView dismisses it.
 */
package com.welteza.droidinsight360.Fragments

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.welteza.droidinsight360.R
import com.welteza.droidinsight360.Utilities.SharedPrefsHelper
import com.welteza.droidinsight360.activities.MainActivity

class AboutFragment : Fragment() {

    /**
     * Copied from MainActivity.stackFragments.proUnlocked in onViewCreated. When true, showToast
     * sends messages to showSnackbar instead of the custom toast.
     */
    private var useSnackbar: Boolean = false
    /**
     * Shadows the Fragment's own context property. It is set to the host activity only when
     * isAdded is true in onViewCreated, and every analytics call dereferences it with !!, so it
     * must be assigned before any handler runs.
     */
    private var context: Context? = null
    /**
     * Holds the most recently built credits dialog. showCreditsDialog replaces it on each call,
     * onSaveInstanceState and onDestroyView check its isShowing, and the dialog's OK button
     * dismisses it.
     */
    private var creditsDialog: AlertDialog? = null

    /**
     * The outer try also wraps the analytics call, so a failure there skips the intent instead of
     * propagating. The inner try catches only failures of startActivity.
     */
    private fun onTermsClicked(view: View) {

        try {
            val bundle = Bundle()
            bundle.putString("Terms_Clicked", "true")
            FirebaseAnalytics.getInstance(context!!).logEvent("About_Fragment", bundle)

            val URL = "https://www.appmaker.example/eula/"
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(URL))
            // Catches the case where no installed app handles the VIEW intent, so the click does
            // not crash.
            try {
                startActivity(browserIntent)
            } catch (e: Exception) {

                Log.d("ExceptionHandled", "Exception Handled")
            }


        } catch (e: Exception) {

            Log.d("Exception Handled", "Handled")

        }

    }

    /**
     * Replaces whatever is in mainActivityFragment with a new DashboardFragment rather than
     * popping the back stack, so each trip back creates a fresh dashboard.
     */
    private fun onBackClicked(view: View) {

        // When the shared MainActivity.stackFragments reports size 0, it is initialized before
        // navigating.
        if (MainActivity.stackFragments.size() == 0) {

            MainActivity.stackFragments.initialize()

        }
        try {
            val manager: FragmentManager = requireActivity().supportFragmentManager
            val transaction: FragmentTransaction = manager.beginTransaction()
            // An enter animation of 0 means none; only the outgoing fragment fades, using
            // fragment_exit_fade_out.
            transaction.setCustomAnimations(
                0, R.animator.fragment_exit_fade_out)
            transaction.replace(R.id.mainActivityFragment, DashboardFragment(), "Fragment_Replace_Dashboard")
            // Unnamed back-stack entry: pressing system back pops this replace and shows the About
            // screen again.
            transaction.addToBackStack(null)
            transaction.commit()
        } catch (e: Exception) {

            Log.d("ExceptionHandled", "Exception Handled")
        }

    }

    /**
     * The analytics call sits outside the try, so only a failed startActivity is caught. The same
     * pattern holds for the Instagram, website, privacy, timeline and other-apps handlers.
     */
    private fun onTwitterClicked(view: View) {

        val bundle = Bundle()
        bundle.putString("Twitter_Button_Clicked", "true")
        FirebaseAnalytics.getInstance(context!!).logEvent("About_Fragment", bundle)

        val URL = "https://twitter.com/AppMakerDev"
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(URL))
        try {
            startActivity(browserIntent)

        } catch (e: Exception) {
            Log.d("ExceptionHandled", "Exception Handled")
        }

    }

    private fun onInstagramClicked(view: View) {

        val bundle = Bundle()
        bundle.putString("Instagram_Button_Clicked", "true")
        FirebaseAnalytics.getInstance(context!!).logEvent("About_Fragment", bundle)

        val URL = "https://www.instagram.com/appmaker_dev/?hl=en"
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(URL))
        try {
            startActivity(browserIntent)

        } catch (e: Exception) {
            Log.d("ExceptionHandled", "Exception Handled")

        }

    }

    private fun onWebsiteClicked(view: View) {

        val bundle = Bundle()
        bundle.putString("Web_Button_Clicked", "true")
        FirebaseAnalytics.getInstance(context!!).logEvent("About_Fragment", bundle)

        val URL = "http://www.appmaker.example"
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(URL))
        try {
            startActivity(browserIntent)

        } catch (e: Exception) {
            Log.d("ExceptionHandled", "Exception Handled")

        }

    }

    /**
     * Returning false tells Android the long click was not consumed, so the view's default
     * long-press handling can still run after the toast.
     */
    private fun onEasterEggLongClicked(view: View): Boolean {
        val bundle = Bundle()
        bundle.putString("EasterEgg_Button_Clicked", "true")
        FirebaseAnalytics.getInstance(context!!).logEvent("About_Fragment", bundle)

        try {
            // Uses activity, which is null once the fragment is detached. The catch logs any
            // failure from makeText or show.
            Toast.makeText(activity, "Congratulations! You have found an Easter Egg.", Toast.LENGTH_SHORT)
                .show()
        } catch (e: Exception) {
            Log.d("ExceptionHandled", "Exception Handled")

        }

        return false
    }

    private fun onPrivacyPolicyClicked(view: View) {
        val bundle = Bundle()
        bundle.putString("Privacy_Policy_Clicked", "true")
        FirebaseAnalytics.getInstance(context!!).logEvent("About_Fragment", bundle)
        val URL = "https://www.appmaker.example/privacy-policy/"
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(URL))
        try {
            startActivity(browserIntent)
        } catch (e: Exception) {
            Log.d("ExceptionHandled", "Exception Handled")

        }


    }

    /**
     * Analytics logging happens inside showCreditsDialog, so a reopen during state restore also
     * logs the Credits event.
     */
    private fun onCreditsClicked(view: View) {
        showCreditsDialog()

    }

    /**
     * Builds two intents for the same video id: one with the vnd.youtube scheme for an installed
     * app, and one with a web watch URL.
     */
    private fun onPromoVideoClicked(view: View) {
        val bundle = Bundle()
        bundle.putString("Feature_Promo_Promo", "true")
        FirebaseAnalytics.getInstance(context!!).logEvent("About_Fragment", bundle)
        val promoIntent =
            Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + "PROMO_VIDEO_ID"))
        val promoIntentSecond =
            Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + "PROMO_VIDEO_ID"))

        // Try the YouTube app first, then fall back to the browser
        try {

            // Only ActivityNotFoundException triggers the fallback. Any other exception from this
            // call propagates out of the click.
            startActivity(promoIntent)
        } catch (e: ActivityNotFoundException) {
            // The fallback catches every Exception, so if the web intent also fails the click ends
            // with just a log line.
            try {

                startActivity(promoIntentSecond)
            } catch (e: Exception) {
                Log.d("Exception Handled", "Handled")

            }

        }

    }

    /**
     * Uses the same two-step launch as onPromoVideoClicked. promoIntentSecond is started only when
     * no activity resolves promoIntent.
     */
    private fun onAppPromoClicked(view: View) {
        val bundle = Bundle()
        bundle.putString("Feature_App_Promo", "true")
        FirebaseAnalytics.getInstance(context!!).logEvent("About_Fragment", bundle)
        val promoIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://www.youtube.com/playlist?list=PROMO_PLAYLIST_ID")
        )
        val promoIntentSecond = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://www.youtube.com/playlist?list=PROMO_PLAYLIST_ID")
        )

        try {

            startActivity(promoIntent)
        } catch (e: ActivityNotFoundException) {
            try {

                startActivity(promoIntentSecond)
            } catch (e: Exception) {
                Log.d("Exception Handled", "Handled")

            }

        }


    }

    /**
     * Logs Update_Time_Line, then opens the timeline page. Failures are only logged.
     */
    private fun onUpdateTimelineClicked(view: View) {
        val bundle = Bundle()
        bundle.putString("Update_Time_Line", "true")
        FirebaseAnalytics.getInstance(context!!).logEvent("About_Fragment", bundle)
        val webpage =
            Uri.parse("https://www.appmaker.example/droid-insight-update-timeline/")
        val webIntent = Intent(Intent.ACTION_VIEW, webpage)

        try {
            startActivity(webIntent)

        } catch (e: Exception) {
            Log.d("Exception Handled", "Exception Handled")


        }


    }

    /**
     * The https store URL lets either the store app or a browser handle it, depending on what the
     * device can resolve.
     */
    private fun onOtherAppsClicked(view: View) {

        val bundle = Bundle()
        bundle.putString("OtherApps_Clicked", "true")
        FirebaseAnalytics.getInstance(context!!).logEvent("About_Fragment", bundle)
        val webpage = Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")
        val webIntent = Intent(Intent.ACTION_VIEW, webpage)

        try {
            startActivity(webIntent)

        } catch (e: Exception) {


            Log.d("ExceptionHandled", "Exception Handled")

        }


    }

    /**
     * Builds an ACTION_SEND email intent with recipient, subject and greeting, then wraps it in a
     * chooser so the user picks the mail app.
     */
    private fun onFeedbackClicked(view: View) {
        val bundle = Bundle()
        bundle.putString("FeedBackButton_Clicked", "true")
        FirebaseAnalytics.getInstance(context!!).logEvent("About_Fragment", bundle)
        val emailIntent = Intent(Intent.ACTION_SEND)
        // The chooser lists only apps whose ACTION_SEND filters match this MIME type.
        emailIntent.type = "text/email"
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@appmaker.example"))
        // Default subject without a version number. It stays in place if the package lookup below
        // throws.
        var subjectVal = "Feedback/Suggestions for Droid Insight 360 v"
        try {
            // Appends the versionName of the hard-coded package. getPackageInfo throws
            // NameNotFoundException when that package is absent, which the catch absorbs.
            subjectVal =
                "Feedback/Suggestions for Droid Insight 360 v" + context?.packageManager?.getPackageInfo(
                    "com.welteza.droidinsight360",
                    0
                )?.versionName
        } catch (e: Exception) {
            Log.d("Exception Handled", "Exception Handled")

        }

        emailIntent.putExtra(
            Intent.EXTRA_SUBJECT,
            subjectVal

        )
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Hi " + ",")

        try {

            // createChooser shows the picker every time instead of using a remembered default app.
            // The catch covers the case where no app accepts the intent.
            startActivity(Intent.createChooser(emailIntent, "Send Feedback/Suggestions:"))
        } catch (e: Exception) {

            Log.d("ExceptionHandled", "Exception Handled")

        }


    }

    /**
     * Logs Full_Feature_List, then opens the feature-list page. Any launch failure is only logged.
     */
    private fun onFullFeatureListClicked(view: View) {
        val bundle = Bundle()
        bundle.putString("Full_Feature_List", "true")
        FirebaseAnalytics.getInstance(context!!).logEvent("About_Fragment", bundle)
        val webpage =
            Uri.parse("https://www.appmaker.example/droid-insight-360-full-feature-list/")
        val webIntent = Intent(Intent.ACTION_VIEW, webpage)

        try {
            startActivity(webIntent)

        } catch (e: Exception) {
            Log.d("Exception Handled", "Exception Handled")


        }


    }

    /**
     * Opens the store listing via the market: scheme, using this app's own package name from
     * requireActivity().
     */
    private fun onRateAppClicked(view: View) {
        val bundle = Bundle()
        bundle.putString("RateButton_Clicked", "true")
        FirebaseAnalytics.getInstance(context!!).logEvent("About_Fragment", bundle)
        try {
            val marketUri =
                Uri.parse("market://details?id=" + requireActivity().packageName)
            val rateIntent = Intent(Intent.ACTION_VIEW, marketUri)
            // RATE_DIALOG_RATED is saved as "True" before startActivity, so it is set even when
            // the launch then throws ActivityNotFoundException.
            SharedPrefsHelper.putString(context!!, "RATE_DIALOG_RATED", "True")
            startActivity(rateIntent)
        } catch (e: ActivityNotFoundException) {
            // Only ActivityNotFoundException reaches here. showToast then picks a snackbar or the
            // custom toast based on useSnackbar.
            showToast("Unable to find Market App", context!!)

        }


    }

    /**
     * Logs Facebook_Button_Clicked, then opens the page. Only startActivity is inside the try.
     */
    private fun onFacebookClicked(view: View) {
        val bundle = Bundle()
        bundle.putString("Facebook_Button_Clicked", "true")
        FirebaseAnalytics.getInstance(context!!).logEvent("About_Fragment", bundle)
        val URL = "https://www.facebook.com/appmakerdev/"
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(URL))
        try {
            startActivity(browserIntent)

        } catch (e: Exception) {
            Log.d("ExceptionHandled", "Exception Handled")

        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_about, container, false)

    }

    /**
     * Dismisses a visible credits dialog before the view is torn down, so the dialog does not stay
     * on screen after this fragment's view is gone.
     */
    override fun onDestroyView() {

        creditsDialog?.let {
            if (it.isShowing) {
                creditsDialog?.dismiss()
            }
        }
        super.onDestroyView()
    }

    /**
     * Writes CREDITS_DIALOG_OPEN="TRUE" only while the dialog is visible. A missing key means it
     * was closed, and onViewCreated reads that back after recreation, for example a rotation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        try {
            creditsDialog?.let {
                if (it.isShowing) {
                    outState.putString("CREDITS_DIALOG_OPEN", "TRUE")
                }
            }

        } catch (e: Exception) {
            Log.d("Exception", "Handled")

        }


    }

    /**
     * All views are looked up first, and everything else runs inside the isAdded check. When the
     * fragment is not added, no listeners are attached and context stays null.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val aboutEnder = view.findViewById<TextView>(R.id.about_Ender)
        val aboutEndingTerms =
            view.findViewById<MaterialButton>(R.id.about_Ender_Ending_Terms)
        val aboutSplashLogo =
            view.findViewById<ImageView>(R.id.splash_logo_About_Fragment)
        val socialFb = view.findViewById<ImageView>(R.id.social_Fb)
        val socialTwitter = view.findViewById<ImageView>(R.id.social_Twitter)
        val socialInstagram = view.findViewById<ImageView>(R.id.social_Instagram)
        val socialWebsite = view.findViewById<ImageView>(R.id.social_Web)
        val studioLogo = view.findViewById<ImageView>(R.id.image_View_Vishtek)
        val backButton = view.findViewById<MaterialButton>(R.id.about_back_Button)
        val previewButton = view.findViewById<MaterialButton>(R.id.about_full_feature_list_Button)
        val feedbackButton = view.findViewById<MaterialButton>(R.id.feedback_Button)
        val otherApps = view.findViewById<MaterialButton>(R.id.other_Apps)
        val rateApp = view.findViewById<MaterialButton>(R.id.rate_App_About)
        val privacyPolicy = view.findViewById<MaterialButton>(R.id.about_privacy_Policy)
        val credits = view.findViewById<MaterialButton>(R.id.about_Credits)
        val promoVideoButton = view.findViewById<MaterialButton>(R.id.about_update_promo)
        val appPromoButton = view.findViewById<MaterialButton>(R.id.about_app_Promo)
        val updateTimelinePromotionButton = view.findViewById<MaterialButton>(R.id.about_update_Timeline)

        // Read each time the view is created, so a change to proUnlocked takes effect on the next
        // view creation, not immediately.
        useSnackbar = MainActivity.stackFragments.proUnlocked
        if (isAdded) {

            // Every handler below relies on this assignment for its non-null context.
            context = activity
            try {
                // Builds the footer from an HTML entity rendered by Html.fromHtml. On API 24 (N)
                // and later the overload with flags is used; older versions use the
                // single-argument form.
                aboutEnder.text =
                    "Made with " + (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(
                        "&#x2665",
                        Html.FROM_HTML_MODE_LEGACY
                    ) else Html.fromHtml("&#x2665")).toString() + " for Android."

            } catch (e: Exception) {
                Log.d("Exception Handled", "Handled")
                // Plain-text fallback used if building the HTML footer throws.
                aboutEnder.text = "Made with love in India."

            }

            // May be null when no theme was saved; the == comparison then simply takes the else
            // branch.
            val currentTheme: String? =
                SharedPrefsHelper.getString(context!!, "Current_Theme")

            try {

                // Glide is bound to the activity held in context, so these loads follow the
                // activity's lifecycle rather than this fragment's view.
                Glide.with(context!!).load(R.drawable.fb_icon).into(socialFb)
                if (currentTheme == "NIGHT_MODE") {
                    Glide.with(context!!).load(R.drawable.splash_without_shadow).into(aboutSplashLogo)

                } else {
                    Glide.with(context!!).load(R.drawable.splash_without_shadow)
                        .into(aboutSplashLogo)
                }

                Glide.with(context!!).load(R.drawable.vishtek_logo).into(studioLogo)

                Glide.with(context!!).load(R.drawable.twitter_icon).into(socialTwitter)
                Glide.with(context!!).load(R.drawable.instagram_icon).into(socialInstagram)

            } catch (e: Exception) {
                Log.d("Glide", e.toString())

            }

            // Listeners exist only when isAdded was true during this view creation.
            aboutEndingTerms.setOnClickListener { v -> this@AboutFragment.onTermsClicked(v) }

            backButton.setOnClickListener { v -> this@AboutFragment.onBackClicked(v) }

            appPromoButton.setOnClickListener { v -> this@AboutFragment.onAppPromoClicked(v) }

            promoVideoButton.setOnClickListener { v -> this@AboutFragment.onPromoVideoClicked(v) }

            updateTimelinePromotionButton.setOnClickListener { v -> this@AboutFragment.onUpdateTimelineClicked(v) }

            otherApps.setOnClickListener { v -> this@AboutFragment.onOtherAppsClicked(v) }

            feedbackButton.setOnClickListener { v -> this@AboutFragment.onFeedbackClicked(v) }

            previewButton.setOnClickListener { v -> this@AboutFragment.onFullFeatureListClicked(v) }

            rateApp.setOnClickListener { v -> this@AboutFragment.onRateAppClicked(v) }

            socialFb.setOnClickListener { v -> this@AboutFragment.onFacebookClicked(v) }

            socialTwitter.setOnClickListener { v -> this@AboutFragment.onTwitterClicked(v) }

            socialInstagram.setOnClickListener { v -> this@AboutFragment.onInstagramClicked(v) }

            socialWebsite.setOnClickListener { v -> this@AboutFragment.onWebsiteClicked(v) }

            // A long press on the footer text, not a tap, shows the easter-egg toast.
            aboutEnder.setOnLongClickListener { v -> this@AboutFragment.onEasterEggLongClicked(v) }

            privacyPolicy.setOnClickListener { v -> this@AboutFragment.onPrivacyPolicyClicked(v) }

            credits.setOnClickListener { v -> this@AboutFragment.onCreditsClicked(v) }


            // Reopen the credits dialog if it was showing before recreation
            if (savedInstanceState != null) {

                try {
                    // getString returns null when the key was never written, meaning the dialog
                    // was not showing. Any value other than exactly "TRUE" also leaves it closed.
                    val value: String? = savedInstanceState.getString("CREDITS_DIALOG_OPEN")
                    Log.d("savedinstanceAbout", "Not null")
                    if (value != null) {
                        if (value == "TRUE") {
                            showCreditsDialog()

                        }


                    }

                } catch (e: Exception) {
                    Log.d("Exception", "Handled")

                }


            }


        }


    }

    /**
     * Reached only from the dialog's OK button, so creditsDialog is already assigned. The
     * dismissed object stays referenced until the next showCreditsDialog replaces it.
     */
    private fun dismissCreditsDialog(view: View) {
        creditsDialog!!.dismiss()


    }

    /**
     * Uses the activity for inflating the layout and the passed context for the Toast itself.
     */
    private fun showToast(msg: String, context: Context) {
        if (useSnackbar) {
            showSnackbar(msg, context)


        } else {
            try {
                val inflater = requireActivity().layoutInflater
                // If the activity has no custom_toast_container, root is null and the inflated
                // layout itself is returned. Otherwise inflate attaches the layout to that
                // container and returns the container; findViewById below works in both cases.
                val layout = inflater.inflate(
                    R.layout.custom_toast_layout,
                    requireActivity().findViewById(R.id.custom_toast_container)
                )
                val text =
                    layout.findViewById<TextView>(R.id.custom_toast_text)
                text.text = msg
                val toast = Toast(context)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.duration = Toast.LENGTH_SHORT
                toast.view = layout
                // Skips showing while the activity is finishing.
                if (!requireActivity().isFinishing) {
                    toast.show()
                }


            } catch (e: Exception) {
                Log.d("ExceptionHandled", "exception handled")
            }


        }
    }

    /**
     * Flips between two views. A layout that is INVISIBLE or GONE becomes VISIBLE and the text
     * becomes GONE; a VISIBLE layout becomes GONE and the text becomes VISIBLE.
     */
    private fun toggleLayoutVisibility(layout: LinearLayout?, textView: TextView?, v: View) {

        if (layout?.visibility == View.INVISIBLE || layout?.visibility == View.GONE
        ) {


            layout?.visibility = View.VISIBLE
            textView!!.visibility = View.GONE


        } else {
            if (layout!!.visibility == View.VISIBLE) {

                layout.visibility = View.GONE
                textView?.visibility = View.VISIBLE

            }

        }
    }


    /**
     * One-way: it only reveals the layout and never hides it, unlike toggleLayoutVisibility.
     */
    private fun showLayout(layout: LinearLayout, v: View) {
        try {

            layout.visibility = View.VISIBLE

        } catch (e: Exception) {
            Log.d("Exception", "Handled")


        }

    }

    /**
     * Anchors a short Snackbar on the activity's linearlayout_fragment_layout, tints its
     * background by Current_Theme and centers its text. Any failure, such as a missing anchor view
     * or a null msg hitting !!, is printed and the snackbar is dropped.
     */
    fun showSnackbar(msg: String?, cntxt: Context) {
        try {
            val linLayout: LinearLayout? =
                activity?.findViewById(R.id.linearlayout_fragment_layout)
            val snackBar = Snackbar.make(linLayout!!, msg!!, Snackbar.LENGTH_SHORT)
            val snackbarLayout = snackBar.view
            var themeString =
                SharedPrefsHelper.getString(cntxt, "Current_Theme")

            // Maps the theme string to an index: NIGHT_MODE gives 1, NIGHT_MODE_AMOLED gives 2,
            // and anything else, including null, stays 0.
            var currentTheme = 0

            if (themeString == "NIGHT_MODE") {
                currentTheme = 1

            }
            if (themeString == "NIGHT_MODE_AMOLED") {
                currentTheme = 2

            }
            try {

                // Index 1 uses the night color, 2 the AMOLED night color, and any other value the
                // default snackbar color.
                when (currentTheme) {
                    1 -> {
                        snackBar.setBackgroundTint(
                            ContextCompat.getColor(
                                cntxt,
                                R.color.mySnackbarBackgroundColorNightMode
                            )
                        )
                    }

                    2 -> {
                        snackBar.setBackgroundTint(
                            ContextCompat.getColor(
                                cntxt,
                                R.color.mySnackbarBackgroundColorAMOLEDNightMode
                            )
                        )
                    }

                    else -> {
                        snackBar.setBackgroundTint(
                            ContextCompat.getColor(
                                cntxt,
                                R.color.mySnackbarBackgroundColor
                            )
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Not shown while the host is finishing. If activity is null, the !! throws and the
            // outer catch drops the snackbar.
            if (!activity?.isFinishing!!) {
                snackBar.show()
            }
            // Centers the message text inside the snackbar's view; this runs after show().
            val textView =
                snackbarLayout.findViewById<View>(R.id.snackbar_text) as TextView
            textView.gravity = Gravity.CENTER_HORIZONTAL

        } catch (e: Exception) {

            e.printStackTrace()

        }
    }

    /**
     * Logs analytics, inflates credits_dialog, wires its click targets, stores a new AlertDialog
     * in creditsDialog, then shows it. Called from onCreditsClicked and from onViewCreated during
     * state restore.
     */
    fun showCreditsDialog() {
        val bundle = Bundle()
        bundle.putString("Credits_Button_Clicked", "true")
        FirebaseAnalytics.getInstance(context!!).logEvent("About_Fragment", bundle)
        val builder = AlertDialog.Builder(context!!, R.style.ThemeDialogAlertCurvedStyle)
        // Inflated with a null parent because the builder attaches it later via setView. As a
        // result, layout_* attributes on the root element are not applied.
        val view = LayoutInflater.from(context).inflate(R.layout.credits_dialog, null)
        builder.setView(view)
        val buttonOk =
            view.findViewById<MaterialButton>(R.id.credits_DialogPositive)
        val logoLayout =
            view.findViewById<LinearLayout>(R.id.vishteklogocreditsdialogLL)
        val creditsLayout =
            view.findViewById<LinearLayout>(R.id.creditsbharathLLayoutLL)
        val developedby =
            view.findViewById<TextView>(R.id.design_developed_concept_tv)
        val logoImage =
            view.findViewById<ImageView>(R.id.image_view_vishtek_credits_dialog)

        // Each tap on the logo flips between the credits layout and the developed-by text.
        logoImage?.let {

            try {
                it.setOnClickListener { v ->
                    toggleLayoutVisibility(
                        creditsLayout,
                        developedby,
                        v
                    )
                }
            } catch (e: Exception) {
                Log.d("Exception Handled", "Handled")

            }


        }
            try {
                // Runs outside the let block above, so it is guarded only by its own catch.
                Glide.with(context!!).load(R.drawable.vishtek_logo).into(logoImage)

            } catch (e: Exception) {
                Log.d("Exception Handled", "Handled")

            }


        // A tap on the logo's container only reveals the credits layout; it never hides it again.
        logoLayout?.setOnClickListener { v ->
            showLayout(
                creditsLayout,
                v
            )
        }
        buttonOk.setOnClickListener { v ->
            dismissCreditsDialog(v)
        }
        // Overwrites any earlier reference; a previously shown dialog is not dismissed here.
        creditsDialog =
            builder.create()
        try {
            // Skips show() while the activity is finishing. requireActivity throws when the
            // fragment is detached, and the catch logs that.
            if (!requireActivity().isFinishing) {
                creditsDialog?.show()
            }
        } catch (e: Exception) {
            Log.d("Exception Handled", "Handled")

        }

    }


}
