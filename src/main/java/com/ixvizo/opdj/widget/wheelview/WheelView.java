/*
 * Implements a one-column picker on top of ScrollView, with a vertical LinearLayout of
 * fixed-height text rows padded by OFFSET empty rows at each end. The scroll position and
 * selectedIndex are kept in step both ways. User scrolling derives the index in onScrollChanged.
 * Code-driven changes set syncing, or defer through needsSync until the next layout, so that they
 * do not select anything. After a touch ends, settleCheck polls until the scroll stops, then snaps
 * to the selected row.
 */
package com.ixvizo.opdj.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvizo.opdj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling picker: five rows are visible and the middle one, between two lines, is the
 * selected item. Scrolling moves the selection (after a drag it settles on the nearest row), and
 * a tap on a row selects that row. Every change of the selected row by the user is reported to
 * the OnItemSelectedListener; setItems does not report.
 */
public class WheelView extends ScrollView {

    public interface OnItemSelectedListener {
        void onItemSelected(int selectedIndex, String item);
    }

    /** Empty rows above the first and below the last item, so that each item can reach the middle. */
    private static final int OFFSET = 2;
    /**
     * Each row's height in dp. Converted to pixels once in init, and used both for laying out rows
     * and for turning a scroll offset into an index.
     */
    private static final int ITEM_HEIGHT_DP = 40;
    private static final int TEXT_SIZE_SP = 16;
    /**
     * How long the settle check waits between two reads of the scroll position. Two equal reads in
     * a row mean the fling has stopped.
     */
    private static final long SETTLE_CHECK_MS = 50;

    /**
     * The items shown. Item i sits in child i + OFFSET of rows.
     */
    private final List<String> items = new ArrayList<>();
    private LinearLayout rows;
    private int itemHeight;
    /**
     * Always within the items, as kept by clamp; 0 when there are none.
     */
    private int selectedIndex;
    private OnItemSelectedListener onItemSelectedListener;
    private final Paint linePaint = new Paint();
    private int textColor;
    private int selectedTextColor;

    /** True while the code itself sets the scroll position, which selects nothing. */
    private boolean syncing;
    /** True until the next layout puts the scroll position on the selected item. */
    private boolean needsSync;
    /**
     * The scroll position seen at the last settle check.
     */
    private int lastScrollY;

    /** Runs after a drag until the scrolling stops, then centres the nearest row. */
    private final Runnable settleCheck = new Runnable() {
        @Override
        public void run() {
            // scrollY = index × itemHeight puts that item in the middle slot, because the middle
            // slot starts OFFSET rows below the top. For example, with itemHeight 120 px, item 3's
            // row (child 5) starts at 600, and scrollY 360 + 2 × 120 = 600.
            if (getScrollY() == lastScrollY) {
                int target = selectedIndex * itemHeight;
                if (getScrollY() != target) {
                    smoothScrollTo(0, target);
                }
            } else {
                lastScrollY = getScrollY();
                postDelayed(this, SETTLE_CHECK_MS);
            }
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP,
                getResources().getDisplayMetrics());
        textColor = ContextCompat.getColor(context, R.color.wheel_text);
        selectedTextColor = ContextCompat.getColor(context, R.color.wheel_text_selected);
        linePaint.setColor(ContextCompat.getColor(context, R.color.wheel_line));
        // The stroke is one density unit of pixels, but never below 1 px.
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows list and selects the item at selected (kept within the list).
     */
    public void setItems(List<String> list, int selected) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // All rows are rebuilt, the empty padding rows included, so refreshRows can index children
        // as i + OFFSET.
        rows.removeAllViews();
        for (int i = 0; i < OFFSET; i++) {
            rows.addView(createRow(""));
        }
        for (int i = 0; i < items.size(); i++) {
            // The index is copied into a final local for the click listener. Each row's listener
            // selects its own position.
            final int index = i;
            TextView row = createRow(items.get(i));
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            rows.addView(row);
        }
        for (int i = 0; i < OFFSET; i++) {
            rows.addView(createRow(""));
        }
        // An out-of-range selection is pulled into the list. For example, 9 with 4 items becomes
        // 3, and a negative value becomes 0.
        selectedIndex = clamp(selected);
        refreshRows();
        // The new rows are not measured yet, so scrolling now would be held to the old content
        // height. The scroll is left to onLayout. Until then, onScrollChanged ignores moves, and
        // setItems reports nothing to the listener.
        needsSync = true;
        requestLayout();
    }

    /**
     * The selected item; "" when the picker holds no items.
     */
    public String getSelectedItem() {
        // Reads selectedIndex directly, so it returns the middle row even while a drag is still
        // settling.
        return items.isEmpty() ? "" : items.get(selectedIndex);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    private TextView createRow(String text) {
        TextView row = new TextView(getContext());
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        row.setGravity(Gravity.CENTER);
        row.setSingleLine(true);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        row.setText(text);
        row.setTextColor(textColor);
        return row;
    }

    /** A tap on a row: that row moves to the middle and becomes the selection. */
    private void select(int index) {
        // Tapping the row that is already selected changes nothing and reports nothing.
        if (index == selectedIndex) {
            return;
        }
        selectedIndex = clamp(index);
        refreshRows();
        // While a layout is pending, onLayout will do the scroll to the new index itself.
        if (!needsSync) {
            scrollToSelected();
        }
        notifySelected();
    }

    private void scrollToSelected() {
        // scrollTo calls onScrollChanged synchronously. The flag makes that call return early
        // instead of deriving the index again from a position the code chose.
        syncing = true;
        scrollTo(0, selectedIndex * itemHeight);
        syncing = false;
    }

    private int clamp(int index) {
        // With no items, every index maps to 0, which getSelectedItem and notifySelected guard
        // against.
        if (items.isEmpty() || index < 0) {
            return 0;
        }
        return Math.min(index, items.size() - 1);
    }

    private void refreshRows() {
        for (int i = 0; i < items.size(); i++) {
            ((TextView) rows.getChildAt(i + OFFSET)).setTextColor(i == selectedIndex ? selectedTextColor : textColor);
        }
    }

    private void notifySelected() {
        // No listener, or an empty list, means nothing is reported.
        if (onItemSelectedListener != null && !items.isEmpty()) {
            onItemSelectedListener.onItemSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to exactly five rows, OFFSET above, OFFSET below and the middle
        // one, whatever height the parent offers. For example, 40 dp rows make 200 dp.
        int height = itemHeight * (OFFSET * 2 + 1);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // ScrollView's layout can move the scroll position to fit the new content. That move must
        // not be taken as the user's pick.
        syncing = true;
        super.onLayout(changed, l, t, r, b);
        syncing = false;
        if (needsSync) {
            needsSync = false;
            scrollToSelected();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Moves made by code, or made before the first layout after setItems, are ignored.
        if (syncing || needsSync || items.isEmpty()) {
            return;
        }
        // The nearest row wins. With a 120 px row, t = 170 gives 1.42, so 1, and t = 190 gives
        // 1.58, so 2. The listener therefore hears each time a drag crosses the halfway point
        // between rows.
        int index = clamp(Math.round((float) t / itemHeight));
        if (index != selectedIndex) {
            selectedIndex = index;
            refreshRows();
            notifySelected();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The scroll view still handles the drag and fling; this override only watches for the end
        // of the touch.
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            lastScrollY = getScrollY();
            // Any earlier pending check is dropped, so only one check runs at a time.
            removeCallbacks(settleCheck);
            postDelayed(settleCheck, SETTLE_CHECK_MS);
        }
        return handled;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The canvas here is in content coordinates, so scrollY is added to keep the two lines
        // fixed on screen around the middle row.
        float top = getScrollY() + OFFSET * itemHeight;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the polling, so the Runnable does not run against a view that has left the window.
        removeCallbacks(settleCheck);
        super.onDetachedFromWindow();
    }
}
