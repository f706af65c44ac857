/*
 * Span that draws and measures its text with the IRANSans font from the assets, at a size in dp
 * and an optional colour resource.
 */
package controls;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import tools.BaseApplication;
import tools.Common;

public class CustomSpan extends TypefaceSpan {

    private Context context = BaseApplication.getContext();

    private int size = 13;
    private int color = 0;
    private Typeface typeface = Typeface.createFromAsset(context.getAssets(), "IRANSans.ttf");

    public CustomSpan(int size, int color) {
        super("");
        // A size of 0 keeps the 13 dp default.
        if(size!=0)
            this.size = size;

        this.color = color;
    }


    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeFace(ds);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeFace(paint);
    }

    private void applyTypeFace(Paint p) {

        p.setTypeface(typeface);
        p.setTextSize(Common.dpToPx(this.size));
        // The colour is a resource id; 0 leaves the paint's current colour unchanged.
        if(color!=0)
            p.setColor(context.getResources().getColor(this.color));
    }
}
