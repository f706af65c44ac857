/*
 * Material text input layout whose three constructors each pass through to the parent and then
 * apply Common.changeFont to itself, so every way of creating it gets the same font.
 */
package controls.gheyas;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;

import tools.Common;

public class GheyasTextInputLayout extends TextInputLayout {
    public GheyasTextInputLayout(Context context) {
        super(context);
        Common.changeFont(this);
    }

    public GheyasTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Common.changeFont(this);
    }

    public GheyasTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Common.changeFont(this);
    }
}
