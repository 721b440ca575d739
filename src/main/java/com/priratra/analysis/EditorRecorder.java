package com.priratra.analysis;

import com.priratra.globallibs.AppUtil;

/**
 * Analytics events of the document editor.
 */
public class EditorRecorder {

    /**
     * A file refused for upload because a part of it is too large; the part's name goes with the
     * AppAction.FILE_UPLOAD_LIMIT event.
     */
    public static void upload_limit(String partName) {
        AppUtil.umEventWithMap(AppAction.FILE_UPLOAD_LIMIT, partName);
    }
}
