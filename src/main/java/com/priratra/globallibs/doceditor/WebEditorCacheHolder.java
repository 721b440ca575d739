/*
 * Keeps one process-wide DocEditor2View, built on the application context and preloaded from
 * basePath, so later screens can reuse it through getEditor.
 */
package com.priratra.globallibs.doceditor;

import com.priratra.globallibs.AppInfo;

// 缓存编辑器
public class WebEditorCacheHolder {
    private static DocEditor2View editor;

    public static DocEditor2View getEditor() {
        return editor;
    }

    // 初始化并缓存编辑器控件
    public static void prepareEditor(String basePath) {

        // After the first call, basePath is ignored. getEditor returns null until prepareEditor
        // has run.
        if (editor != null) {
            return;
        }

        editor = new DocEditor2View(AppInfo.appContext);
        editor.preload(basePath);
    }
}
