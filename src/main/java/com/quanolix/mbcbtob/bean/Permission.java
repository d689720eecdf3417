/*
 * Holds one permission of a staff account as the User's permissionList carries it: a display name
 * and an identifier key, with plain getters and setters and no checks.
 */
package com.quanolix.mbcbtob.bean;

/**
 * One permission a staff account may hold: its label and its key.
 */
public class Permission {

    private String name;
    private String identifier;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
