/*
 * Shows a dialog of five wheels for year, month, day, hour and minute, each seeded from the given
 * values. The year wheel spans ten years before to ten after the given year, and any change of
 * year or month rebuilds the day wheel with that month's length. Confirm reads every wheel's
 * index, turns it back into a two-digit value and hands all five to the listener; either button
 * then dismisses the dialog.
 */
package com.valritix.express.home.wheel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valritix.express.R;

import java.util.Calendar;

/** 年/月/日/时/分五个滚轮的时间选择框; 确定时先回调 refreshPriorityUI 再关闭 */
public class BirthDateDialog extends Dialog implements View.OnClickListener, OnWheelChangedListener {

    public interface PriorityListener {
        void refreshPriorityUI(String year, String month, String day, String hours, String mins);
    }

    private final PriorityListener listener;
    private final int firstYear;
    private final WheelView year;
    private final WheelView month;
    private final WheelView day;
    private final WheelView hours;
    private final WheelView mins;

    public BirthDateDialog(Context context, PriorityListener listener, int y, int m, int d, int h, int min,
            int width, int height, String title) {
        super(context, R.style.NobackDialog);
        setContentView(R.layout.date_select_wheel);
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.listener = listener;
        ((TextView) findViewById(R.id.diaolog_title_tv)).setText(title);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
        // firstYear maps a year-wheel index back to a year: the wheel lists y-10 through y+10, 21
        // entries, and starts at index 10, which is y itself.
        firstYear = y - 10;
        year = wheel(R.id.year, firstYear, 21, y - firstYear);
        month = wheel(R.id.month, 1, 12, m - 1);
        // The day count comes from the seed month, e.g. 28 or 29 for m = 2 depending on the year;
        // a d past the month's end is clamped by setCurrentItem to the last day.
        day = wheel(R.id.day, 1, daysOf(y, m), d - 1);
        // Hours list 00..23 and minutes 00..59; since both lists start at 0, h and min serve
        // directly as indexes.
        hours = wheel(R.id.hours, 0, 24, h);
        mins = wheel(R.id.mins, 0, 60, min);
        // Only year and month are watched, as only they change the number of days; they are
        // attached after seeding, so the initial setCurrentItem calls fire no rebuild.
        year.addChangingListener(this);
        month.addChangingListener(this);
    }

    /**
     * Fills the wheel with count two-digit labels counting up from first, then selects current,
     * clamped to the list by WheelView.setCurrentItem.
     */
    private WheelView wheel(int id, int first, int count, int current) {
        WheelView w = (WheelView) findViewById(id);
        w.setAdapter(new LocaWheelAdapter<String>(numbers(first, count)));
        w.setCurrentItem(current);
        return w;
    }

    private static String[] numbers(int first, int count) {
        String[] items = new String[count];
        for (int i = 0; i < count; i++) {
            items[i] = pad(first + i);
        }
        return items;
    }

    private static String pad(int v) {
        // Adds a leading zero below 10: 5 becomes "05", 12 stays "12".
        return v < 10 ? "0" + v : String.valueOf(v);
    }

    private static int daysOf(int y, int m) {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time fields so only year, month and day 1 count; Calendar
        // months are 0-based, hence m - 1.
        c.clear();
        c.set(y, m - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Swapping the adapter keeps the day index, clamped to the new length: index 30 (day 31)
        // becomes 29 (day 30) on moving to a 30-day month. The month index is 0-based, hence the
        // +1.
        day.setAdapter(new LocaWheelAdapter<String>(numbers(1,
                daysOf(firstYear + year.getCurrentItem(), month.getCurrentItem() + 1))));
    }

    @Override
    public void onClick(View v) {
        // Cancel falls straight to dismiss without notifying. Indexes turn back into values: month
        // and day add 1, hours and minutes are used as they are.
        if (v.getId() == R.id.confirm_btn) {
            listener.refreshPriorityUI(pad(firstYear + year.getCurrentItem()), pad(month.getCurrentItem() + 1),
                    pad(day.getCurrentItem() + 1), pad(hours.getCurrentItem()), pad(mins.getCurrentItem()));
        }
        dismiss();
    }
}
