/*
 * Holds the WeChat user's openid, nickname and avatar URL; only nickname and avatar have getters,
 * and openid is read only by toString.
 */
package com.ixrolio.part.time.onlinenew.wxapi;

/**
 * 微信用户信息（sns/userinfo 返回的数据）
 */
public class WeChatInfo {

    private String openid;
    private String nickname;
    private String headimgurl;

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    @Override
    public String toString() {
        return "WeChatInfo{openid='" + openid + "', nickname='" + nickname + "', headimgurl='" + headimgurl + "'}";
    }
}
