/*
 * Static helpers for an Android app: this app's own version and package data, device ABI and
 * API-level checks, drawable builders, list and array helpers, and small parsing and formatting
 * routines. getVersionCode, getVersionName and getPackageName2 each call loadPackageInfo on first
 * use, and that call fills all three cached fields from a single lookup. isRunningOnX86 builds on
 * getVersionName. Triplet and Holder are small generic containers for grouped or mutable values.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.util.Patterns;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.torsavia.xplayer.application.AppContext;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

public class AppUtils {
    /**
     * -1 marks "not loaded yet". If the package lookup fails, the value stays -1 and every later
     * getVersionCode call retries the lookup.
     */
    private static int versionCode = -1;
    private static String versionName;
    private static String packageName;
    /**
     * Boxed so that null can mean "not checked yet". Once it is set, isInstalledFromPlayStore
     * never queries the package manager again.
     */
    private static Boolean installedFromPlayStore;
    /**
     * Set as a side effect of isInstalledFromPlayStore; it holds the raw installer name, which may
     * be null.
     */
    private static String installerPackage;

    /**
     * The locale of a language index of the settings (LanguageList); a negative or unknown index
     * gives the system language.
     */
    public static Locale getLocale(Context context, int languageIndex) {
        if (languageIndex < 0 || languageIndex >= LanguageList.TAGS.length) {
            // Uses the system resources' configuration, not the context's, so a locale the app
            // applies to its own resources does not change this fallback.
            return Resources.getSystem().getConfiguration().locale;
        }
        // forLanguageTag parses a BCP 47 tag; for example "pt-BR" gives language pt and country
        // BR.
        return Locale.forLanguageTag(LanguageList.TAGS[languageIndex]);
    }

    /**
     * Immutable group of three values of independent types. The fields are final, but the objects
     * they refer to are not copied.
     */
    public static class Triplet<T, U, V> {
        public final T first;
        public final U second;
        public final V third;

        public Triplet(T first, U second, V third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }

    }

    /**
     * Returns the first index whose element is the same reference as objectToFind or, when
     * allowEquals is true, is equal by equals(). Returns -1 for a null array or no match. A null
     * objectToFind still matches a null element through the reference test. Example: searching for
     * new String("x") in {"x"} gives -1 with allowEquals false and 0 with it true.
     */
    public static <T> int indexOf(final T[] array, final T objectToFind, final boolean allowEquals) {
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i] == objectToFind || (allowEquals && objectToFind != null && objectToFind.equals(array[i]))) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static int compareLong(final long lhs, final long rhs) {
        // Uses comparisons rather than subtraction, so values far apart still order correctly:
        // Long.MIN_VALUE against 1 gives -1, where subtracting would overflow.
        return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
    }


    /**
     * Builds an oval filled with fillColor. The outline is added only for a positive strokeWidth
     * in pixels, so 0 or less gives a borderless oval.
     */
    public static Drawable createStrokedShape(@ColorInt int fillColor, @ColorInt int strokeColor, int strokeWidth) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(fillColor);
        shape.setShape(GradientDrawable.OVAL);
        if (strokeWidth > 0) {
            shape.setStroke(strokeWidth, strokeColor);
        }
        return shape;
    }

    public static Drawable createPaintDrawable(int color, int rounding,
                                        int paddingLeft, int paddingTop,
                                        int paddingRight, int paddingBottom) {
        PaintDrawable mask = new PaintDrawable(color);
        // The OR of the four paddings is zero only when all of them are zero, so setPadding runs
        // whenever at least one side is non-zero.
        if ((paddingLeft | paddingTop | paddingRight | paddingBottom) != 0)
            mask.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        mask.setCornerRadius(rounding);
        return mask;
    }

    /**
     * Keeps only the names of device accounts that match the platform email pattern; other account
     * names are dropped. Any exception is printed and the emails gathered so far are returned, so
     * the result is never null but may be empty.
     */
    @NonNull
    public static List<String> getAccountEmails(Context context) {
        List<String> emails = new ArrayList<>(3);
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        try {
            Account[] accounts = AccountManager.get(context).getAccounts();
            for (Account account : accounts) {
                if (emailPattern.matcher(account.name).matches()) {
                    emails.add(account.name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return emails;
    }

    /**
     * Loads the package info on first call; if the lookup failed, the result is -1.
     */
    public static int getVersionCode(final Context context) {
        if (versionCode == -1) loadPackageInfo(context);
        return versionCode;
    }

    /**
     * Null until loaded, and stays null if the package lookup failed.
     */
    public static String getVersionName(final Context context) {
        if (versionName == null) loadPackageInfo(context);
        return versionName;
    }

    public static CharSequence getClipboardText(final Context context) {
        final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns null when the clipboard service is unavailable. Otherwise it returns whatever
        // getText gives, which may itself be null.
        return clipboard != null ? clipboard.getText() : null;
    }

    /**
     * An OutOfMemoryError while decoding yields a plain ColorDrawable of fallbackColor instead of
     * the error. Other failures, such as an unknown id, still propagate to the caller.
     */
    public static Drawable loadDrawable(@NonNull Resources resources, @DrawableRes int resId, @ColorInt int fallbackColor) {
        Drawable drawable;
        try {
            drawable = resources.getDrawable(resId);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            drawable = new ColorDrawable(fallbackColor);
        }
        return drawable;
    }

    /**
     * The package name as recorded in this app's PackageInfo, cached and loaded the same way as
     * the version fields.
     */
    public static String getPackageName2(final Context context) {
        if (packageName == null) loadPackageInfo(context);
        return packageName;
    }

    public static boolean hasFlag(final int input, final int flag) {
        // True when input and flag share at least one set bit. For example, input 0b0110 with flag
        // 0b0010 gives true, and with flag 0b1001 gives false.
        return (input & flag) > 0;
    }

    public static boolean isAtLeastLollipop() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    public static boolean isAtLeastNougat() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);
    }

    /**
     * Fills all three cached fields from one PackageInfo lookup of this app's own package. On
     * NameNotFoundException the fields keep their previous values, so the getters return their
     * not-loaded markers.
     */
    private static void loadPackageInfo(final Context context) {
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
            packageName = info.packageName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    /**
     * Counts as enabled either an explicit enabled state or the manifest default; every disabled
     * state gives false. Null or empty input returns false. An unknown package makes
     * getApplicationEnabledSetting throw IllegalArgumentException, which also becomes false.
     */
    public static boolean isAppEnabled(Context context, String packageName) {
        if (context == null || packageName == null || packageName.isEmpty()) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            final int state = packageManager.getApplicationEnabledSetting(packageName);
            return state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED ||
                    state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
        } catch (IllegalArgumentException | NullPointerException ign) {
            return false;
        }
    }


    /**
     * Computed once and cached in installedFromPlayStore; later calls return the cached value. Any
     * exception during the lookup counts as false.
     */
    public static boolean isInstalledFromPlayStore() {
        if (installedFromPlayStore == null) {
            try {
                installerPackage = AppContext.getAppContext().getPackageManager().getInstallerPackageName(
                        AppContext.getAppContext().getPackageName());
                String ourPackage = "com.android.vending";
                // Calling equals on the constant means a null installer name gives false instead
                // of throwing.
                installedFromPlayStore = ourPackage.equals(installerPackage);
            } catch (Exception ignored) {
                installedFromPlayStore = false;
            }
        }
        return installedFromPlayStore;
    }

    /**
     * From Lollipop on, checks every supported ABI for the substring "x86", which also matches
     * x86_64. Older versions check only the primary and secondary CPU ABI fields.
     */
    public static boolean hasX86Abi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.SUPPORTED_ABIS != null) {
                for (String abi : Build.SUPPORTED_ABIS) {
                    if (abi != null && abi.contains("x86")) {
                        return true;
                    }
                }
            }
        } else {
            if (Build.CPU_ABI != null && Build.CPU_ABI.contains("x86")) {
                return true;
            }
            return Build.CPU_ABI2 != null && Build.CPU_ABI2.contains("x86");
        }
        return false;
    }

    /**
     * True when the device runs an ARM ABI.
     */
    public static boolean isArm() {
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abi != null && abi.startsWith("arm")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isRunningOnX86() {
        String versionName = getVersionName(AppContext.getAppContext());
        // Decides from the suffix of the app's version name, not from the device hardware. For
        // example, a version name ending in "x86" gives true, and a null name gives false.
        return versionName != null && versionName.endsWith("x86");
    }


    /**
     * Moves the element at from to index to by swapping it with each neighbour in turn, which
     * shifts every element in between by one place. Example: [a,b,c,d] from 0 to 2 gives
     * [b,a,c,d], then [b,c,a,d]. A null list or any out-of-range index leaves the list unchanged;
     * from equal to to does nothing.
     */
    public static void moveItem(List<?> list, int from, int to) {
        if (list == null || from < 0 || to < 0 || from >= list.size() || to >= list.size()) return;
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(list, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(list, i, i - 1);
            }
        }
    }

    /**
     * Returns def for null input or text that is not a plain int. That includes values outside int
     * range, such as "3000000000", and text with surrounding spaces, because parseInt does not
     * trim.
     */
    public static int parseIntOrDefault(String str, int def) {
        if (str != null) {
            try {
                return Integer.parseInt(str);
            } catch (NumberFormatException ignored) {
            }
        }
        return def;
    }

    /**
     * Shuffles in place using the Fisher–Yates method and returns the same array. At each i, an
     * index in 0..i is picked and swapped into position i, so each element is equally likely to
     * land in each slot. When i is 0, the element is swapped with itself.
     */
    public static <T> T[] shuffle(T[] array) {
        Random rnd = new Random();
        for (int i = array.length - 1; i >= 0; i--) {
            int index = rnd.nextInt(i + 1);
            // Simple swap
            T a = array[index];
            array[index] = array[i];
            array[i] = a;
        }
        return array;
    }


    public static void setImageResourceSafely(ImageView imageView, int resId) {
        if (imageView == null) return;
        try {
            imageView.setImageResource(resId);
        } catch (OutOfMemoryError | Resources.NotFoundException e) {
            // A picture too big for memory, or an id that names no drawable here: the view is
            // left empty.
            e.printStackTrace();
            // Resource id 0 together with a null bitmap clears any drawable left from an earlier
            // image.
            imageView.setImageResource(0);
            imageView.setImageBitmap(null);
        }
    }

    /**
     * Chooses the unit from floor(log10(size)/log10(1024)). Example: 1536 gives 1, and 1536/1024 =
     * 1.5, so the result is "1.5 kB"; 1023 gives 0 and "1,023 B". Separators follow the default
     * locale. A size of zero or less returns a bare "0" with no unit.
     */
    public static String formatFileSize(long size) {
        if(size <= 0) return "0";
        final String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    public static void startServiceCompat(Context context, Intent intent) {
        // From Android O on, uses startForegroundService. The platform then requires the started
        // service to call startForeground shortly after, or the system stops it. Earlier versions
        // use a plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Mutable box for one value, useful for changing a value from inside a lambda or anonymous
     * class, where captured locals must be effectively final.
     */
    public static class Holder<T> {
        public T value;
        public Holder(T value) {
            this.value = value;
        }
    }

}
