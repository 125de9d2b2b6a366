/*
 * Hosts a two-page downloads screen in a swipeable pager, and ties tab changes, notification
 * events and the back key to page switches, ad requests and view model resets. onCreate builds
 * both fragments, picks the page from the "position" extra, starts a staggered ad load through
 * adHandler, can open a passed Record, and then either runs DownloadInitializer or hands off to
 * MainActivity. The fallbackToMain flag set there also gates the initializer in onResume. While
 * page 1 is showing, onPause and onResume reset and save the seek step; they also pause, resume or
 * show the two ad managers, which onDestroy finally destroys.
 */
package a.m.z.vi.activity;

import a.m.z.R;
import a.m.z.activity.MainActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.supprot.design.widgit.activity.CommonAdActivity;
import android.supprot.design.widgit.view.MyViewPager;
import android.supprot.design.widgit.vo.Record;
import android.view.KeyEvent;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.RateFileLife;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.liulishuo.filedownloader.PageParseCallbacks;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.DownloadsBannerAdManager;
import unnamed.CommonUtils;
import unnamed.DownloadInitializer;
import unnamed.DownloadTaskUtils;
import unnamed.DownloadViewModel;
import unnamed.DownloadingFragment;
import unnamed.ActiveDownloadsFragment;
import unnamed.InterstitialManager;
import unnamed.MediaReporter;
import unnamed.NativeAdManager;
import unnamed.NotiActionEvent;
import unnamed.PlayerSettings;
import unnamed.SupportNavigator;
import unnamed.TabPagerAdapter;

/**
 * Two-tab screen. Page 0 holds ActiveDownloadsFragment and page 1 holds DownloadingFragment. Ads,
 * view model resets and back handling all depend on which page is current.
 */
public class DownloadingActivity extends PermissionActivity {
    public Toolbar toolbar;
    private MyViewPager viewPager;
    private TabLayout tabLayout;
    private ActiveDownloadsFragment downloadingFragment;
    private DownloadingFragment finishedFragment;

    /**
     * Set only in onCreate, when the screen hands off to MainActivity; while it is true, neither
     * onCreate nor onResume runs DownloadInitializer.
     */
    private boolean fallbackToMain;
    /**
     * Static, so the count carries over from one instance of this screen to the next. In onResume
     * its parity picks the ad manager: 0 shows the native ad, 1 the banner, 2 the native ad again.
     */
    private static int adToggleCount;

    private DownloadViewModel viewModel;

    /**
     * Loads ads in two steps. Message 0 is posted 300 ms after onCreate; it loads the native ad
     * and queues message 1 another 300 ms later for the banner, so the banner request starts about
     * 600 ms in. Any other message code does nothing.
     */
    private Handler adHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    try {
                        NativeAdManager.getInstance().loadAd(CommonAdActivity.getInstanceOrLaunch(DownloadingActivity.this));
                    } finally {
                        adHandler.sendEmptyMessageDelayed(1, 300);
                    }
                    break;
                }
                case 1: {
                    DownloadsBannerAdManager.getInstance().loadAd(CommonAdActivity.getInstanceOrLaunch(DownloadingActivity.this));
                    break;
                }
            }
        }
    };

    /**
     * Brings an existing MainActivity to the front instead of stacking a new one, closes this
     * screen and turns off the transition animation.
     */
    private void returnToMain() {
        Intent intentMain = new Intent(this, MainActivity.class);
        intentMain.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intentMain);
        finish();
        CommonUtils.disableTransition(this);
    }

    /**
     * Sets the static RateFileLife flag only when page 1 is current and its fragment exists. In
     * every other case the flag is left as it was, not cleared.
     */
    private void flagFinishToMainPage() {
        if (viewPager != null && finishedFragment != null && viewPager.getCurrentItem() == 1) {
            RateFileLife.finishToMainPage = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c);
        EventBus.getDefault().register(this);

        getLifecycle().addObserver(new RateFileLife(this, getString(R.string.r), new SupportNavigator()));
        viewModel = new ViewModelProvider(this).get(DownloadViewModel.class);
        // Without a "position" extra the screen opens on page 1. curRecordId stays -1 unless the
        // intent carries one, and it is passed to page 0's fragment.
        int position = getIntent().getIntExtra("position", 1);
        long curRecordId = -1;
        if (getIntent().hasExtra("curRecordId")) {
            curRecordId = getIntent().getLongExtra("curRecordId", -1);
        }

        tabLayout = findViewById(R.id.o2);
        toolbar = findViewById(R.id.y2);
        toolbar.setTitle(getString(R.string.d));
        // The view model is reset here for a direct open on page 1 because setCurrentItem runs
        // before the page listener is added. The initial page therefore never reaches
        // onPageSelected.
        if (position == 1) {
            viewModel.resetState();
        }
        toolbar.setTitleTextAppearance(this, R.style.a);
        toolbar.setNavigationIcon(R.drawable.m);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        viewPager = (MyViewPager) findViewById(R.id.t3);
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(downloadingFragment = ActiveDownloadsFragment.newInstance(0, curRecordId));
        titles.add(getString(R.string.H0));
        fragments.add(finishedFragment = DownloadingFragment.newInstance(1));
        titles.add(getString(R.string.d0));
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, titles));
        viewPager.setEnableScroll(true);
        viewPager.setCurrentItem(position);
        // With only two pages, a limit of 2 keeps both pages built, so either fragment field can
        // be used whichever page is showing.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    InterstitialManager.getInstance().showAd(DownloadingActivity.this, null);
                    downloadingFragment.loadAd();
                } else if (position == 1) {
                    InterstitialManager.getInstance().showAd(DownloadingActivity.this, null);
                    viewModel.resetState();
                    finishedFragment.refreshAd();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        adHandler.sendEmptyMessageDelayed(0, 300);

        // A Serializable "record" extra is opened straight away when it is present and non-null.
        if (getIntent().hasExtra("record")) {
            Record record = (Record) getIntent().getSerializableExtra("record");
            if (record != null) {
                DownloadTaskUtils.openRecord(this, record);
            }
        }
        // If PageParseCallbacks.installed is null, this screen hands off to MainActivity. The flag
        // stops DownloadInitializer from running, both now and in onResume. onCreate still runs to
        // the end, so the interstitial below is still requested.
        if (PageParseCallbacks.installed == null) {
            fallbackToMain = true;
            returnToMain();
            MediaReporter.logEvent(this, "FileActivity", "解析回调为空重启");
        }
        if (!fallbackToMain) {
            DownloadInitializer.getInstance().init(this);
        }
        InterstitialManager.getInstance().showAd(this, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending handler messages are removed first, so a queued ad load cannot run after this
        // screen is destroyed.
        adHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        DownloadsBannerAdManager.getInstance().destroy();
        NativeAdManager.getInstance().destroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NotiActionEvent event) {
        if (this.viewPager != null && this.viewPager.getCurrentItem() != event.position) {
            this.viewPager.setCurrentItem(event.position);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first leaves the select mode of the visible page
            if (this.viewPager != null && downloadingFragment != null && this.viewPager.getCurrentItem() == 0 && downloadingFragment.selectMode == 1) {
                downloadingFragment.exitSelectMode();
                return true;
            }
            if (this.viewPager != null && finishedFragment != null && this.viewPager.getCurrentItem() == 1 && finishedFragment.selectMode == 1) {
                finishedFragment.exitSelectMode();
                return true;
            }
            // When no page is in select mode, back sets the finish-to-main flag for page 1,
            // repeats the returnToMain steps and logs the click. Returning true keeps the default
            // back handling from running as well.
            flagFinishToMainPage();
            Intent intentMain = new Intent(this, MainActivity.class);
            intentMain.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intentMain);
            finish();
            CommonUtils.disableTransition(this);
            MediaReporter.logEvent(this, "main page", "click physic back");
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // On page 1 the seek step is set to 0 and saved, here and again in onResume.
        if (viewPager.getCurrentItem() == 1) {
            PlayerSettings.getInstance(this).setSeekStep(0);
            PlayerSettings.getInstance(this).persist(this);
        }
        NativeAdManager.getInstance().pause();
        DownloadsBannerAdManager.getInstance().pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewPager.getCurrentItem() == 1) {
            PlayerSettings.getInstance(this).setSeekStep(0);
            PlayerSettings.getInstance(this).persist(this);
        }
        NativeAdManager.getInstance().resume();
        DownloadsBannerAdManager.getInstance().resume();
        // Alternate between the two ad managers on each resume
        switch (adToggleCount % 2) {
            case 0:
                NativeAdManager.getInstance().show(CommonAdActivity.getInstanceOrLaunch(this));
                break;
            case 1:
                DownloadsBannerAdManager.getInstance().show(CommonAdActivity.getInstanceOrLaunch(this));
                break;
        }
        adToggleCount++;

        if (!fallbackToMain) {
            DownloadInitializer.getInstance().init(this);
        }
    }
}
