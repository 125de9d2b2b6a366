/*
 * Hosts two HiddenFolderListFragment pages in a tabbed ViewPager: the first gets no arguments, so
 * it lists video folders, and the second has isMusic set, so it lists music folders. Both pages
 * are created once in onCreate, and the pager hands back those same instances. The action bar's
 * elevation is zero while this fragment is started and is set back to 4dp on stop.
 */
package com.torsavia.xplayer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import unnamed.DensityUtil;
import unnamed.EventLogger;

import video.player.videoplayes.R;

public class HiddenFoldersTabFragment extends BaseFragment {

    private HiddenFolderListFragment videoFragment;
    private HiddenFolderListFragment musicFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the music page gets arguments; HiddenFolderListFragment leaves isMusic false when
        // there are none.
        videoFragment = new HiddenFolderListFragment();
        musicFragment = new HiddenFolderListFragment();
        Bundle arg = new Bundle();
        arg.putBoolean("isMusic", true);
        musicFragment.setArguments(arg);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.e0, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logs the page name on each start.
        EventLogger.logMessage("HideList");
        ((AppCompatActivity)getHostActivity()).getSupportActionBar().setElevation(0);
    }

    @Override
    public void onStop() {
        super.onStop();
        ((AppCompatActivity)getHostActivity()).getSupportActionBar().setElevation(DensityUtil.dpToPx(getHostActivity(), 4.0F));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager viewPager = view.findViewById(R.id.uu);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                // Two pages; any other position yields null.
                if (position == 0) {
                    return videoFragment;
                } else if (position == 1) {
                    return musicFragment;
                }
                return null;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Position 0 gets the video title, any other position the music title.
                return getString(position == 0 ? R.string.a6r : R.string.ro);
            }
        });

        TabLayout tabLayout = view.findViewById(R.id.a4f);
        // Ties the tabs to the pager so they take their labels from getPageTitle and switch pages
        // in step.
        tabLayout.setupWithViewPager(viewPager);


    }
}
