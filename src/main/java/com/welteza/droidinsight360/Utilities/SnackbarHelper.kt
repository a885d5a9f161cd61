/*
 * Shows a Snackbar anchored to the activity's linearlayout_fragment_layout, with its background
 * tint picked from the theme name stored under "Current_Theme" and its text centred. Every failure
 * is printed and swallowed, so a bad call only means no bar appears.
 */
package com.welteza.droidinsight360.Utilities

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.welteza.droidinsight360.R

object SnackbarHelper {
    
    /**
     * If length is 1 the bar is short, otherwise it is long. A null message, or an activity without
     * linearlayout_fragment_layout, throws at !!, and then nothing is shown.
     */
    fun showSnackbar(message: String?, context: Context, activity: Activity, length: Int) {
 		try {
  			val snackbar = Snackbar.make(activity.findViewById<LinearLayout>(R.id.linearlayout_fragment_layout)!!, message!!, if (length == 1) Snackbar.LENGTH_SHORT else Snackbar.LENGTH_LONG)
            val sbView: View = snackbar.view
            // Theme name to tint index: "NIGHT_MODE" gives 1 and "NIGHT_MODE_AMOLED" gives 2. Any
            // other or missing value keeps 0, the default colour. For example, "DAY" gives 0.
            val appTheme = SharedPrefsHelper.getString(context, "Current_Theme")
            var appThemeInt = 0
        	if(appTheme == "NIGHT_MODE") {
                appThemeInt = 1
            } else if(appTheme == "NIGHT_MODE_AMOLED") {
                appThemeInt = 2
            } 
            // A failed colour lookup only loses the tint; the bar is still shown below.
            try {
                when(appThemeInt) {
                    0 -> {
                        snackbar.setBackgroundTint(ContextCompat.getColor(context, R.color.mySnackbarBackgroundColor))
                    }
                    1 -> {
                        snackbar.setBackgroundTint(ContextCompat.getColor(context, R.color.mySnackbarBackgroundColorNightMode))
                    }
                    2 -> {
                        snackbar.setBackgroundTint(ContextCompat.getColor(context, R.color.mySnackbarBackgroundColorAMOLEDNightMode))
                    }
                    else -> {
                        snackbar.setBackgroundTint(ContextCompat.getColor(context, R.color.mySnackbarBackgroundColor))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                // The bar is not shown for a finishing activity, but the text gravity below is
                // still set.
                if (!activity.isFinishing) {
                    snackbar.show()
                }
                // Centring is applied after show(), on the same view the bar already holds.
                val textView = sbView.findViewById<TextView>(R.id.snackbar_text)
                textView.gravity = Gravity.CENTER_HORIZONTAL
            } catch (e: Exception) {
                e.printStackTrace()
            }
		} catch (e: Exception) {
        	try {
  				e.printStackTrace()
  			} catch (exception: Exception) {
  				exception.printStackTrace()
  			}
  		}
	}
}
