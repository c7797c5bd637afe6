/*
 * Produces a bitmap derived from a source bitmap, and can copy itself.
 */
package com.talnevio.xutils.bitmap.factory;

import android.graphics.Bitmap;

@SuppressWarnings("unused")
public interface BitmapFactory {
    Bitmap createBitmap(Bitmap source);

    BitmapFactory cloneNew();
}
