package com.torsavia.xplayer.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;

import com.torsavia.xplayer.application.AppActivity;

import video.player.videoplayes.R;

/**
 * Shows one of the app's pages (assets/pages) in a WebView; the extra "content" names it: Help,
 * Policy, Legal, ThankYou or CastHelp. Any other value shows the help page.
 */
public class SettingWebViewActivity extends AppActivity {

    private static final String[] CONTENTS = {"Help", "Policy", "Legal", "ThankYou", "CastHelp"};
    private static final String[] PAGES = {"help.html", "policy.html", "legal.html", "thanks.html", "cast_help.html"};
    private static final int[] TITLES = {R.string.settings_page_help, R.string.settings_page_policy,
            R.string.settings_page_legal, R.string.settings_page_thanks, R.string.settings_page_cast_help};

    @Override
    protected int getLayoutId() {
        return R.layout.settings_webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String content = getIntent().getStringExtra("content");
        int page = 0;
        for (int i = 0; i < CONTENTS.length; i++) {
            if (CONTENTS[i].equals(content)) {
                page = i;
            }
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(TITLES[page]);
        }
        WebView webView = findViewById(R.id.settings_webview);
        webView.loadUrl("file:///android_asset/pages/" + PAGES[page]);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
