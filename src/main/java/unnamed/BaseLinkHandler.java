/*
 * Routes a string to one of four actions: text starting with schemePrefix is unwrapped by
 * openDeepLink and routed again, text starting with eventPrefix is posted on the default EventBus
 * as a StringHolder, an installed package is launched, and anything else goes to openMarket as an
 * intent URI. Subclasses supply resolveTarget, which openMarket appends when canFind is true. The
 * static helpers read PlayerSettings and RemoteConfigCache, and isSideloaded keeps its first
 * answer in a static field for the life of the process.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.torsavia.xplayer.StringCipher;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseLinkHandler {
    /**
     * The three prefix fields are resolved once, when the class loads, and stay fixed after that;
     * openPackage compares its input against schemePrefix and eventPrefix, and openMarket builds
     * URIs from schemePrefix.
     */
    private static final String eventPrefix = StringCipher.decrypt("");
    public static final String targetPackage = StringCipher.decrypt("");
    public static final String schemePrefix = StringCipher.decrypt("");

    static {
        StringCipher.decrypt("");
        StringCipher.decrypt("");
    }

    /**
     * Stays null until the first isSideloaded call, which fixes it to TRUE or FALSE with no later
     * re-check.
     */
    private static Boolean cachedSideloadFlag = null;

    public static boolean shouldShowInterstitial(Context context) {
        // Always false when isSideloaded is true. Otherwise true when the stored seek position is
        // 0, or when the position read as a millisecond timestamp is younger than the cache
        // expiry; e.g. a value 1000 ms old with an expiry of 5000 gives true.
        return !isSideloaded(context) && (PlayerSettings.getInstance(context).getSeekPosition() == 0 || System.currentTimeMillis() - PlayerSettings.getInstance(context).getSeekPosition() < RemoteConfigCache.getCacheExpiry(context));
    }

    public static String getPreferredValue(Context context, int id) {
        // Id 1 reads the server URL, 2 the account token and 3 the device name, and only when
        // extended info is flagged; any other id, an unset flag or an empty stored value falls
        // through to "".
        if (PlayerSettings.getInstance(context).getHasExtendedInfo()) {
            if (id != 1) {
                if (id != 2) {
                    if (id == 3 && !TextUtils.isEmpty(PlayerSettings.getInstance(context).getDeviceName())) {
                        return PlayerSettings.getInstance(context).getDeviceName();
                    }
                } else if (!TextUtils.isEmpty(PlayerSettings.getInstance(context).getAccountToken())) {
                    return PlayerSettings.getInstance(context).getAccountToken();
                }
            } else if (!TextUtils.isEmpty(PlayerSettings.getInstance(context).getServerUrl())) {
                return PlayerSettings.getInstance(context).getServerUrl();
            }
        }
        return "";
    }

    public static boolean isSideloaded(Context context) {
        if (cachedSideloadFlag == null) {
            String versionName = AppUtils.getVersionName(context);
            // An empty version name, or one that lacks the cipher-supplied suffix, counts as
            // sideloaded.
            if (!TextUtils.isEmpty(versionName) && versionName.endsWith(StringCipher.decrypt(""))) {
                cachedSideloadFlag = Boolean.FALSE;
            } else {
                cachedSideloadFlag = Boolean.TRUE;
            }
        }
        return cachedSideloadFlag;
    }

    public abstract String resolveTarget(Context context);

    public void openTarget(Context context, String packageName) {
        openPackage(context, packageName, true);
    }

    public void openPackage(Context context, String packageName, boolean canFind) {
        try {
            // schemePrefix is tested before eventPrefix, so a string matching both is handled as a
            // deep link. A null packageName throws here and ends up at the catch below, which
            // reports it.
            if (packageName.startsWith(schemePrefix)) {
                openDeepLink(context, packageName);
                return;
            }

            if (packageName.startsWith(eventPrefix)) {
                EventBus.getDefault().post(new StringHolder(packageName));
                return;
            }
            if (CommonUtils.isPackageInstalled(context, packageName)) {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                // getLaunchIntentForPackage returns null for a package with no launchable
                // activity, and then the call does nothing.
                if (intent != null) {
                    context.startActivity(intent);
                }
            } else {
                this.openMarket(context, packageName, canFind);
            }

        } catch (Exception e) {
            // Any failure, including one from openMarket other than ActivityNotFoundException, is
            // printed and sent to ErrorReporter rather than thrown to the caller.
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }

    }

    public void openDeepLink(Context context, String packageName) {
        try {
            if (TextUtils.isEmpty(packageName)) {
                return;
            }

            if (!packageName.contains(StringCipher.decrypt(""))) {
                return;
            }
            // The payload starts one character after the first occurrence of the marker. It is
            // sent back through openTarget, so a payload that itself starts with schemePrefix is
            // unwrapped again.
            int queryIndex = packageName.indexOf(StringCipher.decrypt(""));
            String subString = packageName.substring(queryIndex + 1, packageName.length());
            if (TextUtils.isEmpty(subString)) {
                return;
            }
            openTarget(context, subString);
            // The event is logged only after openTarget returns, and openTarget catches its own
            // failures, so the log is written even when launching failed.
            MediaReporter.logEvent(context, StringCipher.decrypt(""), subString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openLink(Context context, String packageName) {
        openMarket(context, packageName, true);
    }

    public void openMarket(Context context, String packageName, boolean canFind) {
        try {
            Intent intent = new Intent(StringCipher.decrypt(""));
            if (canFind) {
                // With canFind, the URI is schemePrefix + package + separator +
                // resolveTarget(context); without it, it is only schemePrefix + package.
                intent.setData(Uri.parse(schemePrefix + packageName + StringCipher.decrypt("") + resolveTarget(context)));
            } else {
                intent.setData(Uri.parse(schemePrefix + packageName));
            }
            // NEW_TASK lets startActivity work when the context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String targetPackage = BaseLinkHandler.targetPackage;
            if (CommonUtils.isPackageInstalled(context, targetPackage)) {
                // The intent is tied to targetPackage only if that app is installed; otherwise the
                // system picks the handler.
                intent.setPackage(targetPackage);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

}
