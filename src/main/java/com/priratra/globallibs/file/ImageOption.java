package com.priratra.globallibs.file;

/**
 * Limits for ImageUtil.resizeImage. A width or height of 0 means that side has no limit; quality
 * is the JPEG/PNG compress quality from 0 to 100.
 */
public class ImageOption {
    public int maxWidth;
    public int maxHeight;
    public int quality;
}
