package controls.persianpicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Picks an hour of the day (0-23) and a minute.
 */
public class TimePickerDialog extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    private OnTimeSetListener callback;
    private int hourOfDay, minute;
    private boolean themeDark;

    /**
     * The hour wheel always runs 0-23, so is24HourMode changes nothing.
     */
    public static TimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay, int minute, boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.callback = callback;
        dialog.hourOfDay = hourOfDay;
        dialog.minute = minute;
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
        RadialPickerLayout layout = new RadialPickerLayout(getActivity(), hourOfDay, minute);
        return new AlertDialog.Builder(getActivity(), themeDark ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setView(layout)
                .setPositiveButton("تایید", (d, which) -> {
                    if (callback != null)
                        callback.onTimeSet(layout, layout.getHours(), layout.getMinutes());
                })
                .setNegativeButton("انصراف", null)
                .create();
    }
}
