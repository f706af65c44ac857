package controls.floatingmenu;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A round action button (the material one). Inside a FloatingActionMenu it is one of the menu's
 * choices; elsewhere it is a plain button.
 */
public class FloatingActionButton extends com.google.android.material.floatingactionbutton.FloatingActionButton {

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
