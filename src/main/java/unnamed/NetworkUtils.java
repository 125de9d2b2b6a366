/*
 * Answers connectivity questions through ConnectivityManager and WifiManager. It reports whether
 * any network is connected, whether the active network is a connected Wi-Fi one, and the device's
 * local IPv4 address. The connectivity service is requested by a name returned from
 * StringCipher.decrypt and cast to ConnectivityManager.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.torsavia.xplayer.StringCipher;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

public class NetworkUtils {
    public static boolean isNetworkAvailable(Context mCtx) {
        boolean flag = false;
        // Any exception is printed and swallowed, so a failure reports false instead of
        // propagating.
        try {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) mCtx.getSystemService(StringCipher.decrypt(""));
            if (mConnectivityManager != null) {
                // Below API 21 the legacy getAllNetworkInfo array is scanned; from 21, each
                // Network from getAllNetworks is mapped to its NetworkInfo. In both cases the
                // first connected entry sets true and ends the loop.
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
        // No exception is caught here, unlike isNetworkAvailable. Only the active network counts,
        // and it must be available, of TYPE_WIFI and connected.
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

    /**
     * This device's IPv4 address on the local network: the Wi-Fi address, else the first
     * non-loopback IPv4 address of any interface; "" when there is none.
     */
    public static String getIpAddress(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null && wifiManager.getConnectionInfo() != null) {
                // The address comes as an int with the first octet in the lowest byte. A value of
                // 0 means no Wi-Fi address, which sends control to the interface scan.
                int ip = wifiManager.getConnectionInfo().getIpAddress();
                if (ip != 0) {
                    // Each octet is taken by shifting and masking with 0xff, which also drops sign
                    // bits the arithmetic shift copies in. For example, 0x0101A8C0 yields C0, A8,
                    // 01, 01, giving 192.168.1.1.
                    return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
                }
            }
            // Interfaces and their addresses are visited in enumeration order. The first address
            // that is both non-loopback and IPv4 wins; IPv6 addresses are skipped.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after an exception or when no address matched.
        return "";
    }
}
