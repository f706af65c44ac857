/*
 * Builds the year, month and day NumberPickers each time the dialog is made, from values handed to
 * newInstance and kept in plain fields. Changing the year or month recomputes the day wheel's
 * maximum. The positive button reads the wheels and reports through the callback, and the negative
 * button just closes.
 */
package controls.persianpicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import controls.persianpicker.utils.LanguageUtils;
import controls.persianpicker.utils.PersianCalendar;
import controls.persianpicker.utils.PersianCalendarUtils;

/**
 * Picks a Persian date with year, month and day wheels, or the year alone. Months are zero-based
 * on this API: 0 is Farvardin.
 */
public class DatePickerDialog extends DialogFragment {
    /**
     * The year wheel's range; picker() clamps a year outside it to the nearer end.
     */
    private static final int MIN_YEAR = 1300;
    private static final int MAX_YEAR = 1499;

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener callback;
    private int year, monthOfYear, dayOfMonth;
    private boolean yearOnly;
    private boolean themeDark;

    /**
     * With yearOnly only the year wheel shows, and the given month and day are reported back.
     */
    public static DatePickerDialog newInstance(OnDateSetListener callback, int year, int monthOfYear, int dayOfMonth, boolean yearOnly) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.callback = callback;
        dialog.year = year;
        dialog.monthOfYear = monthOfYear;
        dialog.dayOfMonth = dayOfMonth;
        dialog.yearOnly = yearOnly;
        return dialog;
    }

    public void setThemeDark(boolean themeDark) {
        this.themeDark = themeDark;
    }

    /**
     * Rebuilt after a restart, the dialog has lost its callback, which wrote into the old screen,
     * and its values, so it is closed and the field is tapped again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (callback == null)
            dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Labels are indexed by value minus the wheel's minimum, so years[0] is 1300 and days[0]
        // is day 1.
        String[] years = new String[MAX_YEAR - MIN_YEAR + 1];
        for (int i = 0; i < years.length; i++)
            years[i] = LanguageUtils.getPersianNumbers(MIN_YEAR + i);
        // 31 labels cover the longest month; a shorter month only lowers the wheel's maximum.
        String[] days = new String[31];
        for (int i = 0; i < days.length; i++)
            days[i] = LanguageUtils.getPersianNumbers(i + 1);

        NumberPicker yearPicker = picker(MIN_YEAR, MAX_YEAR, year, years);
        NumberPicker monthPicker = picker(0, 11, monthOfYear, PersianCalendar.MONTH_NAMES);
        // Uses the wheels' clamped values, not the raw fields, so the first maximum matches what
        // is shown.
        NumberPicker dayPicker = picker(1, daysInMonth(yearPicker.getValue(), monthPicker.getValue()), dayOfMonth, days);
        // Hooked to both wheels because Esfand's length depends on the year. When the maximum
        // drops below the shown day, NumberPicker lowers the day. Day 31 of Shahrivar (5) becomes
        // 30 on moving to Mehr (6), and 29 on moving to Esfand (11) in a non-leap year.
        NumberPicker.OnValueChangeListener monthChanged = (picker, oldVal, newVal) ->
                dayPicker.setMaxValue(daysInMonth(yearPicker.getValue(), monthPicker.getValue()));
        yearPicker.setOnValueChangedListener(monthChanged);
        monthPicker.setOnValueChangedListener(monthChanged);

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setGravity(Gravity.CENTER);
        layout.addView(yearPicker);
        // The month and day wheels are still built in year-only mode, but they are not shown.
        if (!yearOnly) {
            layout.addView(monthPicker);
            layout.addView(dayPicker);
        }
        return new AlertDialog.Builder(getActivity(), themeDark ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setView(layout)
                .setPositiveButton("تایید", (d, which) -> {
                    // In year-only mode the hidden wheels are skipped, and the month and day given
                    // to newInstance go back unchanged.
                    if (callback != null)
                        callback.onDateSet(this, yearPicker.getValue(),
                                yearOnly ? monthOfYear : monthPicker.getValue(), yearOnly ? dayOfMonth : dayPicker.getValue());
                })
                .setNegativeButton("انصراف", null)
                .create();
    }

    private NumberPicker picker(int min, int max, int value, String[] labels) {
        NumberPicker picker = new NumberPicker(getActivity());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDisplayedValues(labels);
        picker.setValue(Math.max(min, Math.min(max, value)));
        // Keeps the wheel's text field from taking focus, so no keyboard opens and values change
        // only by scrolling.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    /**
     * Months 0-5 have 31 days and 6-10 have 30. Esfand (11) has 30 in a leap year, else 29.
     */
    private static int daysInMonth(int year, int monthOfYear) {
        if (monthOfYear < 6)
            return 31;
        if (monthOfYear < 11)
            return 30;
        return PersianCalendarUtils.isPersianLeapYear(year) ? 30 : 29;
    }
}
