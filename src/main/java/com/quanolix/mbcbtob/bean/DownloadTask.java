package com.quanolix.mbcbtob.bean;

/**
 * A file in DownloadUtils' download pool: its name and whether its download has started.
 */
public class DownloadTask {
    private String fileName;
    private boolean start;

    public DownloadTask(String fileName) {
        this.fileName = fileName;
    }

    public void setStart(boolean start) {
        this.start = start;
    }
}
