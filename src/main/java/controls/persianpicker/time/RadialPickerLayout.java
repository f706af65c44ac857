/*
 * Lays out an hour wheel and a minute wheel side by side, each labelled with two-digit Persian
 * numbers. TimePickerDialog reads the wheels back through getHours and getMinutes when its
 * positive button is pressed.
 */
package controls.persianpicker.time;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import controls.persianpicker.utils.LanguageUtils;

/**
 * The wheels of TimePickerDialog: hour (0-23) and minute.
 */
public class RadialPickerLayout extends LinearLayout {
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;

    public RadialPickerLayout(Context context, int hour, int minute) {
        super(context);
        setGravity(Gravity.CENTER);
        // Hour on the left as in "HH:mm", whatever the layout direction.
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        hourPicker = picker(23, hour);
        minutePicker = picker(59, minute);
        addView(hourPicker);
        addView(minutePicker);
    }

    /**
     * max is both the top value and the last label index. Each number is padded to two digits
     * before its digits are made Persian, so 5 becomes "05". The start value is clamped into
     * 0..max.
     */
    private NumberPicker picker(int max, int value) {
        String[] labels = new String[max + 1];
        for (int i = 0; i <= max; i++)
            labels[i] = LanguageUtils.getPersianNumbers((i < 10 ? "0" : "") + i);
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setDisplayedValues(labels);
        picker.setValue(Math.max(0, Math.min(max, value)));
        // Blocks focus on the wheel's text field, so it can't be typed into.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    public int getHours() {
        return hourPicker.getValue();
    }

    public int getMinutes() {
        return minutePicker.getValue();
    }
}
