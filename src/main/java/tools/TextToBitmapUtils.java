package tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * RemoteViews (widget, date notification) cannot use the app font, so text is drawn into a bitmap
 * with it instead.
 */
public class TextToBitmapUtils {

    /**
     * The bitmap is exactly as wide as the text and one line high. A null text draws nothing but
     * still gives a 1-pixel-wide bitmap.
     */
    public static Bitmap drawText(Context context, String text, int sizeSp, int color, boolean bold, boolean antiAlias) {
        if (text == null) text = "";
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), Settings.fontFamily);
        Paint paint = new Paint(antiAlias ? Paint.ANTI_ALIAS_FLAG : 0);
        paint.setTypeface(bold ? Typeface.create(typeface, Typeface.BOLD) : typeface);
        paint.setTextSize(sizeSp * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.LEFT);

        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
        int height = Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
        return bitmap;
    }
}
