/*
 * Turns a GheyasView's compound drawables into buttons: setCompoundDrawables stores each non-null
 * drawable, and onTouchEvent tests a finger-down against them in the order bottom, top, left,
 * right, reporting the first hit to the listener given to setDrawableClickListener. The
 * notShowDelete attribute stops new left drawables from being kept, and notShowUnderline stops
 * setBackgroundResource from applying border_bottom.
 */
package controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.gheyas.account.R;

import controls.gheyas.GheyasView;

public class GheyasDropDown extends GheyasView {
    private Drawable drawableRight, drawableBottom, drawableLeft, drawableTop;
    private DrawableClickListener clickListener;
    private boolean notShowDelete, notShowUnderline;

    public GheyasDropDown(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.GheyasDropDown, 0, 0);

        try {
            notShowDelete = arr.getBoolean(R.styleable.GheyasDropDown_notShowDelete, false);
            notShowUnderline = arr.getBoolean(R.styleable.GheyasDropDown_notShowUnderline, false);
        } finally {
            arr.recycle();
        }
        setBackgroundResource();
    }

    /**
     * Reads no styled attributes, so both flags stay false and the underline background is
     * applied.
     */
    public GheyasDropDown(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource();
    }

    public interface DrawableClickListener {
        void onClick(DrawablePosition target);

        enum DrawablePosition {TOP, BOTTOM, LEFT, RIGHT}
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // A null argument leaves the stored drawable in place, so hit tests keep using the last
        // non-null one; only the left side is drawn from the stored field.
        if (left != null && !notShowDelete) {
            drawableLeft = left;
        }
        if (right != null) {
            drawableRight = right;
        }
        if (top != null) {
            drawableTop = top;
        }
        if (bottom != null) {
            drawableBottom = bottom;
        }
        super.setCompoundDrawables(drawableLeft, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Top and bottom hits compare the raw touch point with the drawable's bounds, notify
            // the listener, then still get the normal handling.
            if (drawableBottom != null && drawableBottom.getBounds().contains(x, y)) {
                if (clickListener != null) {
                    clickListener.onClick(DrawableClickListener.DrawablePosition.BOTTOM);
                }
                return super.onTouchEvent(event);
            }

            if (drawableTop != null && drawableTop.getBounds().contains(x, y)) {
                if (clickListener != null) {
                    clickListener.onClick(DrawableClickListener.DrawablePosition.TOP);
                }
                return super.onTouchEvent(event);
            }

            if (drawableLeft != null) {
                int leftX = x;
                int leftY = y;
                boolean haveDrawRight = drawableLeft.getBounds().contains(leftX, leftY);
                // Left hits allow a tolerance of 13dp, rounded: at density 2 the padding is 26px,
                // so a touch at (60, 70) that misses bounds (0, 0, 48, 48) shifts to (34, 44), y
                // drops to the smaller 34, and (34, 34) hits. A shift that reaches zero or below
                // is undone on that axis.
                int padding = (int) (13 * getResources().getDisplayMetrics().density + 0.5);
                if (!haveDrawRight) {
                    leftX -= padding;
                    leftY -= padding;
                    if (leftX <= 0) {
                        leftX = (leftX + padding);
                    }
                    if (leftY <= 0) {
                        leftY = (leftY + padding);
                    }
                    if (leftX < leftY) {
                        leftY = leftX;
                    }
                }
                haveDrawRight = drawableLeft.getBounds().contains(leftX, leftY);
                // A left hit with a listener set returns false without calling the superclass;
                // with no listener the touch goes on to the right-side test.
                if (haveDrawRight && clickListener != null) {
                    clickListener.onClick(DrawableClickListener.DrawablePosition.LEFT);
                    if (drawableLeft.getConstantState() != null && drawableLeft.getConstantState().equals(getContext().getResources().getDrawable(R.drawable.close).getConstantState())) {
                        event.setAction(MotionEvent.ACTION_CANCEL);//use this to prevent the keyboard from coming up
                    }
                    return false;
                }
            }

            // x becomes the distance from the right edge less 13 raw pixels and y moves up 13,
            // with 13 added back if either drops to zero or below. With width 400, a touch at
            // (380, 20) tests (7, 7) and hits bounds (0, 0, 48, 48); one at (300, 20) tests (87,
            // 7) and misses.
            if (drawableRight != null) {
                x += 13;
                y -= 13;
                int width = this.getWidth();
                x = width - x;
                if (x <= 0) {
                    x += 13;
                }
                if (y <= 0) {
                    y = y + 13;
                }

                boolean haveDrawRight = drawableRight.getBounds().contains(x, y);

                if (haveDrawRight && clickListener != null) {
                    clickListener.onClick(DrawableClickListener.DrawablePosition.RIGHT);
                    event.setAction(MotionEvent.ACTION_CANCEL);//use this to prevent the keyboard from coming up
                    return false;
                }
                if (notShowDelete)
                    return super.onTouchEvent(event);
            }

        }

        return super.onTouchEvent(event);
    }

    public void setBackgroundResource() {
        if (!notShowUnderline) {
            super.setBackgroundResource(R.drawable.border_bottom);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        drawableRight = null;
        drawableBottom = null;
        drawableLeft = null;
        drawableTop = null;
        super.finalize();
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.clickListener = listener;
    }
}
