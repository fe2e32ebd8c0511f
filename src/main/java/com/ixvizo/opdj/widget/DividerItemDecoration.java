/*
 * Draws 1 px separators for a RecyclerView in two steps. getItemOffsets reserves the space after
 * each item except the last, and onDraw paints a rectangle of the same size into that space,
 * beneath the items. Both steps use isLast, so the offsets and the drawing always agree.
 */
package com.ixvizo.opdj.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixvizo.opdj.R;

/**
 * A 1 px line between the rows of a list: below each row of a VERTICAL list, right of each item
 * of a HORIZONTAL one (any other value counts as VERTICAL). The last item gets none.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int SIZE = 1;

    private final int orientation;
    private final Paint paint = new Paint();

    public DividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        // The colour is read once, at construction, and the same paint is used for every
        // rectangle.
        paint.setColor(ContextCompat.getColor(context, R.color.widget_divider));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent, state)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, SIZE, 0);
        } else {
            outRect.set(0, 0, 0, SIZE);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // Margins and translation are added so that the line follows the item while it
                // animates or when it has a margin.
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                // The line spans the list's height inside its padding.
                c.drawRect(left, parent.getPaddingTop(), left + SIZE, parent.getHeight() - parent.getPaddingBottom(), paint);
            } else {
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + SIZE, paint);
            }
        }
    }

    private static boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The position is compared with the adapter's item count taken from the state, not with
        // the visible children, so only the real last item skips its line. A view being removed
        // has NO_POSITION and still gets a divider.
        return position != RecyclerView.NO_POSITION && position == state.getItemCount() - 1;
    }
}
