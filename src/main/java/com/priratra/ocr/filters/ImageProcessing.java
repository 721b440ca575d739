/*
 * Converts an OpenCV image matrix into a grayscale Android bitmap, and loads the OpenCV native
 * library that every Mat operation needs, so init must succeed before filter is called or any Mat
 * is built.
 */
package com.priratra.ocr.filters;

import android.graphics.Bitmap;

import com.priratra.globallibs.AppUtil;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class ImageProcessing {

    public static Bitmap filter(Mat srcMat, int filterType) {
        Mat destMat = new Mat();
        // COLOR_RGB2GRAY gives a single-channel Mat, and matToBitmap expands it into an ARGB_8888
        // bitmap of the same width and height.
        Imgproc.cvtColor(srcMat, destMat, Imgproc.COLOR_RGB2GRAY);

        final Bitmap bitmap = Bitmap.createBitmap(destMat.width(),
                destMat.height(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(destMat, bitmap);
        // Only the gray copy is released here; srcMat stays with the caller, who can filter it
        // again.
        destMat.release();
        return bitmap;
    }

    /**
     * A failed load is logged and reported as false: Mat calls fail without the native library.
     */
    public static boolean init() {
        // OpenCV 설치 확인
        AppUtil.d("opencv:4.5.3");

        if(!OpenCVLoader.initDebug()) {
            AppUtil.e("Unable to load OpenCV!");
            return false;
        }else{
            AppUtil.d("OpenCV loaded Successfully!");
        }
        return true;
    }
}
