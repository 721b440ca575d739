package com.priratra.ocr.model;

public class ResultModel {
    public String picpath;
    /**
     * Toggled by ResultAdapter.switchIndent. Off by default.
     */
    public boolean indent = false;
    /**
     * The page's text, shown and edited on the results screen. Empty when the caller gives none.
     */
    public String text = "";

    public static ResultModel Create(String picpath){
        ResultModel model = new ResultModel();
        model.picpath = picpath;
        return model;
    }
}
