/*
 * Launches the system pickers (image album, document picker and camera) with
 * startActivityForResult and turns each result into a list of FileInfo for a FilePickListener.
 * Every open method stores its listener in a shared field, and the hosting activity must forward
 * its activity results to onResult, which acts only on the three request codes used here. The
 * camera methods first ask for camera permission, then create a temporary file and keep its
 * content Uri in cameraImageUri, because getFiles reads the photo from that field rather than from
 * the result intent. Album and camera images are passed through ImageUtil.resizeImage before
 * delivery, while documents are delivered as picked. Only one pending request is tracked per
 * instance, so a new open call replaces the earlier listener.
 */
package com.priratra.globallibs.file;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.permission.PermissionTool;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileSelector
{
    /**
     * Read by onResult to deliver the outcome; while it is null, onResult drops every result.
     */
    private FilePickListener listener;

    /**
     * Request codes that tie a result back to its picker; onResult ignores any other code, so an
     * activity can forward all of its results here.
     */
    private static final int OPEN_FILE = 11002,
            OPEN_ALBUM = 11007,
            OPEN_CAMERA = 11005;

    /**
     * Reset to null before each camera launch, and stays null if creating the file or its Uri
     * throws.
     */
    Uri cameraImageUri;

    private File createImageFile(AppCompatActivity activity, String ext) throws IOException
    {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // File.createTempFile adds a generated number between this prefix and the suffix, so two
        // photos taken in the same second still get different names; the prefix keeps "JPEG_"
        // whatever ext is.
        String imageFileName = "JPEG_" + timeStamp + "_";
        // App-specific external pictures directory; FileProvider.getUriForFile only maps it if the
        // provider's configured paths cover this location.
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, /* prefix */
                "." + ext,         /* suffix */
                storageDir      /* directory */
        );
    }

    private List<FileInfo> getFiles(Intent data, int requestCode)
    {
        List<FileInfo> files = new ArrayList<>();
        // Checked before the null test because a capture written to EXTRA_OUTPUT does not have to
        // return a data intent.
        if (requestCode == OPEN_CAMERA)
        {
            files.add(FileUtil.getFileInfo(cameraImageUri));
            return files;
        }

        if (data == null)
        {
            // Null rather than an empty list; onResult turns it into onOpenFile(null).
            return null;
        }

        ClipData clipData = data.getClipData();
        // Multiple selections arrive as ClipData items, so ClipData is checked before falling back
        // to getData for a single Uri.
        if (clipData != null)
        {
            // 多图/文件
            for (int i = 0; i < clipData.getItemCount(); i++)
            {
                Uri uri = clipData.getItemAt(i).getUri();
                files.add(FileUtil.getFileInfo(uri));
            }
            return files;
        } else
        {
            // 单图/文件
            Uri uri = data.getData();
            if (uri == null)
            {
                return null;
            }
            files.add(FileUtil.getFileInfo(uri));
            return files;
        }
    }

    public void onResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != OPEN_FILE && requestCode != OPEN_ALBUM && requestCode != OPEN_CAMERA)
        {
            return;
        }
        if (this.listener == null)
        {
            return;
        }
        // Cancel and failure still call back with null, so the caller always gets a response.
        if (resultCode != Activity.RESULT_OK)
        {
            this.listener.onOpenFile(null);
            return;
        }

        List<FileInfo> files = getFiles(data, requestCode);
        if (files != null)
        {
            if (requestCode == OPEN_ALBUM || requestCode == OPEN_CAMERA)
            {
                // 处理图像
                List<FileInfo> newFiles = new ArrayList<>(files.size());
                for (int i = 0; i < files.size(); i++)
                {
                    FileInfo file = files.get(i);
                    // The resized image may be at a different Uri, so its FileInfo is rebuilt from
                    // the returned Uri instead of reusing the old one.
                    Uri fileUri = ImageUtil.resizeImage(file.fileUri, file);
                    newFiles.add(FileUtil.getFileInfo(fileUri));
                }
                files = newFiles;
            }
            this.listener.onOpenFile(files);
        } else
        {
            this.listener.onOpenFile(null);
        }
    }

    public void openAlbum(AppCompatActivity activity,
                          String mimeType,
                          FilePickListener filePickListener)
    {
        listener = filePickListener;

        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mimeType);

        activity.startActivityForResult(intent, OPEN_ALBUM);
    }

    public void openAllFile(AppCompatActivity activity, FilePickListener filePickListener)
    {
        listener = filePickListener;
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        String type = "*/*";
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, type.split("\\|"));
        activity.startActivityForResult(intent, OPEN_FILE);
    }

    public void openCamera(AppCompatActivity activity, String ext, FilePickListener filePickListener)
    {
        // The listener is stored only after permission is granted; a denial is reported straight
        // to the passed listener.
        PermissionTool.requestCamera(activity, isOK ->
        {
            if (!isOK)
            {
                filePickListener.onOpenFile(null);
                return;
            }
            listener = filePickListener;
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            cameraImageUri = null;
            try
            {
                File imageFile = createImageFile(activity, ext);
                cameraImageUri = FileProvider.getUriForFile(activity,
                        AppUtil.getFileProviderAuthority(),
                        imageFile);
                // The camera app writes the full image to this Uri, which getFiles later reads.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            } catch (Exception ex)
            {
                AppUtil.e(ex);
            }

            activity.startActivityForResult(cameraIntent, OPEN_CAMERA);
        });
    }

    public void openFile(AppCompatActivity activity,
                         String mimeType,
                         FilePickListener filePickListener)
    {
        listener = filePickListener;

        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);
        // The pipe is escaped because split takes a regex, so "image/png|image/jpeg" yields two
        // types, while setType receives the whole string.
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeType.split("\\|"));
        activity.startActivityForResult(intent, OPEN_FILE);
    }

    public void openFile(AppCompatActivity activity,
                         String[] mimes,
                         FilePickListener filePickListener)
    {
        listener = filePickListener;

        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The broad type lets the picker open, and EXTRA_MIME_TYPES then limits which files can be
        // chosen.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimes);
        activity.startActivityForResult(intent, OPEN_FILE);
    }

    public void openFrontCamera(AppCompatActivity activity,
                                String ext,
                                FilePickListener filePickListener)
    {
        PermissionTool.requestCamera(activity, isOK ->
        {
            if (!isOK)
            {
                filePickListener.onOpenFile(null);
                return;
            }
            listener = filePickListener;
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            cameraImageUri = null;
            try
            {
                File imageFile = createImageFile(activity, ext);
                cameraImageUri = FileProvider.getUriForFile(activity,
                        AppUtil.getFileProviderAuthority(),
                        imageFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

                // These keys are not MediaStore constants; a camera app that does not recognise
                // them ignores them and opens its default lens.
                cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                cameraIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
                cameraIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
            } catch (Exception ex)
            {
                AppUtil.e(ex);
            }
            activity.startActivityForResult(cameraIntent, OPEN_CAMERA);
        });
    }

    public void openMultipleFiles(AppCompatActivity activity,
                                  String[] mimes,
                                  FilePickListener filePickListener)
    {
        listener = filePickListener;
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // With several files chosen, the result comes back as ClipData and is read by the loop in
        // getFiles.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimes);
        activity.startActivityForResult(intent, OPEN_FILE);
    }
}
