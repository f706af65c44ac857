/*
 * Callback through which an Android Bitmap is passed to the implementer's getPicture method.
 */
package interfaces;

import android.graphics.Bitmap;

public interface PictureListener {
    void getPicture(Bitmap bitmap);
}
