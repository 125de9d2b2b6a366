/*
 * Item decoration that gives a bottom offset equal to spacing to items it counts as the last row
 * of a grid, and zero to all others. One position, skipIndex, can be taken out of the count, so
 * the item there and every item after it are treated as one place earlier. Span count can be
 * changed after construction; the next layout pass uses it.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int spanCount;
    private int skipIndex = -1;

    public GridSpacingDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    /**
     * Any negative value, including the default -1, turns the skip off.
     */
    public void setSkipIndex(int index) {
        skipIndex = index;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    // Adds bottom spacing only to items of the last row
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        int itemCount = state.getItemCount();
        // A single column only pads the very last item.
        if (spanCount <= 1) {
            outRect.bottom = position == itemCount - 1 ? spacing : 0;
        } else {
            if (skipIndex >= 0 && position >= skipIndex) {
                itemCount--;
                position--;
            }
            int adjustedItemCount = itemCount + (spanCount - 1);
            // Example: spanCount 3, itemCount 7 gives (9-1)/3 = 2 on the right. Position 4 gives
            // (4+2)/3 = 2 and gets spacing, while position 3 gives 5/3 = 1 and gets zero. So
            // positions 4 to 6 are padded.
            if ((position + (spanCount - 1)) / spanCount == (adjustedItemCount - 1) / spanCount) {
                outRect.bottom = spacing;
            } else {
                outRect.bottom = 0;
            }
        }
    }
}
