/*
 * Pairs a list of PicturePreviewListBean items with an int clickPosition, storing both exactly as
 * set without copying the list.
 */
package com.quanolix.mbcbtob.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 本bean用于传递多张图片给预览图片activity
 */
public class PicturePreviewBean implements Serializable {
    private List<PicturePreviewListBean> datas;
    /**
     * Defaults to 0, and nothing here checks it against the size of datas.
     */
    private int clickPosition;

    public int getClickPosition() {
        return clickPosition;
    }

    public void setClickPosition(int clickPosition) {
        this.clickPosition = clickPosition;
    }

    public List<PicturePreviewListBean> getDatas() {
        return datas;
    }

    public void setDatas(List<PicturePreviewListBean> datas) {
        this.datas = datas;
    }
}
