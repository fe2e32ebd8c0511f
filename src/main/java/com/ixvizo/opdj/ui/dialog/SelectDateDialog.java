/*
 * Bottom-sheet dialog where the user picks a day, hour and minute on three WheelView columns and
 * receives them through SelectDateClick. init fills the day and starting-hour wheels from a
 * TimeRange spanning now to 60 days ahead, and rebuilds the hour wheel whenever the day changes.
 * Confirming dismisses the dialog and passes the day and a cleaned-up hour:minute string to the
 * listener.
 */
package com.ixvizo.opdj.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvizo.opdj.R;
import com.ixvizo.opdj.util.DateTimeUtil;
import com.ixvizo.opdj.widget.wheelview.Common;
import com.ixvizo.opdj.widget.wheelview.TimeRange;
import com.ixvizo.opdj.widget.wheelview.WheelView;

import java.util.Calendar;

public class SelectDateDialog extends Dialog {

    private Context context;
    /**
     * Optional; confirm still dismisses the dialog when it is null.
     */
    private SelectDateClick selectDateClick;
    private WheelView wv1, wv2, wv3,wv4;
    private int index1 = 0;
    private int index2 = 0;
    private int index3 = 0;
    private int index4 = 0;

    public void setSelectItemClick(SelectDateClick selectDateClick) {
        this.selectDateClick = selectDateClick;
    }

    public SelectDateDialog(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SelectDateDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    protected SelectDateDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        init();
    }


    private void init() {
        Window dialogWindow = getWindow();
        // Anchored to the bottom with the decor padding removed so the sheet spans the full screen
        // width.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.getDecorView().setPadding(0,0,0,0);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        //调整dialog背景大小
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_date_time, null);
        setContentView(view);
        wv1 = (WheelView) view.findViewById(R.id.dialog_select_date_time_wv1);
        wv2 = (WheelView) view.findViewById(R.id.dialog_select_date_time_wv2);
        wv3 = (WheelView) view.findViewById(R.id.dialog_select_date_time_wv3);
        // Computed once per dialog, so the range is fixed when the dialog is constructed, not when
        // it is shown.
        TimeRange timeRange = getTimeRange();
        wv1.setItems(Common.buildDays(timeRange), 0);
        wv2.setItems(Common.buildHourListStart(timeRange), 0);
        wv3.setItems(Common.buildNomalMinuteList(), 0);
        // Selecting a day rebuilds the hour wheel and resets it to the first entry. The day equal
        // to DateTimeUtil.getDateString() gets hours built from the range; any other day gets the
        // normal full hour list.
        wv1.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String item) {
                index1 = index;
                if (wv1.getSelectedItem().equals(DateTimeUtil.getDateString())) {
                    wv2.setItems(Common.buildHourListStart(timeRange), 0);
                } else {
                    wv2.setItems(Common.buildNomalHourList(), 0);
                }
            }
        });
        final TextView tv_ok = (TextView) view.findViewById(R.id.dialog_select_date_time_tv_ok);
        final TextView tv_cancel = (TextView) view.findViewById(R.id.dialog_select_date_time_tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Dismisses whether or not a listener is set.
               dismiss();
                String day = wv1.getSelectedItem();
                String hour = wv2.getSelectedItem();
                String minute = wv3.getSelectedItem();
                if (selectDateClick != null) {
                    // Joins hour and minute, then strips the 点 and 分 unit characters; for example,
                    // items "09点" and "30分" become "09点:30分" and then "09:30".
                    String time = (hour + ":" + minute).replace("点", "").replace("分", "");
                    selectDateClick.onSelecttDateClick(day, time);
                }
            }
        });
    }

    /**
     * Receives the selected day item as displayed and the time as hour:minute.
     */
    public interface SelectDateClick {
        public void onSelecttDateClick(String day, String time);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Start is the current moment and end is 60 days later; Calendar.add on DAY_OF_YEAR rolls into
     * the next year when needed, so a start of November 5 ends on January 4.
     */
    private TimeRange getTimeRange() {
        Calendar calendarStart = Calendar.getInstance();
        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.add(Calendar.DAY_OF_YEAR, 60);
        TimeRange timeRange = new TimeRange();
        timeRange.setStart_time(calendarStart.getTime());
        timeRange.setEnd_time(calendarEnd.getTime());
        return timeRange;
    }

}
