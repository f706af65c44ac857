/*
 * EditText that shows a tinted close icon on its left while it holds text and is enabled, clears
 * itself when that icon is tapped, and can format numeric input as it is typed. The layout
 * attributes isNumber and removeCancel are read only by the two-argument constructor; the
 * one-argument constructor leaves both false. onTextChanged drives the behaviour: it toggles the
 * icon, reformats numbers through Common.toFormatNumber and re-notifies the after-change listener.
 * setCompoundDrawables records the left drawable that onTouchEvent hit-tests.
 */
package controls.gheyas;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.gheyas.account.R;

import tools.Common;

public class GheyasText extends androidx.appcompat.widget.AppCompatEditText {

    private Drawable drawableLeft;
    private boolean isNumber = false;
    private boolean removeCancel = false;
    private OnAfterTextChangeListener afterTextChangeListener;
    private GheyasInput.AddTextChangedListener addTextChangedListener;
    /**
     * Cleared just before the formatting setText so that the callback it triggers is skipped; that
     * skipped callback sets it back to true.
     */
    private boolean doTextChange = true;

    public GheyasText(Context context) {
        super(context);
        updateFont(getTextSize());
    }

    public GheyasText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attar = context.obtainStyledAttributes(attrs, R.styleable.GheyasText, 0, 0);
        try {
            isNumber = attar.getBoolean(R.styleable.GheyasText_isNumber, false);
            removeCancel = attar.getBoolean(R.styleable.GheyasText_removeCancel, false);
        } finally {
            attar.recycle();
        }
        if (isNumber) {
            // Numeric fields are capped at 15 characters and get a digit keyboard; the cap also
            // applies to the formatted text set in onTextChanged.
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            setRawInputType(InputType.TYPE_CLASS_NUMBER);
        }
        if (!isEnabled())
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        updateFont(getTextSize());

    }

    private void updateFont(float textSise) {
        // Converts the pixel size to scaled units before passing it on, e.g. 42 px at
        // scaledDensity 3 gives 14.
        Common.changeFont(this, (int) (textSise / getResources().getDisplayMetrics().scaledDensity));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled)
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        else {
            // Re-enabling restores the close icon only if there is text to clear and removeCancel
            // has not turned the icon off.
            if (getText().length() > 0 && !removeCancel)
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.close, 0, 0, 0);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        if (doTextChange) {
            if (text.length() > 0) {
                if (isEnabled() && !removeCancel)
                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.close, 0, 0, 0);
                if (isNumber) {
                    doTextChange = false;
                    String value = Common.toFormatNumber(text, false);
                    setText(value);
                    // The setText above passes through the 15-character filter, so a longer
                    // formatted value is cut short and a selection at value.length() would fall
                    // past the end; that case is only logged.
                    try {
                        setSelection(value.length());
                    } catch (IndexOutOfBoundsException exception) {
                        Log.e("Error", String.valueOf(exception.getMessage()));
                    }
                }
                // The listener is re-registered rather than called directly, because
                // setAfterTextChangedListener invokes it with the current text.
                if (afterTextChangeListener != null)
                    setAfterTextChangedListener(afterTextChangeListener);
            } else {
                // Empty text removes the icon whether or not the field is enabled.
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (afterTextChangeListener != null)
                    setAfterTextChangedListener(afterTextChangeListener);
            }
        } else
            doTextChange = true;
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Calls that pass resource ids, like those in this class, also reach this override, so
        // drawableLeft follows the icon set or removed there; the icon is tinted with the text
        // colour current at that moment.
        drawableLeft = left;
        if (left != null) {
            PorterDuffColorFilter filter = new PorterDuffColorFilter(getCurrentTextColor(), PorterDuff.Mode.SRC_IN);
            drawableLeft.setColorFilter(filter);
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // The touch point is halved before the bounds test; a hit empties the text, which also
            // removes the icon through onTextChanged, drops the tag, and returns false so the
            // event is not consumed.
            if (drawableLeft != null && drawableLeft.getBounds().contains(x / 2, y / 2)) {
                setText("");
                setTag(null);
                return false;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void finalize() throws Throwable {
        drawableLeft = null;
        super.finalize();
    }

    /**
     * Expects a non-null listener, because it is called immediately with the current text as well
     * as on later changes.
     */
    public void setAfterTextChangedListener(OnAfterTextChangeListener afterTextChangeListener) {
        this.afterTextChangeListener = afterTextChangeListener;
        afterTextChangeListener.onChange(getText());
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        super.addTextChangedListener(watcher);
    }


    public interface OnAfterTextChangeListener {
        void onChange(Editable s);
    }
}
