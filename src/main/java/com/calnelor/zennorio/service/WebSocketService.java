/*
 * Keeps the app's shared socket connection in step with login state from a background service.
 * startWebSocketService launches the service, onStartCommand tries to connect, and onEvent
 * connects or disconnects as LoginStateEvents arrive on the main thread. All connection work goes
 * through SocketManager.Holder.instance, whose socket and config are shared with the rest of the
 * app. connectSocket opens that socket only when the network is up, the user is logged in, a
 * socket exists and it is not already connected.
 */
package com.calnelor.zennorio.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import app.event.LoginStateEvent;
import app.zennorio.gamequeue.GameQueueManager;
import app.net.SocketManager;
import app.cloud.core.socket.SocketClient;
import app.cloud.core.socket.WebSocketClient;
import app.net.error.PacketException;
import app.net.packet.GameUtils;
import app.util.NetworkMonitor;

import com.calnelor.zennorio.R;
import com.calnelor.zennorio.application.ZennoRioApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebSocketService extends Service {

    /**
     * Uses the application context, so it can be called from anywhere. From Android O on, the
     * service is started with startForegroundService, which obliges onStartCommand to call
     * startForeground soon after.
     */
    public static void startWebSocketService() {
        Intent service = new Intent(ZennoRioApplication.instance, WebSocketService.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ZennoRioApplication.instance.startForegroundService(service);
        } else {
            ZennoRioApplication.instance.startService(service);
        }
    }

    /**
     * Static, so callers can drop the connection without a service instance. It does nothing when
     * no socket has been created; otherwise the socket is closed with a PacketException before
     * disconnect is called with the shared config.
     */
    public static void disconnectSocket() {
        SocketManager manager = SocketManager.Holder.instance;
        SocketClient socket = manager.socket;
        if (socket != null) {
            ((WebSocketClient) socket).close(new PacketException());
            ((WebSocketClient) manager.socket).disconnect(manager.config);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("com.calnelor.zennorio_channel", "service_channel", NotificationManager.IMPORTANCE_NONE);
            channel.setSound(null, null);
            manager.createNotificationChannel(channel);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.calnelor.zennorio_channel");
            builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            Notification notification = builder.build();

            // Calling startForeground keeps the promise made by startForegroundService.
            // stopForeground(true) then removes the notification straight away, and the service
            // goes on running as a started service.
            startForeground(100, notification);
            stopForeground(true);
        }

        connectSocket();

        // START_STICKY asks the system to recreate the service after killing it, which runs
        // onStartCommand and so connectSocket again.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here and unregistered in onDestroy, so login changes are only followed while
        // the service exists.
        EventBus.getDefault().register(this);
        // The queue manager registers for the socket's messages when it is first touched, so it
        // must exist before the socket connects.
        GameQueueManager.instance.getClass();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each guard returns quietly, so calling it while offline, logged out, without a socket or
     * already connected changes nothing.
     */
    public final void connectSocket() {
        boolean connected = NetworkMonitor.INSTANCE.connected;
        if (!connected) {
            return ;
        }
        boolean isLoggedIn = GameUtils.isLoggedIn(this);
        if (!isLoggedIn) {
            return ;
        }

        SocketManager manager = SocketManager.Holder.instance;
        SocketClient socket = manager.socket;
        if (socket != null && !socket.isConnected()) {
            ((WebSocketClient)manager.socket).configure(manager.config);
            ((WebSocketClient)manager.socket).open();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginStateEvent event) {
        if (event.loggedIn) {
            connectSocket();
        } else {
            disconnectSocket();
        }
    }
}
