/*
 * Realm model of the signed-in user: id as primary key, name, mobile, type and token.
 * AppTest.signIn fills id, type, mobile and token and hands the bean to UserHelper.
 */
package com.fenbevex.huiyuntong.bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The signed-in user, stored in Realm; type is a UserType value.
 */
public class UserBean extends RealmObject {
    @PrimaryKey
    private Integer id;
    private String username;
    private String mobile;
    /**
     * Holds a UserType value such as "1" for DRIVER, not the enum name.
     */
    private String type;
    private String token;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
