/*
 * Process-wide mutable state kept in public static fields: the current user, cached basic-data and
 * area maps, location strings, a temporary head-image list and the server address, each null until
 * some code assigns it.
 */
package com.ixrolio.part.time.onlinenew;

import com.ixrolio.part.time.onlinenew.model.HeadImgModel;
import com.ixrolio.part.time.onlinenew.model.UserModel;

import java.util.List;
import java.util.Map;

/**
 * 全局状态：当前用户、基础数据缓存、定位结果、服务器地址
 */
public class AppConfig {

    /** 服务器地址，启动时从 R.string.server_url 读入 */
    public static String serverUrl;

    public static UserModel mUserModel;

    public static Map<String, Object> mPtBasicDataMap;

    public static Map<String, Object> mAreaDataMap;

    public static Map<String, String> mLocationMap;

    public static List<HeadImgModel> tempHeadImgModelList;
}
