package controls.floatingmenu;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The button that opens and closes a FloatingActionMenu. A click flips it; when open its icon is
 * turned by 45 degrees (a "+" becomes an "x").
 */
public class FloatingActionToggleButton extends FloatingActionButton {
    private boolean open;
    private OnToggleListener onToggleListener;

    public FloatingActionToggleButton(Context context) {
        this(context, null);
    }

    public FloatingActionToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> setOpen(!open));
    }

    void setOnToggleListener(OnToggleListener listener) {
        onToggleListener = listener;
    }

    /**
     * Closes the menu; does nothing when it is closed already.
     */
    public void toggleOff() {
        if (open)
            setOpen(false);
    }

    private void setOpen(boolean open) {
        this.open = open;
        animate().rotation(open ? 45 : 0).setDuration(200);
        if (onToggleListener != null)
            onToggleListener.onToggle(open);
    }
}
