/*
 * Realm model for app-wide settings. The id primary key allows one row per id, and the last login
 * type is read and written through its accessors.
 */
package com.fenbevex.huiyuntong.bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * App-wide facts kept in Realm as a single row with id 1.
 */
public class AppInfoBean extends RealmObject {
    @PrimaryKey
    private Integer id;
    private String lastTimeLoginType;
    private boolean isFirstTimeLogin;

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLastTimeLoginType() {
        return lastTimeLoginType;
    }

    public void setLastTimeLoginType(String lastTimeLoginType) {
        this.lastTimeLoginType = lastTimeLoginType;
    }
}
