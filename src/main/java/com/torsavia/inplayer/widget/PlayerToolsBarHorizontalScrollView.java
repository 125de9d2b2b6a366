package com.torsavia.inplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * The player's row of tool buttons, scrolled sideways when it holds more items than fit. Of
 * totalCount items, outCount stand first; while there are more, the more view shows and scrolls to
 * them, and the space view at the end keeps the last item clear of it.
 */
public class PlayerToolsBarHorizontalScrollView extends HorizontalScrollView {
    public interface ScrollListener {
        void onScrollStopped();

        void onScrollChanged(int oldl, int oldt, int l, int t);
    }

    private final Runnable scrollStopCheck = new Runnable() {
        @Override
        public void run() {
            if (getScrollX() != lastScrollX) {
                lastScrollX = getScrollX();
                postDelayed(this, 100);
            } else if (listener != null) {
                listener.onScrollStopped();
            }
        }
    };

    private ScrollListener listener;
    private View moreView;
    private View spaceView;
    private int autoHideViewId = View.NO_ID;
    private int itemWidth;
    private int totalCount;
    private int outCount;
    private int lastScrollX;

    public PlayerToolsBarHorizontalScrollView(Context context) {
        super(context);
    }

    public PlayerToolsBarHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayerToolBarScrollListener(ScrollListener listener) {
        this.listener = listener;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setItemCounts(int totalCount, int outCount) {
        this.totalCount = totalCount;
        this.outCount = outCount;
    }

    public int getOutCount() {
        return outCount;
    }

    public void setMoreView(View moreView) {
        this.moreView = moreView;
        if (moreView != null) moreView.setOnClickListener(v -> fullScroll(FOCUS_RIGHT));
    }

    public void setSpaceView(View spaceView) {
        this.spaceView = spaceView;
    }

    /**
     * The view with this id hides once the bar is scrolled to its end.
     */
    public void setAutoHideViewId(int id) {
        autoHideViewId = id;
    }

    public void refresh() {
        boolean more = totalCount > outCount;
        if (moreView != null) moreView.setVisibility(more ? VISIBLE : GONE);
        if (spaceView != null && spaceView.getLayoutParams() != null) {
            ViewGroup.LayoutParams params = spaceView.getLayoutParams();
            params.width = more ? itemWidth : 0;
            spaceView.setLayoutParams(params);
        }
        updateAutoHideView();
    }

    private void updateAutoHideView() {
        View view = autoHideViewId == View.NO_ID ? null : findViewById(autoHideViewId);
        if (view != null) view.setVisibility(canScrollHorizontally(1) ? VISIBLE : GONE);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateAutoHideView();
        if (listener != null) listener.onScrollChanged(oldl, oldt, l, t);
        removeCallbacks(scrollStopCheck);
        lastScrollX = l;
        postDelayed(scrollStopCheck, 100);
    }
}
