package controls.floatingmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of FloatingActionButtons, each with a label beside it, opened and closed by a
 * FloatingActionToggleButton. All of them are declared as the menu's children in XML: the
 * buttons first, in label order (label 0 is the first button), and the toggle button last, so it
 * sits at the bottom. The buttons and labels show only while the menu is open, with the fading
 * background (if given) behind them. A click on a button is reported to the selected listener; a
 * click on a label clicks its button unless the caller gives the label its own listener. The
 * column lines up at the menu's end edge (android:gravity, end|bottom by default), with the labels
 * on the start side of the buttons.
 */
public class FloatingActionMenu extends LinearLayout {

    public interface OnFloatingActionMenuSelectedListener {
        void onFloatingActionMenuSelected(FloatingActionButton button);
    }

    private final List<View> rows = new ArrayList<>();
    private final List<TextView> labels = new ArrayList<>();
    private FloatingActionToggleButton toggleButton;
    private FadingBackgroundView fadingBackgroundView;
    private OnFloatingActionMenuSelectedListener selectedListener;
    private boolean expanded;

    public FloatingActionMenu(Context context) {
        this(context, null);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        if (getGravity() == (Gravity.START | Gravity.TOP))
            setGravity(Gravity.END | Gravity.BOTTOM);
    }

    /**
     * Puts each button declared in XML in a row after a new label, and hooks up the toggle.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        List<View> children = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++)
            children.add(getChildAt(i));
        removeAllViews();
        float dp = getResources().getDisplayMetrics().density;
        for (View child : children) {
            if (child instanceof FloatingActionToggleButton) {
                toggleButton = (FloatingActionToggleButton) child;
                toggleButton.setOnToggleListener(this::onToggle);
                addView(child);
            } else if (child instanceof FloatingActionButton) {
                FloatingActionButton button = (FloatingActionButton) child;
                button.setOnClickListener(v -> {
                    if (selectedListener != null)
                        selectedListener.onFloatingActionMenuSelected(button);
                });

                TextView label = new TextView(getContext());
                label.setTextColor(Color.rgb(0x21, 0x21, 0x21));
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                label.setPadding((int) (8 * dp), (int) (4 * dp), (int) (8 * dp), (int) (4 * dp));
                GradientDrawable background = new GradientDrawable();
                background.setColor(Color.WHITE);
                background.setCornerRadius(4 * dp);
                label.setBackground(background);
                label.setElevation(2 * dp);
                label.setOnClickListener(v -> button.performClick());
                labels.add(label);

                LinearLayout row = new LinearLayout(getContext());
                row.setGravity(Gravity.CENTER_VERTICAL);
                LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                labelParams.setMarginEnd((int) (8 * dp));
                row.addView(label, labelParams);
                // The button's margins from XML space the rows.
                LayoutParams rowParams = new LayoutParams((MarginLayoutParams) button.getLayoutParams());
                row.addView(button, new LayoutParams(rowParams.width, rowParams.height));
                rowParams.width = LayoutParams.WRAP_CONTENT;
                rowParams.height = LayoutParams.WRAP_CONTENT;
                row.setAlpha(0);
                row.setVisibility(GONE);
                rows.add(row);
                addView(row, rowParams);
            } else {
                addView(child);
            }
        }
    }

    /**
     * A fade that ends after the menu was opened again (or was cut short by it) leaves the rows
     * shown.
     */
    private void onToggle(boolean expanded) {
        this.expanded = expanded;
        for (View row : rows) {
            if (expanded) {
                row.setVisibility(VISIBLE);
                row.animate().alpha(1).setDuration(200);
            } else {
                row.animate().alpha(0).setDuration(200).withEndAction(() -> {
                    if (!this.expanded)
                        row.setVisibility(GONE);
                });
            }
        }
        if (fadingBackgroundView != null)
            fadingBackgroundView.fade(expanded);
    }

    /**
     * The cover shown behind the open menu; a tap on it closes the menu.
     */
    public void setFadingBackgroundView(FadingBackgroundView view) {
        fadingBackgroundView = view;
        view.setOnClickListener(v -> toggleButton.toggleOff());
    }

    public void setOnFloatingActionMenuSelectedListener(OnFloatingActionMenuSelectedListener listener) {
        selectedListener = listener;
    }

    /**
     * index counts the buttons in XML order, from 0.
     */
    public void setLabelText(int index, String text) {
        labels.get(index).setText(text);
    }

    public View getLabel(int index) {
        return labels.get(index);
    }
}
