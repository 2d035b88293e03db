/*
 * Reserves one pixel below each row in getItemOffsets and fills that strip with the gray paint in
 * onDraw, between the list's left and right padding.
 */
package com.gardarel.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gardarel.live.R;

/**
 * A one-pixel divider below each row of the list.
 */
public class RecyclerViewDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();

    public RecyclerViewDecoration(Context context) {
        mPaint.setColor(ContextCompat.getColor(context, R.color.bg_gray));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The strip runs from the child's bottom edge for one pixel, inside the offset
            // reserved below the row, so it does not cover the row's content.
            c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + 1, mPaint);
        }
    }
}
