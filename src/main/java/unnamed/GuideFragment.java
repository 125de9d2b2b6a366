/*
 * Shows one page of a guide that has three page dots, hosted by GuideTwActivity inside a
 * MyViewPager. setPager supplies the page index and pager before the view exists. onCreateView
 * then binds the views and calls updateContent and updateDots, which fill in the page and
 * highlight its dot from that index. Taps on the close view, the action button and the back bar
 * either finish the activity or move the pager, and each tap logs an event through MediaReporter
 * under sourceName. getViewPager falls back to the host activity's viewPager when no pager was
 * supplied.
 */
package unnamed;

import a.m.z.R;
import a.m.z.vi.activity.GuideTwActivity;

import android.app.Activity;
import android.os.Bundle;
import android.supprot.design.widgit.view.MyViewPager;
import android.supprot.design.widgit.view.ScalingImageView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class GuideFragment extends Fragment implements View.OnClickListener {


    private TextView pageCounterText;
    private TextView descriptionText;
    private ScalingImageView illustration;
    /**
     * One indicator per guide page; the constructor sizes it at three and onCreateView fills it,
     * so updateDots can only run after the view is inflated.
     */
    private ImageView[] pageDots;
    private LinearLayout bottomBar;
    private RelativeLayout navBar;
    private TextView hintText;
    private Button actionButton;

    /**
     * Zero-based page shown by this fragment; it picks the content in updateContent and the
     * highlighted dot, and only setPager assigns it.
     */
    private int pageIndex;
    private String sourceName;
    private GuideTwActivity guideActivity;
    private MyViewPager viewPager;

    public GuideFragment() {
        pageDots = new ImageView[3];
    }

    /**
     * Builds a fragment whose arguments carry the index under the key "index".
     */
    public static GuideFragment newInstance(int i) {
        GuideFragment guidefragment = new GuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", i);
        guidefragment.setArguments(bundle);

        return guidefragment;
    }

    /**
     * Gives the dot at pageIndex drawable F and every other dot drawable E; with pageIndex 1, dots
     * 0 and 2 get E and dot 1 gets F.
     */
    private void updateDots() {
        for (int i = 0; i < pageDots.length; i++) {
            if (i == pageIndex) {
                pageDots[i].setImageResource(R.drawable.F);
            } else {
                pageDots[i].setImageResource(R.drawable.E);
            }
        }
    }

    /**
     * Returns early when detached, because getString and Glide.with both need a context.
     */
    private void updateContent() {
        if (getContext() == null) return;
        // Indexes outside 0..2 leave the inflated layout unchanged.
        switch (pageIndex) {
            // The first page hides the counter, the illustration and the back bar, and shows only
            // the hint text.
            case 0:
                pageCounterText.setVisibility(View.INVISIBLE);
                hintText.setText(Html.fromHtml(getString(R.string.g1)));
                illustration.setVisibility(View.INVISIBLE);
                navBar.setVisibility(View.GONE);
                actionButton.setText(getString(R.string.v0));
                return;
            // Pages 1 and 2 load their illustration through Glide without animation, show the back
            // bar and hide the bottom bar; only page 2 changes the button label, to f0.
            case 1: {
                descriptionText.setText(Html.fromHtml(getString(R.string.x)));
                com.bumptech.glide.DrawableTypeRequest request = com.bumptech.glide.Glide.with(getContext()).load(R.drawable.R);
                request.dontAnimate();
                request.into(illustration);
                actionButton.setText(getString(R.string.v0));
                navBar.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.GONE);
                return;
            }
            case 2: {
                descriptionText.setText(Html.fromHtml(getString(R.string.w)));
                com.bumptech.glide.DrawableTypeRequest request = com.bumptech.glide.Glide.with(getContext()).load(R.drawable.S);
                request.dontAnimate();
                request.into(illustration);
                navBar.setVisibility(View.VISIBLE);
                actionButton.setText(getString(R.string.f0));
                bottomBar.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Must run before onCreateView, since the view is built for pageIndex only there; a non-null
     * pager also stops getViewPager from falling back to the activity.
     */
    public void setPager(int index, MyViewPager pager) {
        pageIndex = index;
        viewPager = pager;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps a reference only when the host is a GuideTwActivity; any other host leaves
        // guideActivity null, and getViewPager may then return null.
        if (activity == null || !(activity instanceof GuideTwActivity)) {
            return;
        }
        guideActivity = (GuideTwActivity) activity;
    }

    @Override
    public void onClick(View v) {
        // The close view finishes the activity, the action button advances or finishes on the last
        // item, and the back bar moves one page back.
        switch (v.getId()) {
            case R.id.F:
                getActivity().finish();
                // finish() only schedules teardown, so getContext() is still available for this
                // log call after it.
                MediaReporter.logEvent(getContext(), sourceName, "直接关闭");
                return;
            case R.id.b1:
                // With three pages and current item 2, 2 equals 3 - 1, so the guide closes instead
                // of advancing.
                if (getViewPager().getCurrentItem() == getViewPager().getAdapter().getCount() - 1) {
                    getActivity().finish();
                    MediaReporter.logEvent(getContext(), sourceName, "最后一个");
                    return;
                } else {
                    getViewPager().setCurrentItem(getViewPager().getCurrentItem() + 1, true);
                    MediaReporter.logEvent(getContext(), sourceName, "点击下一个");
                    return;
                }
            case R.id.h1:
                MediaReporter.logEvent(getContext(), sourceName, "点击向前");
                getViewPager().setCurrentItem(getViewPager().getCurrentItem() - 1, true);
                break;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup layout, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout parameters from the XML are not resolved
        // against a container.
        View view = inflater.inflate(R.layout.D, null);
        if (getActivity() != null && (getActivity() instanceof GuideTwActivity)) {
            guideActivity = (GuideTwActivity) getActivity();
        }

        view.setBackgroundColor(getResources().getColor(R.color.d));

        // Every event this fragment logs is tagged with this source name.
        sourceName = "twitter guide";
        pageCounterText = (TextView) view.findViewById(R.id.f1);
        descriptionText = (TextView) view.findViewById(R.id.x2);
        illustration = (ScalingImageView) view.findViewById(R.id.p0);
        pageDots[0] = (ImageView) view.findViewById(R.id.Q);
        pageDots[1] = (ImageView) view.findViewById(R.id.R);
        pageDots[2] = (ImageView) view.findViewById(R.id.S);
        bottomBar = (LinearLayout) view.findViewById(R.id.m3);
        navBar = (RelativeLayout) view.findViewById(R.id.h1);
        hintText = (TextView) view.findViewById(R.id.j3);
        actionButton = (Button) view.findViewById(R.id.b1);

        view.findViewById(R.id.F).setOnClickListener(this);
        // The whole back bar acts as the back control; onClick matches it by its id h1.
        navBar.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        // Shows the raw zero-based index, such as "1" on the second page; page 0 hides this text.
        pageCounterText.setText((new StringBuilder()).append(pageIndex).toString());
        // Both calls read pageIndex, so setPager must already have run for the page to match its
        // position.
        updateContent();
        updateDots();
        return view;
    }

    /**
     * Lazily takes the activity's viewPager when setPager gave none, and returns null if neither
     * source is available.
     */
    public MyViewPager getViewPager() {
        if (viewPager == null && guideActivity != null) {
            viewPager = guideActivity.viewPager;
        }

        return viewPager;
    }
}
