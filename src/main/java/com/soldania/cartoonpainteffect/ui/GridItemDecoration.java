/*
 * Spaces the cells of a grid evenly: every item gets right and bottom gaps, first-row items also
 * get a top gap, and last-column items lose the right gap.
 */
package com.soldania.cartoonpainteffect.ui;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpacing;

    public GridItemDecoration(int spacing) {
        mSpacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The layout manager must be a GridLayoutManager, or this cast fails.
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        outRect.right = mSpacing;
        outRect.bottom = mSpacing;

        int position = parent.getChildAdapterPosition(view);

        // With 3 spans, positions 0 to 2 form the first row and get the top gap.
        if (position < spanCount) {
            outRect.top = mSpacing;
        }

        // Assumes each item takes one span: with 3 spans, position 5 gives 5 % 3 = 2, the last
        // column.
        if (position % spanCount == (spanCount - 1)) {
            outRect.right = 0;
        }
    }
}
