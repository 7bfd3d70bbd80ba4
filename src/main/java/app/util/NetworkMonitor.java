/*
 * Network callback kept as a single static instance. It tracks whether a network is up, labels
 * validated networks by transport, and starts the WebSocket service 30 seconds after each network
 * becomes available.
 */
package app.util;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.util.Log;

import com.calnelor.zennorio.service.WebSocketService;

public class NetworkMonitor extends ConnectivityManager.NetworkCallback {
    public static final NetworkMonitor INSTANCE = new NetworkMonitor();
    public boolean connected = false;

    public String networkType = "";
    /**
     * Handler() binds to the looper of the thread that first loads this class, which must have
     * one; the delayed start runs on that thread.
     */
    public Handler handler = new Handler();

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        connected = true;
        // Each onAvailable posts its own delayed start, and onLost removes none, so a start still
        // runs if the network drops within the 30 seconds.
        handler.postDelayed((new Runnable() {
            @Override
            public void run() {
                WebSocketService.startWebSocketService();
            }
        }), 30 * 1000);
        Log.e("SocketClient Network", "onAvailable");
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        connected = false;
        Log.e("SocketClient Network", "onLost");
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);
        // Only validated networks update the label, with Wi-Fi checked before cellular; the last
        // label stays in place after onLost.
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                networkType = "Wifi";
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                networkType = "4G3G2G";
            } else {
                networkType = "UnKnow";
            }
        }
    }
}
