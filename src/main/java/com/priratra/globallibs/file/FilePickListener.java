package com.priratra.globallibs.file;

import java.util.List;

/**
 * Files picked through FileSelector; null when the pick was cancelled or returned nothing.
 */
public interface FilePickListener {
    void onOpenFile(List<FileInfo> files);
}
