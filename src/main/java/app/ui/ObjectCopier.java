package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import app.net.packet.GameUtils;

import com.calnelor.zennorio.http.bean.LoginBean;
import com.calnelor.zennorio.http.bean.PCBean;
import com.calnelor.zennorio.http.bean.PCIPBean;
import com.calnelor.zennorio.socket.response.SocketPCQueueModel;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * App-wide helpers: deep copies, the saved login, the PC list reload flag, PC pings and queue
 * lengths, and the display of play counts.
 */
public final class ObjectCopier {

    public static final ObjectCopier INSTANCE = new ObjectCopier();

    /**
     * True until the PC page has loaded the PC list; set again when the list must be reloaded
     * (login, the page detached).
     */
    public volatile boolean needLoadObnoDexDada = true;

    /**
     * Ping limits in ms: below level 1 is a good line, below level 2 a fair one.
     */
    public final BigDecimal[] pingLevels = {new BigDecimal(50), new BigDecimal(100)};

    private ObjectCopier() {
    }

    /**
     * Deep copy by serialization; null gives null.
     */
    public <T extends Serializable> T cloneObj(T obj) {
        if (obj == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(obj);
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            T copy = (T) in.readObject();
            in.close();
            return copy;
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isWxAppInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Stores the login in cloud_game_pref under the keys the rest of the app reads: user_token,
     * user_phone, user_id, user_cert and cert_switch_open.
     */
    public void saveUserInfoAfterLoginOrBinding(Context context, LoginBean bean) {
        if (bean == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("cloud_game_pref", Context.MODE_PRIVATE).edit();
        if (bean.tokenBean != null) {
            editor.putString("user_token", bean.tokenBean.token);
        }
        if (bean.userInfo != null) {
            editor.putString("user_phone", bean.userInfo.phone);
            editor.putLong("user_id", bean.userInfo.userID);
        }
        if (bean.realUser != null) {
            editor.putBoolean("user_cert", bean.realUser.certUserStatus != 0);
            editor.putBoolean("cert_switch_open", bean.realUser.certSwitch == 1);
        }
        editor.apply();
    }

    public void setNeedLoadObnoDexDada(boolean needLoad) {
        needLoadObnoDexDada = needLoad;
    }

    public boolean isNeedLoadObnoDexDada() {
        return needLoadObnoDexDada;
    }

    public BigDecimal getPingByLevel(int level) {
        return level <= 1 ? pingLevels[0] : pingLevels[1];
    }

    /**
     * Copies the socket's queue length to every PC of that pool.
     */
    public void setQueueLen(SocketPCQueueModel.SocketPCQueueBean bean, List<PCBean> list) {
        if (bean == null || list == null) {
            return;
        }
        for (PCBean pc : list) {
            if (pc.getPoolId() != null && pc.getPoolId().equals(bean.poolID)) {
                pc.setQueueLen(bean.queueLen);
            }
        }
    }

    /**
     * Play count as shown in lists: below 10000 as is, above in units of 10000 ("1.2万").
     */
    public String getHotValue(long playNumber) {
        if (playNumber < 10000) {
            return String.valueOf(playNumber);
        }
        return new BigDecimal(playNumber).divide(new BigDecimal(10000), 1, BigDecimal.ROUND_DOWN).toPlainString() + "万";
    }

    /**
     * Pings every IP of every PC once (shell ping, 2 s deadline each) and sets the PC's
     * minPingTime to its lowest time, or null when no reply could be read. Blocks; call it off the
     * UI thread.
     */
    public void setPingTime(List<PCBean> list) {
        if (list == null) {
            return;
        }
        for (PCBean pc : list) {
            BigDecimal min = null;
            List<PCIPBean> ipList = pc.getPcIPList();
            if (ipList != null) {
                for (PCIPBean ipBean : ipList) {
                    BigDecimal time = ping(ipBean.getIp());
                    if (time != null && (min == null || min.compareTo(time) > 0)) {
                        min = time;
                    }
                }
            }
            pc.setMinPingTime(min);
        }
    }

    public BigDecimal ping(String ip) {
        if (ip == null || ip.isEmpty()) {
            return null;
        }
        Process p = null;
        try {
            p = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-w", "2", ip});
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                BigDecimal time = GameUtils.parsePingTime(line);
                if (time != null) {
                    return time;
                }
            }
        } catch (IOException | RuntimeException e) {
            Log.e("ObjectCopier", "ping " + ip + ": " + e);
        } finally {
            if (p != null) {
                p.destroy();
            }
        }
        return null;
    }
}
