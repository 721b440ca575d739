package com.priratra.globallibs.listener;

import com.priratra.globallibs.file.FileInfo;

import java.util.List;

/**
 * Files chosen in FilePickerDialog. The list is null when permission was refused or the system
 * picker returned nothing.
 */
public interface IFilePickerListener {
    void onSelected(List<FileInfo> files);
}
