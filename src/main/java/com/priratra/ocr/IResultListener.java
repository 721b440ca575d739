/*
 * Callback interface whose single method receives a result Bitmap.
 */
package com.priratra.ocr;

import android.graphics.Bitmap;

public interface IResultListener
{
    public void onComplete(Bitmap resultBmp);
}
