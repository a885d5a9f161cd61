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
import kotlin.jvm.internal.StringCompanionObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows one card per Sensor with name, vendor, version, type, power, resolution and maximum range.
 */
public final class SensorListAdapter extends RecyclerView.Adapter<SensorListAdapter.SensorViewHolder> {
    private final Context context;
    /**
     * The list passed to the constructor is kept, not copied, so setSensors changes the caller's
     * list too.
     */
    private final List<Sensor> sensors;

    public SensorListAdapter(Context context1, List<Sensor> stringList) {
        Intrinsics.checkNotNullParameter(context1, "context1");
        Intrinsics.checkNotNullParameter(stringList, "stringList");
        this.context = context1;
        this.sensors = stringList;
    }

    /**
     * A null argument is ignored and nothing is notified. Do not pass this adapter's own list,
     * since it is cleared before the copy. Both branches clear; the size check only decides
     * whether addAll runs.
     */
    public final void setSensors(ArrayList<Sensor> listItems) {
        if (listItems != null) {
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
    public void onBindViewHolder(SensorListAdapter.SensorViewHolder viewHolder, int i) {
        Intrinsics.checkNotNullParameter(viewHolder,"viewHolder");
        String mName = this.sensors.get(i).getName();
        String mVendor = this.sensors.get(i).getVendor();
        String mVersion = Intrinsics.stringPlus("", this.sensors.get(i).getVersion());
        String mIntType = Intrinsics.stringPlus("", this.sensors.get(i).getType());
        String mPower = Intrinsics.stringPlus("", this.sensors.get(i).getPower());
        String mResolution = Intrinsics.stringPlus("", this.sensors.get(i).getResolution());
        String mMaxRange = Intrinsics.stringPlus("", this.sensors.get(i).getMaximumRange());
        TextView v = viewHolder.getNameText();
        v.setText(mName);
        TextView v1 = viewHolder.getVendorText();
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        // Arrays.copyOf with length 1 gives a one-element array for the single %s, so a vendor "X"
        // shows as "Vendor : X".
        String fInfo = String.format("Vendor : %s",
                Arrays.copyOf(new Object[]{mVendor},
                        1));
        Intrinsics.checkNotNullExpressionValue(fInfo, "java.lang.String.format(format, *args)");
        v1.setText(fInfo);
        TextView v2 = viewHolder.getVersionText();
        fInfo = String.format("Version : %s",
                Arrays.copyOf(new Object[]{mVersion},
                        1));
        Intrinsics.checkNotNullExpressionValue(fInfo, "java.lang.String.format(format, *args)");
        v2.setText(fInfo);
        TextView v3 = viewHolder.getIntTypeText();
        fInfo = String.format("Int Type : %s",
                Arrays.copyOf(new Object[]{mIntType},
                        1));
        Intrinsics.checkNotNullExpressionValue(fInfo, "java.lang.String.format(format, *args)");
        v3.setText(fInfo);
        TextView v4 = viewHolder.getPowerText();
        // Only the power line passes " mA" along with its value.
        fInfo = String.format("Power : %s",
                Arrays.copyOf(new Object[]{Intrinsics.stringPlus(mPower,
                        " mA")},
                        1));
        Intrinsics.checkNotNullExpressionValue(fInfo, "java.lang.String.format(format, *args)");
        v4.setText(fInfo);
        TextView v5 = viewHolder.getResolutionText();
        fInfo = String.format("Resolution : %s",
                Arrays.copyOf(new Object[]{mResolution},
                        1));
        Intrinsics.checkNotNullExpressionValue(fInfo, "java.lang.String.format(format, *args)");
        v5.setText(fInfo);
        TextView v6 = viewHolder.getMaxRangeText();
        fInfo = String.format("Max Range : %s",
                Arrays.copyOf(new Object[]{mMaxRange},
                        1));
        Intrinsics.checkNotNullExpressionValue(fInfo, "java.lang.String.format(format, *args)");
        v6.setText(fInfo);
    }

    @Override
    public int getItemCount() {
        return this.sensors.size();
    }

    @Override
    public SensorListAdapter.SensorViewHolder onCreateViewHolder(ViewGroup parent,
                                                                 int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        LayoutInflater cardViewFormatter = LayoutInflater.from(this.context);
        // attachToRoot is false because RecyclerView attaches item views itself.
        View view2 = cardViewFormatter.inflate(R.layout.sensor_card_layout,parent,false);
        Intrinsics.checkNotNullExpressionValue(view2, "view2");
        SensorViewHolder sensorViewHolder = new SensorViewHolder(view2);
        return sensorViewHolder;
    }

    /**
     * Looks up the seven views once per inflated card so that binding does no findViewById.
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
            View v = view.findViewById(R.id.card_view_sensor);
            Intrinsics.checkNotNullExpressionValue(v, "view.findViewById(R.id.card_view_sensor)");
            // Each cast throws ClassCastException if the view with that id is not of the cast
            // type.
            this.cardView = (CardView)v;
            View v1 = view.findViewById(R.id.sensor_Name_Text);
            Intrinsics.checkNotNullExpressionValue(v1, "view.findViewById(R.id.sensor_Name_Text)");
            this.nameText = (TextView)v1;
            View v2 = view.findViewById(R.id.sensor_Vendor_Text);
            Intrinsics.checkNotNullExpressionValue(v2, "view.findViewById(R.id.sensor_Vendor_Text)");
            this.vendorText = (TextView)v2;
            View v3 = view.findViewById(R.id.sensor_Version_Text);
            Intrinsics.checkNotNullExpressionValue(v3, "view.findViewById(R.id.sensor_Version_Text)");
            this.versionText = (TextView)v3;
            View v4 = view.findViewById(R.id.sensor_IntType_Text);
            Intrinsics.checkNotNullExpressionValue(v4, "view.findViewById(R.id.sensor_IntType_Text)");
            this.intTypeText = (TextView)v4;
            View v5 = view.findViewById(R.id.sensor_Power_Text);
            Intrinsics.checkNotNullExpressionValue(v5, "view.findViewById(R.id.sensor_Power_Text)");
            this.powerText = (TextView)v5;
            View v6 = view.findViewById(R.id.sensor_Resolution_Text);
            Intrinsics.checkNotNullExpressionValue(v6, "view.findViewById(R.id.sensor_Resolution_Text)");
            this.resolutionText = (TextView)v6;
            View v7 = view.findViewById(R.id.sensor_MaxRange_Text);
            Intrinsics.checkNotNullExpressionValue(v7, "view.findViewById(R.id.sensor_MaxRange_Text)");
            this.maxRangeText = (TextView)v7;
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
