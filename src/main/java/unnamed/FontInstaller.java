/*
 * Builds a local font folder for the app in two ways and reports which one to use. A background
 * thread started by initialize first copies fonts found under /system/fonts into numbered files in
 * sysFT, then downloads and unzips a font pack into selfFT. A preference flag records success for
 * each folder, and getFontDirectory prefers the downloaded pack, then the system copies, else
 * null. The static initialized field keeps initialize from starting a second thread, and a failed
 * download clears it so a later call retries.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FontInstaller {
    /**
     * Copies /system/fonts/<sysFontName> to <ix>.ttf in targetPath whatever the source extension,
     * so a slot may hold an .otf or .ttc file. Returns false when the source is absent or the copy
     * fails, deleting any partial target in the second case.
     */
    private static boolean copySystemFont(File targetPath, String sysFontName, int ix) {
        File fontFile = new File("/system/fonts/" + sysFontName);
        if (fontFile.exists()) {
            File toFile = new File(targetPath, ix + ".ttf");
            if (FileTypeUtils.copyFile(fontFile, toFile)) {
                return true;
            }
            toFile.delete();
            return false;
        }
        return false;
    }

    // Copies the first available system font of each group into a numbered slot
    private static void installFonts(Context context) {
        File fontsDir = getSysFontDir(context);
        // Skips the work only when both the folder and the flag exist; a folder without the flag
        // falls through to mkdir below.
        if (fontsDir.exists() && AppPrefs.hasFlag("1dWJ12eR")) {
            return;
        }
        // mkdir returns false when the folder already exists, so copying only happens into a
        // freshly made folder, and an existing folder without the flag ends the method here.
        if (!fontsDir.mkdir()) {
            return;
        }
        // Short-circuit || stops at the first font that copies, so slot 1 holds one file, e.g.
        // NotoSerif-Regular when present. Slots 2 to 4 use the same kind of fallback chain.
        boolean firstFound = copySystemFont(fontsDir, "NotoSerif-Regular.ttf", 1)
                || copySystemFont(fontsDir, "NotoSerif-Bold.ttf", 1)
                || copySystemFont(fontsDir, "Roboto-Medium.ttf", 1)
                || copySystemFont(fontsDir, "Roboto-Bold.ttf", 1)
                || copySystemFont(fontsDir, "DroidSans-Bold.ttf", 1);
        if (!copySystemFont(fontsDir, "NotoNaskhArabic-Regular.ttf", 2) && !copySystemFont(fontsDir, "NotoNaskh-Regular.ttf", 2)) {
            copySystemFont(fontsDir, "DroidNaskh-Regular.ttf", 2);
        }
        if (!copySystemFont(fontsDir, "NotoSansDevanagari-Regular.ttf", 3)) {
            copySystemFont(fontsDir, "NotoSansDevanagari-Regular.otf", 3);
        }
        if (!copySystemFont(fontsDir, "NotoSansThai-Regular.ttf", 4)) {
            copySystemFont(fontsDir, "NotoSansThai-Regular.otf", 4);
        }
        // A copied NotoSansCJK collection fills slot 5 and skips slots 6 and 7. Otherwise
        // DroidSansFallback is tried, the SC and JP fonts fill slots 5 and 7 only if that also
        // fails, and the Korean chain for slot 6 runs either way.
        if (!copySystemFont(fontsDir, "NotoSansCJK-Regular.ttc", 5)) {
            if (!copySystemFont(fontsDir, "DroidSansFallback.ttf", 5)) {
                copySystemFont(fontsDir, "NotoSansSC-Regular.otf", 5);
                copySystemFont(fontsDir, "NotoSansJP-Regular.otf", 7);
            }
            if (!copySystemFont(fontsDir, "NotoSansKR-Regular.otf", 6) && !copySystemFont(fontsDir, "SECRobotoLight-Regular.ttf", 6) && !copySystemFont(fontsDir, "HYSerif_Regular.ttf", 6) && !copySystemFont(fontsDir, "NanumGothic.ttf", 6)) {
                copySystemFont(fontsDir, "SamsungSans-Light.ttf", 6);
            }
        }
        // Only slot 1 decides the flag; the other slots may stay empty.
        if (firstFound) {
            AppPrefs.setFlag("1dWJ12eR", 1);
        }
    }

    /**
     * Set by initialize before its thread starts, and reset only by a failed download.
     */
    private static boolean initialized = false;

    private static File getSelfFontDir(Context context) {
        return new File(context.getFilesDir(), "selfFT");
    }

    private static void downloadFontPack(Context context, File fontChecker) {
        boolean downloaded = false;
        // Cleared first so getFontDirectory ignores the pack folder while it is being refilled.
        AppPrefs.resetFlag("nxrnjTol");
        if (fontChecker.exists() || fontChecker.mkdir()) {
            String url = DomainConfig.applyServerDomain("https://assets.example/fonts/ttf2181");
            // A timestamped name in the cache dir gives each attempt its own temporary zip,
            // deleted after unzipping.
            File file = new File(context.getCacheDir(), "ttf2181_" + System.currentTimeMillis());
            try {
                HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
                InputStream is = urlConnection.getInputStream();
                if (FileTypeUtils.writeStream(is, file, true)) {
                    String uz = file.getAbsolutePath();
                    if (FileTypeUtils.unzip(uz, fontChecker.getPath())) {
                        File[] files = fontChecker.listFiles();
                        // Success means at least two entries in the folder after unzipping; a
                        // single extracted file counts as failure.
                        downloaded = files != null && files.length >= 2;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            file.delete();
            if (downloaded) {
                AppPrefs.setFlag("nxrnjTol", 1);
            } else {
                initialized = false;
            }
        }
    }

    private static File getSysFontDir(Context context) {
        return new File(context.getFilesDir(), "sysFT");
    }

    /**
     * Returns a folder path only when both its flag and its folder exist.
     */
    public static String getFontDirectory(Context context) {
        if (AppPrefs.hasFlag("nxrnjTol")) {
            File self_dir = getSelfFontDir(context);
            if (self_dir.exists()) {
                return self_dir.getPath();
            }
        }
        if (AppPrefs.hasFlag("1dWJ12eR")) {
            File sys_dir = getSysFontDir(context);
            if (sys_dir.exists()) {
                return sys_dir.getPath();
            }
        }
        return null;
    }

    public static void initialize(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        // The application context lets the thread run without holding the caller's Activity.
        final Context appContext = context.getApplicationContext();
        final File selfDir = getSelfFontDir(appContext);
        if (selfDir.exists() && AppPrefs.hasFlag("nxrnjTol")) {
            return;
        }
        // installFonts runs before downloadFontPack on the same thread, so the system copies are
        // in place before the download starts.
        new Thread() {
            @Override
            public void run() {
                FontInstaller.installFonts(appContext);
                FontInstaller.downloadFontPack(appContext, selfDir);
            }
        }.start();
    }
}
