/*
 * A serializable record of one user's wallet setting. It holds an int wallet id and an int default
 * flag, plus strings for user id, user name, real name, card number, wallet type, pay name and pay
 * account. Every field has a setter, and getters exist for the wallet id, real name and pay
 * account.
 */
package com.ixrolio.part.time.onlinenew.model;

import java.io.Serializable;

/**
 * 钱包设置信息类
 */

public class WalletSetInfoModel implements Serializable {

    private int walletId;

    private String userId;

    private String userName;

    private String realName;

    private String cardNum;

    private String walletType;

    private String payName;

    private String payAccount;

    /**
     * Stored as an int, so a model whose setter was never called holds 0.
     */
    private int isDefault;

    public int getWalletId() {
        return walletId;
    }

    public void setWalletId(int walletId) {
        this.walletId = walletId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public void setWalletType(String walletType) {
        this.walletType = walletType;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public String getPayAccount() {
        return payAccount;
    }

    public void setPayAccount(String payAccount) {
        this.payAccount = payAccount;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }
}
