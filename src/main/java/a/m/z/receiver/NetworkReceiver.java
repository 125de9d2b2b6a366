/*
 * A broadcast receiver that checks, on every broadcast it receives, whether the active network is
 * connected. It passes that answer to the subclass through onNetworkChanged. The intent's contents
 * are ignored, and the connection state is looked up fresh on each call.
 */
package a.m.z.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

public abstract class NetworkReceiver extends BroadcastReceiver {
    private static boolean isNetworkConnected(@NonNull Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");

        // With no connectivity service available, the device is reported as offline.
        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // There are two offline cases: no active network at all, and an active network that is not
        // yet connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public abstract void onNetworkChanged(boolean isConnected);

    @Override
    public void onReceive(@NonNull Context context, Intent intent) {
        onNetworkChanged(isNetworkConnected(context));
    }
}
