/*
 * The fields are public and read directly. Both flags default to false when the answer omits them.
 */
package com.quanolix.mbcbtob.bean;

/**
 * A new version: whether to tell the user, what changed, whether the update is forced and where
 * to get it.
 */
public class VersionBean {
    public boolean user_notice;
    public String detail;
    public boolean force_update;
    public String link_url;
}
