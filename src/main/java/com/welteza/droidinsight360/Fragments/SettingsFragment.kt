/*
 * Shows the settings screen and keeps each control in step with string and long values read and
 * written through SharedPrefsHelper. onViewCreated binds every view, copies stored values into
 * switches, seek bars and button labels, and sets most switches' listeners only after their
 * starting state, so later user actions write straight back to preferences. The theme, folder
 * color, file layout and pro benefits dialogs share one dialog field, and pendingDialogAction with
 * onSaveInstanceState lets onViewCreated reopen one after recreation. Pro status, a pending
 * purchase and a rewarded ad's one-hour AMOLED unlock decide which premium controls are locked.
 * Billing calls go to the hosting activity cast to BillingInterfaceHandler.
 */
package com.welteza.droidinsight360.Fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.firebase.analytics.FirebaseAnalytics
import com.welteza.droidinsight360.BillingIAP.BillingInterfaceHandler
import com.welteza.droidinsight360.Interfaces.ActivityRecreatedVariablesReset
import com.welteza.droidinsight360.R
import com.welteza.droidinsight360.Utilities.InfoUtilities
import com.welteza.droidinsight360.Utilities.SharedPrefsHelper
import com.welteza.droidinsight360.activities.MainActivity

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import java.lang.ref.WeakReference

/**
 * Implements CoroutineScope through the scope field, so a bare launch inside this fragment becomes
 * a child of that scope's job and runs on the main thread unless a dispatcher is passed, as
 * showEuLearnMoreDialog does with Dispatchers.IO.
 */
class SettingsFragment : Fragment() , CoroutineScope {

    /**
     * MainScope combines a SupervisorJob with Dispatchers.Main; coroutineContext below returns
     * this context, so a failure in one launched coroutine does not cancel its siblings.
     */
    private val scope = MainScope()

    /**
     * The seek bar's three positions stand for 2, 3 and 4 grid columns. The bar, its row and its
     * divider are shown and enabled only when the grid layout type is in effect, and are hidden
     * for list and compact grid.
     */
    private var gridCountSeekBar: SeekBar? = null;
    private var gridCountLayout: LinearLayout? = null;
    private var gridCountUnderline: View? = null;

    /**
     * Shown only when IS_USER_FROM_EU is "True" and INAPP_PURCHASE is exactly "NOT_PURCHASED"; in
     * every other case they keep whatever visibility the layout gives them and the change button
     * gets no listener.
     */
    private var euConsentLayout: LinearLayout? = null;
    private var euConsentUnderline: View? = null;

    private var hiddenFilesSwitch: SwitchMaterial? = null;
    private var circularIconsSwitch: SwitchMaterial? = null;
    private var internalImageViewerSwitch: SwitchMaterial? = null;
    private var internalAudioSwitch: SwitchMaterial? = null;
    private var internalVideoSwitch: SwitchMaterial? = null;
    private var matchSystemThemeSwitch: SwitchMaterial? = null;
    private var fileExtensionsSwitch: SwitchMaterial? = null;
    private var gifPreviewSwitch: SwitchMaterial? = null;
    private var euConsentChangeButton: MaterialButton? = null;
    /**
     * The checked state mirrors ANONYMOUS_DATA_COLLECTION_FIREBASE being "True";
     * onAnalyticsToggled switches both that preference and Firebase collection together.
     */
    private var optOutCheckBox: CheckBox? = null;
    private var analyticsTextView: TextView? = null;
    private var showFolderItemsLayout: LinearLayout? = null;
    private var showFolderItemsSwitch: SwitchMaterial? = null;
    private var showFolderItemsUnderline: View? = null;

    /**
     * Raw preference strings read once in onViewCreated to seed the switches. The toggle handlers
     * do not consult these fields; they read the preference again, so these copies may go stale
     * after a toggle.
     */
    private var internalAudioPlayerSetting: String? = null;
    private var internalVideoPlayerSetting: String? = null;
    private var videoPlayerViewTypeSetting: String? = null;

    /**
     * This names the dialog to reopen after recreation: "THEME_CHANGE", "REMOVE_ADS",
     * "FOLDER_COLOR" or "FOLDER_LAYOUT_TYPE". It is set when one of those dialogs opens, set back
     * to " " when another dialog takes the dialog field, and read only by onSaveInstanceState.
     */
    private var pendingDialogAction: String? = null;
    /**
     * Kept apart from dialog because the learn-more dialog opens while the consent dialog is still
     * showing; if it took the dialog field, the consent buttons, which cancel dialog, would close
     * the learn-more dialog instead of themselves.
     */
    private var learnMoreDialog: AlertDialog? = null;

    /**
     * For pro users onViewCreated hides slideshowLockIcon and shows slideshowSwitch; for everyone
     * else both keep their layout state and tapping the lock leads to the pro benefits dialog or a
     * pending-purchase message.
     */
    private var slideshowDurationLayout: LinearLayout? = null;
    private var slideshowSetting: String? = null;
    private var slideshowSeekBar: SeekBar? = null;
    private var slideshowUnderline: View? = null;
    private var slideshowSwitch: SwitchMaterial? = null;
    private var slideshowLockIcon: ImageView? = null;
    /**
     * Same arrangement as the slideshow lock: pro users get the lock hidden and
     * alternatePlayerUiSwitch shown, others tap the lock to reach the pro benefits dialog.
     */
    private var videoPlayerLockIcon: ImageView? = null;
    private var alternatePlayerUiSwitch: SwitchMaterial? = null;
    /**
     * Updated by onMatchSystemThemeToggled along with the preference, so it tracks what the user
     * last set on this screen.
     */
    private var matchSystemThemeSetting: String? = null;
    private var videoPlayerLine: View? = null;
    /**
     * The alternate video UI row and the line above it are visible only while the internal video
     * player is on, both at setup and after each user toggle.
     */
    private var alternateVideoUiLayout: LinearLayout? = null;

    /**
     * Nullable but only ever assigned from a comparison, so it holds true or false and the !!
     * checks in the lock and upgrade handlers rely on that. It starts false; when a read throws,
     * the previous value is kept.
     */
    private var purchasePending: Boolean? = false;
    /**
     * Local copy of the shared MainActivity.stackFragments.proUnlocked flag, taken in
     * onViewCreated and possibly raised there by the purchase check; showToast uses it to pick a
     * snackbar over the custom toast.
     */
    private var proUnlocked = false;
    private var backButtonSwitch: SwitchMaterial? = null;

    /**
     * Set by the load callbacks and cleared after the ad is dismissed or fails to show;
     * onWatchAdClicked only logs while it is null.
     */
    private var rewardedAd: RewardedAd? = null
    /**
     * The one slot for the theme, folder color, file layout, pro benefits, analytics info and EU
     * consent dialogs. Opening one replaces the reference, so the OK, cancel and consent handlers
     * act on the most recently created dialog, and onSaveInstanceState checks only that one.
     */
    private var dialog: AlertDialog? = null;
    /**
     * Shown for users without the pro version once no rewarded unlock is running; onResume, the
     * reward callback and the pro branch of onViewCreated change its visibility.
     */
    private var watchAdLayout: RelativeLayout? = null;

    private var restoreIapButton: MaterialButton? = null;
    private var removeAdsButton: MaterialButton? = null;
    private var backButton: MaterialButton? = null;
    private var watchAdButton: Button? = null;
    private var themeSettingsButton: MaterialButton? = null;
    private var fileLayoutTypeButton: MaterialButton? = null;
    private var folderColorButton: MaterialButton? = null;
    /**
     * Set to the host activity in onViewCreated while the fragment is added; each context!! below
     * depends on that having happened, and would throw if reached first.
     */
    private var context: Context? = null;
    /**
     * Read once in onViewCreated and not refreshed when the theme dialog opens. A theme change
     * recreates the activity, which runs onViewCreated again with the new value.
     */
    private var currentTheme: String? = null;
    private var fileViewType: String? = null;
    private var gridCount: String? = null;
    private var gifPreviewSetting: String? = null;
    private var folderColor: String? = null;
    /**
     * Stored for reference only; the image viewer switch reads USE_INTERNAL_IMAGE_VIEWER again
     * directly.
     */
    private var imageViewerSetting: String? = null;

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Starts an asynchronous load on the host activity and returns rewardedAd as it stands when
     * the call returns, not the ad being loaded. The callbacks set the field and the watch-ad
     * button later: a loaded ad enables the button, a failure clears the field and disables it.
     */
    fun loadRewardedAd(): RewardedAd? {
        val adRequest = AdRequest.Builder().build()

        RewardedAd.load(
            requireActivity(),
            "ca-app-pub-0000000000000000/0000000000",
            adRequest,
            object : RewardedAdLoadCallback() {

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    rewardedAd = null
                    watchAdButton?.isEnabled = false;
                    watchAdButton?.text = "Watch a Video Ad";
                }

                override fun onAdLoaded(ad: RewardedAd) {
                    rewardedAd = ad
                    watchAdButton?.text = "Watch a Video Ad";
                    watchAdButton?.isEnabled = true;
                }
            })

        return rewardedAd
    }


    /**
     * Inflates without attaching to the container; the fragment manager adds the returned view
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    /**
     * Dismisses the shared dialog and the learn-more dialog before the view is torn down, so
     * neither stays on screen after the views their listeners update are gone. A failure while
     * dismissing is logged and super.onDestroyView still runs.
     */
    override fun onDestroyView() {
        try {
            if (dialog != null) {
                if (dialog?.isShowing == true) {
                    dialog?.dismiss()
                }
            }
            learnMoreDialog?.dismiss()
        } catch (e: Exception) {
            Log.d("Exception", "Handled");
        }
        super.onDestroyView()
    }


    /**
     * Refreshes the pending-purchase flag and, for users without the pro version, checks whether
     * the rewarded AMOLED unlock has run out. With the unlock written at time T, resuming at T
     * plus 30 minutes gives 1,800,000 ms, within 3,600,000, so the watch-ad row stays hidden; at T
     * plus 61 minutes the row shows, the stored time is reset and an active AMOLED theme is
     * dropped.
     */
    override fun onResume() {
        super.onResume();
        try {
            // Only the exact string "True" counts as pending; any other or missing value makes the
            // flag false.
            purchasePending = SharedPrefsHelper.getString(context!!, "PRODUCT_PURCHASED_AND_PENDING") == "True"
        } catch (e: Exception) {
            Log.d("Exception Handled", "Handled");
        }
        try {
            if(SharedPrefsHelper.getString(context!!, "INAPP_PURCHASE") == "NOT_PURCHASED") {
                // A stored 0 means no unlock is running; the difference then equals the current
                // epoch time, far beyond an hour, so the else branch runs and writes 0 again.
                val timeWhenTheAMOLEDThemeWasUnlocked = SharedPrefsHelper.getLong(context!!, "TIME_WHEN_AMOLED_THEME_UNLOCKED");
                val timeDifference = System.currentTimeMillis() - timeWhenTheAMOLEDThemeWasUnlocked;
                if (timeDifference <= 60*60*1000) {
                    watchAdLayout?.visibility = View.GONE;
                } else {
                    watchAdLayout?.visibility = View.VISIBLE;
                    // Writing 0 makes updateAmoledTimer treat AMOLED as locked again, because it
                    // requires a nonzero start time as well as an elapsed time under an hour.
                    SharedPrefsHelper.putLong(context!!, "TIME_WHEN_AMOLED_THEME_UNLOCKED", 0L);
                    // An expired unlock must not leave AMOLED active. The theme drops to
                    // NIGHT_MODE and the activity is recreated to apply it. ACTIVITY_RECREATED_THEME_CHANGED
                    // is written before recreate(), so it is already stored when recreation
                    // starts.
                    if (SharedPrefsHelper.getString(context!!, "Current_Theme") == "NIGHT_MODE_AMOLED") {
                        Log.d("videoad1", "came here to set theme");
                        SharedPrefsHelper.putString(context!!, "Current_Theme", "NIGHT_MODE");
                        SharedPrefsHelper.putString(context!!, "ACTIVITY_RECREATED_THEME_CHANGED", "Yes");

                        try {
                            // requireActivity throws when the fragment is not attached, so
                            // activity is tested first; the catch logs anything recreate itself
                            // throws.
                            if (activity != null) {
                                requireActivity().recreate();
                            }
                        } catch (e: Exception) {
                            Log.d("Exception", "Exception Handled");
                        }
                    }

                }
            }
        } catch (e: Exception) {
            e.printStackTrace();
        }

    }



    /**
     * Writes one "TRUE" flag, keyed by pendingDialogAction, and only while the shared dialog is
     * showing. A closed dialog or the " " marker stores nothing, so no dialog reopens. Rotating
     * with the folder color dialog open stores FOLDER_COLOR, and the next onViewCreated calls
     * showFolderColorDialog.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        try {
            if (dialog != null) {
                if (dialog?.isShowing == true) {
                    if(pendingDialogAction == "THEME_CHANGE") {
                        outState.putString("THEME_CHANGE", "TRUE");
                    } else if(pendingDialogAction == "REMOVE_ADS") {
                        outState.putString("REMOVE_ADS", "TRUE");
                    } else if(pendingDialogAction == "FOLDER_COLOR") {
                        outState.putString("FOLDER_COLOR","TRUE");
                    } else if(pendingDialogAction == "FOLDER_LAYOUT_TYPE"){
                        outState.putString("FOLDER_LAYOUT_TYPE","TRUE");
                    }
                }
            }
        } catch (e: Exception) {
            Log.d("Exception", "Handled");
        }
    }

    /**
     * Binds every view, then, only while the fragment is added, loads the rewarded ad, copies
     * stored settings into the controls and attaches listeners. Most switches get their checked
     * state before their listener, so the first assignment triggers no handler. Reopening a saved
     * dialog comes last, after currentTheme, folderColor and fileViewType are read, because those
     * dialogs mark their checked radio from these fields.
     */
    @SuppressLint("SetTextI18n", "UseRequireInsteadOfGet")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState);
        backButton = view.findViewById(R.id.settings_Back_Button);
        themeSettingsButton = view.findViewById(R.id.theme_Settings_TextView);
        fileLayoutTypeButton = view.findViewById(R.id.file_Explorer_Layout_Type_Button);
        hiddenFilesSwitch = view.findViewById(R.id.switch_Hidden_Files_FileExp);
        gridCountSeekBar = view.findViewById(R.id.file_Explorer_Grid_Count_SeekBar);
        gridCountLayout = view.findViewById(R.id.seekbarLayout);
        gridCountUnderline = view.findViewById(R.id.seekbarkabove_underline);
        gifPreviewSwitch = view.findViewById(R.id.switch_Show_GIF_Preview_FileExp);
        internalAudioSwitch = view.findViewById(R.id.switch_Internal_AudioPlayerSW);
        internalVideoSwitch = view.findViewById(R.id.switch_Internal_VideoPlayerSW);
        videoPlayerLockIcon = view.findViewById(R.id.videoplayer_Settings_lock_Img);
        videoPlayerLine = view.findViewById(R.id.linevideoplayertypeLine);
        alternateVideoUiLayout = view.findViewById(R.id.linearlayoutAltVideoUILL);
        alternatePlayerUiSwitch = view.findViewById(R.id.switch_AlternatePlayerUISW);
        circularIconsSwitch = view.findViewById(R.id.switch_circular_icons_Files);
        matchSystemThemeSwitch = view.findViewById(R.id.switch_match_system_theme);
        restoreIapButton = view.findViewById(R.id.settings_Restore_IAP);
        removeAdsButton = view.findViewById(R.id.remove_Ads_Settings);
        folderColorButton = view.findViewById(R.id.file_Explorer_folder_color_button);
        fileExtensionsSwitch = view.findViewById(R.id.switch_File_Extensions_FileExp);
        euConsentChangeButton = view.findViewById(R.id.eu_data_consent_Change_Button_Settings);
        euConsentLayout = view.findViewById(R.id.eu_data_consent_Settings_LL);
        euConsentUnderline = view.findViewById(R.id.eu_data_consent_Settings_LL_Underline_View);
        optOutCheckBox = view.findViewById(R.id.checkbox_Opt_Out_Firebase_Analytics);
        analyticsTextView = view.findViewById(R.id.textViewAnalytics_TextviewButton);
        internalImageViewerSwitch = view.findViewById(R.id.switch_Internal_ImageViewerSW);
        showFolderItemsLayout = view.findViewById(R.id.settings_show_folder_items_linlayout_q);
        showFolderItemsSwitch = view.findViewById(R.id.switch_settings_show_folder_items_q);
        showFolderItemsUnderline = view.findViewById(R.id.line_view_end_settings_q);
        backButtonSwitch = view.findViewById(R.id.switch_Back_Button_FileExp);
        // The blank marker means there is no dialog to reopen; the restore block at the end
        // replaces it when a saved dialog is shown again.
        pendingDialogAction = " ";

        slideshowSwitch = view.findViewById(R.id.switch_SlideShow_Settings);
        slideshowDurationLayout = view.findViewById(R.id.SlideShow_SeekBarLLDuration);
        slideshowSeekBar = view.findViewById(R.id.SlideShow_SeekBar);
        slideshowUnderline = view.findViewById(R.id.lineaboveslideshowdurationview1);
        slideshowLockIcon = view.findViewById(R.id.slideshow_Settings_lock_Img);

        watchAdLayout = view.findViewById(R.id.settings_watch_ad_layoutRl);
        watchAdButton = view.findViewById(R.id.settings_watch_videoad_gettheme_btn);

        // Taken from shared state before the purchase check below, which may raise it to true for
        // this fragment and the shared holder alike.
        proUnlocked = MainActivity.stackFragments.proUnlocked;



        // When the fragment is not added, views are found but no stored state or listener is
        // applied and context stays null.
        if (isAdded) {
            context = activity;

            try {
                //setting up rewarded ad
                val adRequest = AdRequest.Builder().build()
                // The same load and callbacks as loadRewardedAd, made through context; until a
                // callback runs, the watch button keeps its layout state and the click handler
                // only logs.
                RewardedAd.load(
                    context!!,
                    "ca-app-pub-0000000000000000/0000000000",
                    adRequest, object : RewardedAdLoadCallback() {
                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            rewardedAd = null
                            watchAdButton?.isEnabled = false;
                            watchAdButton?.text = "Watch a Video Ad";
                        }

                        override fun onAdLoaded(ad: RewardedAd) {
                            rewardedAd = ad
                            watchAdButton?.text = "Watch a Video Ad";
                            watchAdButton?.isEnabled = true;

                        }
                    })

                watchAdButton?.setOnClickListener{
                    onWatchAdClicked(it);
                }

            } catch (e: Exception) {
                e.printStackTrace();
            }

            backButton?.setOnClickListener {
                onBackClicked(it);
            }

            val hideBackButtonSetting = SharedPrefsHelper.getString(context!!, "HIDE_BACK_VIRTUAL_BUTTON_FILEMANAGER");
            // Checked means the back button is shown: a stored "FALSE" for
            // HIDE_BACK_VIRTUAL_BUTTON_FILEMANAGER checks the switch, and "True" or any other
            // value leaves it off.
            backButtonSwitch?.isChecked = hideBackButtonSetting == "FALSE";

            backButtonSwitch?.setOnCheckedChangeListener{
                    buttonView, isChecked ->
                onHideBackButtonToggled(buttonView, isChecked);
            }

            internalAudioPlayerSetting = SharedPrefsHelper.getString(context!!, "USE_INTERNAL_AUDIO_PLAYER");
            // Only the exact token "True" checks the switch; a missing value shows the internal
            // audio player as off.
            internalAudioSwitch?.isChecked = internalAudioPlayerSetting == "True";

            internalAudioSwitch?.setOnCheckedChangeListener{
                    buttonView, isChecked ->
                onInternalAudioToggled(buttonView, isChecked);
            }

            internalVideoPlayerSetting = SharedPrefsHelper.getString(context!!, "USE_INTERNAL_VIDEO_PLAYER");
            internalVideoSwitch?.isChecked = internalVideoPlayerSetting == "True";

            try {
                // The alternate video UI row is shown only when the internal player switch is on.
                // isChecked!! throws when the switch is not in the layout, and the catch lets the
                // rest of the setup continue.
                if(internalVideoSwitch?.isChecked!!) {
                    videoPlayerLine?.visibility = View.VISIBLE;
                    alternateVideoUiLayout?.visibility = View.VISIBLE;
                } else {
                    videoPlayerLine?.visibility = View.GONE;
                    alternateVideoUiLayout?.visibility = View.GONE;
                }
            } catch (e: Exception) {
                e.printStackTrace();
            }

            videoPlayerLockIcon?.setOnClickListener{
                onVideoPlayerLockClicked(it);
            }

            internalVideoSwitch?.setOnCheckedChangeListener{
                    buttonView, isChecked ->
                onInternalVideoPlayerToggled(buttonView, isChecked);
            }


            videoPlayerViewTypeSetting = SharedPrefsHelper.getString(context!!, "VIDEO_PLAYER_VIEW_TYPE");
            // Only the exact token VIDEO_PLAYER_VIEW_TYPE_ALTERNATE checks the switch; any other
            // stored value leaves it off, meaning the default player UI.
            alternatePlayerUiSwitch?.isChecked = videoPlayerViewTypeSetting == "VIDEO_PLAYER_VIEW_TYPE_ALTERNATE";

            alternatePlayerUiSwitch?.setOnCheckedChangeListener{
                            buttonView, isChecked ->
                onVideoPlayerViewTypeToggled(buttonView, isChecked);
            }


            slideshowSetting = SharedPrefsHelper.getString(context!!, "FILE_MANAGER_SETTINGS_SLIDESHOW");

            slideshowLockIcon?.setOnClickListener {
                onSlideshowLockClicked(it);
            }


            // Only "Yes" turns the switch on; the duration row and its divider then follow the
            // switch, shown only while slideshow is enabled.
            slideshowSwitch?.isChecked = slideshowSetting == "Yes";

            if(slideshowSwitch?.isChecked == true) {
                slideshowDurationLayout?.visibility = View.VISIBLE;
                slideshowUnderline?.visibility = View.VISIBLE;
            } else {
                slideshowDurationLayout?.visibility = View.GONE;
                slideshowUnderline?.visibility = View.GONE;
            }

            slideshowSwitch?.setOnCheckedChangeListener{
                            buttonView, isChecked ->
                onSlideshowToggled(buttonView, isChecked);
            }


            matchSystemThemeSetting = SharedPrefsHelper.getString(context!!, "MATCH_SYSTEM_THEME");
            Log.d("matchSystemThemeStr1", "match system theme :" + matchSystemThemeSetting);
            matchSystemThemeSwitch?.isChecked = matchSystemThemeSetting == "True";

            matchSystemThemeSwitch?.setOnCheckedChangeListener{
                            buttonView, isChecked ->
                onMatchSystemThemeToggled(buttonView, isChecked);
            }


                // Maps a stored duration to a seek position in 2000 ms steps starting at 0: 6000
                // ms is position (6000 / 2000) - 1 = 2. Any other stored value matches no branch
                // and the bar keeps its layout position.
                val slideDuration = SharedPrefsHelper.getLong(context!!, "GALLERY_SETTINGS_SLIDESHOW_DURATION_MS");
                when(slideDuration) {
                    2000L -> slideshowSeekBar?.progress = 0;
                    4000L -> slideshowSeekBar?.progress  = 1;
                    6000L -> slideshowSeekBar?.progress = 2;
                    8000L -> slideshowSeekBar?.progress = 3;
                    10000L -> slideshowSeekBar?.progress = 4;
                }

                slideshowSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

                   // Only user drags write: setting progress from code above also calls this
                   // listener, but with fromUser false. Position p stores (p + 1) * 2000 ms, so
                   // position 3 stores 8000 and shows the 8-second message; a position outside 0
                   // to 4 returns before anything is stored.
                   override fun onProgressChanged(seek: SeekBar,progress: Int,fromUser: Boolean) {
                       var slideDuration = 0L;
                       var message = "";
                       if (fromUser) {
                           when(progress) {
                               0 -> {
                                   slideDuration = 2000L;
                                   message = "Slide duration is 2 seconds";
                               }
                               1 -> {
                                   slideDuration = 4000L;
                                   message = "Slide duration is 4 seconds";
                               }
                               2 -> {
                                   slideDuration = 6000L;
                                   message = "Slide duration is 6 seconds";
                               }
                               3 -> {
                                   slideDuration = 8000L;
                                   message = "Slide duration is 8 seconds";
                               }
                               4 -> {
                                   slideDuration = 10000L;
                                   message = "Slide duration is 10 seconds";
                               }
                               else -> {
                                   return;
                               }
                           }
                           SharedPrefsHelper.putLong(context!!, "GALLERY_SETTINGS_SLIDESHOW_DURATION_MS", slideDuration);
                           showToast(context, message);

                       }
                   }

                    override fun onStartTrackingTouch(seek: SeekBar) {
                    }

                    override fun onStopTrackingTouch(seek: SeekBar) {
                    }

                })



            // Read here as well as in onResume, which runs after this; the lock and upgrade
            // handlers read the preference again before using it.
            purchasePending = SharedPrefsHelper.getString(context!!, "PRODUCT_PURCHASED_AND_PENDING") == "True"
            val isFromEU: String? = SharedPrefsHelper.getString(context!!, "IS_USER_FROM_EU");

            val checkBoxCheckedStatus = SharedPrefsHelper.getString(context!!, "FILE_MANAGER_SHOULD_SHOW_DIRECTORY_ITEM_COUNT_Q");
            // Only "True" checks the folder item count switch; its listener is attached further
            // down, after this state is set.
            showFolderItemsSwitch?.isChecked = checkBoxCheckedStatus == "True";

            imageViewerSetting = SharedPrefsHelper.getString(context!!, "USE_INTERNAL_IMAGE_VIEWER");


            restoreIapButton?.setOnClickListener {
                onIapRestoreClicked(it);
            }


            // Pro needs both INAPP_PURCHASE == "PURCHASED" and APP_AUTHORIZATION == "True". Then
            // the locks, the remove-ads button and the watch-ad row are hidden, the premium
            // switches shown, and the shared proUnlocked flag set for other screens as well;
            // nothing in this fragment sets it back to false.
            if(SharedPrefsHelper.getString(context!!, "INAPP_PURCHASE") == "PURCHASED") {
                if (SharedPrefsHelper.getString(context!!, "APP_AUTHORIZATION") == "True") {
                    removeAdsButton?.visibility = View.GONE;
                    slideshowLockIcon?.visibility = View.GONE;
                    slideshowSwitch?.visibility = View.VISIBLE;
                    videoPlayerLockIcon?.visibility = View.GONE;
                    alternatePlayerUiSwitch?.visibility = View.VISIBLE;
                    watchAdLayout?.visibility = View.GONE;
                    MainActivity.stackFragments.proUnlocked = true;
                    proUnlocked = MainActivity.stackFragments.proUnlocked;
                }
            }

            // The consent change button is wired only inside this branch, so outside the EU or
            // after a purchase tapping it does nothing.
            if(isFromEU == "True") {
                if (SharedPrefsHelper.getString(context!!, "INAPP_PURCHASE") == "NOT_PURCHASED") {
                    euConsentLayout?.visibility = View.VISIBLE;
                    euConsentUnderline?.visibility = View.VISIBLE;
                    euConsentChangeButton?.setOnClickListener{
                        onEuConsentChangeClicked(it);
                    }
                }
            }



            showFolderItemsSwitch?.setOnCheckedChangeListener{
                    buttonView, isChecked ->
                onShowFolderCountToggled(buttonView, isChecked);
            }


            removeAdsButton?.setOnClickListener {
                onRemoveAdsButtonClicked(it);
            }


            // Each control here is checked by one exact stored token; any other value, a missing
            // one included, leaves it unchecked. Their listeners come after, so these assignments
            // write nothing back.
            hiddenFilesSwitch?.isChecked = SharedPrefsHelper.getString(context!!, "FILE_MANAGER_SETTINGS_SHOW_HIDDEN_FILES") == "True";
            circularIconsSwitch?.isChecked =  SharedPrefsHelper.getString(context!!, "ICON_TYPE_FILE_MANAGER") == "ICON_TYPE_FILE_MANAGER_CIRCLE";
            fileExtensionsSwitch?.isChecked = SharedPrefsHelper.getString(context!!, "FILE_EXTENSIONS_DISPLAY") ==
                        "FILE_EXTENSIONS_DISPLAY_HIDE";
            optOutCheckBox?.isChecked = SharedPrefsHelper.getString(context!!, "ANONYMOUS_DATA_COLLECTION_FIREBASE") == "True";
            internalImageViewerSwitch?.isChecked = SharedPrefsHelper.getString(context!!, "USE_INTERNAL_IMAGE_VIEWER") == "True";


            analyticsTextView?.setOnClickListener {
                showAnalyticsInfoDialog(it);
            }

            optOutCheckBox?.setOnCheckedChangeListener{
                buttonView, isChecked ->
                onAnalyticsToggled(buttonView, isChecked);
            }


            fileExtensionsSwitch?.setOnCheckedChangeListener{
                buttonView, isChecked ->
                onFileExtensionsToggled(buttonView, isChecked);
            }


            hiddenFilesSwitch?.setOnCheckedChangeListener{
                        buttonView, isChecked ->
                onHiddenFilesToggled(buttonView, isChecked);
            }

            internalImageViewerSwitch?.setOnCheckedChangeListener{
                        buttonView, isChecked ->
                onInternalImageViewerToggled(buttonView, isChecked);
            }


            circularIconsSwitch?.setOnCheckedChangeListener{
                        buttonView, isChecked ->
                onCircularIconsToggled(buttonView, isChecked);
            }


            // These fields feed the grid, layout type and folder color setup below and any dialog
            // reopened at the end of this method.
            fileViewType = SharedPrefsHelper.getString(context!!, "FILE_MANAGER_FOLDER_VIEW_TYPE");
            currentTheme = SharedPrefsHelper.getString(context!!, "Current_Theme")
            gridCount = SharedPrefsHelper.getString(context!!, "FILE_MANAGER_GRID_COUNT");
            gifPreviewSetting = SharedPrefsHelper.getString(context!!, "FILE_MANAGER_SETTINGS_SHOW_GIF_PREVIEW")

            folderColor = SharedPrefsHelper.getString(context!!, "FILE_MANAGER_FOLDER_COLOR");



            // Only "Yes" checks the GIF preview switch; onGifPreviewToggled then moves the value
            // between "Yes" and "No".
            gifPreviewSwitch?.isChecked = gifPreviewSetting == "Yes";
            gifPreviewSwitch?.setOnCheckedChangeListener{
                        buttonView, isChecked ->
                onGifPreviewToggled(buttonView, isChecked);
            }


            // Column counts "2", "3" and "4" map to positions 0, 1 and 2; any other stored string
            // leaves the bar at its layout position.
            when (gridCount) {
                "2" -> gridCountSeekBar?.progress = 0;
                "3" -> gridCountSeekBar?.progress = 1;
                "4" -> gridCountSeekBar?.progress = 2;
            }

            gridCountSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

                // Logs a Firebase event on every progress change, those set from code included,
                // before the fromUser check. A user move to position p stores p + 2 columns, so
                // position 1 stores "3"; the extra Grid_Count_Num event carries the position, here
                // "1", not the column count.
                override fun onProgressChanged(seek: SeekBar,progress: Int,fromUser: Boolean) {
                    val bundle = Bundle();
                    bundle.putString("Grid_Layout_Count", "true");
                    FirebaseAnalytics.getInstance(context!!)
                        .logEvent("Settings_Fragment", bundle);
                    if (fromUser) {
                        when(progress) {
                            0 -> {
                                SharedPrefsHelper.putString(context!!, "FILE_MANAGER_GRID_COUNT", "2");
                                showToast(context, "Grid column count is 2");
                            }
                            1 -> {
                                SharedPrefsHelper.putString(context!!, "FILE_MANAGER_GRID_COUNT", "3");
                                showToast(context, "Grid column count is 3");
                            }
                            2 -> {
                                SharedPrefsHelper.putString(context!!, "FILE_MANAGER_GRID_COUNT", "4");
                                showToast(context, "Grid column count is 4");
                            }
                        }
                        val gridCountBundle = Bundle();
                        gridCountBundle.putString("Grid_Count_Num", "$progress");
                        FirebaseAnalytics.getInstance(context!!)
                            .logEvent("Settings_Fragment_GridCount", gridCountBundle);
                    }
                }

                override fun onStartTrackingTouch(seek: SeekBar) {
                }

                override fun onStopTrackingTouch(seek: SeekBar) {
                }

            })

            // List and compact grid hide and disable the column picker; any other value, grid or
            // absent, shows it and labels the button Grid View. onFileViewOkClicked applies the
            // same three states after a dialog choice.
            when(fileViewType) {
                "FILE_MANAGER_VIEW_TYPE_LIST" -> {
                    gridCountSeekBar?.isEnabled = false;
                    gridCountLayout?.visibility = View.GONE;
                    fileLayoutTypeButton?.text = "List View";
                    gridCountUnderline?.visibility = View.GONE;

                }
                "FILE_MANAGER_VIEW_TYPE_COMPACT_GRID" -> {
                    gridCountSeekBar?.isEnabled = false;
                    gridCountLayout?.visibility = View.GONE;
                    fileLayoutTypeButton?.text = "Compact Grid View";
                    gridCountUnderline?.visibility = View.GONE;
                }
                else -> {
                    gridCountSeekBar?.isEnabled = true;
                    gridCountLayout?.visibility = View.VISIBLE;
                    gridCountUnderline?.visibility = View.VISIBLE;
                    fileLayoutTypeButton?.text = "Grid View";
                }
            }


            // "NULL" is replaced in preferences by the default yellow token, so later reads and
            // the color dialog find an explicit choice. An unknown token leaves the layout's
            // label. These labels are upper case, while applyFolderColor writes mixed case, so the
            // label style changes after a pick.
            when(folderColor) {
                "NULL" -> {
                    folderColorButton?.text = "Default(Amber)";
                    SharedPrefsHelper.putString(context!!, "FILE_MANAGER_FOLDER_COLOR", "FILE_MANAGER_FOLDER_COLOR_DEFAULT_YELLOW");
                }
                "FILE_MANAGER_FOLDER_COLOR_GREY" -> {
                    folderColorButton?.text = "GREY";
                }
                "FILE_MANAGER_FOLDER_COLOR_BLUE" -> {
                    folderColorButton?.text = "BLUE";
                }
                "FILE_MANAGER_FOLDER_COLOR_GREEN" -> {
                    folderColorButton?.text = "GREEN";
                }
                "FILE_MANAGER_FOLDER_COLOR_LIGHT_GREEN" -> {
                    folderColorButton?.text= "LIGHT GREEN";
                }
                "FILE_MANAGER_FOLDER_COLOR_RED" -> {
                    folderColorButton?.text = "RED";
                }
                "FILE_MANAGER_FOLDER_COLOR_CYAN" -> {
                    folderColorButton?.text = "CYAN";
                }
                "FILE_MANAGER_FOLDER_COLOR_TEAL" -> {
                    folderColorButton?.text = "TEAL";
                }
                "FILE_MANAGER_FOLDER_COLOR_PINK" -> {
                    folderColorButton?.text = "PINK";
                }
                "FILE_MANAGER_FOLDER_COLOR_PURPLE" -> {
                    folderColorButton?.text = "PURPLE";
                }
                "FILE_MANAGER_FOLDER_COLOR_DEFAULT_YELLOW" -> {
                    folderColorButton?.text = "Default(Amber)";
                }

                "FILE_MANAGER_FOLDER_COLOR_ORANGE" -> {
                    folderColorButton?.text = "ORANGE";
                }

            }

            folderColorButton?.setOnClickListener {
                onFolderColorClicked(it);
            }

            fileLayoutTypeButton?.setOnClickListener {
                onFileViewTypeClicked(it);
            }

            themeSettingsButton?.setOnClickListener {
                onThemeClicked(it);
            }



            // Reopens at most one dialog, tested in the fixed order theme, remove ads, folder
            // color, layout type. The marker is set again so the reopened dialog also survives the
            // next recreation.
            if(savedInstanceState != null) {
                try {
                    val themeChangeResult = savedInstanceState.getString("THEME_CHANGE");
                    val removeAdsResult = savedInstanceState.getString("REMOVE_ADS");
                    val folderColorResult = savedInstanceState.getString("FOLDER_COLOR");
                    val folderLayoutTypeResult = savedInstanceState.getString("FOLDER_LAYOUT_TYPE");
                    Log.d("savedinstanceAppManager","Not null");
                    if(themeChangeResult != null && themeChangeResult == "TRUE") {
                        pendingDialogAction = "THEME_CHANGE";
                        showThemeDialog();
                    } else if(removeAdsResult != null && removeAdsResult == "TRUE") {
                        pendingDialogAction = "REMOVE_ADS";
                        showProBenefitsDialog();
                    } else if(folderColorResult != null && folderColorResult == "TRUE") {
                        pendingDialogAction = "FOLDER_COLOR";
                        showFolderColorDialog();
                    } else if (folderLayoutTypeResult != null && folderLayoutTypeResult == "TRUE") {
                        pendingDialogAction = "FOLDER_LAYOUT_TYPE";
                        showFileViewTypeDialog();
                    }
                } catch (e: Exception) {
                    Log.d("Exception", "Handled");
                }
            }
        }
    }

    /**
     * Unlocks the AMOLED radio while a rewarded unlock is under an hour old. Minutes left are
     * (3,600,000 - elapsed) / 1000 / 60 with integer division: 25 minutes elapsed is 1,500,000 ms,
     * giving 2,100,000 / 60,000 = 35. It also removes the lock icon. When the unlock has ended or
     * never happened, the radio keeps the disabled state its caller set.
     */
    private fun updateAmoledTimer(amoledRadio: RadioButton?) {
        val timeWhenTheAMOLEDThemeWasUnlocked = SharedPrefsHelper.getLong(context!!, "TIME_WHEN_AMOLED_THEME_UNLOCKED");
        val timeDifference = System.currentTimeMillis() - timeWhenTheAMOLEDThemeWasUnlocked;
        Log.d("timeleft1", "time saved : " + timeWhenTheAMOLEDThemeWasUnlocked);
        Log.d("timeleft1", "time left : " + timeDifference);

        //if time difference is less than or equal to 1 hour and timewhntheamole is not zero, then the amoled is unlocked
            if (timeDifference <= 60 * 60 * 1000L && timeWhenTheAMOLEDThemeWasUnlocked != 0L) {
                amoledRadio?.isEnabled = true;
                amoledRadio?.isChecked = false;
                val timeLeft = ((1 * 60 * 60 * 1000L) - timeDifference) / 1000 / 60;
                Log.d("timeleft1", "time left came into this block");
                amoledRadio?.text = "AMOLED Night Mode (Unlocked for " + timeLeft + " minutes)";
                amoledRadio?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
        }



    /**
     * Builds the theme picker, locks the premium night themes unless the pro version is bought and
     * authorized, marks the radio for currentTheme and stores the dialog in the shared field. OK
     * hands every radio to applyTheme, which saves the choice and recreates the activity.
     */
    @SuppressLint("SetTextI18n")
    private fun showThemeDialog() {

        val dialogBuilder = AlertDialog.Builder(context!!, R.style.ThemeDialogAlertCurvedStyle);
        val inflater = LayoutInflater.from(context);
        val dialogView = inflater.inflate(R.layout.settings_theme_alertdialog, null)
        dialogBuilder.setView(dialogView);
        val blueHorizonRadio = dialogView.findViewById(R.id.radiotheme_Blue) as RadioButton;
        val lightBlueRadio = dialogView.findViewById(R.id.radiotheme_LightBlue) as RadioButton;
        val fireRedRadio = dialogView.findViewById(R.id.radiotheme_Red) as RadioButton;
        val rocketGrayRadio = dialogView.findViewById(R.id.radiotheme_Gray) as RadioButton;
        val natureGreenRadio = dialogView.findViewById(R.id.radiotheme_Green) as RadioButton;
        val deepPurpleRadio = dialogView.findViewById(R.id.radiotheme_Purple) as RadioButton;
        val calmTealRadio = dialogView.findViewById(R.id.radiotheme_Teal) as RadioButton;
        val cosmicIndigoRadio = dialogView.findViewById(R.id.radiotheme_Indigo) as RadioButton;
        val deepPinkRadio = dialogView.findViewById(R.id.radiotheme_Pink) as RadioButton;
        val solarOrangeRadio = dialogView.findViewById(R.id.radiotheme_Orange) as RadioButton;
        val autumnAmberRadio = dialogView.findViewById(R.id.radiotheme_Amber) as RadioButton;
        val clearCyanRadio = dialogView.findViewById(R.id.radiotheme_Cyan) as RadioButton;
        val darkTurquoiseRadio = dialogView.findViewById(R.id.radiotheme_Turquoise) as RadioButton;
        val nightModeRadio = dialogView.findViewById(R.id.radiotheme_Night) as RadioButton;
        val nightModeBlueRadio = dialogView.findViewById(R.id.radiotheme_Night_Blue) as RadioButton;
        val nightGrayModeRadio = dialogView.findViewById(R.id.radiotheme_Night_Grey) as RadioButton;
        val nightOrangeModeRadio = dialogView.findViewById(R.id.radiotheme_Night_Orange) as RadioButton;
        val nightModePinkRadio = dialogView.findViewById(R.id.radiotheme_Night_Pink) as RadioButton;
        val nightModeAMOLEDRadio = dialogView.findViewById(R.id.radiotheme_Night_AMOLED) as RadioButton?;

        val dialogOkButton = dialogView.findViewById(R.id.dialog_ok_themes) as MaterialButton;
        val dialogCancelButton = dialogView.findViewById(R.id.dialog_cancel_themes) as MaterialButton;
        val dialogRemoveAdsButton = dialogView.findViewById(R.id.dialog_remove_ads_theme_Dialog) as MaterialButton?;


        val isProVersionPurchased = (SharedPrefsHelper.getString(context!!, "INAPP_PURCHASE") == "PURCHASED");
        // Pro users get the three premium night radios enabled and no upgrade button; the radios
        // are only unchecked here, and the current theme is marked after this block.
        if(isProVersionPurchased &&
            SharedPrefsHelper.getString(context!!, "APP_AUTHORIZATION") == "True") {
            nightModeAMOLEDRadio?.isEnabled = true;
            nightModeAMOLEDRadio?.isChecked = false;
            nightModeBlueRadio.isEnabled = true;
            nightModeBlueRadio.isChecked = false;
            nightOrangeModeRadio.isEnabled = true;
            nightOrangeModeRadio.isChecked = false;
            dialogRemoveAdsButton?.visibility = View.GONE;
        } else {
            nightModeAMOLEDRadio?.isEnabled = false;
            nightModeAMOLEDRadio?.isChecked = false;
            nightModeBlueRadio.isEnabled = false;
            nightModeBlueRadio.isChecked = false;
            nightOrangeModeRadio.isEnabled = false;
            nightOrangeModeRadio.isChecked = false;
            nightModeBlueRadio.text = "Bluish Night Mode (Unlocked by upgrading to pro version)";
            nightModeBlueRadio.text = "Bluish Night Mode (Unlocked by upgrading to pro version)";
            nightOrangeModeRadio.text = "Neon Orange Night Mode (Unlocked by upgrading to pro version)";
            nightModeAMOLEDRadio?.text = "AMOLED Night Mode (Unlocked by upgrading to pro version)";
            dialogRemoveAdsButton?.visibility = View.VISIBLE;

            try {
                // The lock icon shade follows the current theme, dark on any night theme and light
                // otherwise. Both paths then let updateAmoledTimer lift the lock on AMOLED during
                // a running unlock; the bluish and orange night themes stay locked either way.
                if ((currentTheme == "NIGHT_MODE_AMOLED") || (currentTheme == "NIGHT_MODE") ||
                        (currentTheme == "NIGHT_PINK_MODE") ||
                        (currentTheme == "NIGHT_ORANGE_MODE") ||
                        (currentTheme == "NIGHT_BLUE_MODE") ||
                        (currentTheme == "NIGHT_GRAY_MODE")
                ) {
                    nightModeAMOLEDRadio?.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        AppCompatResources.getDrawable(context!!, R.drawable.ic_lock_dark),
                        null
                    )

                    nightOrangeModeRadio.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        AppCompatResources.getDrawable(context!!, R.drawable.ic_lock_dark),
                        null
                    )

                    nightModeBlueRadio.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        AppCompatResources.getDrawable(context!!, R.drawable.ic_lock_dark),
                        null
                    )
                    try {
                        updateAmoledTimer(nightModeAMOLEDRadio);
                    } catch (e: Exception) {
                        Log.d("timeleft1", "exception occurred");
                        e.printStackTrace();
                    }
                } else {
                    nightModeAMOLEDRadio?.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        AppCompatResources.getDrawable(context!!, R.drawable.ic_lock_light),
                        null
                    )

                    nightOrangeModeRadio.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        AppCompatResources.getDrawable(context!!, R.drawable.ic_lock_light),
                        null
                    )

                    nightModeBlueRadio.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        AppCompatResources.getDrawable(context!!, R.drawable.ic_lock_light),
                        null
                    )

                    try {
                        updateAmoledTimer(nightModeAMOLEDRadio);
                    } catch (e: Exception) {
                        Log.d("timeleft1", "exception occurred");
                        e.printStackTrace();
                    }
                }
            } catch (e: Exception) {
                Log.d("Exception Handled", "Handled");
            }

            dialogRemoveAdsButton?.setOnClickListener {
                onNightThemeUpgradeClicked(it);
            }
        }




        // Runs after the lock setup, so a current AMOLED theme is shown checked even when its
        // radio is disabled. "NULL" counts as calm teal, and an unknown value leaves every radio
        // unchecked.
        when (currentTheme) {
            "HORIZON_BLUE" -> blueHorizonRadio.isChecked = true;
            "CALM_TEAL" -> calmTealRadio.isChecked = true;
            "COSMIC_INDIGO" -> cosmicIndigoRadio.isChecked = true;
            "DEEP_PURPLE" -> deepPurpleRadio.isChecked = true;
            "CLEAR_CYAN" -> clearCyanRadio.isChecked = true;
            "LIGHT_BLUE" -> lightBlueRadio.isChecked = true;
            "FIRE_RED" -> fireRedRadio.isChecked = true;
            "SOLAR_ORANGE" -> solarOrangeRadio.isChecked = true;
            "DEEP_PINK" -> deepPinkRadio.isChecked = true;
            "NIGHT_PINK_MODE" -> nightModePinkRadio.isChecked = true;
            "ROCKET_GREY" -> rocketGrayRadio.isChecked = true;
            "NATURE_GREEN" -> natureGreenRadio.isChecked = true;
            "AUTUMN_AMBER" -> autumnAmberRadio.isChecked = true;
            "DARK_TURQUOISE" -> darkTurquoiseRadio.isChecked = true;
            "NIGHT_MODE_AMOLED" -> nightModeAMOLEDRadio!!.isChecked = true;
            "NIGHT_MODE" -> nightModeRadio.isChecked = true;
            "NULL" -> calmTealRadio.isChecked = true;
            "NIGHT_BLUE_MODE" -> nightModeBlueRadio.isChecked = true;
            "NIGHT_GRAY_MODE" -> nightGrayModeRadio.isChecked = true;
            "NIGHT_ORANGE_MODE" -> nightOrangeModeRadio.isChecked = true;
        }


        dialogOkButton.setOnClickListener {
            applyTheme(
                blueHorizonRadio,
                fireRedRadio,
                rocketGrayRadio,
                natureGreenRadio,
                deepPurpleRadio,
                calmTealRadio,
                cosmicIndigoRadio,
                deepPinkRadio,
                solarOrangeRadio,
                lightBlueRadio,
                autumnAmberRadio,
                clearCyanRadio,
                darkTurquoiseRadio,
                nightModeRadio,
                nightModeBlueRadio,
                nightGrayModeRadio,
                nightOrangeModeRadio,
                nightModePinkRadio,
                nightModeAMOLEDRadio,
                it
            )
        }

        dialogCancelButton.setOnClickListener {
            onThemeCancelClicked(it);
        }


        // The dialog is created only after every listener is bound; show() is skipped while the
        // activity is finishing, so no window is added to an activity that is going away.
        dialog = dialogBuilder.create();
        try {
            if(!requireActivity().isFinishing) {
                dialog?.show();
            }
        } catch (e: Exception) {
            Log.d("Exception Handled", "Handled");
        }
    }


    /**
     * Acts only on the user's own presses; a checked state set from code leaves preferences alone.
     * Turning on writes "Yes" only when the stored value is "No", and turning off writes "No" only
     * when it is "Yes", so a third value is never changed here and the duration row stays as it
     * was.
     */
    private fun onSlideshowToggled(buttonView: View, isChecked: Boolean) {
        val checkBox = buttonView as CompoundButton;
        if(checkBox != null && checkBox.isPressed) {
            if (isChecked) {
                if(SharedPrefsHelper.getString(context!!, "FILE_MANAGER_SETTINGS_SLIDESHOW")
                    == "No") {

                    SharedPrefsHelper.putString(context!!, "FILE_MANAGER_SETTINGS_SLIDESHOW", "Yes");
                    Log.d("Camehere1", "came here1");
                    slideshowDurationLayout?.visibility = View.VISIBLE;
                    slideshowUnderline?.visibility = View.VISIBLE;
                }


            } else if(!isChecked) {
                if(SharedPrefsHelper.getString(context!!, "FILE_MANAGER_SETTINGS_SLIDESHOW")
                    == "Yes") {

                    SharedPrefsHelper.putString(context!!, "FILE_MANAGER_SETTINGS_SLIDESHOW", "No");
                    slideshowDurationLayout?.visibility = View.GONE;
                    slideshowUnderline?.visibility = View.GONE;
                }

            }

        }
    }

    /**
     * Logs the tap before checking it, so this event is sent even when collection is about to be
     * switched off. The preference and setAnalyticsCollectionEnabled change together, and only
     * when the stored value is the opposite token, "FALSE" before enabling or "True" before
     * disabling; a toast confirms the new state.
     */
    private fun onAnalyticsToggled(buttonView: View, isChecked: Boolean) {
        try {
            val bundle = Bundle();
            bundle.putString("Analytics_CheckBox", "true");
            FirebaseAnalytics.getInstance(context!!)
                .logEvent("Settings_Fragment", bundle);
        } catch (e: Exception) {
            Log.d("Exception", "Handled");
        }

        val checkBox = buttonView as CompoundButton;
        if(checkBox != null && checkBox.isPressed) {
            if (isChecked) {
                if(SharedPrefsHelper.getString(context!!, "ANONYMOUS_DATA_COLLECTION_FIREBASE")
                    == "FALSE") {

                    SharedPrefsHelper.putString(context!!, "ANONYMOUS_DATA_COLLECTION_FIREBASE", "True");

                    FirebaseAnalytics.getInstance(context!!).setAnalyticsCollectionEnabled(true);
                    Log.d("Onclickcheck ", "executed 1");
                    showToast(context,"Basic usage statistics is enabled");
                }

            } else if(!isChecked) {
                if(SharedPrefsHelper.getString(context!!, "ANONYMOUS_DATA_COLLECTION_FIREBASE")
                    == "True") {

                    SharedPrefsHelper.putString(context!!, "ANONYMOUS_DATA_COLLECTION_FIREBASE", "FALSE");

                    FirebaseAnalytics.getInstance(context!!).setAnalyticsCollectionEnabled(false);
                    showToast(context,"Basic usage statistics is disabled");
                    Log.d("Onclickcheck ", "executed 2");
                }

            }

        }
    }

    /**
     * Checked means extensions are hidden: turning on moves FILE_EXTENSIONS_DISPLAY from the show
     * token to the hide token and turning off does the reverse; any third value is left as is. The
     * Firebase event is logged before the press check, so every change sends one.
     */
    private fun onFileExtensionsToggled(buttonView: View, isChecked: Boolean) {

        val bundle = Bundle();
        bundle.putString("FileExtensions_Toggle", "true");
        FirebaseAnalytics.getInstance(context!!)
            .logEvent("Settings_Fragment", bundle);

        val checkBox = buttonView as CompoundButton;
        if(checkBox != null && checkBox.isPressed) {
            if (isChecked) {
                if(SharedPrefsHelper.getString(context!!, "FILE_EXTENSIONS_DISPLAY")
                    == "FILE_EXTENSIONS_DISPLAY_SHOW") {

                    SharedPrefsHelper.putString(context!!, "FILE_EXTENSIONS_DISPLAY", "FILE_EXTENSIONS_DISPLAY_HIDE");

                    Log.d("Onclickswitch ", "executed 1");
                }

            } else if(!isChecked) {
                if(SharedPrefsHelper.getString(context!!, "FILE_EXTENSIONS_DISPLAY")
                    == "FILE_EXTENSIONS_DISPLAY_HIDE") {

                    SharedPrefsHelper.putString(context!!, "FILE_EXTENSIONS_DISPLAY", "FILE_EXTENSIONS_DISPLAY_SHOW");

                    Log.d("Onclickswitch ", "executed 2");
                }

            }

        }
    }

    /**
     * Moves FILE_MANAGER_SETTINGS_SHOW_HIDDEN_FILES between "FALSE" and "True" on user presses
     * only. A missing or different stored value is not overwritten, so the switch can then show a
     * state the preference does not hold.
     */
    private fun onHiddenFilesToggled(buttonView: View, isChecked: Boolean) {

        val bundle = Bundle();
        bundle.putString("ShowHiddenFiles_Toggle", "true");
        FirebaseAnalytics.getInstance(context!!)
            .logEvent("Settings_Fragment", bundle);

        val checkBox = buttonView as CompoundButton;
        if(checkBox != null && checkBox.isPressed) {
            if (isChecked) {
                if(SharedPrefsHelper.getString(context!!, "FILE_MANAGER_SETTINGS_SHOW_HIDDEN_FILES")
                    == "FALSE") {

                    SharedPrefsHelper.putString(context!!, "FILE_MANAGER_SETTINGS_SHOW_HIDDEN_FILES", "True");

                    Log.d("Onclickswitch ", "executed 1");
                }

            } else if(!isChecked) {
                if(SharedPrefsHelper.getString(context!!, "FILE_MANAGER_SETTINGS_SHOW_HIDDEN_FILES")
                    == "True") {

                    SharedPrefsHelper.putString(context!!, "FILE_MANAGER_SETTINGS_SHOW_HIDDEN_FILES", "FALSE");

                    Log.d("Onclickswitch ", "executed 2");
                }

            }

        }
    }

    /**
     * Same pattern for USE_INTERNAL_IMAGE_VIEWER: "FALSE" becomes "True" when switched on and the
     * reverse when switched off, with the event logged first for every change.
     */
    private fun onInternalImageViewerToggled(buttonView: View, isChecked: Boolean) {

        val bundle = Bundle();
        bundle.putString("InternalImageViewer_Toggle", "true");
        FirebaseAnalytics.getInstance(context!!)
            .logEvent("Settings_Fragment", bundle);

        val checkBox = buttonView as CompoundButton;
        if(checkBox != null && checkBox.isPressed) {
            if (isChecked) {
                if(SharedPrefsHelper.getString(context!!, "USE_INTERNAL_IMAGE_VIEWER")
                    == "FALSE") {

                    SharedPrefsHelper.putString(context!!, "USE_INTERNAL_IMAGE_VIEWER", "True");

                    Log.d("Onclickswitch ", "executed 1");
                }

            } else if(!isChecked) {
                if(SharedPrefsHelper.getString(context!!, "USE_INTERNAL_IMAGE_VIEWER")
                    == "True") {

                    SharedPrefsHelper.putString(context!!, "USE_INTERNAL_IMAGE_VIEWER", "FALSE");

                    Log.d("Onclickswitch ", "executed 2");
                }

            }

        }
    }

    /**
     * Checked means circular icons: ICON_TYPE_FILE_MANAGER moves between the square and circle
     * tokens, and only from the opposite token.
     */
    private fun onCircularIconsToggled(buttonView: View, isChecked: Boolean) {

        val bundle = Bundle();
        bundle.putString("Circular_Icons_Toggle", "true");
        FirebaseAnalytics.getInstance(context!!)
            .logEvent("Settings_Fragment", bundle);

        val checkBox = buttonView as CompoundButton;
        if(checkBox != null && checkBox.isPressed) {
            if (isChecked) {
                if(SharedPrefsHelper.getString(context!!, "ICON_TYPE_FILE_MANAGER")
                    == "ICON_TYPE_FILE_MANAGER_SQUARE") {

                    SharedPrefsHelper.putString(context!!, "ICON_TYPE_FILE_MANAGER", "ICON_TYPE_FILE_MANAGER_CIRCLE");

                    Log.d("Onclickswitch ", "executed 1");
                }

            } else if(!isChecked) {
                if(SharedPrefsHelper.getString(context!!, "ICON_TYPE_FILE_MANAGER")
                    == "ICON_TYPE_FILE_MANAGER_CIRCLE") {

                    SharedPrefsHelper.putString(context!!, "ICON_TYPE_FILE_MANAGER", "ICON_TYPE_FILE_MANAGER_SQUARE");

                    Log.d("Onclickswitch ", "executed 2");
                }

            }

        }
    }

    /**
     * Writes FILE_MANAGER_SETTINGS_SHOW_GIF_PREVIEW as "Yes" or "No" on user presses, and only
     * when the stored value is the other of the two.
     */
    private fun onGifPreviewToggled(buttonView: View, isChecked: Boolean) {

        val bundle = Bundle();
        bundle.putString("Show_Gif_Toggle", "true");
        FirebaseAnalytics.getInstance(context!!)
            .logEvent("Settings_Fragment", bundle);

        val checkBox = buttonView as CompoundButton;
        if (checkBox != null && checkBox.isPressed) {
            if (isChecked) {
                if (SharedPrefsHelper.getString(context!!, "FILE_MANAGER_SETTINGS_SHOW_GIF_PREVIEW") == "No") {
                    SharedPrefsHelper.putString(context!!, "FILE_MANAGER_SETTINGS_SHOW_GIF_PREVIEW", "Yes");
                }

            } else if (!isChecked) {
                if (SharedPrefsHelper.getString(context!!, "FILE_MANAGER_SETTINGS_SHOW_GIF_PREVIEW") == "Yes") {
                    SharedPrefsHelper.putString(context!!, "FILE_MANAGER_SETTINGS_SHOW_GIF_PREVIEW", "No");
                }
            }
        }
    }

    /**
     * Inverted mapping: checking the switch stores "FALSE" for
     * HIDE_BACK_VIRTUAL_BUTTON_FILEMANAGER, matching onViewCreated, which checks it for "FALSE".
     * No analytics event is sent for this switch.
     */
    private fun onHideBackButtonToggled(buttonView: View, isChecked: Boolean) {
        val checkBox = buttonView as CompoundButton;
        if (checkBox != null && checkBox.isPressed) {
            if (isChecked) {
                if (SharedPrefsHelper.getString(context!!, "HIDE_BACK_VIRTUAL_BUTTON_FILEMANAGER") == "True") {
                    SharedPrefsHelper.putString(context!!, "HIDE_BACK_VIRTUAL_BUTTON_FILEMANAGER", "FALSE");
                }

            } else if (!isChecked) {
                if (SharedPrefsHelper.getString(context!!, "HIDE_BACK_VIRTUAL_BUTTON_FILEMANAGER") == "FALSE") {
                    SharedPrefsHelper.putString(context!!, "HIDE_BACK_VIRTUAL_BUTTON_FILEMANAGER", "True");
                }
            }
        }
    }

    /**
     * Moves USE_INTERNAL_AUDIO_PLAYER between "FALSE" and "True" on user presses only; no
     * analytics event or layout change follows.
     */
    private fun onInternalAudioToggled(buttonView: View, isChecked: Boolean) {
        val checkBox = buttonView as CompoundButton;
        if (checkBox != null && checkBox.isPressed) {
            if (isChecked) {
                if (SharedPrefsHelper.getString(context!!, "USE_INTERNAL_AUDIO_PLAYER") == "FALSE") {
                    SharedPrefsHelper.putString(context!!, "USE_INTERNAL_AUDIO_PLAYER", "True");
                }

            } else if (!isChecked) {
                if (SharedPrefsHelper.getString(context!!, "USE_INTERNAL_AUDIO_PLAYER") == "True") {
                    SharedPrefsHelper.putString(context!!, "USE_INTERNAL_AUDIO_PLAYER", "FALSE");
                }
            }
        }
    }

    /**
     * Reads the stored color again before opening, so the dialog marks the latest choice. The
     * marker is set after the dialog is shown; only onSaveInstanceState reads it, so that order
     * changes nothing saved.
     */
    private fun onFolderColorClicked(v: View) {
        folderColor = SharedPrefsHelper.getString(context!!, "FILE_MANAGER_FOLDER_COLOR");
        showFolderColorDialog();
        pendingDialogAction = "FOLDER_COLOR";
    }

    /**
     * Marks the radio for folderColor; "NULL" or an unknown value marks none. With no radio
     * checked, OK stores nothing but still logs and closes.
     */
    @SuppressLint("SetTextI18n")
    private fun showFolderColorDialog() {
        val dialogBuilderThemes = AlertDialog.Builder(context!!, R.style.ThemeDialogAlertCurvedStyle);
        val inflater = LayoutInflater.from(context);
        val dialogView = inflater.inflate(R.layout.settings_folder_color_alertdialog, null);
        dialogBuilderThemes.setView(dialogView);
        val defaultYellowRadio = dialogView.findViewById(R.id.radiofolder_default_yellow) as RadioButton;
        val greyRadio = dialogView.findViewById(R.id.radiofolder_grey) as RadioButton;
        val blueRadio = dialogView.findViewById(R.id.radiofolder_blue) as RadioButton;
        val greenRadio = dialogView.findViewById(R.id.radiofolder_green) as RadioButton;
        val redRadio = dialogView.findViewById(R.id.radiofolder_red) as RadioButton;
        val cyanRadio = dialogView.findViewById(R.id.radiofolder_cyan) as RadioButton;
        val tealRadio = dialogView.findViewById(R.id.radiofolder_teal) as RadioButton;
        val lightGreenRadio = dialogView.findViewById(R.id.radiofolder_lightgreen) as RadioButton;
        val pinkRadio = dialogView.findViewById(R.id.radiofolder_pink) as RadioButton;
        val purpleRadio = dialogView.findViewById(R.id.radiofolder_purple) as RadioButton;
        val orangeRadio = dialogView.findViewById(R.id.radiofolder_orange) as RadioButton;


        when (folderColor) {
            "FILE_MANAGER_FOLDER_COLOR_BLUE" -> {
                blueRadio.isChecked = true;
            }
            "FILE_MANAGER_FOLDER_COLOR_CYAN" -> {
                cyanRadio.isChecked = true;
            }
            "FILE_MANAGER_FOLDER_COLOR_GREY" -> {
                greyRadio.isChecked = true;
            }
            "FILE_MANAGER_FOLDER_COLOR_PINK" -> {
                pinkRadio.isChecked = true;
            }
            "FILE_MANAGER_FOLDER_COLOR_TEAL" -> {
                tealRadio.isChecked = true;
            }
            "FILE_MANAGER_FOLDER_COLOR_GREEN" -> {
                greenRadio.isChecked = true;
            }
            "FILE_MANAGER_FOLDER_COLOR_LIGHT_GREEN" -> {
                lightGreenRadio.isChecked = true;
            }
            "FILE_MANAGER_FOLDER_COLOR_DEFAULT_YELLOW" -> {
                defaultYellowRadio.isChecked = true;
            }

            "FILE_MANAGER_FOLDER_COLOR_ORANGE" -> {
                orangeRadio.isChecked = true;
            }

            "FILE_MANAGER_FOLDER_COLOR_PURPLE" -> {
                purpleRadio.isChecked = true;
            }

            "FILE_MANAGER_FOLDER_COLOR_RED" -> {
                redRadio.isChecked = true;
            }
        }

        val dialogOkButton = dialogView.findViewById(R.id.dialog_ok_foldercolor) as MaterialButton;
        val dialogCancelButton = dialogView.findViewById(R.id.dialog_cancel_foldercolor) as MaterialButton;
        dialogOkButton.setOnClickListener {
            applyFolderColor(defaultYellowRadio, greyRadio, blueRadio, greenRadio, lightGreenRadio, redRadio,
                cyanRadio, tealRadio, pinkRadio, purpleRadio, orangeRadio, it);
        }
        dialogCancelButton.setOnClickListener{
            onFolderColorCancelClicked(it);
        }

        dialog = dialogBuilderThemes.create();
        try {
            if(!requireActivity().isFinishing) {
                dialog?.show();
            }
        } catch (e: Exception) {
            Log.d("Exception Handled", "Handled");
        }
    }

    /**
     * The first checked radio in this fixed order wins. The analytics event reads the stored color
     * back, so it reports the previous value when no radio was checked.
     */
    private fun applyFolderColor(defaultYellowRadio: RadioButton, greyRadio: RadioButton, blueRadio: RadioButton,
                                 greenRadio: RadioButton, lightGreenRadio: RadioButton, redRadio: RadioButton,
                                 cyanRadio: RadioButton, tealRadio: RadioButton, pinkRadio: RadioButton,
                                 purpleRadio: RadioButton, orangeRadio: RadioButton, v: View) {
        if(defaultYellowRadio.isChecked) {
            SharedPrefsHelper.putString(context!!, "FILE_MANAGER_FOLDER_COLOR", "FILE_MANAGER_FOLDER_COLOR_DEFAULT_YELLOW");
            folderColorButton?.text = "Default(Amber)";
        } else if (greyRadio.isChecked) {
            SharedPrefsHelper.putString(context!!, "FILE_MANAGER_FOLDER_COLOR", "FILE_MANAGER_FOLDER_COLOR_GREY");
            folderColorButton?.text = "Grey";
        } else if (blueRadio.isChecked) {
            SharedPrefsHelper.putString(context!!, "FILE_MANAGER_FOLDER_COLOR", "FILE_MANAGER_FOLDER_COLOR_BLUE");
            folderColorButton?.text = "Blue";
        } else if (greenRadio.isChecked) {
            SharedPrefsHelper.putString(context!!, "FILE_MANAGER_FOLDER_COLOR", "FILE_MANAGER_FOLDER_COLOR_GREEN");
            folderColorButton?.text = "Green";
        } else if (lightGreenRadio.isChecked) {
            SharedPrefsHelper.putString(context!!, "FILE_MANAGER_FOLDER_COLOR", "FILE_MANAGER_FOLDER_COLOR_LIGHT_GREEN");
            folderColorButton?.text = "Light Green";
        } else if (redRadio.isChecked) {
            SharedPrefsHelper.putString(context!!, "FILE_MANAGER_FOLDER_COLOR", "FILE_MANAGER_FOLDER_COLOR_RED");
            folderColorButton?.text = "Red";
        } else if (cyanRadio.isChecked) {
            SharedPrefsHelper.putString(context!!, "FILE_MANAGER_FOLDER_COLOR", "FILE_MANAGER_FOLDER_COLOR_CYAN");
            folderColorButton?.text = "Cyan";
        } else if (tealRadio.isChecked) {
            SharedPrefsHelper.putString(context!!, "FILE_MANAGER_FOLDER_COLOR", "FILE_MANAGER_FOLDER_COLOR_TEAL");
            folderColorButton?.text = "Teal";
        } else if (pinkRadio.isChecked) {
            SharedPrefsHelper.putString(context!!, "FILE_MANAGER_FOLDER_COLOR", "FILE_MANAGER_FOLDER_COLOR_PINK");
            folderColorButton?.text = "Pink";
        } else if (purpleRadio.isChecked) {
            SharedPrefsHelper.putString(context!!, "FILE_MANAGER_FOLDER_COLOR", "FILE_MANAGER_FOLDER_COLOR_PURPLE");
            folderColorButton?.text = "Purple";
        } else if (orangeRadio.isChecked) {
            SharedPrefsHelper.putString(context!!, "FILE_MANAGER_FOLDER_COLOR", "FILE_MANAGER_FOLDER_COLOR_ORANGE");
            folderColorButton?.text = "Orange";
        }

        val bundle = Bundle();
        bundle.putString("Folder_Color", SharedPrefsHelper.getString(context!!, "FILE_MANAGER_FOLDER_COLOR"));
        FirebaseAnalytics.getInstance(context!!)
            .logEvent("Settings_Fragment_FolderColor", bundle);
        dialog?.dismiss();
    }

    /**
     * Closes whichever dialog the shared field holds, which is this folder color dialog while it
     * is the most recent one opened.
     */
    private fun onFolderColorCancelClicked(v: View) {
        dialog?.dismiss();
    }

    /**
     * Moves VIDEO_PLAYER_VIEW_TYPE between the default and alternate tokens on user presses only;
     * a missing value is not overwritten when the switch is turned off.
     */
    private fun onVideoPlayerViewTypeToggled(buttonView: View, isChecked: Boolean) {
        val switch = buttonView as CompoundButton;
        if(switch != null && switch.isPressed) {
            if (isChecked) {
                if(SharedPrefsHelper.getString(context!!, "VIDEO_PLAYER_VIEW_TYPE")
                    == "VIDEO_PLAYER_VIEW_TYPE_DEFAULT") {

                    SharedPrefsHelper.putString(context!!, "VIDEO_PLAYER_VIEW_TYPE", "VIDEO_PLAYER_VIEW_TYPE_ALTERNATE");

                }

            } else if(!isChecked) {
                if(SharedPrefsHelper.getString(context!!, "VIDEO_PLAYER_VIEW_TYPE")
                    == "VIDEO_PLAYER_VIEW_TYPE_ALTERNATE") {

                    SharedPrefsHelper.putString(context!!, "VIDEO_PLAYER_VIEW_TYPE", "VIDEO_PLAYER_VIEW_TYPE_DEFAULT");

                }

            }

        }

    }

    /**
     * Reads the pending flag fresh from preferences. A pending purchase gets a message instead of
     * the dialog, so no second purchase flow is offered while one waits; otherwise the marker is
     * set so the dialog survives recreation.
     */
    private fun onVideoPlayerLockClicked(buttonView: View) {
        try {
            purchasePending = SharedPrefsHelper.getString(context!!, "PRODUCT_PURCHASED_AND_PENDING") == "True";
        } catch (e: Exception) {
            e.printStackTrace();
        }

        if(purchasePending!!) {
            showToast(context!!,"Your purchase is pending. You'll be notified once when the purchase is complete.");
        } else {
            pendingDialogAction = "REMOVE_ADS";
            showProBenefitsDialog();
        }
    }

    /**
     * Same flow as the video player lock: a pending purchase shows a message, anything else opens
     * the pro benefits dialog with the REMOVE_ADS marker.
     */
    private fun onSlideshowLockClicked(v: View) {
        try {
            purchasePending = SharedPrefsHelper.getString(context!!, "PRODUCT_PURCHASED_AND_PENDING") == "True";
        } catch (e: Exception) {
            e.printStackTrace();
        }

        if(purchasePending!!) {
            showToast(context!!,"Your purchase is pending. You'll be notified once when the purchase is complete.");
        } else {
            pendingDialogAction = "REMOVE_ADS";
            showProBenefitsDialog();
        }
    }

    /**
     * Shared by the remove-ads button, both lock icons and the restore path in onViewCreated; it
     * takes the shared dialog field, so saving state while it shows records REMOVE_ADS.
     */
    private fun showProBenefitsDialog() {
        val dialogBuilder = AlertDialog.Builder(context!!, R.style.ThemeDialogAlertCurvedStyle);
        val dialogView = LayoutInflater.from(context).inflate(R.layout.pro_version_benefits, null);
        dialogBuilder.setView(dialogView);
        val upgradeButton = dialogView.findViewById(R.id.dialog_upgradetopro_probenefits) as MaterialButton;
        val cancelButton = dialogView.findViewById(R.id.dialog_cancel_probenefits) as MaterialButton;
        val recentFilesLayout = dialogView.findViewById<LinearLayout>(R.id.prover_ben_recent_Files_Functionality_ll);
        val apkFilesLayout = dialogView.findViewById<LinearLayout>(R.id.prover_ben_ApkFiles_Files_Functionality_ll);
        cancelButton.setOnClickListener {
            onProBenefitsCancelClicked(it);
        }
        upgradeButton.setOnClickListener {
            onProBenefitsUpgradeClicked(it);
        }
        dialog = dialogBuilder.create();
        // An outside tap does not close this dialog; the back key still can, since setCancelable
        // keeps its default.
        dialog!!.setCanceledOnTouchOutside(false);
        try {
            if(!requireActivity().isFinishing) {
                dialog?.show();
            }
        } catch (e: Exception) {
            Log.d("Exception Handled", "Handled");
        }
    }

    /**
     * The null test and the safe call both guard the same case; a missing dialog simply means
     * nothing to close.
     */
    private fun onProBenefitsCancelClicked(v: View) {
        if (dialog != null) {
            dialog?.dismiss();
        }
    }

    /**
     * Closes the dialog before billing starts. The purchase flow runs only when INAPP_PURCHASE is
     * exactly "NOT_PURCHASED"; the cast throws when the activity is not a BillingInterfaceHandler,
     * and the catch only logs.
     */
    private fun onProBenefitsUpgradeClicked(v: View) {
        if (dialog != null) {
            dialog?.dismiss();
        }
        if(SharedPrefsHelper.getString(context!!, "INAPP_PURCHASE") == "NOT_PURCHASED") {
            try {
                if(activity != null) {
                    (activity as BillingInterfaceHandler).launchPurchaseFlow()
                }
            } catch (e: Exception) {
                Log.d("IAP Exception","IAP Exception");
            }
        }
    }

    /**
     * Moves USE_INTERNAL_VIDEO_PLAYER between "FALSE" and "True" and shows or hides the alternate
     * UI row with it; the row changes only when the preference does.
     */
    private fun onInternalVideoPlayerToggled(buttonView: View, isChecked: Boolean) {
        val switch = buttonView as CompoundButton;
        if(switch != null && switch.isPressed) {
            if (isChecked) {

                if(SharedPrefsHelper.getString(context!!, "USE_INTERNAL_VIDEO_PLAYER")
                    == "FALSE") {

                    SharedPrefsHelper.putString(context!!, "USE_INTERNAL_VIDEO_PLAYER", "True");
                    videoPlayerLine?.visibility = View.VISIBLE;
                    alternateVideoUiLayout?.visibility = View.VISIBLE;


                }

            } else if(!isChecked) {
                if(SharedPrefsHelper.getString(context!!, "USE_INTERNAL_VIDEO_PLAYER")
                    == "True") {

                    SharedPrefsHelper.putString(context!!, "USE_INTERNAL_VIDEO_PLAYER", "FALSE");
                    videoPlayerLine?.visibility = View.GONE;
                    alternateVideoUiLayout?.visibility = View.GONE;

                }

            }

        }
    }

    /**
     * Moves FILE_MANAGER_SHOULD_SHOW_DIRECTORY_ITEM_COUNT_Q between "FALSE" and "True" on user
     * presses, with the event logged before the press check.
     */
    private fun onShowFolderCountToggled(buttonView: View, isChecked: Boolean) {

        val bundle = Bundle();
        bundle.putString("ShowFolderCount_Toggle", "true");
        FirebaseAnalytics.getInstance(context!!)
            .logEvent("Settings_Fragment", bundle);


        val checkBox = buttonView as CompoundButton;
        if(checkBox != null && checkBox.isPressed) {
            if (isChecked) {

                if(SharedPrefsHelper.getString(context!!, "FILE_MANAGER_SHOULD_SHOW_DIRECTORY_ITEM_COUNT_Q")
                    == "FALSE") {

                    SharedPrefsHelper.putString(context!!, "FILE_MANAGER_SHOULD_SHOW_DIRECTORY_ITEM_COUNT_Q", "True");
                    Log.d("Onclickswitch ", "executed 1");
                }

            } else if(!isChecked) {
                if(SharedPrefsHelper.getString(context!!, "FILE_MANAGER_SHOULD_SHOW_DIRECTORY_ITEM_COUNT_Q")
                    == "True") {

                    SharedPrefsHelper.putString(context!!, "FILE_MANAGER_SHOULD_SHOW_DIRECTORY_ITEM_COUNT_Q", "FALSE");
                    Log.d("Onclickswitch ", "executed 2");
                }

            }

        }
    }

    /**
     * Same pending check as the lock handlers; a purchase already waiting gets a message rather
     * than a second dialog.
     */
    private fun onRemoveAdsButtonClicked(v: View) {
        try {
            purchasePending = SharedPrefsHelper.getString(context!!, "PRODUCT_PURCHASED_AND_PENDING") == "True";
        } catch (e: Exception) {
            e.printStackTrace();
        }

        if(purchasePending!!) {
            showToast(context!!,"Your purchase is pending. You'll be notified once when the purchase is complete.");
        } else {
            pendingDialogAction = "REMOVE_ADS";
            showProBenefitsDialog();
        }
    }

    /**
     * Restoring is left to the hosting activity; when it is not a BillingInterfaceHandler the cast
     * fails and the catch only logs.
     */
    private fun onIapRestoreClicked(v: View) {
        try {
            if(activity != null) {
                (activity as BillingInterfaceHandler).restorePurchases()
            }
        } catch (e: Exception) {
            Log.d("IAP Exception","IAP Exception");
        }
    }

    /**
     * Asks for consent info only when InfoUtilities reports a connection; offline taps do nothing
     * and show no message.
     */
    private fun onEuConsentChangeClicked(v: View) {
        if (InfoUtilities.isConnected(context)) {
            requestConsentInfo(context!!);
        }
    }

    /**
     * Clears the reopen marker because this dialog has no restore path; if state is saved while it
     * shows, nothing is stored and no dialog comes back.
     */
    private fun showAnalyticsInfoDialog(v: View) {
        try {
            val  dialogBuilder = AlertDialog.Builder(context!!, R.style.ThemeDialogAlertCurvedStyle);
            val inflater = LayoutInflater.from(context);
            val dialogView = inflater.inflate(R.layout.analytics_info_dialog, null);
            dialogBuilder.setView(dialogView);
            val privacyPolicyButton = dialogView.findViewById(R.id.analytics_info_Privacy_Policy) as MaterialButton;
            val dialogOkButton = dialogView.findViewById(R.id.analytics_info_DialogPositive) as MaterialButton;
            dialogOkButton.setOnClickListener{
                onAnalyticsInfoOkClicked(it);
            }
            privacyPolicyButton.setOnClickListener{
                onPrivacyPolicyClicked(it);
            }
            pendingDialogAction = " ";
            dialog = dialogBuilder.create();
            dialog?.setCanceledOnTouchOutside(false);
            try {
                if(!requireActivity().isFinishing) {
                    dialog?.show();
                }
            } catch (e: Exception) {
                Log.d("Exception Handled", "Handled");
            }
        }
        catch (e: Exception) {
            Log.d("Exception Handled", "Handled");
        }
    }

    private fun onAnalyticsInfoOkClicked(v: View) {
        dialog?.dismiss();
    }

    private fun onPrivacyPolicyClicked(v: View) {
        val myWebLink = Intent(Intent.ACTION_VIEW)
        myWebLink.data = Uri.parse("https://www.studio.example/privacy-policy/")
        try {
            startActivity(myWebLink);
        } catch (e: Exception) {
            Log.d("ExceptionHandled", "Exception Handled");
        }
    }

    /**
     * Shows the consent dialog on any successful update, whatever status comes back; a failed
     * update only logs. The callback keeps the context passed in, so the dialog is built on that
     * context.
     */
    private fun requestConsentInfo(context: Context) {
        try {
            val consentInformation = ConsentInformation.getInstance(context);
            val ad_publisher_ids = arrayOf("pub-0000000000000000");
            consentInformation.requestConsentInfoUpdate(
                ad_publisher_ids,
                object : ConsentInfoUpdateListener {
                    override fun onConsentInfoUpdated(consentStatus: ConsentStatus?) {
                        showEuConsentDialog(true, context);
                    }

                    override fun onFailedToUpdateConsentInfo(errorDescription: String?) {
                        Log.d("Exception Handled", "Handled");
                    }
                }
            )
        } catch (e: Exception) {
            Log.d("Exception Handled", "Handled");
        }
    }

    /**
     * The dialog is shown before its buttons are found and wired; the listeners still take effect
     * because they go onto the same inflated view. cancelable decides whether back or an outside
     * tap closes it, and this fragment passes true.
     */
    fun showEuConsentDialog(cancelable: Boolean, curContext: Context) {
        try {
            val dialogBuilderConsentInfo = AlertDialog.Builder(curContext, R.style.ThemeDialogAlertCurvedStyle);
            val inflater = LayoutInflater.from(curContext);
            val dialogView = inflater.inflate(R.layout.eu_consent_dialog, null);
            dialogBuilderConsentInfo.setView(dialogView);
            dialogBuilderConsentInfo.setCancelable(cancelable);

            try {
                // Clearing the marker means a recreation while the consent dialog shows stores
                // nothing, and onSaveInstanceState cannot misread an older marker for this dialog.
                pendingDialogAction = " ";
                dialog = dialogBuilderConsentInfo.create();
                if (dialog != null) {
                    if (!dialog!!.isShowing) {
                        dialog?.show();
                    }
                }
            } catch (e: Exception) {
                Log.d("Exception Handled", "Handled");
            }

            val consentYesButton =
                dialogView.findViewById(R.id.btn_eu_consent_yes) as MaterialButton;
            val consentNoButton =
                dialogView.findViewById(R.id.btn_eu_consent_no) as MaterialButton;
            val removeAdsButton =
                dialogView.findViewById(R.id.btn_eu_consent_remove_ads) as MaterialButton;
            consentYesButton.setOnClickListener {
                onConsentPersonalizedClicked(curContext, it);
            }

            consentNoButton.setOnClickListener {
                onConsentNonPersonalizedClicked(curContext, it);
            }

            removeAdsButton.setOnClickListener {
                onConsentRemoveAdsClicked(curContext, it);
            }

            val learnMoreTextView =
                dialogView.findViewById(R.id.tv_eu_learn_more) as TextView;

            learnMoreTextView.setOnClickListener {
                onConsentLearnMoreClicked(curContext, it);
            }

        } catch (e: Exception) {
            Log.d("Exception Handled", "Handled");
        }
    }

    /**
     * Opens the learn-more dialog on top of the consent dialog, which stays open.
     */
    private fun onConsentLearnMoreClicked(curContext: Context, v: View) {
        showEuLearnMoreDialog(curContext);
    }

    /**
     * Ads are set to non-personalized before the purchase flow starts, so that choice stands even
     * if the purchase is not completed. The purchase check and the purchase flow go through
     * curContext, the activity the dialog was shown on.
     */
    private fun onConsentRemoveAdsClicked(curContext: Context, it: View) {
        try {
            dialog?.cancel();
        } catch (e: Exception) {
            Log.d("Exception Handled", "Handled");
        }
        ConsentInformation.getInstance(curContext)
            .consentStatus = ConsentStatus.NON_PERSONALIZED;
        if(SharedPrefsHelper.getString(curContext, "INAPP_PURCHASE") == "NOT_PURCHASED") {
            try {
                if(curContext is BillingInterfaceHandler)
                    curContext.launchPurchaseFlow()
            } catch (e: Exception) {
                Log.d("IAP Exception","IAP Exception");
            }
        }
    }

    /**
     * Cancels the shared dialog, thanks the user and records NON_PERSONALIZED with
     * ConsentInformation for later ad requests.
     */
    private fun onConsentNonPersonalizedClicked(curContext: Context, v: View) {
        try {
            dialog?.cancel();
        } catch (e: Exception) {
            Log.d("Exception Handled", "Handled");
        }
        showToast(curContext, "Thank you");
        ConsentInformation.getInstance(curContext)
            .consentStatus = ConsentStatus.NON_PERSONALIZED;
    }

    /**
     * Same as the non-personalized choice, but records PERSONALIZED.
     */
    private fun onConsentPersonalizedClicked(curContext: Context, v: View) {
        try {
            dialog?.cancel();
        } catch (e: Exception) {
            Log.d("Exception Handled", "Handled");
        }
        showToast(curContext, "Thank you");
        ConsentInformation.getInstance(curContext)
            .consentStatus = ConsentStatus.PERSONALIZED;
    }


    /**
     * Builds the learn-more dialog with a clickable link at the top and text filled in later off
     * the main thread. Any failure while building is logged and no dialog appears.
     */
    private fun showEuLearnMoreDialog(context: Context) {
        try {
            val dialogBuilderLearnMore = AlertDialog
                .Builder(context, R.style.ThemeDialogAlertCurvedStyle);
            val inflater: LayoutInflater = LayoutInflater.from(context);
            val dialogView: View = inflater.inflate(R.layout.eu_learn_more_data_used_dialog,
                null);
            dialogBuilderLearnMore.setView(dialogView);
            val privacyPolicyDroidInsightEULearnMore =
                dialogView.findViewById(R.id.droid_insight_privacy_policy_learnmore_dialog) as TextView;
            val contetEULearnMore =
                dialogView.findViewById(R.id.content_textview_eu_learnmore) as TextView;
            val okBtnEULearnMore =
                dialogView.findViewById(R.id.learnmore_eu_dialog_close_button) as MaterialButton;
            val linkHtml = arrayOf(
                "<a href=https://www.studio.example/privacy-policy/>Droid Insight 360</a>"
            );
            // Html.fromHtml with FROM_HTML_MODE_LEGACY exists from Android N; older versions use
            // the single-argument form, and LinkMovementMethod makes the anchor open when tapped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                privacyPolicyDroidInsightEULearnMore.text = Html.fromHtml(linkHtml[0],
                    Html.FROM_HTML_MODE_LEGACY);
            } else {
                privacyPolicyDroidInsightEULearnMore.text =
                    Html.fromHtml(linkHtml[0]);
            }

            privacyPolicyDroidInsightEULearnMore.movementMethod =
                LinkMovementMethod.getInstance();

            val sb = SpannableStringBuilder();
            // A weak reference lets the background work run without keeping the context alive; the
            // launch checks it once, before handing it to ProviderLinksLoader with the builder,
            // the link array and the target TextView.
            val contextRef = WeakReference<Context>(context);


            try {
                activity
            } catch (e: Exception) {
                Log.d("Exception Handled", "Hadnled");
            }

            // fills the explanation text of the dialog in the background scope
            launch(Dispatchers.IO) {
                if (contextRef.get() != null) {
                    ProviderLinksLoader(sb, contextRef, linkHtml, contetEULearnMore)(this)
                }
            }

            // This local dialog is separate from the dialog field, so onSaveInstanceState never
            // sees it. learnMoreDialog lets onDestroyView dismiss it with the view.
            val dialog = dialogBuilderLearnMore.create();
            // Recorded only so onDestroyView can close it; its own OK button passes the local
            // reference to dismissLearnMoreDialog.
            learnMoreDialog = dialog;
            okBtnEULearnMore.setOnClickListener {
                dismissLearnMoreDialog(dialog, it);
            }

            try {
                if (!dialog.isShowing) {
                    dialog.show();
                }
            } catch (e: Exception) {
                e.printStackTrace();
                Log.d("Exception Handled", "Handled");
            }

        } catch (e: Exception) {
            e.printStackTrace();
            Log.d("Exception Handled", "Handled");
        }
    }

    /**
     * Dismisses the dialog passed in rather than a field, so it closes exactly the learn-more
     * dialog it was created for.
     */
    private fun dismissLearnMoreDialog(createDialogLearnMore: AlertDialog, v:View) {
        try {
            createDialogLearnMore.dismiss();
        } catch (e: Exception) {
            e.printStackTrace();
            Log.d("Exception Handled", "Handled");
        }
    }

    /**
     * Shows the loaded rewarded ad; with none loaded it only logs. tempResCallback is captured by
     * both callbacks: the reward listener sets it to 1 and the dismissal callback reads it to
     * choose its message. Earning the reward stores the current time as
     * TIME_WHEN_AMOLED_THEME_UNLOCKED, from which onResume and updateAmoledTimer measure the hour.
     */
    private fun onWatchAdClicked(v:View) {
        if (rewardedAd != null) {
            val bundle = Bundle()
            bundle.putString("VIDEO_AD_CLICKED", "true");
            FirebaseAnalytics.getInstance(context!!)
                ?.logEvent("AD_BANNER_CLICKED", bundle);
            val activityContext: Activity = activity!!;
            var tempResCallback = 0;
            rewardedAd?.show(activityContext, OnUserEarnedRewardListener {
                Log.d("video1", "came into onUserEarnedReward");
                it.amount
                tempResCallback = 1; // ad seen
                Log.d("videoad1", " onUserEarnedReward");
                if(context != null) {
                    showToast(context, "Success! You've unlocked AMOLED night theme for an hour.")
                }
                watchAdLayout?.visibility = View.GONE;
                val timeAMOLEDUnlockedInMilis = System.currentTimeMillis();
                SharedPrefsHelper.putLong(context!!, "TIME_WHEN_AMOLED_THEME_UNLOCKED", timeAMOLEDUnlockedInMilis);
            })

            // Set right after show() is called. Dismissal clears the field and starts a new load,
            // since a rewarded ad object can be shown only once; the load callback fills the field
            // later. 1 gives the success message, 0 means the ad closed without a reward.
            rewardedAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    rewardedAd = null
                    rewardedAd = loadRewardedAd()
                    Log.d("videoad1", " onRewardedAdDismissed")
                    var messageText: String
                    messageText = when (tempResCallback) {
                        1 -> "Success! You've unlocked AMOLED night theme for an hour."
                        else -> "You've closed the ad."
                    }
                    if (context != null) {
                        showToast(context, messageText);
                    }

                }

                // A failed show clears the ad without starting a new load, so later taps only log
                // until another load runs.
                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.d("videoad1", " onRewardedAdFailedToShow")
                    rewardedAd = null
                    if(context != null) {
                        showToast(
                            context,
                            "Video ad not available currently, please try again later."
                        )
                    }
                }

                override fun onAdShowedFullScreenContent() {
                    Log.d("videoad1", " onRewardedAdShowedandClosed")
                }
            }
        } else {
            Log.d("TAG", "The rewarded ad wasn't loaded yet.")
        }
    }


    private fun onThemeCancelClicked(v: View) {
        dialog?.dismiss();
    }

    /**
     * Moves MATCH_SYSTEM_THEME between "FALSE" and "True" and keeps matchSystemThemeSetting in
     * step; nothing is recreated here, so the effect waits for whatever reads the preference
     * later.
     */
    private fun onMatchSystemThemeToggled(buttonView: View, isChecked: Boolean) {
        val checkBox = buttonView as CompoundButton;
        if(checkBox != null && checkBox.isPressed) {
            if (isChecked) {
                if(SharedPrefsHelper.getString(context!!, "MATCH_SYSTEM_THEME")
                    == "FALSE") {

                    SharedPrefsHelper.putString(context!!, "MATCH_SYSTEM_THEME", "True");
                    matchSystemThemeSetting = "True";

                }

            } else if(!isChecked) {
                if(SharedPrefsHelper.getString(context!!, "MATCH_SYSTEM_THEME")
                    == "True") {

                    SharedPrefsHelper.putString(context!!, "MATCH_SYSTEM_THEME", "FALSE");
                    matchSystemThemeSetting = "FALSE";

                }

            }

        }
    }


    /**
     * Acts only when the shared fragment stack is empty; with fragments on it, this handler does
     * nothing. After a theme recreation (flag "Yes") it first resets the flag to "No" and asks the
     * activity to reset its variables, then both branches put a new DashboardFragment in place. A
     * flag other than "Yes" or "No" also does nothing.
     */
    private fun onBackClicked(v: View) {

        val bundle = Bundle();
        bundle.putString("Settings_Back_Clicked", "true");
        FirebaseAnalytics.getInstance(context!!)
            .logEvent("Settings_Fragment", bundle);
        val activityRecreated = SharedPrefsHelper.getString(context!!, "ACTIVITY_RECREATED_THEME_CHANGED");
        if(MainActivity.stackFragments.countFragment() == 0 && activityRecreated == "Yes") {
            if(MainActivity.stackFragments.countFragment() == 0) {
                MainActivity.stackFragments.clearFargment()
            }
            SharedPrefsHelper.putString(context!!, "ACTIVITY_RECREATED_THEME_CHANGED", "No");
            try {
                if(activity!= null) {
                    (activity as ActivityRecreatedVariablesReset).resetVariables()
                }
            } catch (e: Exception) {
                Log.d("Variables Exception","Variables reset Exception");
            }
            Log.d("insidethis1new","insidethis");
            try {
                // This replaces the fragment in mainActivityFragment with a new DashboardFragment
                // under a fixed tag. The new fragment fades in and there is no exit animation.
                // trans.commitAllowingStateLoss() has its own try, so an exception there stays out of the outer handler.
                val trans = requireActivity().supportFragmentManager.beginTransaction();
                trans.setCustomAnimations(R.animator.fragment_enter_fade_in, 0);
                trans.replace(R.id.mainActivityFragment, DashboardFragment(), "Fragment_Replace_Dashboard");
                trans.commit();
                try {
                    trans.commitAllowingStateLoss();
                } catch (e: Exception) {
                    Log.d("ExceptionHandled", "exception handled");
                }

            } catch (e: Exception) {
                Log.d("ExceptionHandled", "exception handled");
            }

        } else if(MainActivity.stackFragments.countFragment() == 0 && activityRecreated == "No"){
            if(MainActivity.stackFragments.countFragment() == 0) {
                MainActivity.stackFragments.clearFargment()
            }
            try {
                val trans = requireActivity().supportFragmentManager.beginTransaction()
                trans.setCustomAnimations(R.animator.fragment_enter_fade_in, 0)
                trans.replace(R.id.mainActivityFragment, DashboardFragment(), "Fragment_Replace_Dashboard");
                trans.commit()
                try {
                    trans.commitAllowingStateLoss();
                } catch (e: Exception) {
                    Log.d("ExceptionHandled", "exception handled");
                }

            } catch (e: Exception) {
                Log.d("ExceptionHandled", "exception handled");
            }

        }
    }

    /**
     * Re-reads the stored layout type before opening so the dialog marks the current one, then
     * sets the marker that lets the dialog be reopened after recreation.
     */
    private fun onFileViewTypeClicked(v: View) {

        val bundle = Bundle();
        bundle.putString("File_View_Type_Clicked", "true");
        FirebaseAnalytics.getInstance(context!!).logEvent("Settings_Fragment",
            bundle);

        fileViewType = SharedPrefsHelper.getString(context!!, "FILE_MANAGER_FOLDER_VIEW_TYPE");
        showFileViewTypeDialog();
        pendingDialogAction = "FOLDER_LAYOUT_TYPE";
    }

    /**
     * The marker is set before the dialog opens; onSaveInstanceState reads it only while the
     * dialog shows.
     */
    private fun onThemeClicked(v: View) {
        val bundle = Bundle();
        bundle.putString("Theme_Dialog_Clicked", "true");
        FirebaseAnalytics.getInstance(context!!).logEvent("Settings_Fragment",
            bundle);

        pendingDialogAction = "THEME_CHANGE"
        showThemeDialog();
    }

    /**
     * Marks the radio for fileViewType; a missing or unknown value leaves all three unchecked, and
     * OK then only closes the dialog.
     */
    private fun showFileViewTypeDialog() {
        val dialogBuilder = AlertDialog.Builder(context!!, R.style.ThemeDialogAlertCurvedStyle);
        val inflater = LayoutInflater.from(context);
        val dialogView = inflater.inflate(R.layout.settings_filexp_file_view_type, null)
        dialogBuilder.setView(dialogView);
        val fileViewList = dialogView.findViewById(R.id.radio_settings_view_List) as RadioButton;
        val fileViewGrid = dialogView.findViewById(R.id.radio_settings_view_Grid) as RadioButton;
        val fileViewListCompact = dialogView.findViewById(R.id.radio_settings_view_List_Compact) as RadioButton;

        when (fileViewType) {
            "FILE_MANAGER_VIEW_TYPE_LIST" -> {
                fileViewList.isChecked = true;
            }
            "FILE_MANAGER_VIEW_TYPE_GRID" -> {
                fileViewGrid.isChecked = true;
            }
            "FILE_MANAGER_VIEW_TYPE_COMPACT_GRID" -> {
                fileViewListCompact.isChecked = true;
            }
        }

        val dialogOkButton = dialogView.findViewById(R.id.dialog_ok_settings_file_view) as MaterialButton;
        val dialogCancelButton = dialogView.findViewById(R.id.dialog_cancel_settings_file_view) as MaterialButton;

        dialogOkButton.setOnClickListener{
            onFileViewOkClicked(fileViewList,fileViewGrid,fileViewListCompact,it);
        }

        dialogCancelButton.setOnClickListener{
            onFileViewCancelClicked(it);
        }

        dialog = dialogBuilder.create();
        try {
            if(!requireActivity().isFinishing) {
                dialog?.show();
            }
        } catch (e: Exception) {
            Log.d("Exception Handled", "Handled");
        }

    }

    private fun onFileViewCancelClicked(v: View) {
        dialog?.dismiss();
    }

    /**
     * Saves the chosen layout, sets the button label and the column picker exactly as
     * onViewCreated does for that value, and logs a separate event for each choice.
     */
    private fun onFileViewOkClicked(fileViewList: RadioButton, fileViewGrid: RadioButton,
                                    fileViewListCompact: RadioButton, v: View) {
        if(fileViewList.isChecked) {
            SharedPrefsHelper.putString(context!!, "FILE_MANAGER_FOLDER_VIEW_TYPE", "FILE_MANAGER_VIEW_TYPE_LIST");
            fileLayoutTypeButton?.text = "List View";
            gridCountLayout?.visibility = View.GONE;
            gridCountUnderline?.visibility = View.GONE;
            gridCountSeekBar?.isEnabled = false;

            val bundle = Bundle();
            bundle.putString("FileView_Dialog_List_Set", "true");
            FirebaseAnalytics.getInstance(context!!).logEvent("Settings_Fragment_FileView",
                bundle);
        } else if (fileViewGrid.isChecked) {
            SharedPrefsHelper.putString(context!!, "FILE_MANAGER_FOLDER_VIEW_TYPE", "FILE_MANAGER_VIEW_TYPE_GRID");
            fileLayoutTypeButton?.text = "Grid View";
            gridCountLayout?.visibility = View.VISIBLE;
            gridCountUnderline?.visibility = View.VISIBLE;
            gridCountSeekBar?.isEnabled = true;
            val bundle = Bundle();
            bundle.putString("FileView_Dialog_Grid_Set", "true");
            FirebaseAnalytics.getInstance(context!!).logEvent("Settings_Fragment_FileView",
                bundle);
        } else if(fileViewListCompact.isChecked){
            SharedPrefsHelper.putString(context!!, "FILE_MANAGER_FOLDER_VIEW_TYPE", "FILE_MANAGER_VIEW_TYPE_COMPACT_GRID");
            fileLayoutTypeButton?.text = "Compact Grid View";
            gridCountLayout?.visibility = View.GONE;
            gridCountUnderline?.visibility = View.GONE;
            gridCountSeekBar?.isEnabled = false;
            val bundle = Bundle();
            bundle.putString("File_Dialog_List_Compact", "true");
            FirebaseAnalytics.getInstance(context!!).logEvent("Settings_Fragment_FileView",
                bundle);
        }

        dialog?.dismiss();

    }

    /**
     * Leaves the theme dialog open. Nothing happens unless INAPP_PURCHASE is exactly
     * "NOT_PURCHASED"; then a pending purchase gets a message and anything else starts the billing
     * flow through the activity.
     */
    private fun onNightThemeUpgradeClicked(c: View) {
        if(SharedPrefsHelper.getString(context!!, "INAPP_PURCHASE") == "NOT_PURCHASED") {
            try {
                purchasePending = SharedPrefsHelper.getString(context!!, "PRODUCT_PURCHASED_AND_PENDING") == "True";
            } catch (e: Exception) {
                e.printStackTrace();
            }
            if(purchasePending!!) {
                showToast(context!!,"Your purchase is pending. You'll be notified once when the purchase is complete.");
            } else {
                try {
                    if(activity != null) {
                        (activity as BillingInterfaceHandler).launchPurchaseFlow()
                    }
                } catch (e: Exception) {
                    Log.d("IAP Exception","IAP Exception");
                }
            }
        }
    }

    /**
     * Takes the first checked radio in parameter order and writes its token. Choosing the theme
     * already in use still recreates the activity. With no radio checked nothing is written, yet
     * the event is logged and the activity is still recreated.
     */
    private fun applyTheme(HorizonBlue: RadioButton, FireRed: RadioButton, RocketGray: RadioButton,
                           NatureGreen: RadioButton, DeepPurple: RadioButton, CalmTeal: RadioButton,
                           CosmicIndigo: RadioButton, DeepPink: RadioButton, SolarOrange: RadioButton,
                           LightBlue: RadioButton, AutumnAmber: RadioButton, ClearCyan: RadioButton,
                           DarkTurquoise: RadioButton, NightMode: RadioButton, NightModeBlue: RadioButton,
                           NightModeGray: RadioButton, NightModeOrange: RadioButton,NightModePink: RadioButton,
                           NightModeAMOLED: RadioButton?, it: View) {
        var savedTheme: String? = null;
        var nightTheme: String? = null;

        if (HorizonBlue.isChecked) {
            savedTheme = "HORIZON_BLUE";
        } else if (FireRed.isChecked) {
            savedTheme = "FIRE_RED";
        } else if (RocketGray.isChecked) {
            savedTheme = "ROCKET_GREY";
        } else if (NatureGreen.isChecked) {
            savedTheme = "NATURE_GREEN";
        } else if (DeepPurple.isChecked) {
            savedTheme = "DEEP_PURPLE";
        } else if(CalmTeal.isChecked) {
            savedTheme = "CALM_TEAL";
        } else if(CosmicIndigo.isChecked) {
            savedTheme = "COSMIC_INDIGO";
        } else if(DeepPink.isChecked) {
            savedTheme = "DEEP_PINK";
        } else if(SolarOrange.isChecked) {
            savedTheme = "SOLAR_ORANGE";
        } else if(LightBlue.isChecked) {
            savedTheme = "LIGHT_BLUE";
        } else if(AutumnAmber.isChecked) {
            savedTheme = "AUTUMN_AMBER";
        } else if(ClearCyan.isChecked) {
            savedTheme = "CLEAR_CYAN";
        } else if(DarkTurquoise.isChecked) {
            savedTheme = "DARK_TURQUOISE";
        } else if(NightMode.isChecked) {
            nightTheme = "NIGHT_MODE";
        }  else if(NightModeBlue.isChecked) {
            nightTheme = "NIGHT_BLUE_MODE";
        } else if(NightModeGray.isChecked) {
            nightTheme = "NIGHT_GRAY_MODE";
        } else if(NightModeOrange.isChecked) {
            nightTheme = "NIGHT_ORANGE_MODE";
        } else if(NightModePink.isChecked) {
            nightTheme = "NIGHT_PINK_MODE";
        } else if(NightModeAMOLED!!.isChecked) {
            savedTheme = "NIGHT_MODE_AMOLED";
        }

        // the night themes other than AMOLED are not stored as previous theme
        if(savedTheme != null) {
            SharedPrefsHelper.putString(context!!, "Current_Theme", savedTheme);
            SharedPrefsHelper.putString(context!!, "Previous_Theme", savedTheme);
        } else if(nightTheme != null) {
            SharedPrefsHelper.putString(context!!, "Current_Theme", nightTheme);
        }

        val bundle = Bundle();
        // Reads the preference after the write, so the event reports the new choice, or the
        // unchanged theme when nothing was picked.
        bundle.putString("ThemeDialog_Sel_Theme", SharedPrefsHelper.getString(context!!, "Current_Theme"));
        FirebaseAnalytics.getInstance(context!!).logEvent("Settings_Fragment_Theme",
            bundle);
        dialog?.dismiss();
        // The dialog is dismissed before the activity is recreated. ACTIVITY_RECREATED_THEME_CHANGED is stored
        // before recreate() so it is already in preferences when recreation starts.
        SharedPrefsHelper.putString(context!!, "ACTIVITY_RECREATED_THEME_CHANGED", "Yes");
        // requireActivity throws when detached, hence the activity test; recreate rebuilds the
        // activity and this fragment so the new theme takes effect.
        try {
            if(activity != null) {
                requireActivity().recreate()
            }
        } catch (e: Exception) {
            Log.d("Exception", "Exception Handled");
        }
    }

    // pro users get a snackbar, everyone else a custom toast
    private fun showToast(context:Context?, message: String) {
        if (proUnlocked) {
            if (context != null) {
                showSnackbar(message, context);
            }

        } else {
            try {
                val inflater = requireActivity().getLayoutInflater();
                val layout = inflater.inflate(
                    R.layout.custom_toast_layout,
                    requireActivity().findViewById<ViewGroup>(R.id.custom_toast_container)
                );

                val text = layout.findViewById(R.id.custom_toast_text) as TextView;
                text.text = message;

                val toast = Toast(context);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.duration = Toast.LENGTH_SHORT;
                toast.view = layout;
                if (!requireActivity().isFinishing) {
                    toast.show();
                }

            } catch (e: Exception) {
                Log.d("ExceptionHandled", "exception handled");
            }
        }
    }

    /**
     * Needs linearlayout_fragment_layout in the activity; without it the !! throws, the catch
     * swallows it and no message appears. The tint depends on Current_Theme read at call time:
     * NIGHT_MODE and NIGHT_MODE_AMOLED get their own colours, every other theme the default. The
     * text is centred after show() is called.
     */
    fun showSnackbar(message: String?, cntxt: Context) {
        try {
            val fragmentLayout = activity?.findViewById<LinearLayout>(R.id.linearlayout_fragment_layout)
            val snackbar = Snackbar.make(fragmentLayout!!, message!!, Snackbar.LENGTH_SHORT)
            val snackbarView = snackbar.view
            val theme = SharedPrefsHelper.getString(cntxt, "Current_Theme")
            try {
                snackbar.setBackgroundTint(
                    when (theme) {
                        "NIGHT_MODE" -> ContextCompat.getColor(cntxt, R.color.mySnackbarBackgroundColorNightMode)
                        "NIGHT_MODE_AMOLED" -> ContextCompat.getColor(cntxt, R.color.mySnackbarBackgroundColorAMOLEDNightMode)
                        else -> ContextCompat.getColor(cntxt, R.color.mySnackbarBackgroundColor)
                    }
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (!activity?.isFinishing!!) {
                snackbar.show()
            }
            (snackbarView.findViewById<View>(R.id.snackbar_text) as TextView).gravity = Gravity.CENTER_HORIZONTAL
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
