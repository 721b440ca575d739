/*
 * A dialog that shows a bitmap and lets the user apply one of two filters to it. The other button
 * runs PhotoProcessing.filterPhoto on the bitmap; the OpenCV button runs ImageProcessing.filter on
 * a Mat copy made in the constructor. Each run happens in an AsyncTask behind a loading indicator.
 * The finished bitmap recycles and replaces the previous result, is shown in the dialog, and can
 * be read through getResult. Closing the dialog reports true to the listener.
 */
package com.priratra.ocr.imageeditlibrary.dialog;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.base.BaseFragmentDialog;
import com.priratra.globallibs.listener.IExecListener;
import com.priratra.globallibs.ui.dialog.Loading;
import com.priratra.ocr.databinding.DialogPicFilterBinding;
import com.priratra.ocr.filters.ImageProcessing;
import com.xinlan.imageeditlibrary.editimage.fliter.PhotoProcessing;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

public class OpencvTestDialog extends BaseFragmentDialog {
    /**
     * This is the caller's bitmap; both filters read it and nothing here recycles it.
     */
    Bitmap originBmp;
    /**
     * Holds the latest filter output, which the dialog owns. A newer result recycles it, so a
     * bitmap taken from getResult is no longer usable after the next filter run.
     */
    private Bitmap fliterBmp;
    /**
     * Null when OpenCV failed to load. In that case the OpenCV button is disabled, so the type 2
     * path never receives a null Mat.
     */
    Mat originMat;

    IExecListener<Boolean> listener;

    DialogPicFilterBinding binding;

    /**
     * For the framework, which rebuilds a shown dialog after rotation or a restore. That copy has
     * no picture and no listener, so onCreateView closes it.
     */
    public OpencvTestDialog() {
    }

    public OpencvTestDialog(Bitmap originBmp, IExecListener<Boolean> listener) {
        this.originBmp = originBmp;
        this.listener = listener;
        // The native library must be loaded before the Mat below is created; without it the
        // OpenCV filter stays off and only the other filter runs.
        if (ImageProcessing.init()) {
            originMat = new Mat();
            // 将源bitmap装到Mat中
            Utils.bitmapToMat(this.originBmp, originMat);
        }
    }

    public Bitmap getResult() {
        return fliterBmp;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DialogPicFilterBinding.inflate(inflater, container, false);
        ConstraintLayout root = binding.getRoot();
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
            return root;
        }

        binding.imageView4.setImageBitmap(originBmp);
        binding.buttonOpencv.setEnabled(originMat != null);


        binding.buttonOther.setOnClickListener(v->{
            processBmp(1);
        });

        binding.buttonOpencv.setOnClickListener(v->{
            processBmp(2);
        });

        // Reports true whether or not a filter ran; getResult stays null if none did.
        binding.btnClose.setOnClickListener(v->{
            close();
            if (listener != null) {
                listener.onSuccess(true);
            }
        });

        // Progress is only logged and has no effect on either filter.
        binding.seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                AppUtil.d("progress = " + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing binding lets a task that finishes after the view is gone skip the ImageView
        // update, and clearing listener drops the caller's callback along with the view.
        binding = null;
        listener = null;
    }

    public void processBmp(int type) {
        // execute queues the task on AsyncTask's default serial executor, so repeated taps run one
        // after another and the last one to finish is the result left shown.
        new ProcessingImage().execute(type);
    }

    private final class ProcessingImage extends AsyncTask<Integer, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Integer... params) {
            int type = params[0];
            AppUtil.tickStart("filterPhoto");
            Bitmap processBmp;
            // Type 1 selects PhotoProcessing; any other value takes the OpenCV path and needs
            // originMat.
            if (type == 1) {
                processBmp = PhotoProcessing.filterPhoto(originBmp, 2);
            } else {
                processBmp = ImageProcessing.filter(originMat, 2);
            }
            AppUtil.tickEnd("filterPhoto");

            return processBmp;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // AsyncTask calls onCancelled instead of onPostExecute when a task is cancelled, so
            // the loader is hidden here.
            Loading.hide();
        }

        @Override
        protected void onCancelled(Bitmap result) {
            super.onCancelled(result);
            Loading.hide();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (result == null) {
                return;
            }

            if (fliterBmp != null && !fliterBmp.isRecycled()) {
                fliterBmp.recycle();
            }
            fliterBmp = result;
            if (binding != null) {
                binding.imageView4.setImageBitmap(fliterBmp);
            }
            Loading.hide();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // requireActivity throws if the dialog is not attached when the task starts, and the
            // cast requires the host to be an AppCompatActivity.
            Loading.show((AppCompatActivity) requireActivity());
        }
    }
}
