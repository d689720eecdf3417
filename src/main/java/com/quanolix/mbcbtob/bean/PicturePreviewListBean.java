/*
 * Wraps one picture address for the preview screen. The address is fixed at construction and has
 * no setter, so an instance never changes.
 */
package com.quanolix.mbcbtob.bean;

import java.io.Serializable;

/**
 * One picture handed to the preview screen: its address.
 */
public class PicturePreviewListBean implements Serializable {

    private String url;

    public PicturePreviewListBean(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
