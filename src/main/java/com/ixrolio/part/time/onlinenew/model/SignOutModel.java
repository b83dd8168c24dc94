/*
 * Serializable holder for three string fields, apiMsg, apiState and userName, each with a plain
 * getter and setter; it does no parsing or checking and keeps identity-based equals and hashCode
 * from Object.
 */
package com.ixrolio.part.time.onlinenew.model;

import java.io.Serializable;

/**
 * 签退项目类
 */

public class SignOutModel implements Serializable {

    private String apiMsg;

    private String apiState;

    private String userName;

    public String getApiMsg() {
        return apiMsg;
    }

    public void setApiMsg(String apiMsg) {
        this.apiMsg = apiMsg;
    }

    public String getApiState() {
        return apiState;
    }

    public void setApiState(String apiState) {
        this.apiState = apiState;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
