/*
 * Holds a picture taken from a URI. Create decodes its bitmap through ImageUtil.getBitmap, and
 * updateBmp swaps in an edited bitmap, such as a rotated one, while fileuri keeps the source.
 */
package com.priratra.ocr.model;

import android.graphics.Bitmap;
import android.net.Uri;

import com.priratra.globallibs.file.ImageUtil;

public class PicModel {
    public Uri fileuri;
    public Bitmap picbmp;

    public static PicModel Create(Uri fileuri){
        PicModel model = new PicModel();
        model.fileuri = fileuri;
        model.picbmp = ImageUtil.getBitmap(fileuri);
        return model;
    }

    public void updateBmp(Bitmap bmp){
        picbmp = bmp;
    }
}
