package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.torsavia.xplayer.StringCipher;

public class NetworkUtils3 {
    public static boolean isNetworkAvailable(Context mCtx) {
        boolean flag = false;
        try {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) mCtx.getSystemService(StringCipher.decrypt(""));
            if (mConnectivityManager != null) {
                if (Build.VERSION.SDK_INT < 21) {
                    NetworkInfo[] mNetworkInfos = mConnectivityManager.getAllNetworkInfo();
                    if (mNetworkInfos != null) {
                        for (int i = 0; i < mNetworkInfos.length; i++) {
                            if (mNetworkInfos[i] != null && mNetworkInfos[i].isConnected()) {
                                flag = true;
                                break;
                            }
                        }
                    }
                } else {
                    Network[] networks = mConnectivityManager.getAllNetworks();
                    if (networks != null) {
                        for (int i = 0; i < networks.length; i++) {
                            NetworkInfo networkInfo = mConnectivityManager.getNetworkInfo(networks[i]);
                            if (networkInfo != null && networkInfo.isConnected()) {
                                flag = true;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringCipher.decrypt(""));
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isAvailable()) {
            NetworkInfo wifiInfo = cm.getActiveNetworkInfo();
            if (wifiInfo != null && wifiInfo.getType() == (ConnectivityManager.TYPE_WIFI) && wifiInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }
}
