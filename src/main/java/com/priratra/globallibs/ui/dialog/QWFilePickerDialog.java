/*
 * Adds a chooser step before the plain file picker. Each showXxxQW method picks a view type and a
 * file-type list and hands them to showQW, except when AppUtil.isGoogle() is true, in which case
 * it opens FilePickerDialog's own picker directly. showQW shows QWFileChooser and hides it on
 * whichever option the user picks. It then either calls back through IQWFilePickerListener or
 * opens FilePickerDialog with the prepared arguments.
 */
package com.priratra.globallibs.ui.dialog;

import androidx.appcompat.app.AppCompatActivity;

import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.listener.IFilePickerListener;
import com.priratra.globallibs.listener.IQWFilePickerListener;
import com.priratra.globallibs.listener.IQWSelectListener;
import com.priratra.globallibs.ui.dialog.filepicker.QWFileChooser;

public class QWFilePickerDialog extends FilePickerDialog {

    public QWFilePickerDialog(AppCompatActivity c, int type, int[] fileTypeList, int selLimit) {
        super(c, type, fileTypeList, selLimit);
    }

    public static void showVideosQW(BaseActivity context, int selLimit, IFilePickerListener listener, IQWFilePickerListener qw_listener) {
        if (AppUtil.isGoogle()) {
            showVideo(context, selLimit, listener);
            return;
        }
        // needAdditionalTab decides which of the two view types is passed on to FilePickerDialog.
        int viewType = needAdditionalTab() ? 31 : 32;
        int typeList[] = new int[]{7};
        showQW(context, viewType, typeList, selLimit, listener, qw_listener);
    }

    public static void showAudiosQW(BaseActivity context, int selLimit, IFilePickerListener listener, IQWFilePickerListener qw_listener) {
        if (AppUtil.isGoogle()) {
            showAudios(context, selLimit, listener);
            return;
        }
        int viewType = needAdditionalTab() ? 11 : 12;
        int typeList[] = new int[]{5};
        showQW(context, viewType, typeList, selLimit, listener, qw_listener);
    }

    public static void showAudioVideoQW(BaseActivity context, int selLimit, IFilePickerListener listener, IQWFilePickerListener qw_listener) {
        if (AppUtil.isGoogle()) {
            showAudioVideo(context, selLimit, listener);
            return;
        }
        // Reuses the audio view types but asks for both file types 5 and 7.
        int viewType = needAdditionalTab() ? 11 : 12;
        int typeList[] = new int[]{5, 7};
        showQW(context, viewType, typeList, selLimit, listener, qw_listener);
    }

    public static void showQW(AppCompatActivity context, int viewType, int[] fileTypeList, int selLimit, IFilePickerListener listener, IQWFilePickerListener qw_listener) {
        // Does nothing while the instance inherited from FilePickerDialog is still set.
        if (instance != null) {
            return;
        }
        QWFileChooser.show(context, new IQWSelectListener<Integer>() {

            @Override
            public void onCancel() {
                QWFileChooser.hide();
            }

            @Override
            public void onQW() {
                QWFileChooser.hide();
                // The in-app option is reported through onWX.
                qw_listener.onWX();
            }

            @Override
            public void onBrowser() {
                QWFileChooser.hide();
                // Only this option opens the picker; viewType, the file types and selLimit arrive
                // here unchanged.
                FilePickerDialog.show(context, 0, viewType, fileTypeList, selLimit, listener);
            }

            @Override
            public void onSystem() {
                QWFileChooser.hide();
                qw_listener.onSystem();
            }
        });
    }
}
