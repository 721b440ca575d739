/*
 * Maps file categories to MIME patterns, extensions and label string ids, and picks icon drawables
 * by MIME type or file name. MIME_LIST, EXT_LIST and EXT_NAME_LIST are parallel tables indexed by
 * the FILE_TYPE_* codes. getMimeTypes and getExts flatten the chosen categories into one array.
 * isMatch compares a MIME type against patterns whose subtype may be "*".
 */
package com.priratra.globallibs.constant;

import com.priratra.globallibs.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileMIME {
    // 文件MIME类型
    public static String DOC = "application/msword";
    public static String DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    public static String XLS = "application/vnd.ms-excel";
    public static String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
    public static String CSV = "text/csv";
    public static String PPT = "application/vnd.ms-powerpoint";
    public static String PPTX = "application/vnd.openxmlformats-officedocument.presentationml.presentation";

    public static String PDF = "application/pdf";
    public static String AUDIO = "audio/*";

    public static String VIDEO = "video/*";
    public static String JPG = "image/jpeg";
    public static String PNG = "image/png";


    public static final String[] WORD_MIME = new String[]{DOC, DOCX};
    public static final String[] EXCEL_MIME = new String[]{XLS, XLSX, CSV};
    public static final String[] PPT_MIME = new String[]{PPT, PPTX};
    public static final String[] PDF_MIME = new String[]{PDF};
    public static final String[] AUDIO_MIME = new String[]{AUDIO};
    public static final String[] VIDEO_MIME = new String[]{VIDEO};
    public static final String[] IMAGE_MIME = new String[]{PNG, JPG};

    // 文件大类
    public static final int FILE_TYPE_ALL = 0;
    public static final int FILE_TYPE_WORD = 1;
    public static final int FILE_TYPE_EXCEL = 2;
    public static final int FILE_TYPE_PPT = 3;
    public static final int FILE_TYPE_PDF = 4;
    public static final int FILE_TYPE_AUDIO = 5;
    public static final int FILE_TYPE_IMAGE = 6;
    public static final int FILE_TYPE_VIDEO = 7;

    // 文件扩展名支持，用于根据类型获取图标
    public static final String[] WORD_EXT = new String[]{"doc", "docx", "dot", "dotx"};
    public static final String[] XLSX_EXT = new String[]{"xls", "xlsx", "csv"};
    public static final String[] PPTX_EXT = new String[]{"ppt", "pptx"};
    public static final String[] PDF_EXT = new String[]{"pdf"};
    public static final String[] TXT_EXT = new String[]{"txt"};
    /**
     * "mp4" appears here and also in VIDEO_EXT, so selecting both audio and video in getExts
     * yields it twice.
     */
    public static final String[] AUDIO_EXT = new String[]{"mp3", "aac", "wav", "ogg", "wma", "m4a", "flac", "amr", "mp4"};
    public static final String[] IMG_EXT = new String[]{"png", "jpg", "jpeg"};
    private static final String[] VIDEO_EXT = new String[]{"mp4", "3gp", "webm", "mkv"};

    // 类型列表
    public static final String[][] MIME_LIST = new String[][]{
            null,
            WORD_MIME,
            EXCEL_MIME,
            PPT_MIME,
            PDF_MIME,
            AUDIO_MIME,
            IMAGE_MIME,
            VIDEO_MIME,
    };


    // 文件扩展名列表
    public static final String[][] EXT_LIST = new String[][]  {
            null,
            WORD_EXT,
            XLSX_EXT,
            PPTX_EXT,
            PDF_EXT,
            AUDIO_EXT,
            IMG_EXT,
            VIDEO_EXT,
    };


    // 文件类型的描述
        public static final int[] EXT_NAME_LIST = new int[] {
            R.string.filepicker_type_all,
            R.string.filepicker_type_word,
            R.string.filepicker_type_excel,
            R.string.filepicker_type_ppt,
            R.string.filepicker_type_pdf,
            R.string.filepicker_type_audio,
            R.string.filepicker_type_image,
            R.string.filepicker_type_video
    };

    /**
     * 根据文件的MIME获取图标
     * @param mime
     * @return
     */
    public static int getIconId(String mime) {

        // Uses exact string equality, so wildcard, image and audio types, and null, all fall
        // through to the unknown icon.
        if (DOC.equals(mime)) {
            return R.drawable.file_icon_doc;
        } else if (DOCX.equals(mime)) {
            return R.drawable.file_icon_doc;
        } else if (XLS.equals(mime)) {
            return R.drawable.file_icon_excel;
        } else if (XLSX.equals(mime)) {
            return R.drawable.file_icon_excel;
        } else if (CSV.equals(mime)) {
            return R.drawable.file_icon_csv;
        } else if (PPT.equals(mime)) {
            return R.drawable.file_icon_ppt;
        } else if (PPTX.equals(mime)) {
            return R.drawable.file_icon_ppt;
        } else if (PDF.equals(mime)) {
            return R.drawable.file_icon_pdf;
        } else {
            return R.drawable.file_icon_unknown;
        }
    }

    /**
     * The first four checks compare the whole argument to an extension, ignoring case: "PDF" gets
     * the PDF icon, while "a.pdf" does not match them. The audio checks need a case-sensitive
     * dotted suffix, such as "a.mp3".
     */
    public static int getIconByName(String name) {
        if (isExt(name, WORD_EXT)) {
            return R.drawable.file_icon_doc;
        } else if (isExt(name, XLSX_EXT)) {
            return R.drawable.file_icon_excel;
        } else if (isExt(name, PPTX_EXT)) {
            return R.drawable.file_icon_ppt;
        } else if (isExt(name, PDF_EXT)) {
            return R.drawable.file_icon_pdf;
        } else if (name.endsWith(".mp3")) {
            return R.drawable.file_icon_mp3;
        } else if (name.endsWith(".m4a")) {
            return R.drawable.file_icon_m4a;
        } else if (name.endsWith(".wav")) {
            return R.drawable.file_icon_wav;
        } else if (name.endsWith(".aac")) {
            return R.drawable.file_icon_aac;
        } else {
            return R.drawable.file_icon_unknown;
        }
    }

    /**
     * 根据文件名获取音频图标
     * @param name
     * @return
     */
    public static int getAudioIcon(String name) {
        // Checks the suffix without a dot and with case, so "voice.MP3" falls to the unknown voice
        // icon.
        if (name.endsWith("mp3")) {
            return R.drawable.file_icon_mp3;
        } else if (name.endsWith("m4a")) {
            return R.drawable.file_icon_m4a;
        } else if (name.endsWith("wav")) {
            return R.drawable.file_icon_wav;
        } else if (name.endsWith("aac")) {
            return R.drawable.file_icon_aac;
        } else {
            return R.drawable.file_icon_unkowm_voice;
        }
    }
    public static boolean isWord(String ext) {
        return isExt(ext, WORD_EXT);
    }

    public static boolean isXls(String ext) {
        return isExt(ext, XLSX_EXT);
    }

    public static boolean isPPT(String ext) {
        return isExt(ext, PPTX_EXT);
    }

    public static boolean isTxt(String ext) {
        return isExt(ext, TXT_EXT);
    }

    public static boolean isPDF(String ext) {
        return isExt(ext, PDF_EXT);
    }

    /**
     * Returns true on the first entry that equals ext ignoring case, and false for an empty list.
     */
    public static boolean isExt(String ext, String[] extList) {
        for (int i = 0; i < extList.length; i++) {
            if (ext.equalsIgnoreCase(extList[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Case-sensitive: true if any given extension exactly equals an IMG_EXT entry, so "JPG" does
     * not count.
     */
    public static boolean isImageByExt(String[] exts) {
        for (int i = 0; i < exts.length; i++) {
            for (int j = 0; j < IMG_EXT.length; j++) {
                if (IMG_EXT[j].equals(exts[i])) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * MIME是否匹配
     * @param mime
     * @param pattern
     * @return
     */
    public static boolean isMatch(String mime, String pattern) {
        if (pattern.equals(mime)) {
            return true;
        } else {
            String[] patternsub = pattern.split("/");
            String[] mimesub = mime.split("/");
            if (patternsub[0].equals(mimesub[0])) {
                if (patternsub[1].equals("*")) {
                    return true;
                } else {
                    if (patternsub[1].equals(mimesub[1])) {
                        return true;
                    } else {
                        return false;
                    }
                }
            } else {
                return false;
            }
        }
    }

    /**
     * MIME是否匹配
     * @param mime
     * @param patterns
     * @return
     */
    public static boolean isMatch(String mime, String[] patterns) {
        // Stops at the first matching pattern; an empty array gives false.
        for (int i = 0; i < patterns.length; i++) {
            if (isMatch(mime, patterns[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据文件类型构造MIME列表
     * @param typelist
     * @return
     */
    public static String[] getMimeTypes(int[] typelist) {

        // Types of 0 or below add nothing, so FILE_TYPE_ALL adds no MIME types. Output keeps input
        // order and duplicates: {1,4} gives the two Word types followed by the PDF type.
        List<String> mimelist = new ArrayList<>();
        for (int i = 0; i < typelist.length; i++) {
            int type = typelist[i];

            if (type > 0) {
                String[] typemime = FileMIME.MIME_LIST[type];
                List<String> exts = Arrays.asList(typemime);

                mimelist.addAll(exts);
            }
        }

        String[] strMIMETypesArray = new String[mimelist.size()];
        return mimelist.toArray(strMIMETypesArray);
    }

    /**
     * 根据文件类型获取扩展名列表
     * @param typelist
     * @return
     */
    public static String[] getExts(int[] typelist) {

        // Works the same way over EXT_LIST. For example, {4,6} gives "pdf", "png", "jpg", "jpeg".
        List<String> extslist = new ArrayList<>();
        for (int i = 0; i < typelist.length; i++) {
            int type = typelist[i];

            if (type > 0) {
                String[] typeexts = FileMIME.EXT_LIST[type];
                List<String> exts = Arrays.asList(typeexts);

                extslist.addAll(exts);
            }
        }

        String[] extsArray = new String[extslist.size()];
        return extslist.toArray(extsArray);
    }
}
