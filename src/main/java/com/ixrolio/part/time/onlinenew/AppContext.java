/*
 * Application subclass that sets the process up once: onCreate records the instance, copies the
 * server address into AppConfig, passes the context to ParserUtils.getUserInfoFromSavedStr, starts
 * the push SDK and configures Fresco. Other threads reach the main thread through sendMessage; a
 * message with what 1 has its String payload written as client_id in the pto_sp preferences.
 */
package com.ixrolio.part.time.onlinenew;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilderSupplier;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.igexin.sdk.PushManager;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;

import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 应用入口：读入服务器地址，恢复已登录用户，初始化推送和 Fresco
 */
public class AppContext extends Application {

    /** 招聘中的职位列表下次显示时刷新 */
    public static boolean isRefreshList;

    private static AppContext instance;

    /**
     * Runs handleMessage on the main looper whatever thread called sendMessage; a message handled
     * before onCreate sets instance is dropped, and a non-String obj throws ClassCastException.
     */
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
        // Fresco：不用本地库（.so），也就不经 SoLoader，图片在 Java 内存中解码，x86 与 Arm 上都可运行
        ImagePipelineConfig.Builder config = ImagePipelineConfig.newBuilder(this);
        config.experiment().setNativeCodeDisabled(true);
        ImagePipelineFactory.initialize(config.build());
        SimpleDraweeView.initialize(new PipelineDraweeControllerBuilderSupplier(this));
    }

    public static void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }
}
