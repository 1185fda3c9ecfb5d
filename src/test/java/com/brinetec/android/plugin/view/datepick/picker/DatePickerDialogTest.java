/*
 * Tests DatePickerDialog through its view tree. The dialog's root view holds the row of WheelView
 * columns as child 0 and the confirm control as child 1, and span() sums up a wheel as
 * first-last@checked. One test picks a leap day and confirms it; the other covers the two-wheel
 * modes and how choosing a year or month narrows the following wheels and fires the value
 * listener.
 */
package com.brinetec.android.plugin.view.datepick.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.ViewGroup;

import com.brinetec.android.plugin.view.datepick.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatePickerDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Child 0 of the dialog's root view: the row that holds one WheelView per field shown.
     */
    private static ViewGroup row(DatePickerDialog dialog) {
        return (ViewGroup) ((ViewGroup) dialog.getView()).getChildAt(0);
    }

    /** First-last@selected item of the wheel. */
    private static String span(DatePickerDialog dialog, int wheel) {
        // Items are read as displayed, so months and days appear zero-padded, for example 01-29.
        WheelView w = (WheelView) row(dialog).getChildAt(wheel);
        return w.getItemAtPosition(0) + "-" + w.getItemAtPosition(w.getCount() - 1) + "@"
                + w.getItemAtPosition(w.getCheckedItemPosition());
    }

    @Test
    public void confirmReportsChosenDate() {
        DatePickerDialog dialog = new DatePickerDialog(activity);
        dialog.setYearMonth(2020, 2030);
        dialog.setDefaultDate("2024", "2", "10");
        final String[] picked = new String[1];
        dialog.setListener(new DatePickerDialog.YmdListener() {
            @Override
            public void onYmdSelected(String year, String month, String day) {
                picked[0] = year + "-" + month + "-" + day;
            }
        });
        dialog.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        // In 2024 February has 29 days, so the day wheel runs 01 to 29 with the unpadded default
        // "10" checked as 10; the click below picks position 28, which is day 29.
        assertEquals("01-29@10", span(dialog, 2));
        ((WheelView) row(dialog).getChildAt(2)).performItemClick(null, 28, 28);
        ((ViewGroup) dialog.getView()).getChildAt(1).performClick();
        assertEquals("2024-02-29", picked[0]);
        assertFalse(shown.isShowing());
    }

    @Test
    public void modesAndRanges() {
        // YEAR_MONTH and MONTH_DAY modes each show two wheels instead of three.
        assertEquals(2, row(new DatePickerDialog(activity, DatePicker.YEAR_MONTH)).getChildCount());
        DatePickerDialog monthDay = new DatePickerDialog(activity, DatePicker.MONTH_DAY);
        // The month wheel is limited to 03 to 05, so a default month of 1 leaves 03 checked. The
        // day wheel still shows 31 days with 31 checked.
        monthDay.setMonthDay(3, 5);
        monthDay.setDefaultDate("", "1", "31");
        assertEquals(2, row(monthDay).getChildCount());
        assertEquals("03-05@03", span(monthDay, 0));
        assertEquals("01-31@31", span(monthDay, 1));

        DatePickerDialog dialog = new DatePickerDialog(activity);
        // With these calls the wheels are bounded: in 2020 months start at 06 and June days at 15,
        // and in 2021 months end at 03 and March days at 10, as the spans below show.
        dialog.setHour(2020, 6, 15);
        dialog.setMinute(2021, 3, 10);
        dialog.setDefaultDate("2020", "6", "20");
        final List<String> changes = new ArrayList<String>();
        // The labels record which callback fired: the year-wheel click arrives through
        // onItemSelected, the month-wheel click through onItemScrolled, and onItemChanged never
        // fires here.
        dialog.setValueListener(new DatePickerDialog.ItemListener() {
            @Override
            public void onItemSelected(int index, String item) {
                changes.add("year " + index + " " + item);
            }

            @Override
            public void onItemScrolled(int index, String item) {
                changes.add("month " + index + " " + item);
            }

            @Override
            public void onItemChanged(int index, String item) {
                changes.add("day " + index + " " + item);
            }
        });
        assertEquals("2020-2021@2020", span(dialog, 0));
        assertEquals("06-12@06", span(dialog, 1));
        assertEquals("15-30@20", span(dialog, 2));
        ((WheelView) row(dialog).getChildAt(0)).performItemClick(null, 1, 1);
        assertEquals("01-03@03", span(dialog, 1));
        assertEquals("01-10@10", span(dialog, 2));
        ((WheelView) row(dialog).getChildAt(1)).performItemClick(null, 0, 0);
        assertEquals("01-31@10", span(dialog, 2));
        // Only the two clicks reach the listener; the narrowing of month and day that followed
        // them fired no callbacks.
        assertEquals("[year 1 2021, month 0 01]", changes.toString());
    }
}
