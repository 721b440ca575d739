package com.priratra.ocr.model;

public class ResultModel {
    public String picpath;
    /**
     * Toggled by ResultAdapter.switchIndent. Off by default.
     */
    public boolean indent = false;

    public static ResultModel Create(String picpath){
        ResultModel model = new ResultModel();
        model.picpath = picpath;
        return model;
    }
}
