package com.torsavia.xplayer.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.torsavia.xplayer.FreshApp;
import com.torsavia.xplayer.activities.FileExplorerActivity;
import com.torsavia.xplayer.activities.SettingWebViewActivity;
import com.torsavia.xplayer.application.AppActivity;
import com.torsavia.xplayer.application.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.PreferenceUtils;
import video.player.videoplayes.R;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    private FileExplorerActivity activity;

    @Before
    public void startMainScreen() {
        FreshApp.reset();
        activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
    }

    /** Settings as the Music tab's menu opens it. */
    private void openSettings() {
        AppActivity.showFragment(activity.getSupportFragmentManager(), new SettingFragment(), true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void back() {
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hidingTheMusicTabKeepsTheTabBarHiddenUntilItIsShownAgain() {
        View tabBar = activity.findViewById(R.id.kj);
        assertEquals(View.VISIBLE, tabBar.getVisibility());

        openSettings();
        activity.findViewById(R.id.a1k).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PreferenceUtils.getPreferences(AppContext.getAppContext()).getBoolean("VR1LMrV3", true));
        back();
        assertEquals(View.INVISIBLE, tabBar.getVisibility());

        openSettings();
        activity.findViewById(R.id.a1k).performClick();
        assertTrue(PreferenceUtils.getPreferences(AppContext.getAppContext()).getBoolean("VR1LMrV3", false));
        back();
        assertEquals(View.VISIBLE, tabBar.getVisibility());
    }

    @Test
    public void aNewLanguageRestartsTheScreenInIt() {
        openSettings();
        activity.findViewById(R.id.q_).performClick();
        AlertDialog languages = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(languages.getListView()).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(FileExplorerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("de", AppContext.getAppContext().getResources().getConfiguration().locale.getLanguage());
        assertTrue(SettingFragment.restartRequested);
    }

    @Test
    public void thePrivacyPolicyOpensItsPage() throws Exception {
        openSettings();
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
        openSettings();
        activity.findViewById(R.id.o6).performClick();
        android.app.Dialog vip = ShadowDialog.getLatestDialog();
        android.widget.TextView buy = vip.findViewById(R.id.gx);
        assertEquals(activity.getString(R.string.dj, "$4.99"), buy.getText().toString());
        buy.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(vip.isShowing());
        assertFalse(PreferenceUtils.getPreferences(AppContext.getAppContext()).getBoolean("adRemoved", false));
        assertEquals(activity.getString(R.string.settings_remove_ads), ((android.widget.TextView) activity.findViewById(R.id.o7)).getText().toString());
    }
}
