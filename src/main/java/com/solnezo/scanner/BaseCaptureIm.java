/*
 * Contract a scanner screen fulfils: drawing the viewfinder, handling a decoded ZXing Result with
 * its bitmap, decoding an image at a path, and exposing its Activity, Handler and ViewfinderView.
 */
package com.solnezo.scanner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import com.solnezo.view.ViewfinderView;
import com.google.zxing.Result;

public interface BaseCaptureIm {
    public void drawViewfinder();
    public void handleDecode(Result result, Bitmap bitmap) ;
    public Result scanningImage(String path) ;
    Activity getActivity();
    Handler getHandler();
    ViewfinderView getViewfinderView();
}
