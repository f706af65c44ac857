/*
 * Text field that shows a close icon on its left while it holds text and is enabled, and clears
 * itself when that icon is pressed. With the isNumberField attribute it caps input at 15
 * characters and rewrites each change through Common.toFormatNumber, keeping the cursor at the
 * end. setCompoundDrawables remembers the icon that onTouchEvent later hit-tests, and the
 * doTextChange flag stops the reformatting from looping.
 */
package controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.gheyas.account.R;

import controls.gheyas.GheyasText;

import tools.Common;

public class ClearEditText extends GheyasText {
    private boolean isNumberField = false;
    private Drawable drawableLeft;
    /**
     * Set to false just before the formatted text is written back, so the onTextChanged call that
     * setText triggers is skipped once and then resets the flag to true.
     */
    private boolean doTextChange = true;
    private OnAfterTextChangeListener onAfterTextChangelistener;

    public ClearEditText(Context context) {
        super(context);
        initViews();
    }

    public ClearEditText(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only this constructor reads XML attributes; the one-argument constructor leaves
        // isNumberField false.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClearEditText, 0, 0);
        try {
            isNumberField = a.getBoolean(R.styleable.ClearEditText_isNumberField, false);
        } finally {
            a.recycle();
        }

        if (isNumberField)
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});

        initViews();
    }

    private void initViews() {
        if (!isEnabled()) {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        Common.changeFont(this);
    }


    @Override
    public void setCompoundDrawables(Drawable left, Drawable top,
                                     Drawable right, Drawable bottom) {

        // A null left drawable, as when the icon is removed with zeros, keeps the previous one
        // stored, so onTouchEvent also checks the currently displayed left drawable.
        if (left != null) {
            drawableLeft = left;
        }

        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    protected void onTextChanged(CharSequence cs, int start, int lenbefore, int lenafter) {
        if (doTextChange) {
            if (cs.length() > 0) {
                if (isEnabled()) {
                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.close, 0, 0, 0);
                }

                if (isNumberField) {
                    doTextChange = false;
                    String txt = Common.toFormatNumber(cs);
                    setText(txt);
                    try {
                        setSelection(txt.length());
                    } catch (IndexOutOfBoundsException e) {
                        Log.e("Error", String.valueOf(e.getMessage()));
                    }

                    if (onAfterTextChangelistener != null)
                        setAfterTextChangedListener(onAfterTextChangelistener);

                }
            } else {
                // Empty text removes the icon even when the field is disabled.
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } else
            doTextChange = true;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            int x = (int) event.getX();
            int y = (int) event.getY();
            // Both touch coordinates are halved before being tested against the stored icon's
            // bounds. A hit empties the text and tag, and returning false leaves the event
            // unconsumed.
            if (drawableLeft != null && isEnabled() && getCompoundDrawables()[0] != null
                    && drawableLeft.getBounds().contains(x / 2, y / 2)) {

                setText("");
                setTag(null);
                return false;
            }

        }

        return super.onTouchEvent(event);
    }

    private void setAfterTextChangedListener(OnAfterTextChangeListener onAfterTextChangelistener) {
        this.onAfterTextChangelistener = onAfterTextChangelistener;

        onAfterTextChangelistener.onChange();
    }

    public interface OnAfterTextChangeListener {
        void onChange();
    }
}
