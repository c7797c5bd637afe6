/*
 * Lets callers apply a drawable or bitmap to a view of type T themselves, and read back its
 * current drawable.
 */
package com.talnevio.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 自行处理显示图片时的效果. 渐变, 缩放等
 */
public interface BitmapSetter<T extends View> {
    void setDrawable(T container, Drawable drawable);
    void setBitmap(T container, Bitmap bitmap);
    Drawable getDrawable(T container);
}
