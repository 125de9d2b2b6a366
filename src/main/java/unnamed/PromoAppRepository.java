package unnamed;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torsavia.adcool.R;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Repository of random promo apps
 */
class PromoAppRepository {

    /**
     * PACKAGE_NAMES, APP_NAMES, APP_DESCRIPTIONS and APP_ICONS are parallel: index i in each
     * describes the same app, so all four must keep the same length and order.
     */
    private static final String[] PACKAGE_NAMES = new String[] {
            "files.fileexplorer.filemanager",
            "glitchvideoeditor.videoeffects.glitchvideoeffect",
            "sharefiles.sharemusic.shareapps.filetransfer",
            "ringtone.maker.mp3.cutter.audio",
            "cast.video.screenmirroring.casttotv",
            "mp3videoconverter.videotomp3.videotomp3converter",
            "castwebbrowsertotv.castwebvideo.webvideocaster",
            "screen.mirroring.screenmirroring",
            "videoeditor.videorecorder.screenrecorder",
            "video.player.videoplayes",
            "screenrecorder.videoeditor.videorecorder"
    };
    private static final String[] APP_NAMES = new String[] {
            "XFolder - File Manager",
            "Glitch Video Effect",
            "Fastest File Transfer",
            "MP3 Cutter & Ringtone Maker",
            "Cast to TV - Chromecast, Roku",
            "Video to MP3 Converter",
            "Cast Web Video to TV",
            "Screen Mirroring",
            "Best Screen Recorder",
            "Video Player All Format",
            "Screen Recorder Video Recorder"
    };
    private static final String[] APP_DESCRIPTIONS = new String[] {
            "Find, Delete, Move, Rename your files fast.",
            "100+ VHS, Glitch effects & filters.",
            "Share apps, music, videos, files & More.",
            "Cut music and create your own ringtones. Easy, Fast & Free",
            "Cast video to Fire Stick, Xbox One & Smart TVs.",
            "Extract music from video, Easy & Fast.",
            "Support Chromecast, Fire TV, Smart TV & more!",
            "Cast phone to TV with one tap!",
            "Record videos & games in high quality!",
            "HD Video Player and Music Player with Equalizer, Subtitle, Video locker & more.",
            "Record screen, video & game in one click!"
    };
    /**
     * Only the first three apps have a bundled icon; 0 means none.
     */
    private static final int[] APP_ICONS = new int[] {
            R.drawable.a,
            R.drawable.c,
            R.drawable.b,
            0, 0, 0, 0, 0,
            0, 0, 0
    };

    /**
     * Static lists shared across calls. pollRandomApp removes what it returns, so each app is
     * offered at most once per load.
     */
    private static final LinkedList<ClickableItem> availableApps = new LinkedList<>();
    private static final LinkedList<ClickableItem> installedApps = new LinkedList<>();

    @NonNull
    private static LinkedList<ClickableItem> getPromoList(Context context) {
        // Loads only when nothing uninstalled is left. If loading finds none either, installed
        // apps are offered instead.
        if (!availableApps.isEmpty()) {
            return availableApps;
        }
        loadApps(context);
        if (!availableApps.isEmpty()) {
            return availableApps;
        }
        return installedApps;
    }

    public static ClickableItem pollRandomApp(Context context) {
        LinkedList<ClickableItem> list = getPromoList(context);
        // null when both lists are empty.
        if (list.isEmpty()) {
            return null;
        }
        int index = new Random().nextInt(list.size());
        return list.remove(index);
    }

    private static void loadApps(Context context) {
        // On a reload after installed apps were already collected, installed apps are skipped so
        // installedApps gets no duplicates.
        boolean filterInstalledApps = !installedApps.isEmpty();
        // Remote apps load first, so the defaults can skip any package the server already listed.
        addDefaultApps(context, filterInstalledApps, loadRemoteApps(context, filterInstalledApps));
    }

    private static void addDefaultApps(Context context, boolean filterInstalledApps, Set<String> appFromServer) {
        String myPackageName = context.getApplicationContext().getPackageName();
        for (int i = 0; i < PACKAGE_NAMES.length; i++) {
            ClickableItem app = new ClickableItem();
            app.url = PACKAGE_NAMES[i];
            // Skips packages listed remotely and this app itself.
            if (appFromServer.contains(app.url) || TextUtils.equals(app.url, myPackageName)) {
                continue;
            }
            app.visible = CommonUtils.isPackageInstalled(context, app.url);
            if (!filterInstalledApps || !app.visible) {
                app.imageUrl = APP_NAMES[i];
                app.actionLabel = APP_DESCRIPTIONS[i];
                // Default entries carry the name in imageUrl, the description in actionLabel and
                // the icon resource in position.
                app.position = APP_ICONS[i];
                if (app.visible) {
                    installedApps.add(app);
                } else {
                    availableApps.add(app);
                }
            }
        }
    }

    private static Set<String> loadRemoteApps(Context context, boolean filterInstalledApps) {
        String json = ConsentManager.getAppsJson(context);
        Set<String> appPackages = new HashSet<>();
        // A null or empty JSON string gives an empty set, so every default app stays eligible.
        if (TextUtils.isEmpty(json)) {
            return appPackages;
        }
        try {
            JSONArray jsonArray = new JSONArray(json);
            int appsNr = jsonArray.length();
            for (int i = 0; i < appsNr; i++) {
                JSONObject jsonApp = jsonArray.getJSONObject(i);
                ClickableItem app = new ClickableItem();
                app.url = jsonApp.optString("package","");
                app.visible = CommonUtils.isPackageInstalled(context, app.url);
                // The package is recorded even when the app is filtered out, so the defaults still
                // skip it. A missing "package" field is recorded as "".
                appPackages.add(app.url);
                if (!filterInstalledApps || !app.visible) {
                    app.imageUrl = jsonApp.optString("app_name","");
                    app.actionLabel = jsonApp.optString("app_des","");
                    // Remote entries carry the icon in title and the cover in subtitle.
                    app.title = jsonApp.optString("app_icon","");
                    app.subtitle = jsonApp.optString("app_cover","");
                    if (app.visible) {
                        installedApps.add(app);
                    } else {
                        availableApps.add(app);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return appPackages;
    }
}
