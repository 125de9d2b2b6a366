package unnamed;

import a.m.z.R;

import android.os.Bundle;
import android.supprot.design.widgit.view.MyViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * One page of the four-page help guide: its step, and a button to the next page (on the last page
 * it closes the guide).
 */
public class GuideStepFragment extends Fragment {
    private static final int[] STEPS = {R.string.guide_step_1, R.string.guide_step_2,
            R.string.guide_step_3, R.string.guide_step_4};
    private int pageIndex;
    @Nullable private MyViewPager viewPager;

    @NonNull
    public static GuideStepFragment newInstance(int index) {
        GuideStepFragment fragment = new GuideStepFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setPager(int index, @NonNull MyViewPager pager) {
        pageIndex = index;
        viewPager = pager;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageIndex = requireArguments().getInt("index");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guide_page, container, false);
        ((TextView) view.findViewById(R.id.guide_counter)).setText((pageIndex + 1) + "/" + STEPS.length);
        ((TextView) view.findViewById(R.id.guide_text)).setText(STEPS[pageIndex]);
        final boolean last = pageIndex == STEPS.length - 1;
        Button next = view.findViewById(R.id.guide_next);
        next.setText(last ? R.string.guide_done : R.string.guide_next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (last || viewPager == null) {
                    requireActivity().finish();
                } else {
                    viewPager.setCurrentItem(pageIndex + 1, true);
                }
            }
        });
        return view;
    }
}
