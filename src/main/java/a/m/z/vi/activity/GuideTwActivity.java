/*
 * Shows a three-page swipeable guide made of GuideFragment pages, each given its index and the
 * shared pager, and logs an event when the user backs out. Here the locale is applied after the
 * layout is set.
 */
package a.m.z.vi.activity;

import a.m.z.R;

import android.os.Bundle;
import android.supprot.design.widgit.view.MyViewPager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import unnamed.GuideFragment;
import unnamed.GuidePagerAdapter;
import unnamed.LocaleManager;
import unnamed.MediaReporter;
import unnamed.PlayerSettings;

public class GuideTwActivity extends AppCompatActivity {
    public MyViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d);
        LocaleManager.applyLocale(this, PlayerSettings.getInstance(this).getTrackIndex());
        viewPager = (MyViewPager) findViewById(R.id.t3);
        ArrayList<Fragment> fragments = new ArrayList<>();

        GuideFragment guidePage0 = GuideFragment.newInstance(0);
        guidePage0.setPager(0,viewPager);
        fragments.add(guidePage0);

        GuideFragment guidePage1 = GuideFragment.newInstance(1);
        guidePage1.setPager(1,viewPager);
        fragments.add(guidePage1);

        GuideFragment guidePage2 = GuideFragment.newInstance(2);
        guidePage2.setPager(2,viewPager);
        fragments.add(guidePage2);

        viewPager.setAdapter(new GuidePagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setEnableScroll(true);
        // With three pages, a limit of 2 keeps every page built whichever one is current.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onBackPressed() {
        // The close event is logged after the default back handling, so only back presses are
        // recorded, not other ways this screen can finish.
        super.onBackPressed();
        MediaReporter.logEvent(this, "twitter guide", "直接关闭");
    }

}
