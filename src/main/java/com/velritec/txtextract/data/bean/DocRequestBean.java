package com.velritec.txtextract.data.bean;

/**
 * The filters of the document list: a tag (0 means all, folders included), a title keyword
 * ("" means none) and the order (0 by time, 5 by name).
 */
public class DocRequestBean {
    private int tagId = 0;
    private String title = "";
    private int orderType = 0;

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Null is stored as "", so getTitle() never returns null.
     */
    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }
}
