package com.ixrolio.part.time.onlinenew;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.igexin.sdk.PushManager;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;

import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 应用入口：读入服务器地址，恢复已登录用户，初始化推送
 */
public class AppContext extends Application {

    /** 招聘中的职位列表下次显示时刷新 */
    public static boolean isRefreshList;

    private static AppContext instance;

    private static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // what=1: 推送的 clientId
            if (msg.what == 1 && instance != null) {
                PreferenceHelper.write(instance, "pto_sp", "client_id", (String) msg.obj);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppConfig.serverUrl = getString(R.string.server_url);
        ParserUtils.getUserInfoFromSavedStr(this);
        PushManager.getInstance().initialize(this);
    }

    public static void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }
}
