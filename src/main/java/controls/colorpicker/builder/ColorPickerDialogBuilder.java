/*
 * Wraps an AlertDialog.Builder and a ColorPickerView, both made in with(). The chainable setters
 * forward to one or the other, and build() puts the view in a padded frame as the dialog's
 * content.
 */
package controls.colorpicker.builder;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import controls.colorpicker.ColorPickerView;

/**
 * Builds an AlertDialog whose content is a ColorPickerView.
 */
public class ColorPickerDialogBuilder {
    private final AlertDialog.Builder builder;
    private final ColorPickerView pickerView;

    private ColorPickerDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
        // The view exists from the start, so initialColor, wheelType and density can be set in any
        // order before build().
        pickerView = new ColorPickerView(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        pickerView.setInitialColor(color);
        return this;
    }

    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        pickerView.setWheelType(wheelType);
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        pickerView.setDensity(density);
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, ColorPickerClickListener listener) {
        builder.setPositiveButton(text, (dialog, which) -> {
            // Read when the button is clicked, so the listener gets whatever the wheel shows at
            // that moment.
            int color = pickerView.getSelectedColor();
            listener.onClick(dialog, color, new Integer[]{color});
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog build() {
        FrameLayout frame = new FrameLayout(builder.getContext());
        int padding = (int) (24 * builder.getContext().getResources().getDisplayMetrics().density);
        // Sets 24dp of padding at the sides, half that on top and none below.
        frame.setPadding(padding, padding / 2, padding, 0);
        frame.addView(pickerView);
        builder.setView(frame);
        return builder.create();
    }
}
