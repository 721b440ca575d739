/*
 * Crop editor for OCRLibs.currentPicData, which must be set before it starts. It registers itself
 * in OCRLibs so the end of the session can close it, and lets the user rotate the image, reset the
 * crop to the whole image, and confirm. Confirm and cancel depend on the list size: with several
 * pictures this screen just returns to the list, and with one picture they end the whole capture
 * task.
 */
package com.priratra.ocr;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.file.BitmapUtils;

import me.pqpo.smartcropperlib.view.CropImageView;

public class PicEditActivity extends BaseActivity {
    CropImageView smartCropView;  //图片控件
    View btn_back;  //取消按钮
    View btn_crop;
    View btn_rotate_left;
    View btn_rotate_right;
    View btn_cropreset;

    @Override
    public void onBackPressed() {
        // super already finishes this screen, and with a single picture the whole capture task is
        // then cancelled.
        super.onBackPressed();
        if (OCRLibs.getList().size() > 1) {
            finish();
        } else {
            OCRLibs.cancelCaptureTask();
        }
    }
    void onCancel() {
        if (OCRLibs.getList().size() > 1) {
            finish();
        } else {
            OCRLibs.cancelCaptureTask();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_edit);
        initStatusBar(true,  findViewById(R.id.statusBar));
        OCRLibs.piceditActivity = this;

        smartCropView = (CropImageView) findViewById(R.id.smart_iv_crop);
        btn_crop = findViewById(R.id.button_ok);
        btn_back = findViewById(R.id.button_close);
        btn_rotate_left = findViewById(R.id.button_rotate_left);
        btn_rotate_right = findViewById(R.id.button_rotate_right);
        btn_cropreset = findViewById(R.id.button_rotate_cropreset);

        btn_rotate_left.setOnClickListener(v -> setRotation(-90));

        btn_rotate_right.setOnClickListener(v -> setRotation(90));

        btn_crop.setOnClickListener(v -> setCrop());

        btn_back.setOnClickListener(v -> onCancel());

        btn_cropreset.setOnClickListener(v -> smartCropView.setFullImgCrop());

        setImageCrop(OCRLibs.currentPicData.picbmp);
    }

    /**
     * A null crop leaves the picture unchanged, but the screen still closes. The list screen gets
     * issuccess false, and with one picture finishCaptureTask still runs on the old bitmap.
     */
    void setCrop() {
        Bitmap t = smartCropView.crop();
        if (t != null) {
            OCRLibs.currentPicData.updateBmp(t);
        }
        if (OCRLibs.getList().size() > 1) {
            setResult(RESULT_OK, new Intent().putExtra("issuccess", t != null));
            finish();
        } else {
            OCRLibs.finishCaptureTask();
        }
    }

    void setImageCrop(Bitmap bmp) {
        if (bmp == null) {
            return;
        }

        runUI(() -> {
            AppUtil.tickStart("setImageCrop");
            smartCropView.setImageToCrop(bmp);
            AppUtil.tickEnd("setImageCrop");
        });
    }

    /**
     * Rotates only the view's current bitmap; the PicModel gets the rotation only through a
     * confirmed crop.
     */
    void setRotation(int rotate) {
        Bitmap b = BitmapUtils.rotate(smartCropView.getBitmap(), rotate);
        smartCropView.setImageToCrop(b);
    }
}
