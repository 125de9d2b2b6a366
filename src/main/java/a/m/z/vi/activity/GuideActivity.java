/*
 * Shows a four-page swipeable guide and, when the guide is closed, lets a loaded interstitial run
 * before the screen really finishes. The locale is applied from saved settings before the layout
 * is set. Each GuideStepFragment gets its index and the shared pager, and finish() is overridden
 * so that every close goes through the ad check.
 */
package a.m.z.vi.activity;

import a.m.z.R;

import android.os.Bundle;
import android.supprot.design.widgit.view.MyViewPager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import unnamed.GuideStepFragment;
import unnamed.GuidePagerAdapter;
import unnamed.InterstitialManager;
import unnamed.LocaleManager;
import unnamed.MediaReporter;
import unnamed.PlayerSettings;
import unnamed.ShowCallback;

public class GuideActivity extends AppCompatActivity {
    public MyViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleManager.applyLocale(this, PlayerSettings.getInstance(this).getTrackIndex());
        setContentView(R.layout.d);
        viewPager = (MyViewPager) findViewById(R.id.t3);
        ArrayList<Fragment> fragments = new ArrayList<>();

        GuideStepFragment guidePage0 = GuideStepFragment.newInstance(0);
        guidePage0.setPager(0,viewPager);
        fragments.add(guidePage0);

        GuideStepFragment guidePage1 = GuideStepFragment.newInstance(1);
        guidePage1.setPager(1,viewPager);
        fragments.add(guidePage1);

        GuideStepFragment guidePage2 = GuideStepFragment.newInstance(2);
        guidePage2.setPager(2,viewPager);
        fragments.add(guidePage2);

        GuideStepFragment guidePage3 = GuideStepFragment.newInstance(3);
        guidePage3.setPager(3,viewPager);
        fragments.add(guidePage3);

        viewPager.setAdapter(new GuidePagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setEnableScroll(true);
        // With four pages, a limit of 2 keeps up to two pages on each side of the current one
        // built.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void finish() {
        if (InterstitialManager.getInstance().isAdLoaded()) {
            InterstitialManager.getInstance().showAd(this, new ShowCallback() {
                @Override
                public void closeAd() {
                    GuideActivity.super.finish();
                }

                @Override
                public void isShow(boolean show) {
                    if (!show) {
                        GuideActivity.super.finish();
                    }
                }
            });
        } else {
            super.finish();
        }
        MediaReporter.logEvent(this, "guide", "直接关闭");
    }
}
