package com.torsavia.xplayer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.torsavia.xplayer.FreshApp;
import com.torsavia.xplayer.activities.FileExplorerActivity;
import com.torsavia.xplayer.activities.SettingWebViewActivity;
import com.torsavia.xplayer.application.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import unnamed.PreferenceUtils;
import video.player.videoplayes.R;

/**
 * Settings as the Music tab's menu opens them on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    private FileExplorerActivity activity;

    @Before
    public void startMainScreen() {
        FreshApp.reset();
        activity = FreshApp.mainScreen();
        FreshApp.openSettings(activity);
    }

    @After
    public void closeMainScreen() {
        FreshApp.close();
    }

    private void back() {
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pick(int row) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void hidingTheMusicTabKeepsTheTabBarHiddenUntilItIsShownAgain() {
        View tabBar = activity.findViewById(R.id.kj);
        activity.findViewById(R.id.a1k).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PreferenceUtils.getPreferences(AppContext.getAppContext()).getBoolean("VR1LMrV3", true));
        back();
        assertEquals(View.INVISIBLE, tabBar.getVisibility());

        // Without the Music tab, the Home menu opens the settings.
        shadowOf(activity).clickMenuItem(R.id.main_settings);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.a1k).performClick();
        assertTrue(PreferenceUtils.getPreferences(AppContext.getAppContext()).getBoolean("VR1LMrV3", false));
        back();
        assertEquals(View.VISIBLE, tabBar.getVisibility());
    }

    @Test
    public void showHistoryOffTakesTheHistoryEntryOffTheHomeTab() {
        activity.findViewById(R.id.a1g).performClick();
        back();
        activity.findViewById(R.id.a9q).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertFalse(menu.findItem(R.id.main_history).isVisible());
    }

    @Test
    public void theDecoderSubtitleRendererAndSeekStepChoicesAreKept() {
        activity.findViewById(R.id.jk).performClick();
        pick(1);
        activity.findViewById(R.id.a3x).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.a3z).performClick();
        assertEquals("10", text(R.id.mn));
        activity.findViewById(R.id.mm).performClick();
        pick(4);

        SharedPreferences prefs = PreferenceUtils.getPreferences(AppContext.getAppContext());
        assertEquals(1, prefs.getInt("DefaultDecoder", 0));
        assertEquals(activity.getResources().getStringArray(R.array.f)[1], text(R.id.jo));
        assertTrue(prefs.getBoolean("2FcESX2N", false));
        assertEquals(30, prefs.getInt("60NK6odG", 10));
        assertEquals("30", text(R.id.mn));
    }

    @Test
    public void theDisplaySettingsKeepTheClockOverlay() {
        activity.findViewById(R.id.kf).performClick();
        AlertDialog display = (AlertDialog) ShadowDialog.getLatestDialog();
        display.findViewById(R.id.ia).performClick();
        display.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.kf).performClick();
        display = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((CheckBox) display.findViewById(R.id.ib)).isChecked());
        assertFalse(((CheckBox) display.findViewById(R.id.fk)).isChecked());
    }

    @Test
    public void aNewLanguageRestartsTheScreenInItWithTheSettingsOpen() {
        activity.findViewById(R.id.q_).performClick();
        pick(2);
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileExplorerActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("de", AppContext.getAppContext().getResources().getConfiguration().locale.getLanguage());

        try (ActivityController<FileExplorerActivity> screen = Robolectric.buildActivity(FileExplorerActivity.class, restart).setup()) {
            FileExplorerActivity restarted = screen.get();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(restarted.getSupportFragmentManager().findFragmentById(R.id.fx) instanceof SettingFragment);
            assertEquals("Deutsch", ((TextView) restarted.findViewById(R.id.qc)).getText().toString());
            assertEquals("de", restarted.getResources().getConfiguration().locale.getLanguage());
        }
    }

    @Test
    public void thePrivacyPolicyOpensItsPage() throws Exception {
        activity.findViewById(R.id.wn).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        SettingWebViewActivity pages = Robolectric.buildActivity(SettingWebViewActivity.class, page).setup().get();
        String url = shadowOf((WebView) pages.findViewById(R.id.settings_webview)).getLastLoadedUrl();
        assertEquals("file:///android_asset/pages/policy.html", url);
        pages.getAssets().open(url.substring("file:///android_asset/".length())).close();
        assertEquals(pages.getString(R.string.settings_page_policy), pages.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void removingAdsIsNotPaidSoAdsStay() {
        activity.findViewById(R.id.o6).performClick();
        android.app.Dialog vip = ShadowDialog.getLatestDialog();
        TextView buy = vip.findViewById(R.id.gx);
        assertEquals(activity.getString(R.string.dj, "$4.99"), buy.getText().toString());
        buy.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(vip.isShowing());
        assertFalse(PreferenceUtils.getPreferences(AppContext.getAppContext()).getBoolean("adRemoved", false));
        assertEquals(activity.getString(R.string.settings_remove_ads), text(R.id.o7));
    }
}
