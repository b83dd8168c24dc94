// Plain stand-in of the RongCloud IM kit: chat is a sign-in/chat service that is not rebuilt. It only
// remembers the token, the user infos and the last chat that was asked for.
package io.rong.imkit;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private static volatile String token;

    private final Map<String, String[]> userInfos = new HashMap<String, String[]>();
    private String lastChatTarget;
    private String lastChatTitle;

    private RongIM() {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void connect(String token) {
        RongIM.token = token;
    }

    /** The token last given to connect, or null. */
    public static String getToken() {
        return token;
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        lastChatTarget = targetUserId;
        lastChatTitle = title;
    }

    public String getLastChatTarget() {
        return lastChatTarget;
    }

    public String getLastChatTitle() {
        return lastChatTitle;
    }

    public synchronized void refreshUserInfoCache(String userId, String name, String avatarUrl) {
        userInfos.put(userId, new String[]{name, avatarUrl});
    }

    /** {name, avatarUrl} last given to refreshUserInfoCache for userId, or null. */
    public synchronized String[] getUserInfo(String userId) {
        return userInfos.get(userId);
    }
}
