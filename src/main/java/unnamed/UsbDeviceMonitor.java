/*
 * Tracks attached USB mass-storage devices and storage mount events, and reports them to a
 * UsbListener. The constructor registers media and USB broadcast receivers and fills the device
 * list from UsbManager, keeping only devices that already have permission; later reloads keep
 * every mass-storage device. Attaching a new mass-storage device adds it and starts a
 * once-per-second poll on the main looper. The poll passes the first device to the listener and
 * stops once DiskInfoProvider shows a USB disk or after 30 rounds. Detaching removes the device
 * and cancels polling; release unregisters the receivers and drops the context and listener.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.xfolder.bean.MyDiskInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class UsbDeviceMonitor {
    private Context context;
    private UsbManager usbManager;
    private UsbListener listener;
    /**
     * Changed in place by refreshDevices and the USB receiver, but replaced with a new list by
     * reloadDevices.
     */
    private ArrayList<UsbDevice> devices;
    /**
     * Counts polling rounds; reset to 0 when polling stops because a disk was found or the count
     * reached 30.
     */
    private int retryCount;
    private final Handler handler;

    public UsbDeviceMonitor(Context context) {
        this.context = context;
        devices = new ArrayList<>();
        init();
        refreshDevices();
        handler = new Handler(Looper.getMainLooper());
    }

    private void refreshDevices() {

        if (getUsbManager() == null) {
            return;
        }

        HashMap<String, UsbDevice> deviceList = null;
        try {
            deviceList = usbManager.getDeviceList();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty or failed query leaves the previous list untouched. Otherwise the list is
        // rebuilt from devices that are mass storage and already have permission.
        if (deviceList != null && !deviceList.isEmpty()) {
            devices.clear();
            Collection<UsbDevice> values = deviceList.values();
            for (UsbDevice device : values) {
                int usbDeviceClass = getDeviceClass(device);
                if (usbDeviceClass != UsbConstants.USB_CLASS_MASS_STORAGE) {
                    continue;
                }
                boolean hasUsbPermission = hasUsbPermission(device);
                if (!hasUsbPermission) {
                    continue;
                }
                devices.add(device);
            }
        }
    }

    private int getDeviceClass(UsbDevice device) {
        // Only the first interface is checked. A null device or one with no interfaces gives 0,
        // which is not the mass-storage class.
        if (device != null && device.getInterfaceCount() > 0) {
            UsbInterface anInterface = device.getInterface(0);
            return anInterface.getInterfaceClass();
        }

        return 0;
    }

    /**
     * True when any disk from DiskInfoProvider reports isUsb; false for a null or empty list.
     */
    private boolean hasMountedDisk() {
        List<MyDiskInfo> disks = DiskInfoProvider.getDisks();
        if (disks == null || disks.isEmpty()) {
            return false;
        }

        for (MyDiskInfo disk : disks) {
            if (disk.isUsb()) {
                return true;
            }
        }

        return false;
    }

    private void registerMediaReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media broadcasts carry a file URI, and a filter without a data scheme would not match
        // intents that carry data.
        intentFilter.addDataScheme("file");
        context.registerReceiver(mediaReceiver, intentFilter);
    }

    private void registerReceivers() {
        registerMediaReceiver();
        registerUsbReceiver();
    }

    private void registerUsbReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        intentFilter.addAction("com.android.usb.host.USB_PERMISSION");

        context.registerReceiver(usbReceiver, intentFilter);
    }

    private void init() {
        registerReceivers();
    }

    private void unregisterReceivers() {
        context.unregisterReceiver(usbReceiver);
        context.unregisterReceiver(mediaReceiver);
    }

    public ArrayList<UsbDevice> getDevices() {
        // Reloads first, so the returned list holds the currently attached mass-storage devices,
        // including ones without permission.
        reloadDevices();
        return devices;
    }

    public UsbManager getUsbManager() {
        if (usbManager == null) {
            // Uses the application context from AppContext rather than the context passed to the
            // constructor.
            usbManager = (UsbManager) AppContext.getAppContext().getSystemService(Context.USB_SERVICE);
        }

        return usbManager;
    }

    public boolean hasUsbPermission(UsbDevice device) {

        if (getUsbManager() == null) {
            return false;
        }

        return usbManager.hasPermission(device);
    }

    public void reloadDevices() {

        if (getUsbManager() == null) {
            return;
        }
        try {
            // Builds a new list and swaps it in, so a null device map leaves the current list as
            // it is. Unlike refreshDevices, it does not check permission.
            HashMap<String, UsbDevice> usbDeviceList = usbManager.getDeviceList();
            if (usbDeviceList != null) {
                ArrayList<UsbDevice> devices = new ArrayList<>();
                Collection<UsbDevice> values = usbDeviceList.values();
                for (UsbDevice device : values) {
                    int usbDeviceClass = getDeviceClass(device);
                    if (usbDeviceClass != UsbConstants.USB_CLASS_MASS_STORAGE) {
                        continue;
                    }

                    devices.add(device);
                }
                this.devices = devices;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void release() {
        // Receivers are unregistered first, while the context is still set.
        unregisterReceivers();
        context = null;
        listener = null;
    }

    public void setListener(UsbListener listener) {
        this.listener = listener;
    }

    public void scheduleCheck() {
        // Cancelling first keeps at most one polling chain; removeCallbacksAndMessages(null)
        // clears everything queued on this handler.
        cancelChecks();
        Runnable usbDeviceRunnable = new Runnable() {
            @Override
            public void run() {
                // The runnable reposts itself at the end of each round, so removing it first drops
                // any other queued copy.
                handler.removeCallbacks(this);
                // The first run comes after 1 s, and each round adds one. The 31st run, about 31
                // seconds after scheduling, finds the count at 30 and ends polling without calling
                // the listener.
                if (retryCount >= 30) {
                    retryCount = 0;
                    return;
                }

                if (devices == null || devices.isEmpty()) {
                    reloadDevices();
                }

                if (devices != null && !devices.isEmpty()) {
                    if (listener != null) {
                        // Can fire on every round while the device list is non-empty, before a
                        // disk appears.
                        listener.onUsbDeviceReady(devices.get(0));
                    }
                }

                boolean hasUsbDisk = hasMountedDisk();
                if (hasUsbDisk) {
                    if (listener != null) {
                        // Once a USB disk is found, the listener receives null here, possibly
                        // after it has already received the device in the same round.
                        listener.onUsbDeviceReady(null);
                    }
                    retryCount = 0;
                    return;
                }

                retryCount++;
                handler.postDelayed(this, 1000);
            }
        };
        handler.postDelayed(usbDeviceRunnable, 1000);
    }

    public void cancelChecks() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Only mount and unmount are forwarded. Eject is in the filter but falls through here, and an
     * intent without a URI is dropped.
     */
    private final BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
                Uri uri = intent.getData();
                if (uri != null) {
                    String uriPath = uri.getPath();
                    if (listener != null) {
                        listener.onMediaMounted(uriPath);
                    }
                }
            } else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
                Uri uri = intent.getData();
                if (uri != null) {
                    String uriPath = uri.getPath();
                    if (listener != null) {
                        listener.onMediaUnmounted(uriPath);
                    }
                }
            }

        }
    };

    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                UsbDevice attachedUsbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                int deviceClass = getDeviceClass(attachedUsbDevice);

                if (deviceClass != UsbConstants.USB_CLASS_MASS_STORAGE) {
                    return;
                }

                // Duplicates are detected by device id, so a repeated attach broadcast neither
                // adds the device again nor restarts polling.
                for (int i = 0; i < devices.size(); i++) {
                    UsbDevice device = devices.get(i);
                    if (device.getDeviceId() == attachedUsbDevice.getDeviceId()) {
                        return;
                    }
                }

                devices.add(attachedUsbDevice);

                // Starts polling for a mounted USB disk.
                scheduleCheck();

            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                UsbDevice detachedUsbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                int deviceClass = getDeviceClass(detachedUsbDevice);

                if (deviceClass != UsbConstants.USB_CLASS_MASS_STORAGE) {
                    return;
                }

                if (listener != null) {
                    // The listener hears about the detach before the device is removed from the
                    // list.
                    listener.onUsbDeviceDetached(detachedUsbDevice);
                }

                for (int i = 0; i < devices.size(); i++) {
                    UsbDevice device = devices.get(i);
                    if (device.getDeviceId() == detachedUsbDevice.getDeviceId()) {
                        devices.remove(i);
                        break;
                    }
                }
                // A detach stops any running poll, even if other devices remain in the list.
                cancelChecks();
            }
        }
    };

    public interface UsbListener {
        void onUsbDeviceReady(UsbDevice device);

        void onUsbDeviceDetached(UsbDevice device);

        void onMediaMounted(String path);

        void onMediaUnmounted(String path);
    }
}
