/*
 * Shows live battery details in a fragment by listening for the system's battery-changed
 * broadcast. onViewCreated binds the text and image views, registers battery_receiver on the host
 * activity and fills the capacity field once. Because the battery broadcast is sticky, the
 * receiver also gets the current state as soon as it is registered. Each broadcast is unpacked in
 * onReceive, converted through the string helpers and set_Battery_Image, and written into the
 * bound views. onDestroyView unregisters the receiver, so registration and unregistration are
 * paired through activity_Context.
 */
package com.welteza.droidinsight360.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatDelegate;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welteza.droidinsight360.R;
import com.welteza.droidinsight360.Utilities.InfoUtilities;

@Keep
public class Fragment4_BatteryInfo extends Fragment {
    /**
     * Host activity captured in onViewCreated. It stays null if the fragment was not added, in
     * which case no receiver is registered and onDestroyView skips unregistering.
     */
    Context activity_Context;
    int mProgressStatus = 0;
    private TextView txtProgress;
    private TextView battery_Level;
    private TextView battery_Type;
    private TextView battery_Source;
    private TextView battery_Temp;
    private TextView battery_Voltage;
    private TextView battery_Status;
    private TextView battery_Health;
    private TextView max_Charging_Current;
    private TextView fast_Charging;
    private TextView Battery_Capacity_Mah;
    private ImageView battery_Image;
    /**
     * Handles every battery update and writes to the bound views directly, so it must only be
     * registered after onViewCreated has looked them up.
     */
    private BroadcastReceiver battery_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Defaults keep a missing extra harmless: -1 for level or scale fails the percentage
            // guard below, -1 for plugged maps to Unknown, and false for present sends the UI to
            // the dash placeholders.
            boolean present = intent.getBooleanExtra("present", false);
            String technology = intent.getStringExtra("technology");
            int plugged = intent.getIntExtra("plugged", -1);
            int scale = intent.getIntExtra("scale", -1);
            int health = intent.getIntExtra("health", 0);
            int status = intent.getIntExtra("status", 0);
            int rawlevel = intent.getIntExtra("level", -1);
            int max_Charging_Microamps = intent.getIntExtra("max_charging_current", 0);
            int voltage = intent.getIntExtra("voltage", 0);
            boolean fast_Charging_Status = intent.getBooleanExtra("fastcharge_status", false);
            int temperature = intent.getIntExtra("temperature", 0);

            Log.i("BatteryLevel", intent.getExtras().toString());

            if (present) {
                int level = 0;
                // Keeps a missing level or a zero scale from dividing by zero, leaving level at 0.
                // Example: rawlevel 45 with scale 50 gives 4500 / 50 = 90, and integer division
                // drops any fraction.
                if (rawlevel >= 0 && scale > 0) {
                    level = (rawlevel * 100) / scale;
                }
                battery_Level.setText(level + "%");
                battery_Type.setText(technology);
                battery_Source.setText(getPlugTypeString(plugged));
                // Voltage arrives in millivolts, so 3850 is shown as 3.85 V.
                battery_Voltage.setText(" " + voltage / 1000.0f + " V");
                battery_Status.setText(getStatusString(status));
                battery_Health.setText(getHealthString(health));

                // Converts microamps to amps, so 2000000 is shown as 2.0 A; a missing extra shows
                // 0.0 A.
                max_Charging_Current.setText(" " + max_Charging_Microamps / 1000000.0f + " A");

                fast_Charging.setText(" " + fast_Charging_Status);

                boolean isCharging = false;
                // The charging icon follows the plug source, not the status extra, so only AC and
                // USB count; any other plug value maps to Unknown and gets the normal icons.
                if (getPlugTypeString(plugged).equals("AC") || getPlugTypeString(plugged).equals("USB"))
                    isCharging = true;

                set_Battery_Image(level, isCharging, activity_Context);

                // Temperature comes in tenths of a degree Celsius, so 287 becomes 28.7 C, and 28.7
                // * 1.8 + 32 gives about 83.66 F.
                float temp_in_celsius = (float) temperature / 10;
                float temp_in_fahrenheit = (temp_in_celsius * 1.8f) + 32;
                battery_Temp.setText(" " + temp_in_celsius + "\u00B0 C / " + temp_in_fahrenheit + " F");
            } else {
                // txtProgress is written only here, when no battery is reported.
                txtProgress.setText("-");
                battery_Level.setText("-");
                battery_Type.setText("-");
                battery_Source.setText("-");
                battery_Temp.setText("-");
                battery_Voltage.setText("-");
                battery_Status.setText("-");
                battery_Health.setText("-");
                max_Charging_Current.setText("-");
                fast_Charging.setText("-");
            }
        }
    };

    // Allow vector drawables to be loaded from resources on older platforms
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Maps a health code to display text. Codes with no assignment, including COLD, UNKNOWN and
     * any value not listed, keep the Unknown default.
     */
    private String getHealthString(int health) {
        String healthString = "Unknown";
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_COLD:
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                healthString = "Dead";
                break;
            case BatteryManager.BATTERY_HEALTH_GOOD:
                healthString = "Good";
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                healthString = "Over Heat";
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                healthString = "Over Voltage";
                break;
            case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                healthString = "Failure";
                break;
        }
        return healthString;
    }

    /**
     * Only AC and USB get a name; 0, -1 and every other plug code return Unknown. onReceive relies
     * on this result to decide whether the device is charging.
     */
    private String getPlugTypeString(int plugged) {
        String plugType = "Unknown";
        switch (plugged) {
            case 0:
                break;
            case BatteryManager.BATTERY_PLUGGED_AC:
                plugType = "AC";
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                plugType = "USB";
                break;
        }
        return plugType;
    }

    /**
     * Translates the status code; UNKNOWN and unlisted codes keep the Unknown default.
     */
    private String getStatusString(int status) {
        String statusString = "Unknown";
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                statusString = "Charging";
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                statusString = "Discharging";
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                statusString = "Full";
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                statusString = "Not Charging";
                break;
            case BatteryManager.BATTERY_STATUS_UNKNOWN:
                break;
        }
        return statusString;
    }

    /**
     * Picks one of seven icons per charging state by level band. Branches are checked top to
     * bottom, so a shared edge goes to the lower band: 20 picks the 20 icon, 30 the 30 icon and 55
     * the 60 icon. A level above 100 matches no branch and leaves the current image, and a null
     * context skips the update entirely.
     */
    private void set_Battery_Image(int level, boolean isCharging, Context activity) {
        Log.d("Battery Stats", level + " " + isCharging);
        if (activity != null) {
            if (isCharging) {
                if (level <= 20)
                    battery_Image.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.battery_20_charging));
                else if (level >= 20 && level <= 30)
                    battery_Image.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.battery_30_charging));
                else if (level >= 30 && level <= 50)
                    battery_Image.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.battery_50_charging));
                else if (level >= 50 && level <= 60)
                    battery_Image.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.battery_60_charging));
                else if (level >= 60 && level <= 80)
                    battery_Image.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.battery_80_charging));
                else if (level >= 80 && level <= 90)
                    battery_Image.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.battery_90_charging));
                else if (level >= 90 && level <= 100)
                    battery_Image.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.battery_100_charging));
            } else {
                // Uses the same banding as the charging set, with the normal drawables.
                if (level <= 20)
                    battery_Image.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.battery_20_normal));
                else if (level >= 20 && level <= 30)
                    battery_Image.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.battery_30_normal));
                else if (level >= 30 && level <= 50)
                    battery_Image.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.battery_50_normal));
                else if (level >= 50 && level <= 60)
                    battery_Image.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.battery_60_normal));
                else if (level >= 60 && level <= 80)
                    battery_Image.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.battery_80_normal));
                else if (level >= 80 && level <= 90)
                    battery_Image.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.battery_90_normal));
                else if (level >= 90 && level <= 100)
                    battery_Image.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.battery_100_normal));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_4_battery_info, container, false);
    }

    @Override
    public void onDestroyView() {
        // Unregisters only if onViewCreated registered, since unregistering a receiver that was
        // never registered throws.
        if (activity_Context != null)
            activity_Context.unregisterReceiver(battery_receiver);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All views are bound before the receiver is registered below, because onReceive writes to
        // them without null checks.
        battery_Image = view.findViewById(R.id.battery_Imageview);
        battery_Level = view.findViewById(R.id.Battery_Level);
        battery_Type = view.findViewById(R.id.Battery_Type);
        battery_Source = view.findViewById(R.id.Power_Source);
        battery_Temp = view.findViewById(R.id.Battery_Temp);
        battery_Voltage = view.findViewById(R.id.Battery_Voltage);
        battery_Status = view.findViewById(R.id.Battery_Status);
        battery_Health = view.findViewById(R.id.Battery_Health);
        max_Charging_Current = view.findViewById(R.id.Max_Charging_Current);
        fast_Charging = view.findViewById(R.id.Fast_Charging);
        txtProgress = view.findViewById(R.id.txtProgress_Battery);
        Battery_Capacity_Mah = view.findViewById(R.id.Battery_Capacity_Mah);

        // isAdded guards getActivity, which returns null for a fragment that is not attached.
        if (isAdded()) {
            activity_Context = getActivity();
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            activity_Context.registerReceiver(battery_receiver, ifilter);

            // Capacity is read once here rather than on each broadcast, because it is not part of
            // the battery intent.
            Battery_Capacity_Mah.setText(InfoUtilities.getBatteryCapacityReflect(activity_Context));
        }
    }
}
