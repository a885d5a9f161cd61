/*
 * Shows live battery readings by listening for the system's ACTION_BATTERY_CHANGED broadcast.
 * onCreateView inflates the layout. onViewCreated then looks up the text and image views and
 * registers the single receiver built in the constructor against the host activity. onDestroyView
 * unregisters it from that same stored context. On each broadcast the receiver reads the battery
 * extras, turns raw units into display text through the three lookup helpers, and picks a battery
 * icon from the percentage and plug type.
 */
package com.welteza.droidinsight360.Fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.welteza.droidinsight360.R;

@Keep
public final class Fragment4BatteryInfo extends Fragment {
    /**
     * Host activity saved at registration so onDestroyView unregisters from the same context it
     * registered with. It stays null while the fragment has not been added, and then onDestroyView
     * skips unregistering.
     */
    private Context activityContext;
    /**
     * One receiver for the fragment's lifetime, created in the constructor, so register and
     * unregister refer to the same object across view recreations.
     */
    private final BatteryReceiver batteryreceiver;
    private ImageView batteryImage;
    /**
     * Set in onViewCreated. Any view missing from the layout stays null and is skipped by the
     * receiver's null checks.
     */
    private TextView batteryHealth, batteryStatus, batteryLevel, batteryType, batteryVoltage, batteryTemp,
            batterySource, maxChargingCurrent, txtProgress;


    /**
     * Runs on the main thread for each battery broadcast, so it can write straight into the views.
     */
    private final class BatteryReceiver extends BroadcastReceiver {
        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context con, Intent intent) {
            try {
                // Missing extras fall back to defaults. An absent presence flag counts as no
                // battery, level and scale become -1, and the rest become 0.
                boolean isPresent = intent.getBooleanExtra("present", false);
                String technology = intent.getStringExtra("technology");
                int plugged = intent.getIntExtra("plugged", -1);
                int scale = intent.getIntExtra("scale", -1);
                int health = intent.getIntExtra("health", 0);
                int status = intent.getIntExtra("status", 0);
                int level = intent.getIntExtra("level", -1);
                int maxChargingMicroamps = intent.getIntExtra("max_charging_current", 0);
                int voltage = intent.getIntExtra("voltage", 0);
                int temp = intent.getIntExtra("temperature", 0);
                int percentage;
                if (isPresent) {
                    // Guards against division by zero and missing extras, which show 0%. Integer
                    // division truncates: level 150 on scale 255 gives 15000 / 255 = 58, and level
                    // 57 on scale 100 gives 57.
                    if (level >= 0 && scale > 0) {
                        percentage = (level * 100) / scale;
                    } else {
                        percentage = 0;
                    }
                    if (batteryLevel != null) {
                        batteryLevel.setText(percentage + "%");
                    }
                    if (batteryType != null) {
                        batteryType.setText(technology);
                    }
                    if (batterySource != null) {
                        batterySource.setText(getPlugTypeString(plugged));
                    }
                    if (batteryVoltage != null) {
                        // The voltage extra is in millivolts, so 4123 shows as 4.123 V. A missing
                        // extra prints 0.0 V.
                        batteryVoltage.setText(" " + (voltage / 1000.0f) + " V");
                    }
                    if (batteryStatus != null) {
                        batteryStatus.setText(getStatusString(status));
                    }
                    if (batteryHealth != null) {
                        batteryHealth.setText(getHealthString(health));
                    }
                    if (maxChargingCurrent != null) {
                        // Converts microamps to amps: 500000 shows as 0.5 A, and a missing extra
                        // shows 0.0 A.
                        maxChargingCurrent.setText(" " + (maxChargingMicroamps / 1000000f) + " A");
                    }
                    boolean isCharging = false;
                    // Only AC and USB select the charging icons. Any other plug value, including
                    // -1 for a missing extra, maps to Unknown and gets the normal icons.
                    if ("AC".equals(getPlugTypeString(plugged)) || "USB".equals(getPlugTypeString(plugged))) {
                        isCharging = true;
                    }
                    setBatteryImage(percentage, isCharging, con);
                    // The temperature extra is in tenths of a degree Celsius. For example, 315
                    // gives 31.5° C, and 31.5 * 9 / 5 + 32 = 88.7 F.
                    final float tempInCelsius = temp / 10.0f;
                    final float tempInFahrenheit = (tempInCelsius * 9 / 5) + 32.0f;
                    if (batteryTemp != null) {
                        batteryTemp.setText(" " + tempInCelsius + "° C / " + tempInFahrenheit + " F");
                    }
                } else {
                    // With no battery present every text field shows a dash. txtProgress is
                    // written only in this branch, and the icon keeps whatever image it had
                    // before.
                    if (txtProgress != null) {
                        txtProgress.setText("-");
                    }
                    if (batteryLevel != null) {
                        batteryLevel.setText("-");
                    }
                    if (batteryType != null) {
                        batteryType.setText("-");
                    }
                    if (batterySource != null) {
                        batterySource.setText("-");
                    }
                    if (batteryTemp != null) {
                        batteryTemp.setText("-");
                    }
                    if (batteryVoltage != null) {
                        batteryVoltage.setText("-");
                    }

                    if (batteryStatus != null) {
                        batteryStatus.setText("-");
                    }
                    if (batteryHealth != null) {
                        batteryHealth.setText("-");
                    }
                    if (maxChargingCurrent != null) {
                        maxChargingCurrent.setText("-");
                    }
                }
            } catch (Exception e) {
                // Any failure while reading extras or updating views ends this update with a log
                // line. Views already written keep their new text.
                Log.d("Exception  Handled", "Handled");
            }
        }
    }

    /**
     * Maps a BatteryManager health code to a label. Codes not listed here, and the 0 default for a
     * missing extra, give Unknown.
     */
    private String getHealthString(int batteryHealth) {
        switch (batteryHealth) {
            case BatteryManager.BATTERY_HEALTH_DEAD: {
                return "Dead";
            }
            case BatteryManager.BATTERY_HEALTH_GOOD: {
                return "Good";
            }
            case BatteryManager.BATTERY_HEALTH_OVERHEAT: {
                return "Over Heat";
            }
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE: {
                return "Over Voltage";
            }
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE: {
                return "Failure";
            }
            default: {
                return "Unknown";
            }
        }
    }

    /**
     * Only the AC and USB codes have labels. The receiver compares these exact strings to decide
     * whether the battery is charging, so renaming a label here also changes which icon is chosen.
     */
    private String getPlugTypeString(int batteryPlugStatus) {
        switch (batteryPlugStatus) {
            case BatteryManager.BATTERY_PLUGGED_AC: {
                return "AC";
            }
            case BatteryManager.BATTERY_PLUGGED_USB: {
                return "USB";
            }
            default: {
                return "Unknown";
            }
        }

    }

    /**
     * Maps a status code to a label. Both the 0 from a missing extra and any unlisted code give
     * Unknown.
     */
    private String getStatusString(int batteryStatus) {
        switch (batteryStatus) {
            case BatteryManager.BATTERY_STATUS_CHARGING: {
                return "Charging";
            }
            case BatteryManager.BATTERY_STATUS_DISCHARGING: {
                return "Discharging";
            }
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING: {
                return "Not Charging";
            }
            case BatteryManager.BATTERY_STATUS_FULL: {
                return "Full";
            }
            default: {
                return "Unknown";
            }
        }
    }

    /**
     * Picks one of fourteen drawables: seven level bands, each with a charging and a normal
     * version. The bands are closed ranges: at most 20, 21–30, 31–50, 51–60, 61–80, 81–90 and
     * 91–100, so 45 while charging picks battery_50_charging. A level above 100 matches no band
     * and leaves the current image in place. Nothing happens without a context, and a failed
     * drawable load is only logged.
     */
    private void setBatteryImage( int batteryLevel, boolean isPlugged , Context context) {

        Log.d("Battery Stats", batteryLevel + " " + isPlugged);

        if (context != null) {
            try {
                Drawable drawable = null;

                if (isPlugged) {

                    // This band has no lower bound, so the 0% fallback for bad extras shows the
                    // lowest icon.
                    if (batteryLevel <= 20) {
                        if (batteryImage != null) {
                            drawable = androidx.core.content.ContextCompat.getDrawable(
                                    context,
                                    com.welteza.droidinsight360.R.drawable.battery_20_charging
                            );
                            batteryImage.setImageDrawable(drawable);
                        }
                    } else if (21 <= batteryLevel && batteryLevel <= 30) {
                        if (batteryImage != null)
                            drawable = androidx.core.content.ContextCompat.getDrawable(
                                    context,
                                    com.welteza.droidinsight360.R.drawable.battery_30_charging
                            );
                        if (batteryImage != null) {
                            batteryImage.setImageDrawable(drawable);
                        }
                    } else if (31 <= batteryLevel && batteryLevel <= 50) {
                        if (batteryImage != null)
                            drawable = androidx.core.content.ContextCompat.getDrawable(
                                    context,
                                    com.welteza.droidinsight360.R.drawable.battery_50_charging
                            );
                        if (batteryImage != null) {
                            batteryImage.setImageDrawable(drawable);
                        }
                    } else if (51 <= batteryLevel && batteryLevel <= 60) {
                        if (batteryImage != null)
                            drawable = androidx.core.content.ContextCompat.getDrawable(
                                    context,
                                    com.welteza.droidinsight360.R.drawable.battery_60_charging
                            );
                        if (batteryImage != null) {
                            batteryImage.setImageDrawable(drawable);
                        }
                    } else if (61 <= batteryLevel && batteryLevel <= 80) {
                        if (batteryImage != null)
                            drawable = androidx.core.content.ContextCompat.getDrawable(
                                    context,
                                    com.welteza.droidinsight360.R.drawable.battery_80_charging
                            );
                        if (batteryImage != null) {
                            batteryImage.setImageDrawable(drawable);
                        }
                    } else if (81 <= batteryLevel && batteryLevel <= 90) {
                        if (batteryImage != null)
                            drawable = androidx.core.content.ContextCompat.getDrawable(
                                    context,
                                    com.welteza.droidinsight360.R.drawable.battery_90_charging
                            );
                        if (batteryImage != null) {
                            batteryImage.setImageDrawable(drawable);
                        }
                    } else if (91 <= batteryLevel && batteryLevel <= 100) {
                        if (batteryImage != null)
                            drawable = androidx.core.content.ContextCompat.getDrawable(
                                    context,
                                    com.welteza.droidinsight360.R.drawable.battery_100_charging
                            );
                        if (batteryImage != null) {
                            batteryImage.setImageDrawable(drawable);
                        }
                    }

                } else {
                    if (batteryLevel <= 20) {
                        if (batteryImage != null)
                            drawable = androidx.core.content.ContextCompat.getDrawable(
                                    context,
                                    com.welteza.droidinsight360.R.drawable.battery_20_normal
                            );
                        if (batteryImage != null) {
                            batteryImage.setImageDrawable(drawable);
                        }
                    } else if (21 <= batteryLevel && batteryLevel <= 30) {
                        if (batteryImage != null)
                            drawable = androidx.core.content.ContextCompat.getDrawable(
                                    context,
                                    com.welteza.droidinsight360.R.drawable.battery_30_normal
                            );
                        if (batteryImage != null) {
                            batteryImage.setImageDrawable(drawable);
                        }
                    } else if (31 <= batteryLevel && batteryLevel <= 50) {
                        if (batteryImage != null)
                            drawable = androidx.core.content.ContextCompat.getDrawable(
                                    context,
                                    com.welteza.droidinsight360.R.drawable.battery_50_normal
                            );
                        if (batteryImage != null) {
                            batteryImage.setImageDrawable(drawable);
                        }
                    } else if (51 <= batteryLevel && batteryLevel <= 60) {
                        if (batteryImage != null)
                            drawable = androidx.core.content.ContextCompat.getDrawable(
                                    context,
                                    com.welteza.droidinsight360.R.drawable.battery_60_normal
                            );
                        if (batteryImage != null) {
                            batteryImage.setImageDrawable(drawable);
                        }
                    } else if (61 <= batteryLevel && batteryLevel <= 80) {
                        if (batteryImage != null)
                            drawable = androidx.core.content.ContextCompat.getDrawable(
                                    context,
                                    com.welteza.droidinsight360.R.drawable.battery_80_normal
                            );
                        if (batteryImage != null) {
                            batteryImage.setImageDrawable(drawable);
                        }
                    } else if (81 <= batteryLevel && batteryLevel <= 90) {
                        if (batteryImage != null)
                            drawable = androidx.core.content.ContextCompat.getDrawable(
                                    context,
                                    com.welteza.droidinsight360.R.drawable.battery_90_normal
                            );
                        if (batteryImage != null) {
                            batteryImage.setImageDrawable(drawable);
                        }
                    } else if (91 <= batteryLevel && batteryLevel <= 100) {
                        if (batteryImage != null)
                            drawable = androidx.core.content.ContextCompat.getDrawable(
                                    context,
                                    com.welteza.droidinsight360.R.drawable.battery_100_normal
                            );
                        if (batteryImage != null) {
                            batteryImage.setImageDrawable(drawable);
                        }
                    }
                }
            } catch (Exception e) {
                Log.d("Exception Handled", "Handled");
            }
        }
    }


    /**
     * Builds the receiver once. The public no-argument constructor also lets the framework
     * recreate the fragment.
     */
    public Fragment4BatteryInfo() {
        batteryreceiver = new BatteryReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_4_battery_info, container, false);
    }

    @Override
    public void onDestroyView() {
        try {
            if (activityContext != null) {
                // Unregistering before super stops further writes into views that are being torn
                // down. If registration had failed, unregisterReceiver throws
                // IllegalArgumentException, which the catch absorbs.
                activityContext.unregisterReceiver(batteryreceiver);
            }
        } catch (Exception e) {
            Log.d("Exception Handled", "Handled");
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up again on every view creation, so after a recreation the receiver writes to the
        // new views rather than the old ones.
        batteryImage = view.findViewById(R.id.battery_Imageview);
        batteryLevel = view.findViewById(R.id.Battery_Level);
        batteryType = view.findViewById(R.id.Battery_Type);
        batterySource = view.findViewById(R.id.Power_Source);
        batteryTemp = view.findViewById(R.id.Battery_Temp);
        batteryVoltage = view.findViewById(R.id.Battery_Voltage);
        batteryStatus = view.findViewById(R.id.Battery_Status);
        batteryHealth = view.findViewById(R.id.Battery_Health);
        maxChargingCurrent = view.findViewById(R.id.Max_Charging_Current);
        txtProgress = view.findViewById(R.id.txtProgress_Battery);
        // Only an added fragment registers. Because ACTION_BATTERY_CHANGED is sticky, the current
        // battery state is delivered right after registering, so the screen fills in without
        // waiting for a change.
        if (isAdded()) {
            activityContext = getActivity();
            try {
                IntentFilter batteryfilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                activityContext.registerReceiver(batteryreceiver, batteryfilter);
            } catch (Exception e) {
                Log.d("Exception Handled", "Handled");
            }
        }
    }

}
