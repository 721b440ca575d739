/*
 * Inspects documents that a FileInfo points to through a content URI, reading them with the
 * ContentResolver of AppInfo.appContext, so that field must be set first, as
 * LanguageUtil.wrapContext does. isXMLExceed streams an Office ZIP package and flags XML entries
 * whose recorded uncompressed size reaches a per-format limit. isFileProtected treats a package
 * with no readable ZIP entry as protected and sends PDFs to isPDFProtected, which tries to open
 * them with PdfRenderer. printPDF copies the file's bytes unchanged into the system print
 * pipeline.
 */
package com.priratra.globallibs.misc;

import android.content.ContentResolver;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;

import com.priratra.analysis.EditorRecorder;
import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.constant.AppConfig;
import com.priratra.globallibs.constant.FileMIME;
import com.priratra.globallibs.file.FileInfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class OfficeUtil {

    // 无法打开 ppt 带有密码的文档, docx, xlsx
    public static final String[] PWD_PATHS = {"word/settings.xml", "xl/workbook.xml", "xl/worksheets/", "ppt/presentation.xml"};

    // 有权限(打开, 转换, 编辑)限制的文档定义
    // 无法打开 word 带有密码的文档, docx
    public static final String[] READ_PROTECT_SIGN = {

    };

    // Microsoft Office 系统加密文件
    public static final String[] ENCRYPT_NAME = {"EncryptedPackage", "EncryptionInfo"};

    /**
     * Outcome of isXMLExceed: isExceed means an XML entry reached the limit or the file could not
     * be opened; canClean is true only when the scan started, threw nothing, and no flagged entry
     * was larger than AppConfig.MAX_CLEAN_XML_SIZE.
     */
    public static final class Result {
        public boolean isExceed;
        public boolean canClean;

        public Result() {
            isExceed = false;
            canClean = false;
        }
    }

    /**
     * 遍历 ZIP 中的 XML 条目
     * 检查其未压缩大小是否超过限制
     */
    public static OfficeUtil.Result isXMLExceed(FileInfo fileinfo) {
        OfficeUtil.Result result = new OfficeUtil.Result();

        if (fileinfo == null) {
            return result;
        }

        // Only extensions that FileMIME classifies as word, spreadsheet or presentation are
        // scanned; others get the default false/false result.
        if (!FileMIME.isWord(fileinfo.fileExt) && !FileMIME.isXls(fileinfo.fileExt) && !FileMIME.isPPT(fileinfo.fileExt)) {
            return result;
        }

        long maxSize;
        if (fileinfo.fileExt.equals("docx")) {
            maxSize = AppConfig.MAX_DOCX_XML_SIZE;
        } else if (fileinfo.fileExt.equals("xlsx")) {
            maxSize = AppConfig.MAX_XLSX_XML_SIZE;
        } else if (fileinfo.fileExt.equals("pptx")) {
            maxSize = AppConfig.MAX_PPTX_XML_SIZE;
        } else {
            // Any other extension FileMIME accepts gets 10 * 1024 * 1024 = 10,485,760 bytes as its
            // limit.
            maxSize = 10 * 1024 * 1024; // 10 MB
        }

        ContentResolver resolver = AppInfo.appContext.getContentResolver();
        InputStream is = null;

        try {
            // 打开输入流
            is = resolver.openInputStream(fileinfo.fileUri);
            // A URI that yields no stream is reported as exceeding, with canClean left false.
            if (is == null) {
                AppUtil.e(fileinfo.fileName + ", 文件打开失败");
                result.isExceed = true;
                return result;
            }

            // 打开 ZIP 输入流
            ZipInputStream zis = new ZipInputStream(is);
            ZipEntry entry;

            // This is set only once the stream is open. An exception during the scan clears it
            // again.
            result.canClean = true;

            // 遍历 ZIP 文件中的条目
            while ((entry = zis.getNextEntry()) != null) {
                String filename = entry.getName();

                if (!filename.endsWith(".xml")) {
                    continue;
                }

                // 获取文件的未压缩大小
                long uncompressedSize = entry.getSize();

                AppUtil.d("filename:" + filename);
                AppUtil.d("uncompressedSize:" + uncompressedSize);

                // Uses >=, so an entry exactly at maxSize counts; each such entry is reported
                // separately to EditorRecorder.upload_limit.
                if (uncompressedSize >= maxSize) {
                    EditorRecorder.upload_limit(filename);
                    result.isExceed = true;

                    // Once any flagged entry is above the clean limit, canClean stays false for
                    // the rest of the scan, since nothing sets it back to true.
                    if (uncompressedSize > AppConfig.MAX_CLEAN_XML_SIZE) {
                        result.canClean = false;
                    }
                }
            }

            // 关闭流
            is.close();
            return result;

        } catch (Exception e) {
            AppUtil.e(e);
            result.canClean = false;
            // A null stream here means openInputStream itself threw, so the file is marked
            // exceeding; otherwise isExceed keeps what the scan found before the failure and only
            // the stream is closed.
            if (is == null) {
                result.isExceed = true;
            } else {
                try {
                    is.close();
                } catch (IOException ce) {
                    AppUtil.e(ce);
                }
            }
        }

        return result;
    }

    /**
     * Matches by substring, so any entry name that contains EncryptedPackage or EncryptionInfo
     * anywhere counts.
     */
    private static boolean isEncryptFile(String entryName) {
        for (String sign : ENCRYPT_NAME) {
            if (entryName.contains(sign)) {
                // 条目名包含加密标记
                return true;
            }
        }

        return false;
    }

    /**
     * fileinfo must be non-null, since fileExt is read before any check.
     */
    public static boolean isFileProtected(FileInfo fileinfo) {
        if (FileMIME.isPDF(fileinfo.fileExt)) {
            return isPDFProtected(fileinfo);
        }

        if (!FileMIME.isWord(fileinfo.fileExt) && !FileMIME.isXls(fileinfo.fileExt) && !FileMIME.isPPT(fileinfo.fileExt)) {
            return false;
        }

        try {
            // 打开输入流
            ContentResolver resolver = AppInfo.appContext.getContentResolver();

            InputStream is = resolver.openInputStream(fileinfo.fileUri);
            // Open failures and exceptions both yield false, so only a stream that opens but gives
            // no first entry counts as protected.
            if (is == null) {
                AppUtil.e(fileinfo.fileName + ", 文件打开失败");
                return false;
            }

            try (ZipInputStream zis = new ZipInputStream(is)) {
                // 检查是否为加密的文档文件: 读取不到第一个 ZipEntry 视为受保护
                ZipEntry entry = zis.getNextEntry();
                return entry == null;
            }

        } catch (Exception e) {
            AppUtil.e(e);
        }

        return false;
    }

    public static boolean isPDFProtected(FileInfo fileinfo) {
        ParcelFileDescriptor fileDescriptor = null;
        try {
            fileDescriptor = AppInfo.appContext.getContentResolver().openFileDescriptor(fileinfo.fileUri, "r");
        } catch (Exception e) {
            AppUtil.e(e);
        }

        // If the descriptor cannot be opened, the PDF is treated as not protected.
        if (fileDescriptor == null) {
            return false;
        }

        try {
            // 创建 PdfRenderer 对象
            PdfRenderer pdfRenderer = new PdfRenderer(fileDescriptor);
            // PdfRenderer takes ownership of the descriptor, so closing the renderer also closes
            // it.
            pdfRenderer.close();
            // 如果可以成功创建 PdfRenderer 对象，说明 PDF 文件未加密
        } catch (SecurityException e) {
            // 捕获安全异常，说明 PDF 文件需要密码
            AppUtil.e(e);
            return true;
        } catch (IOException e) {
            // 捕获其他 IO 异常
            AppUtil.e(e);
        }

        // An IOException from a damaged or unreadable file also ends here, so only
        // SecurityException reports protection.
        return false;
    }

    public static void printPDF(FileInfo fileinfo) {
        try {
            // 获取PrintManager对象
            PrintManager printManager = (PrintManager) AppInfo.appContext.getSystemService(AppInfo.appContext.PRINT_SERVICE);

            // 创建PrintDocumentAdapter实现以打印PDF文件
            PrintDocumentAdapter pda = new PrintDocumentAdapter() {
                @Override
                public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
                    if (cancellationSignal.isCanceled()) {
                        callback.onLayoutCancelled();
                        return;
                    }
                    // The job is named after the file and no page count is set, leaving it unknown
                    // to the print framework.
                    PrintDocumentInfo info = new PrintDocumentInfo.Builder(fileinfo.fileName)
                            .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                            .build();
                    // Passing true tells the framework that the laid-out content changed.
                    callback.onLayoutFinished(info, true);
                }

                //在用户确认打印后, 系统会调用此方法, 需要把要打印的文件写入参数 destination
                @Override
                public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination,
                                    CancellationSignal cancellationSignal, WriteResultCallback callback) {
                    InputStream input = null;
                    OutputStream output = null;
                    try {

                        input = AppInfo.appContext.getContentResolver().openInputStream(fileinfo.fileUri);
                        // 把要打印的文件写入参数 destination
                        output = new FileOutputStream(destination.getFileDescriptor());

                        // Copies the source in 1 KB chunks; read returns -1 at end of stream,
                        // which ends the loop.
                        byte[] buf = new byte[1024];
                        int bytesRead;
                        while ((bytesRead = input.read(buf)) > 0) {
                            output.write(buf, 0, bytesRead);
                        }
                        // Reports all pages written regardless of pageRanges, because the whole
                        // PDF is copied unchanged.
                        callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});

                    } catch (Exception ex) {
                        callback.onWriteFailed(ex.toString());
                        AppUtil.e(ex);
                    } finally {
                        // Both streams are closed whether the copy succeeded or failed.
                        try {
                            if (input != null) {
                                input.close();
                            }
                            if (output != null) {
                                output.close();
                            }

                        } catch (IOException e) {
                            AppUtil.e(e);
                        }
                    }
                }
            };

            // 创建打印任务
            printManager.print(fileinfo.fileName, pda, null);

        } catch (Exception e) {
            // Errors from obtaining PrintManager or starting the job are logged and otherwise
            // ignored.
            AppUtil.e(e);
        }
    }
}
