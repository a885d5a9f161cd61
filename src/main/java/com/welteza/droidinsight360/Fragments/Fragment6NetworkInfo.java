/*
 * Shows the current connection state in a fragment and, on request, a local IP address.
 * onViewCreated binds the text views and registers network_receiver for the connectivity-change
 * broadcast. Each delivery asks InfoUtilities which transport is active and rewrites the status
 * fields. The IP address is looked up only when its text view is clicked, by walking the network
 * interfaces in GetDeviceipMobileData. onDestroyView unregisters the receiver when
 * activity_Context was set.
 */
package com.welteza.droidinsight360.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welteza.droidinsight360.R;
import com.welteza.droidinsight360.Utilities.InfoUtilities;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

@Keep
public class Fragment6NetworkInfo extends Fragment {

    /**
     * Set only when the fragment is added; the click handler and onDestroyView both check it for
     * null before use.
     */
    Context activity_Context;
    private TextView connection_Status;
    private TextView data_Type;
    private TextView network_Type;
    private TextView fast_Internet_Connectivity;
    private TextView ip_Address_Text;
    private String ip_Address_String;

    private BroadcastReceiver network_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (InfoUtilities.INSTANCE.isConnected(activity_Context)) {
                connection_Status.setText("Connected");
                // Transports are tested in a fixed order and the first match wins. If none match,
                // data_Type keeps whatever it showed before.
                if (InfoUtilities.INSTANCE.isConnectedMobile(activity_Context)) {
                    data_Type.setText("Mobile");
                } else if (InfoUtilities.INSTANCE.isConnectedWifi(activity_Context)) {
                    data_Type.setText("WIFI");
                } else if (InfoUtilities.INSTANCE.isConnectedWIMAX(activity_Context)) {
                    data_Type.setText("WIMAX");
                } else if (InfoUtilities.INSTANCE.isConnectedBluetooth(activity_Context)) {
                    data_Type.setText("Bluetooth");
                }
                network_Type.setText(InfoUtilities.INSTANCE.getnetworkType(activity_Context));
                if (InfoUtilities.INSTANCE.isConnectedFast(activity_Context)) {
                    fast_Internet_Connectivity.setText("Yes");
                } else {
                    fast_Internet_Connectivity.setText("No");
                }
            } else {
                connection_Status.setText("Disconnected");
                data_Type.setText("-");
                network_Type.setText("-");
                fast_Internet_Connectivity.setText("-");
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_6_network_info, container, false);
    }

    /**
     * Walks every interface and every address on it, overwriting the result each time, so the last
     * non-loopback address found is returned, whether IPv4 or IPv6. Returns an empty string if
     * there is none and a dash if enumeration throws.
     */
    public String GetDeviceipMobileData() {
        String localipaddress;
        try {
            localipaddress = "";
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        localipaddress = inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("Current IP", ex.toString());
            localipaddress = "-";
        }
        return localipaddress;

    }

    @Override
    public void onDestroyView() {
        Log.d("Handler Network Info", "Fragment Network Destroyed");
        // Mirrors onViewCreated: unregisters only if the receiver was registered there.
        if (activity_Context != null)
            activity_Context.unregisterReceiver(network_receiver);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        connection_Status = view.findViewById(R.id.Connection_Status);
        data_Type = view.findViewById(R.id.Data_Type);
        network_Type = view.findViewById(R.id.Network_Type);
        fast_Internet_Connectivity = view.findViewById(R.id.Fast_Internet_Connectivity);
        ip_Address_Text = view.findViewById(R.id.ip_Address_TextView);

        if (isAdded()) {
            activity_Context = getActivity();
            // Until the first broadcast arrives, the status fields keep their layout text.
            IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            activity_Context.registerReceiver(network_receiver, intentFilter);
        }
        // The IP lookup runs on each click and only for mobile or Wi-Fi connections; any other
        // state shows a dash.
        ip_Address_Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity_Context != null) {
                    if (InfoUtilities.INSTANCE.isConnectedMobile(activity_Context) || InfoUtilities.INSTANCE.isConnectedWifi(activity_Context)) {
                        ip_Address_String = GetDeviceipMobileData();
                    } else {
                        ip_Address_String = "-";
                    }
                    ip_Address_Text.setText(ip_Address_String);
                }
            }
        });
    }
}
