/*
 * Item decoration for a grid that spreads the spacing across the columns, so every cell gets the
 * same total horizontal inset. Rows after the first also get a top gap.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;

    public GridSpacingItemDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        // Example: spanCount 3 and spacing 30 give left/right insets of 0/20, 10/10 and 20/0. Each
        // cell loses 20 and neighbouring cells sit 30 apart. spanCount must be positive.
        int column = position % spanCount;
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;

        // Only positions past the first row get a top gap, so the first row sits flush with the
        // top.
        if (position >= spanCount) {
            outRect.top = spacing;
        }
    }
}
