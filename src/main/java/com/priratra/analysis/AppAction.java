/*
 * Holds the event labels as static final String constants, with no methods or instance state. The
 * fields fall under two headings, environment features such as conversions, OCR and sharing, and
 * app flow steps such as launch, rating, editor and file actions. Each value is a literal Chinese
 * label rather than a key. Changing a value changes the exact text every caller passes along,
 * while renaming a constant leaves that text alone. The values do not always match the constant
 * names word for word, so look up the value itself when matching events by text.
 */
package com.priratra.analysis;

/**
 * 事件定义
 */
public final class AppAction {
    /**
     * 环境基础
     */
    // 网络连接
    public final static String NETWORK = "网络连接";
    // 文档转pdf
    public final static String DOC_2_PDF = "文档转pdf";
    // word转pdf
    public final static String WORD_2_PDF = "Word转pdf";
    // excel转pdf
    public final static String EXCEL_2_PDF = "Excel转pdf";
    // 图片转word
    public final static String PIC_2_WORD = "图片转word";
    // 图片转excel
    public final static String PIC_2_EXCEL = "图片转excel";
    // ppt转pdf
    public final static String PPT_2_PDF = "PPT转pdf";
    // pdf转word
    public final static String PDF_2_WORD = "PDF转word";
    // pdf转excel
    public final static String PDF_2_EXCEL = "PDF转excel";
    // pdf转ppt
    public final static String PDF_2_PPT = "PDF转ppt";
    // pdf转文档
    public final static String PDF_2_DOC = "PDF转文档";
    // OCR文字提取
    public final static String OCR = "OCR文字提取";
    // 分享
    public final static String SHARE = "分享";
    // 分享为PDF
    public final static String SHARE_AS_PDF = "分享为PDF";
    // 分享为图片
    public final static String SHARE_AS_IMG = "分享为图片";
    // 搜索模板
    public final static String SEARCH_TPL = "模板搜索";

    /**
     * Label for creating a new Word document, the first of three sibling labels for new Word,
     * Excel and PPT files.
     */
    public final static String NEW_WORD = "新建Word";
    /**
     * Label for creating a new Excel workbook.
     */
    public final static String NEW_EXCEL = "新建Excel";
    /**
     * Label for creating a new PPT presentation.
     */
    public final static String NEW_PPT = "新建PPT";
    // 视频转换
    public final static String VIDEO_CONVERT = "视频转换";
    // 选择语言
    public final static String SELECT_LANGUAGE = "选择语言";

    /**
     * 应用流程
     */
    // 启动
    public final static String APP_PREINIT = "启动";
    // 欢迎页
    public final static String APP_WELCOME = "欢迎页";
    // 进入主界面
    public final static String APP_INIT = "进入主界面";
    // 展示评价界面
    public final static String POP_RATEUS = "展示评价界面";
    // 点击使用说明
    public final static String POP_MANUAL = "点击使用说明";
    // 点击反馈按钮
    public final static String RATEUS_FEEDBACK = "点击反馈按钮";
    // 点击评价按钮
    public final static String RATEUS_CLICK = "点击评价按钮";
    // 评价星级-1
    public final static String RATEUS_STAR1 = "反馈星级-1";
    // 评价星级-2
    public final static String RATEUS_STAR2 = "反馈星级-2";
    // 评价星级-3
    public final static String RATEUS_STAR3 = "反馈星级-3";
    // 评价星级-4
    public final static String RATEUS_STAR4 = "反馈星级-4";
    // 评价星级-5
    public final static String RATEUS_STAR5 = "反馈星级-5";
    // 打开-推荐
    public final static String TPL_RECOMMEND = "打开-推荐";
    // 打开-模板
    public final static String TPL_OPEN = "打开-模板";
    // 打开-文件列表
    public final static String PICKFILE_OPEN = "打开-文件列表";
    // 打开编辑器
    public final static String EDITOR_OPEN = "打开编辑器";
    // 编辑器移除广告
    public final static String EDITOR_REMOVE_AD = "编辑器移除广告";
    // 文件分片上传
    public final static String FILE_MULTI_UPLOAD = "文件分片上传";
    // 文件上传
    public final static String FILE_UPLOAD = "文件上传";
    // 文件上传被限制
    public final static String FILE_UPLOAD_LIMIT = "文件上传被限制";
    // 下载错误
    public final static String DOWNLOAD_ERR = "下载错误";
    // 编辑器刷新
    public final static String EDITOR_RELOAD = "编辑器刷新";
    // 编辑器刷新提示
    public final static String EDITOR_RELOAD_TIP = "编辑器刷新提示";
    /**
     * Label for restoring the editor Activity, kept separate from the plain editor reload labels
     * above.
     */
    public final static String EDITOR_ACTIVITY_RESTORE = "编辑器Activity恢复";
    // 打开-恢复
    public final static String RECOVERY_OPEN = "打开-恢复";
    // 导出到本地
    public final static String EXPORT = "导出到本地";
    // 打开-外部
    public final static String EXTERNAL_OPEN = "打开-外部";
    // 打开-系统选取
    public final static String SYS_OPEN = "打开-系统选取";
    /**
     * Label for reading the clipboard.
     */
    public final static String GET_CLIPBOARD = "获取剪贴板";
    // 手写转文本
    public final static String OCR_HANDWRITING = "手写转文本";
    // 点击个人VIP图标
    public final static String OPEN_MY_VIP_ICON = "点击个人VIP图标";
    // 点击主页VIP图标
    public final static String OPEN_MAIN_VIP_ICON = "点击主页VIP图标";
}
