package unnamed;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The pages of a guide, in order.
 */
public class GuidePagerAdapter extends FragmentPagerAdapter {
    @NonNull private final ArrayList<Fragment> pages;

    public GuidePagerAdapter(@NonNull FragmentManager manager, @NonNull ArrayList<Fragment> pages) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pages = pages;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
