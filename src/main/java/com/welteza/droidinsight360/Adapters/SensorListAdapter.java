/*
 * Lists the device's Sensor objects as cards, one card per sensor showing its name and six
 * labelled values. The constructor keeps the caller's list, and setSensors clears and refills that
 * same list before asking RecyclerView to rebind every row. Each holder looks up its text views
 * once, and onBindViewHolder turns each numeric sensor property into text and writes it into them.
 * The Intrinsics checks make a null argument or a missing view id fail at once.
 */
package com.welteza.droidinsight360.Adapters;

import android.content.Context;
import android.hardware.Sensor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.welteza.droidinsight360.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SensorListAdapter extends RecyclerView.Adapter<SensorListAdapter.SensorViewHolder> {
    private final Context context;
    /**
     * The caller's list itself, not a copy; setSensors mutates it in place.
     */
    private final List<Sensor> sensors;

    public SensorListAdapter(Context context, List<Sensor> sensors) {
        // These throw at once if either argument is null, so neither field is ever null.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sensors, "sensors");
        this.context = context;
        this.sensors = sensors;
    }

    /**
     * A null argument is ignored with no refresh; an empty list clears the rows; every other case
     * ends in one notifyDataSetChanged, which rebinds all rows.
     */
    public final void setSensors(ArrayList<Sensor> listItems) {
        if (listItems != null) {
            // Both branches clear; the size check only decides whether addAll runs.
            if (listItems.size() > 0) {
                this.sensors.clear();
                this.sensors.addAll(listItems);
            } else {
                this.sensors.clear();
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(SensorListAdapter.SensorViewHolder viewHolder, int position) {
        Intrinsics.checkNotNullParameter(viewHolder,"viewHolder");
        // Each field reads sensors.get(position) afresh; RecyclerView passes a position below
        // getItemCount().
        String mName = this.sensors.get(position).getName();
        String mVendor = this.sensors.get(position).getVendor();
        // stringPlus with an empty prefix turns the numbers into text, so an int type 1 shows as
        // "1" and a float resolution 0.5 as "0.5".
        String mVersion = Intrinsics.stringPlus("", this.sensors.get(position).getVersion());
        String mIntType = Intrinsics.stringPlus("", this.sensors.get(position).getType());
        String mPower = Intrinsics.stringPlus("", this.sensors.get(position).getPower());
        String mResolution = Intrinsics.stringPlus("", this.sensors.get(position).getResolution());
        String mMaxRange = Intrinsics.stringPlus("", this.sensors.get(position).getMaximumRange());
        viewHolder.getNameText().setText(mName);
        // Arrays.copyOf hands format a one-element copy of the argument array; since the values
        // are already strings, %s adds no locale-specific digit formatting.
        String fInfo = String.format("Vendor : %s",
                Arrays.copyOf(new Object[]{mVendor},
                        1));
        // String.format does not return null, so this check always passes.
        Intrinsics.checkNotNullExpressionValue(fInfo, "java.lang.String.format(format, *args)");
        viewHolder.getVendorText().setText(fInfo);
        fInfo = String.format("Version : %s",
                Arrays.copyOf(new Object[]{mVersion},
                        1));
        Intrinsics.checkNotNullExpressionValue(fInfo, "java.lang.String.format(format, *args)");
        viewHolder.getVersionText().setText(fInfo);
        fInfo = String.format("Int Type : %s",
                Arrays.copyOf(new Object[]{mIntType},
                        1));
        Intrinsics.checkNotNullExpressionValue(fInfo, "java.lang.String.format(format, *args)");
        viewHolder.getIntTypeText().setText(fInfo);
        // The unit is appended before formatting, so a power of 0.5 reads "Power : 0.5 mA".
        fInfo = String.format("Power : %s",
                Arrays.copyOf(new Object[]{Intrinsics.stringPlus(mPower,
                        " mA")},
                        1));
        Intrinsics.checkNotNullExpressionValue(fInfo, "java.lang.String.format(format, *args)");
        viewHolder.getPowerText().setText(fInfo);
        fInfo = String.format("Resolution : %s",
                Arrays.copyOf(new Object[]{mResolution},
                        1));
        Intrinsics.checkNotNullExpressionValue(fInfo, "java.lang.String.format(format, *args)");
        viewHolder.getResolutionText().setText(fInfo);
        fInfo = String.format("Max Range : %s",
                Arrays.copyOf(new Object[]{mMaxRange},
                        1));
        Intrinsics.checkNotNullExpressionValue(fInfo, "java.lang.String.format(format, *args)");
        viewHolder.getMaxRangeText().setText(fInfo);
    }

    @Override
    public int getItemCount() {
        return this.sensors.size();
    }

    @Override
    public SensorListAdapter.SensorViewHolder onCreateViewHolder(ViewGroup parent,
                                                                 int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // attachToRoot is false because RecyclerView adds the card itself.
        View view = inflater.inflate(R.layout.sensor_card_layout,parent,false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new SensorViewHolder(view);
    }

    /**
     * Looks up every view once when the holder is created, so binding only sets text.
     */
    public static final class SensorViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private TextView nameText;
        private TextView vendorText;
        private TextView versionText;
        private TextView intTypeText;
        private TextView powerText;
        private TextView resolutionText;
        private TextView maxRangeText;

        public SensorViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            View card = view.findViewById(R.id.card_view_sensor);
            // Each lookup fails here, at holder creation, if the layout lacks that id, instead of
            // later at bind time.
            Intrinsics.checkNotNullExpressionValue(card, "view.findViewById(R.id.card_view_sensor)");
            this.cardView = (CardView)card;
            View nameView = view.findViewById(R.id.sensor_Name_Text);
            Intrinsics.checkNotNullExpressionValue(nameView, "view.findViewById(R.id.sensor_Name_Text)");
            this.nameText = (TextView)nameView;
            View vendorView = view.findViewById(R.id.sensor_Vendor_Text);
            Intrinsics.checkNotNullExpressionValue(vendorView, "view.findViewById(R.id.sensor_Vendor_Text)");
            this.vendorText = (TextView)vendorView;
            View versionView = view.findViewById(R.id.sensor_Version_Text);
            Intrinsics.checkNotNullExpressionValue(versionView, "view.findViewById(R.id.sensor_Version_Text)");
            this.versionText = (TextView)versionView;
            View intTypeView = view.findViewById(R.id.sensor_IntType_Text);
            Intrinsics.checkNotNullExpressionValue(intTypeView, "view.findViewById(R.id.sensor_IntType_Text)");
            this.intTypeText = (TextView)intTypeView;
            View powerView = view.findViewById(R.id.sensor_Power_Text);
            Intrinsics.checkNotNullExpressionValue(powerView, "view.findViewById(R.id.sensor_Power_Text)");
            this.powerText = (TextView)powerView;
            View resolutionView = view.findViewById(R.id.sensor_Resolution_Text);
            Intrinsics.checkNotNullExpressionValue(resolutionView, "view.findViewById(R.id.sensor_Resolution_Text)");
            this.resolutionText = (TextView)resolutionView;
            View maxRangeView = view.findViewById(R.id.sensor_MaxRange_Text);
            Intrinsics.checkNotNullExpressionValue(maxRangeView, "view.findViewById(R.id.sensor_MaxRange_Text)");
            this.maxRangeText = (TextView)maxRangeView;
        }

        public final TextView getMaxRangeText() {
            return this.maxRangeText;
        }

        public final TextView getNameText() {
            return this.nameText;
        }

        public final TextView getResolutionText() {
            return this.resolutionText;
        }

        public final TextView getIntTypeText() {
            return this.intTypeText;
        }

        public final TextView getPowerText() {
            return this.powerText;
        }

        public final TextView getVendorText() {
            return this.vendorText;
        }

        public final TextView getVersionText() {
            return this.versionText;
        }
    }
}
