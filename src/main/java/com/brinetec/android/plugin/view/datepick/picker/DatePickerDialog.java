/*
 * Narrows the inherited DatePicker to a date-only dialog whose time mode is fixed at NONE. Many
 * inherited setters are overridden as final and marked deprecated while still forwarding to super,
 * and methods with other names forward to the same or neighbouring super methods. Callers register
 * one of three PickerListener subtypes through setListener, which wraps it in a matching
 * DateSelectListener variant, and an ItemListener through setValueListener, which maps year, month
 * and day wheel changes onto its three callbacks. The hour and minute range setters throw instead
 * of forwarding.
 */
package com.brinetec.android.plugin.view.datepick.picker;

import android.app.Activity;

public class DatePickerDialog extends DatePicker {

    public DatePickerDialog(Activity activity) {
        this(activity, YEAR_MONTH_DAY);
    }
    /**
     * Empty marker type; setListener accepts it and dispatches on which of the subtypes below the
     * argument implements.
     */
    public interface PickerListener {}

    public DatePickerDialog(Activity activity, int mode) {
        // Mode defaults to YEAR_MONTH_DAY; the time mode is always NONE.
        super(activity, mode, NONE);
    }

    /**
     * final stops subclasses from overriding it; setYearMonth forwards to the same super method.
     */
    @Deprecated
    @Override
    public final void setYearRange(int startYear, int endYear) {
        super.setYearRange(startYear, endYear);
    }

    @Deprecated
    @Override
    public final void setDateRange(int startYear, int startMonth, int startDay) {
        super.setDateRange(startYear, startMonth, startDay);
    }

    @Deprecated
    @Override
    public final void setDateTimeRange(int startYear, int startMonth, int startDay, int startHour) {
        super.setDateTimeRange(startYear, startMonth, startDay, startHour);
    }

    @Deprecated
    @Override
    public final void setFullDateTimeRange(int startYear, int startMonth, int startDay, int startHour,
                                           int startMinute) {
        super.setFullDateTimeRange(startYear, startMonth, startDay, startHour, startMinute);
    }

    /**
     * A null listener, or one implementing none of the three subtypes, returns before registering
     * anything, so any listener set earlier is left as it was.
     */
    public void setListener(final PickerListener listener) {
    	if (listener == null) {
    		return;
    	}
        DateSelectListener dateSelectListener = null;
        // Checks run in this order, so a listener implementing both YmdListener and
        // YearMonthListener is adapted only as YmdListener.
        if (listener instanceof YmdListener) {
            // Passes year, month and day on and drops hour and minute.
            dateSelectListener = new FullSelectListener() {
                @Override
                public void onDateTimeSelected(final String year, final String month, final String day, String hour, String minute) {
                    ((YmdListener) listener).onYmdSelected(year, month, day);
                }
            };
        } else if (listener instanceof YearMonthListener) {
            dateSelectListener = new YearMonthSelectListener() {
                @Override
                public void onYearMonthPicked(final String year, final String month, final String day, String hour) {
                    ((YearMonthListener) listener).onYearMonthSelected(year, month);
                }
            };
        } else if (listener instanceof DateListener) {
            // Only year and month reach onDateSelected; the day value is dropped.
            dateSelectListener = new DayListener() {
                @Override
                public void onDayPicked(final String year, final String month, final String day, String hour) {
                    ((DateListener) listener).onDateSelected(year, month);
                }
            };
        } else {
        	return;
        }

        super.setDateSelectListener(dateSelectListener);
    }

    public static interface YmdListener extends PickerListener {
        void onYmdSelected(String year, String month, String day);
    }

    public static interface YearMonthListener extends PickerListener {
        void onYearMonthSelected(String year, String month);
    }

    public static interface DateListener extends PickerListener {
        void onDateSelected(String year, String month);
    }

    /**
     * Maps by wheel, not by event kind: year changes go to onItemSelected, month to onItemScrolled
     * and day to onItemChanged. A null argument returns without registering.
     */
    public void setValueListener(final ItemListener itemListener) {
    	if (itemListener == null) {
    		return;
    	}
        super.setValueChangeListener(new ValueChangeListener() {
            @Override
            public void onYearChanged(int index, String item) {
                itemListener.onItemSelected(index, item);
            }

            @Override
            public void onMonthChanged(int index, String item) {
                itemListener.onItemScrolled(index, item);
            }

            @Override
            public void onDayChanged(int index, String item) {
                itemListener.onItemChanged(index, item);
            }

            // Hour and minute changes are ignored.
            @Override
            public void onHourChanged(int index, String item) {
            }

            @Override
            public void onMinuteChanged(int index, String item) {
            }
        });
    }

    public interface ItemListener {
        void onItemSelected(int index, String item);

        void onItemScrolled(int index, String item);

        void onItemChanged(int index, String item);
    }

    @Deprecated
    @Override
    public final void setDateSelectListener(DateSelectListener dateSelectListener) {
        super.setDateSelectListener(dateSelectListener);
    }

    @Deprecated
    @Override
    public final void setValueChangeListener(ValueChangeListener valueChangeListener) {
        super.setValueChangeListener(valueChangeListener);
    }

    /**
     * Passes empty strings for hour and minute.
     */
    public void setDefaultDate(String year, String month, String day) {
        super.setDateTime(year, month, day, "", "");
    }

    @Deprecated
    @Override
    public final void setDateTime(String year, String month, String day, String hour, String minute) {
        super.setDateTime(year, month, day, hour, minute);
    }

    @Deprecated
    @Override
    public final void setMonthRange(int startMonth, int endMonth) {
        super.setMonthRange(startMonth, endMonth);
    }

    @Deprecated
    @Override
    public final void setDayRange(int year, int month, int day) {
        super.setDayRange(year, month, day);
    }

    /**
     * Rejects any time range with UnsupportedOperationException instead of forwarding.
     */
    @Deprecated @Override
    public void setHourRange(int startHour, int endHour) {
        throw new UnsupportedOperationException("Time range nonsupport");
    }
    /**
     * Forwards its three values unchanged to super.setDateRange.
     */
    public void setHour(int year, int month, int day) {
        super.setDateRange(year, month, day);
    }

    @Deprecated @Override
    public void setMinuteRange(int startMinute, int endMinute) {
        throw new UnsupportedOperationException("Time range nonsupport");
    }
    /**
     * Forwards its three values unchanged to super.setDayRange.
     */
    public void setMinute(int year, int month, int day) {
        super.setDayRange(year, month, day);
    }

    /**
     * Like setHourRange and setMinuteRange, not final, so subclasses may still replace it.
     */
    @Deprecated
    @Override
    public void setSecondRange(int startSecond, int endSecond) {
        super.setSecondRange(startSecond, endSecond);
    }
    /**
     * Forwards to super.setFullDateTimeRange with hour and minute both 0.
     */
    public void setSecond(int year, int month, int day) {
        super.setFullDateTimeRange(year, month, day, 0, 0);
    }

    /**
     * Non-deprecated route to super.setYearRange.
     */
    public void setYearMonth(int startYear, int endYear) {
        super.setYearRange(startYear, endYear);
    }
    /**
     * Non-deprecated route to super.setMonthRange.
     */
    public void setMonthDay(int startMonth, int endMonth) {
        super.setMonthRange(startMonth, endMonth);
    }
    /**
     * Forwards to super.setDateTimeRange with day and hour both 0.
     */
    public void setHourMinute(int startYear, int startMonth) {
        super.setDateTimeRange(startYear, startMonth, 0, 0);
    }
}
