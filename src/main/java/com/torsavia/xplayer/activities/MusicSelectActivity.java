/*
 * Lets the user pick media from a music tab and a video tab and add the picks to a playlist. Both
 * tabs are MediaListFragment instances held in fields, and the ViewPager adapter returns those
 * same instances. Picks collect in selectedVideos, which is exposed through getSelectedVideos
 * together with getCurrentPaths and updateTitle. A search bar is built the first time it is
 * opened, and its text is sent to whichever tab is showing. Confirming resolves the target
 * playlist from the intent, adds the picks, and finishes with result code 0x1111.
 */
package com.torsavia.xplayer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.xplayer.application.AppActivity;
import com.torsavia.xplayer.content.PlayListManager;
import com.torsavia.xplayer.fragments.MediaListFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import unnamed.DialogHelper2;
import unnamed.EventLogger;

import video.player.videoplayes.R;

public class MusicSelectActivity extends AppActivity implements TextWatcher, View.OnClickListener {
    /**
     * Holds the uri of each item in the "curData" extra, and stays null when that extra is absent.
     */
    private Set<String> currentPaths;
    private ViewPager viewPager;
    private MediaListFragment musicFragment, videoFragment;
    private View searchBar;
    private EditText searchInput;
    /**
     * A LinkedHashSet keeps picks in the order they were added and drops duplicates, as judged by
     * the bean's equals and hashCode.
     */
    @NonNull
    private LinkedHashSet<VideoPlayListBean> selectedVideos = new LinkedHashSet<>();

    /**
     * Uses the "playListData" playlist if present. Otherwise it creates and registers a playlist
     * named by "playlist_name" before adding items. If neither extra is given, or the name is
     * empty, detailBean is still null when passed to addItems.
     */
    private void confirmSelection() {
        EventLogger.logEventValue("PlayListDetailPage", "Import/Confirm");
        PlayListManager.PlayListBean detailBean = getIntent().getParcelableExtra("playListData");
        if (detailBean == null) {
            String name = getIntent().getStringExtra("playlist_name");
            if (!TextUtils.isEmpty(name)) {
                detailBean = new PlayListManager.PlayListBean();
                detailBean.setName(name);
                PlayListManager.getInstance().addList(detailBean);
            }
        }
        PlayListManager.AddPlayListResult ret =
                PlayListManager.getInstance().addItems(detailBean, getSelectedList(), true);
        Intent intent = new Intent();
        intent.putExtra("PlayListResult", ret);
        // The result code is 0x1111 rather than RESULT_OK, so a caller reading this result has to
        // compare against that value.
        setResult(0x1111, intent);
        finish();
        // finish() only schedules teardown, so this log call still runs.
        EventLogger.logEventValue("MusicSelect", "Confirm");
    }

    /**
     * Returns a copy in pick order, so later changes to the set do not reach the list handed to
     * addItems.
     */
    @NonNull
    private ArrayList<VideoPlayListBean> getSelectedList() {
        return new ArrayList<>(selectedVideos);
    }

    /**
     * Returns true only if the bar has been built and is visible. This lets onBackPressed use the
     * first back press to close the search.
     */
    private boolean hideSearchBar() {
        if (searchBar != null && searchBar.getVisibility() == View.VISIBLE) {
            // Clearing the text fires afterTextChanged, which resets the current tab's query to
            // empty.
            searchInput.setText(null);
            searchBar.setVisibility(View.GONE);
            getSupportActionBar().show();
            DialogHelper2.setKeyboardVisible(searchInput, false);
            return true;
        }

        return false;
    }

    private void showSearchBar() {
        EventLogger.logEventValue("PlayListDetailPage", "Import/Search");
        // Views are looked up and listeners attached only on the first call. Until then
        // searchInput is null, which onPageSelected and the home button check for.
        if (searchBar == null) {
            searchBar = findViewById(R.id.search_bar);
            searchBar.findViewById(R.id.f4).setOnClickListener(this);
            searchBar.findViewById(R.id.ie).setOnClickListener(this);
            searchInput = searchBar.findViewById(R.id.a0c);
            searchInput.addTextChangedListener(this);
            // R.id.il is also the confirm menu item's id, so both the bar button and the menu lead
            // to confirmSelection.
            searchBar.findViewById(R.id.il).setOnClickListener(this);
        }

        searchBar.setVisibility(View.VISIBLE);
        getSupportActionBar().hide();
        searchInput.requestFocus();
        DialogHelper2.setKeyboardVisible(searchInput, true);
    }

    @Override
    public void afterTextChanged(Editable s) {
        MediaListFragment fragment;
        // Page 0 is the music tab; every other page is taken as the video tab.
        if (viewPager.getCurrentItem() == 0) {
            fragment = musicFragment;
        } else {
            fragment = videoFragment;
        }
        fragment.setSearchQuery(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ad;
    }

    @Override
    public void onBackPressed() {
        // Calls finish() directly rather than the superclass method once no search bar needs
        // closing.
        if (hideSearchBar()) return;
        finish();
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks that land after finish(), so confirmSelection cannot run a second time.
        if (isFinishing()) return;
        if (v.getId() == R.id.f4) {
            hideSearchBar();
        } else if (v.getId() == R.id.ie) {
            // Empties the query through the text watcher but leaves the bar open.
            searchInput.setText(null);
        } else if (v.getId() == R.id.il) {
            confirmSelection();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<VideoPlayListBean> data = getIntent().getParcelableArrayListExtra("curData");
        if (data != null) {
            currentPaths = new HashSet<>();
            for (VideoPlayListBean bean : data) {
                currentPaths.add(bean.uri);
            }
        }

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.jc);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The title starts with a count of 0; updateTitle later fills in selectedVideos.size().
        getSupportActionBar().setTitle(getString(R.string.s4, 0));

        musicFragment = new MediaListFragment();
        videoFragment = new MediaListFragment();
        // Only the video tab gets arguments ("videoTab" true); the music tab has none.
        Bundle bundle = new Bundle();
        bundle.putBoolean("videoTab", true);
        videoFragment.setArguments(bundle);

        viewPager = findViewById(R.id.uu);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                if (position == 0) return musicFragment;
                if (position == 1) return videoFragment;
                // getCount is 2, so the pager never asks for this position.
                return null;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return MusicSelectActivity.this.getString(position == 1 ? R.string.a6r :
                        R.string.ro);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Carries the current search text to the newly shown tab, so both tabs filter by
                // the same query. It is skipped until the search bar has been opened once.
                if (searchInput == null) return;
                MediaListFragment fragment;
                if (position == 0) {
                    fragment = musicFragment;
                } else {
                    fragment = videoFragment;
                }
                fragment.setSearchQuery(searchInput.getText().toString());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        TabLayout tabs = findViewById(R.id.a4f);
        // The tabs follow the pager and take their labels from getPageTitle.
        tabs.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.e, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.il) {
            confirmSelection();
        } else if (item.getItemId() == android.R.id.home) {
            // searchInput is null if search was never opened.
            if (searchInput != null) {
                DialogHelper2.setKeyboardVisible(searchInput, false);
            }
            finish();
        } else if (item.getItemId() == R.id.a05) {
            showSearchBar();
        }
        // Returns true for every item, including ids not handled above.
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventLogger.logMessage("MusicSelect");
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Can return null when the intent carried no "curData".
     */
    public Set<String> getCurrentPaths() {
        return currentPaths;
    }

    /**
     * Returns the live set rather than a copy, so changes made by a caller show up in the title
     * count and in what confirmSelection adds.
     */
    @NonNull
    public LinkedHashSet<VideoPlayListBean> getSelectedVideos() {
        return selectedVideos;
    }

    /**
     * Nothing in this class calls this, so whoever changes the selection must call it to keep the
     * count current.
     */
    public void updateTitle() {
        getSupportActionBar().setTitle(getString(R.string.s4, selectedVideos.size()));
    }
}
