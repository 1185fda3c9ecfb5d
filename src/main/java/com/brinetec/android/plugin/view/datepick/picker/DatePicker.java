/*
 * Builds one wheel for each field the mode shows and keeps every selection inside the configured
 * start-to-end range. The range setters and setDateTime only write the start, end and selected
 * arrays and then call refresh, which does nothing until createContentView has made the wheels;
 * createContentView then applies those values with its own refresh. A wheel tap stores the new
 * value, tells the value change listener and re-ranges only the later wheels, so a new year can
 * shrink the month and day lists. The confirm button calls dismiss and then reports the values.
 */
package com.brinetec.android.plugin.view.datepick.picker;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brinetec.android.plugin.view.datepick.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One wheel per field of the date mode (and hour and minute wheels unless the time mode is NONE).
 * The range runs from a start to an end date-time: a wheel is bounded by the start's value only
 * while every wheel before it is at the start's value, and likewise for the end. The chosen values
 * go to the date select listener on confirm; fields without a wheel are reported as "".
 */
public class DatePicker extends WheelPicker {
    public static final int NONE = -1;
    public static final int YEAR_MONTH_DAY = 0;
    public static final int YEAR_MONTH = 1;
    public static final int MONTH_DAY = 2;
    /**
     * Field indexes into start, end, selected, wheels and the two limit tables. Their order is the
     * order in which limit compares earlier wheels.
     */
    private static final int YEAR = 0, MONTH = 1, DAY = 2, HOUR = 3, MINUTE = 4;
    /**
     * These are free bounds, used once an earlier wheel has left the range bound. The year entries
     * are never read, because limit always returns the bound for the first field.
     */
    private static final int[] LOWEST = {0, 1, 1, 0, 0};
    /**
     * The day maximum of 31 is further capped to the selected month's length in refresh.
     */
    private static final int[] HIGHEST = {0, 12, 31, 23, 59};
    private final int mode;
    private final int timeMode;
    /**
     * Each array holds five values, indexed by the field constants. setBound copies only a prefix,
     * so fields beyond it keep their earlier values.
     */
    private final int[] start;
    private final int[] end;
    private final int[] selected;
    /**
     * A slot stays null for a field without a wheel. refresh skips null slots, limit ignores them,
     * and onConfirm reports them as empty strings.
     */
    private final WheelView[] wheels = new WheelView[5];
    private DateSelectListener dateSelectListener;
    private ValueChangeListener valueChangeListener;

    /**
     * The range defaults to fifty years either side of today, which is selected.
     */
    public DatePicker(Activity activity, int mode, int timeMode) {
        super(activity);
        this.mode = mode;
        this.timeMode = timeMode;
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        start = new int[]{year - 50, 1, 1, 0, 0};
        end = new int[]{year + 50, 12, 31, 23, 59};
        // Calendar.MONTH counts from zero, hence the +1 to match the 1..12 month wheel.
        selected = new int[]{year, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)};
    }

    public void setYearRange(int startYear, int endYear) {
        setRange(YEAR, startYear, endYear);
    }

    public void setMonthRange(int startMonth, int endMonth) {
        setRange(MONTH, startMonth, endMonth);
    }

    public void setHourRange(int startHour, int endHour) {
        setRange(HOUR, startHour, endHour);
    }

    public void setMinuteRange(int startMinute, int endMinute) {
        setRange(MINUTE, startMinute, endMinute);
    }

    /**
     * There is no second wheel.
     */
    public void setSecondRange(int startSecond, int endSecond) {
        throw new UnsupportedOperationException("Second range nonsupport");
    }

    /**
     * Start of the range; setDayRange gives its end.
     */
    public void setDateRange(int startYear, int startMonth, int startDay) {
        setBound(start, startYear, startMonth, startDay);
    }

    public void setDateTimeRange(int startYear, int startMonth, int startDay, int startHour) {
        setBound(start, startYear, startMonth, startDay, startHour);
    }

    public void setFullDateTimeRange(int startYear, int startMonth, int startDay, int startHour,
                                     int startMinute) {
        setBound(start, startYear, startMonth, startDay, startHour, startMinute);
    }

    /**
     * End of the range set by setDateRange.
     */
    public void setDayRange(int year, int month, int day) {
        setBound(end, year, month, day);
    }

    /**
     * Selects the given values; an empty value leaves that field as it is.
     */
    public void setDateTime(String year, String month, String day, String hour, String minute) {
        String[] values = {year, month, day, hour, minute};
        for (int i = 0; i < values.length; i++) {
            if (!TextUtils.isEmpty(values[i])) {
                // Values are trimmed and parsed as decimal. A non-numeric value throws
                // NumberFormatException before refresh runs, and the fields already parsed stay
                // stored.
                selected[i] = Integer.parseInt(values[i].trim());
            }
        }
        // Refreshes from the first field so the new values are clamped into the range; for
        // example, a selected day of 31 in April drops to 30.
        refresh(YEAR);
    }

    public void setDateSelectListener(DateSelectListener dateSelectListener) {
        this.dateSelectListener = dateSelectListener;
    }

    public void setValueChangeListener(ValueChangeListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }

    @Override
    protected View createContentView() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = new LinearLayout(activity);
        for (int i = YEAR; i <= MINUTE; i++) {
            if (!hasWheel(i)) {
                continue;
            }
            final int field = i;
            wheels[i] = new WheelView(activity);
            // The style values come from the superclass. Without options the wheel uses default
            // Settings, which show the divider and two rows on either side.
            wheels[i].setStyle(textSize, textColor, dividerColor, lineSpacing, cyclic,
                    options == null ? new WheelView.Settings() : options);
            wheels[i].setOnWheelListener(new WheelView.OnWheelListener() {
                @Override
                public void onSelected(int index, String item) {
                    // The item text comes from format, so parsing it gives back the value; for
                    // example, "05" gives 5.
                    selected[field] = Integer.parseInt(item);
                    onValueChanged(field, index, item);
                    // Only later fields depend on this one, so only they are re-ranged. After the
                    // minute wheel, field + 1 is past the last field and refresh does nothing.
                    refresh(field + 1);
                }
            });
            // A width of zero with weight 1 gives each wheel an equal share of the row.
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // The wheels exist only from this point on, so this is where ranges and selections set
        // earlier first reach them.
        refresh(YEAR);
        root.addView(row);
        Button confirm = new Button(activity);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onConfirm();
            }
        });
        root.addView(confirm);
        return root;
    }

    /**
     * YEAR_MONTH_DAY shows year, month and day; YEAR_MONTH shows year and month; MONTH_DAY shows
     * month and day; NONE shows no date wheels. Hour and minute appear together whenever timeMode
     * is not NONE.
     */
    private boolean hasWheel(int field) {
        switch (field) {
            case YEAR:
                return mode == YEAR_MONTH_DAY || mode == YEAR_MONTH;
            case MONTH:
                return mode != NONE;
            case DAY:
                return mode == YEAR_MONTH_DAY || mode == MONTH_DAY;
            default:
                return timeMode != NONE;
        }
    }

    private void setRange(int field, int from, int to) {
        start[field] = from;
        end[field] = to;
        refresh(YEAR);
    }

    private void setBound(int[] bound, int... values) {
        System.arraycopy(values, 0, bound, 0, values.length);
        refresh(YEAR);
    }

    /**
     * The bound's value while every wheel before the field is at the bound, else the free value.
     */
    private int limit(int field, int[] bound, int free) {
        // Example with a start of 2000-03-10: with year 2000 and month 3 selected, the day wheel
        // starts at 10; with month 4 selected, an earlier wheel differs from the bound, so the day
        // wheel starts at 1. A field without a wheel does not break the chain.
        for (int i = YEAR; i < field; i++) {
            if (wheels[i] != null && selected[i] != bound[i]) {
                return free;
            }
        }
        return bound[field];
    }

    /**
     * Re-ranges the wheels from the given field on, keeping each selection inside its range.
     */
    private void refresh(int from) {
        Calendar month = Calendar.getInstance();
        for (int i = from; i <= MINUTE; i++) {
            if (wheels[i] == null) {
                continue;
            }
            int low = limit(i, start, LOWEST[i]);
            int high = limit(i, end, HIGHEST[i]);
            if (i == DAY) {
                month.clear();
                // The day cap uses the selected year and month even when they have no wheel; for
                // example, February 2024 caps the day at 29. clear() resets the calendar so that
                // only the date set here counts.
                month.set(selected[YEAR], selected[MONTH] - 1, 1);
                high = Math.min(high, month.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
            // Clamps the kept value into [low, high]. If low exceeds high, the value ends at low
            // and the item list below is empty.
            selected[i] = Math.max(low, Math.min(high, selected[i]));
            List<String> items = new ArrayList<String>();
            for (int value = low; value <= high; value++) {
                items.add(format(value));
            }
            // The wheel index is the offset from low; for example, low 10 and selected 12 give
            // index 2.
            wheels[i].setItems(items, selected[i] - low);
        }
    }

    private static String format(int value) {
        // Pads single digits, so 7 becomes "07".
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /**
     * Routes a wheel change to the matching per-field callback. The index is the position in that
     * wheel's current list, not the value itself.
     */
    private void onValueChanged(int field, int index, String item) {
        if (valueChangeListener == null) {
            return;
        }
        switch (field) {
            case YEAR:
                valueChangeListener.onYearChanged(index, item);
                break;
            case MONTH:
                valueChangeListener.onMonthChanged(index, item);
                break;
            case DAY:
                valueChangeListener.onDayChanged(index, item);
                break;
            case HOUR:
                valueChangeListener.onHourChanged(index, item);
                break;
            default:
                valueChangeListener.onMinuteChanged(index, item);
        }
    }

    private void onConfirm() {
        String[] values = new String[5];
        for (int i = YEAR; i <= MINUTE; i++) {
            values[i] = wheels[i] == null ? "" : format(selected[i]);
        }
        // Only the first matching listener type is called, in the order below. A listener of none
        // of these types, or no listener at all, gets nothing. The two four-argument types receive
        // the hour but not the minute.
        if (dateSelectListener instanceof FullSelectListener) {
            ((FullSelectListener) dateSelectListener).onDateTimeSelected(values[YEAR], values[MONTH], values[DAY], values[HOUR], values[MINUTE]);
        } else if (dateSelectListener instanceof YearMonthSelectListener) {
            ((YearMonthSelectListener) dateSelectListener).onYearMonthPicked(values[YEAR], values[MONTH], values[DAY], values[HOUR]);
        } else if (dateSelectListener instanceof DayListener) {
            ((DayListener) dateSelectListener).onDayPicked(values[YEAR], values[MONTH], values[DAY], values[HOUR]);
        }
    }

    /**
     * This is a marker type; only its three sub-interfaces are called on confirm.
     */
    public interface DateSelectListener {
    }

    public interface FullSelectListener extends DateSelectListener {
        void onDateTimeSelected(String year, String month, String day, String hour, String minute);
    }

    public interface YearMonthSelectListener extends DateSelectListener {
        void onYearMonthPicked(String year, String month, String day, String hour);
    }

    public interface DayListener extends DateSelectListener {
        void onDayPicked(String year, String month, String day, String hour);
    }

    public interface ValueChangeListener {
        void onYearChanged(int index, String item);

        void onMonthChanged(int index, String item);

        void onDayChanged(int index, String item);

        void onHourChanged(int index, String item);

        void onMinuteChanged(int index, String item);
    }
}
