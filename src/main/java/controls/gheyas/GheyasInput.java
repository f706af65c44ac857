/*
 * Wraps a Material text input layout around an edit field that it creates itself, configured from
 * XML attributes read once at construction. Text changes drive the left icon: an empty field shows
 * the configured left icon, and a filled one shows a required-field icon, a cancel icon or the
 * plain left icon. Currency fields regroup their digits on every edit and cap the text at 11
 * characters, using a flag so that the programmatic setText does not reformat again. Touches on
 * the left icon clear the text or fire the drawable callback, and clicks in drop-down mode fire
 * the click callback.
 */
package controls.gheyas;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;

import androidx.annotation.StyleRes;

import com.gheyas.account.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.DecimalFormat;

import tools.Common;

public class GheyasInput extends TextInputLayout {

    public interface AddTextChangedListener {
        void onChange(Editable s);
    }
    public interface setDrawableClickListener {
        void onClick();
    }
    public interface SetOnClickListener {
        void onClick();
    }

    private TextInputEditText editText;
    private Context context;
    /**
     * cancelIcon records whether the left slot shows the cancel icon. dropCancel is cleared by a
     * cancel tap so the click that follows does not open the drop-down. isManualSetText marks a
     * setText issued from inside the watcher.
     */
    private boolean cancelIcon = false, dropCancel = true, isManualSetText = false;
    private boolean dropDown, isNumber, isCurrency, oneLine, reqField, isLtr, dropEnableEdit, cancelRemove;
    private String dropText, text;
    private Drawable iconLeft, iconRight;
    private TextWatcher textWatcher;
    private setDrawableClickListener DrawableClickListener;
    private SetOnClickListener onClickListener;
    private int style, txtColor, textSize;

    public GheyasInput(Context context) {
        super(context);
        this.context = context;
        init(null, 0);
    }

    /**
     * Every constructor reads attributes and creates the inner edit text, and every accessor
     * below relies on that field.
     */
    public GheyasInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs, 0);
    }

    public GheyasInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs, defStyleAttr);
    }

    /**
     * Attributes must be read before the field is built, because every step of createInputText
     * uses them. The TypedArray is recycled in finally even if either step throws.
     */
    private void init(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GheyasInput, defStyleAttr, 0);
        try {
            readAttr(a);
            createInputText();
        } finally {
            a.recycle();
        }
    }

    private void createInputText() {
        editText = new TextInputEditText(this.context);

        // A drop-down with no left icon gets the drop-down arrow as its default left icon, sized
        // and tinted.
        if (dropDown)
            if (iconLeft == null) {
                iconLeft = resizeAndColorFix(R.drawable.arrow_drop_down);
            }

        // Text setup runs before the listeners are attached, so the initial setText in textAtt
        // triggers no icon or currency handling.
        textAtt();
        iconAtt();
        initEvent();
        this.addView(editText);

    }

    private void readAttr(TypedArray a) {
        style = a.getInt(R.styleable.GheyasInput_style, 0);
        text = a.getString(R.styleable.GheyasInput_text);
        dropText = a.getString(R.styleable.GheyasInput_dropText);
        txtColor = a.getColor(R.styleable.GheyasInput_txtColor, Color.BLACK);
        iconLeft = a.getDrawable(R.styleable.GheyasInput_iconLeft);
        iconRight = a.getDrawable(R.styleable.GheyasInput_iconRight);
        dropDown = a.getBoolean(R.styleable.GheyasInput_dropDown, false);
        isNumber = a.getBoolean(R.styleable.GheyasInput_isNumber, false);
        isCurrency = a.getBoolean(R.styleable.GheyasInput_isCurrency, false);
        oneLine = a.getBoolean(R.styleable.GheyasInput_oneLine, true);
        reqField = a.getBoolean(R.styleable.GheyasInput_reqField, false);
        isLtr = a.getBoolean(R.styleable.GheyasInput_isLtr, false);
        dropEnableEdit = a.getBoolean(R.styleable.GheyasInput_dropEnableEdit, false);
        cancelRemove = a.getBoolean(R.styleable.GheyasInput_cancelRemove, false);
        // A textSize of 0, which is the default, makes textAtt fall back to 13sp.
        textSize = a.getInteger(R.styleable.GheyasInput_textSize, 0);
    }

    private void textAtt() {
        // A drop-down is not focusable in touch mode, so a tap becomes a click handled by
        // clickListenerMethod instead of focusing the field; dropEnableEdit only sets plain
        // focusability.
        if (dropDown) {
            editText.setFocusable(dropEnableEdit);
            editText.setFocusableInTouchMode(false);
            editText.setHint(dropText);
        }
        if (text != null) {
            editText.setText(text);
            // The attribute text color is applied only when initial text is given.
            editText.setTextColor(txtColor);
        }
        if (oneLine)
            editText.setMaxLines(1);
        editText.setCompoundDrawablePadding(16);
        if (isNumber)
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        Common.changeFont(this);
        setFont(editText);

        if (textSize > 0) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        } else {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        }
    }

    private void iconAtt() {
        // Icons are placed as for an empty field even when initial text was set, and stay that way
        // until the first edit.
        if (isLtr)
            editText.setGravity(Gravity.LEFT);
        else
            editText.setGravity(Gravity.RIGHT);
        emptyFieldIconLeft();
    }

    private void initEvent() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The external watcher is also called on the re-entrant pass caused by the setText
                // calls below.
                if (textWatcher != null)
                    textWatcher.afterTextChanged(s);
                if (!isManualSetText) {
                    if (s.toString().length() > 0) {
                        filledFieldIconLeft();
                    } else {
                        emptyFieldIconLeft();
                    }
                    // Example: typing until the text reads "12345" parses to 12345, is regrouped
                    // (for example to "12,345" with a comma separator) and is written back with
                    // the flag set. That setText re-enters this method, which only clears the flag
                    // and moves the cursor to the end.
                    if (isCurrency) {
                        isManualSetText = true;
                        // The length count includes separators. "123,456,789" plus one more digit
                        // is 12 characters, so the error is shown and the text is cut back to
                        // "123,456,789" without being regrouped, because the flag is set.
                        if (s.toString().length() > 11) {
                            setError(getResources().getString(R.string.number_max_error));
                            setErrorEnabled(true);
                            setDrawableLeftColor(Color.parseColor("#B00020"));
                            editText.setText(s.toString().substring(0, 11));
                        } else {
                            setError(null);
                            setErrorEnabled(false);
                            setDrawableLeftColor(Color.parseColor("#7E7E7E"));
                            // currencyToNumber strips commas and parses with Long.valueOf, which
                            // throws NumberFormatException if any other non-digit remains.
                            editText.setText(toFormatNumber(currencyToNumber(s.toString())));
                        }
                    }
                } else {
                    isManualSetText = false;
                    editText.setSelection(editText.getText().length());
                }
            }
        });

        // When the field is both a drop-down and required, touches skip icon handling and go
        // straight to the layout's inherited onTouchEvent.
        editText.setOnTouchListener((view, motionEvent) -> {
            if (dropDown && reqField) {

            } else {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    int x = (int) motionEvent.getX();
                    int y = (int) motionEvent.getY();
                    // Index 0 of getCompoundDrawables is the left drawable, and the touch point is
                    // halved before the bounds test.
                    if (editText.getCompoundDrawables()[0] != null &&
                            editText.getCompoundDrawables()[0].getBounds().contains(x / 2, y / 2)) {
                        // A tap on the cancel icon clears the text and this view's tag, and clears
                        // dropCancel so the following click is ignored. Otherwise a drop-down
                        // passes the touch on, and other fields call the drawable callback.
                        if (cancelIcon) {
                            editText.setText("");
                            this.setTag(null);
                            dropCancel = false;
                        } else {
                            if (dropDown)
                                return super.onTouchEvent(motionEvent);
                            if (DrawableClickListener != null)
                                DrawableClickListener.onClick();
                        }
                        // Returning false leaves the event unconsumed, so the edit field still
                        // handles it.
                        return false;
                    }
                }
            }
            return super.onTouchEvent(motionEvent);
        });
        editText.setOnClickListener(view -> clickListenerMethod());
    }

    /**
     * Keeps an existing right drawable or falls back to the resized iconRight. The left slot gets
     * iconLeft as it is, which may be null.
     */
    private void emptyFieldIconLeft() {
        cancelIcon = false;
        Drawable d;
        if (editText.getCompoundDrawables()[2] != null)
            d = editText.getCompoundDrawables()[2];
        else
            d = iconRight != null ? resizeAndColorFix(iconRight) : null;
        editText.setCompoundDrawablesWithIntrinsicBounds(iconLeft, null, d, null);
    }

    private void filledFieldIconLeft() {
        Drawable d, right;

        // There are three cases. A required field with a left icon keeps that icon; a field
        // without cancelRemove shows the cancel icon, the only case that sets cancelIcon;
        // otherwise the raw left icon stays.
        if (reqField && iconLeft != null) {
            d = resizeAndColorFix(iconLeft);
            cancelIcon = false;
        } else if (!cancelRemove) {
            d = resizeAndColorFix(R.drawable.cancel);
            cancelIcon = true;
        } else
            d = iconLeft;

        if (editText.getCompoundDrawables()[2] != null)
            right = resizeAndColorFix(editText.getCompoundDrawables()[2]);
        else
            right = iconRight != null ? resizeAndColorFix(iconRight) : null;

        editText.setCompoundDrawablesWithIntrinsicBounds(d, null, right, null);
    }

    private void setDrawableLeftColor(int color) {
        Drawable d = editText.getCompoundDrawables()[0];
        // fields without a left icon have nothing to tint
        if (d == null)
            return;
        d.setTint(color);
        // setCompoundDrawables keeps each drawable's current bounds instead of resetting them to
        // intrinsic size, so the tinted icon keeps its size.
        editText.setCompoundDrawables(d, editText.getCompoundDrawables()[1], editText.getCompoundDrawables()[2], editText.getCompoundDrawables()[3]);
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setDrawable(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        editText.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public void setSelection(int posotion) {
        editText.setSelection(posotion);
    }

    /**
     * Returns the default color of the field's color state list, which may differ from the color
     * shown in pressed or disabled states.
     */
    public int getTxtColor() {
        return editText.getTextColors().getDefaultColor();
    }

    public void setTextColor(int color) {
        editText.setTextColor(color);
    }

    public void setEnable(boolean isEnable) {
        editText.setEnabled(isEnable);
    }

    /**
     * Only one watcher is held: a new one replaces the previous one, it receives only
     * afterTextChanged, and remove clears it whatever argument is passed.
     */
    public void addTextChangedListener(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    public void removeTextChangedListener(TextWatcher textWatcher) {
        this.textWatcher = null;
    }

    public void setDrawableClickListener(setDrawableClickListener drawableClickListener) {
        DrawableClickListener = drawableClickListener;
    }

    public void setOnClickListener(SetOnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private void clickListenerMethod() {
        // The callback fires only for drop-downs, and only when the preceding touch was not a
        // cancel tap; dropCancel is reset afterwards so the next click behaves normally.
        if (dropDown && dropCancel) {
            if (onClickListener != null)
                onClickListener.onClick();
        }
        dropCancel = true;
    }

    /**
     * Mutates and returns the same drawable, giving it square bounds of the icon_small dimension
     * and the shared icon tint.
     */
    private Drawable resizeAndColorFix(Drawable d) {
        d.setBounds(0, 0, (int) this.getResources().getDimension(R.dimen.icon_small),
                (int) this.getResources().getDimension(R.dimen.icon_small));
        d.setTint(Color.parseColor("#7E7E7E"));
        return d;
    }

    private Drawable resizeAndColorFix(int id) {
        return resizeAndColorFix(this.getResources().getDrawable(id));
    }

    /**
     * Null, empty and "0" all render as an empty field, so deleting the last digit leaves it
     * blank: "" becomes "0", parses to 0 and formats to "". Other values are grouped by
     * DecimalFormat, then mapped below.
     */
    private String toFormatNumber(Object number) {
        if (number == null || number.toString().isEmpty() || number.toString().equals("0"))
            return "";
        DecimalFormat df = new DecimalFormat("###,###,###,###,###,###,###,###,###");
        return toNumberLatin(df.format(Double.parseDouble(number.toString())));
    }

    /**
     * Replaces each character of the first table with the character at the same index in the
     * second, which holds only ASCII digits. It then turns one more character into a comma, so the
     * result holds only ASCII digits and commas.
     */
    private String toNumberLatin(String input) {
        char[][] numbers = new char[2][];
        numbers[0] = "\u06f0\u0660\u0661\u06f2\u0662\u06f3\u0663\u06f4\u0664\u0665\u06f5\u06f6\u0666\u0667\u06f7\u06f8\u0668\u0669\u06f9\u06f0\u06f1\u06f2\u06f3\u06f4\u06f5\u06f6\u06f7\u06f8\u06f9".toCharArray();
        numbers[1] = "00122334455667788990123456789".toCharArray();
        for (int n = 0; n < numbers[0].length; n++)
            input = input.replace(numbers[0][n], numbers[1][n]);

        input = input.replace("\u066c", ",");
        return input;
    }

    private Long currencyToNumber(String text) {
        text = correctEmpty(text);
        text = text.replaceAll(",", "");
        return Long.valueOf(text);
    }

    /**
     * Empty input becomes "0" so that Long.valueOf is never given an empty string.
     */
    private String correctEmpty(String text) {
        if (text.equals(""))
            return "0";
        return text;
    }

    /**
     * Loads the typeface from the assets folder on every call.
     */
    private void setFont(TextInputEditText editText) {
        editText.setTypeface(Typeface.createFromAsset(context.getAssets(), "IRANSans.ttf"));
    }

    @StyleRes
    private int styleMode(int mode) {
        switch (mode) {
            case 0:
                return R.style.Widget_MaterialComponents_TextInputLayout_OutlinedBox_Dense;
            case 1:
                return R.style.Widget_MaterialComponents_TextInputLayout_OutlinedBox;
            case 2:
                return R.style.Widget_MaterialComponents_TextInputLayout_FilledBox_Dense;
            case 3:
                return R.style.Widget_MaterialComponents_TextInputLayout_FilledBox;
        }
        return 0;
    }
}
