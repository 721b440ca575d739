package com.priratra.globallibs.file;

import java.io.File;

public class DirectoryUtil {

    /**
     * Whether dir already holds a file or folder called name.
     */
    public static boolean hasSameName(String dir, String name) {
        return new File(dir, name).exists();
    }
}
