/*
 * Gets one location fix from the platform LocationManager and turns it into province, city,
 * district and address text with Geocoder. The result goes into AppConfig.mLocationMap, and
 * message 1005 is sent to the given handler. startLocation listens on the GPS and network
 * providers and replays the freshest cached fix. The first fix to reach onLocationChanged stops
 * all updates, so each start yields at most one result. The mLocating flag ties these together,
 * guarding against double starts and late callbacks.
 */
package com.ixrolio.part.time.onlinenew.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ixrolio.part.time.onlinenew.AppConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 定位：用系统的 LocationManager 取得位置，经 Geocoder 解析出省市区和详细地址，
 * 存入 AppConfig.mLocationMap 后给 handler 发 1005（定位完成）
 */
public class LocationUtils implements LocationListener {

    private final Context mContext;
    private final Handler mHandler;
    private final LocationManager mLocationManager;
    private boolean mLocating;

    public LocationUtils(Context context, Handler handler) {
        // The application context is kept, so the listener holds no activity.
        mContext = context.getApplicationContext();
        mHandler = handler;
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /** 开始定位：已开启的 GPS 和网络定位都监听，已有的最近位置立即使用 */
    @SuppressWarnings("MissingPermission")
    public void startLocation() {
        // A second call while locating does nothing, so listeners are not registered twice.
        if (mLocating) {
            return;
        }
        mLocating = true;
        Location last = null;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (mLocationManager.isProviderEnabled(provider)) {
                    // Updates at most every second with no distance threshold, delivered on the
                    // main thread.
                    mLocationManager.requestLocationUpdates(provider, 1000, 0, this, Looper.getMainLooper());
                    Location known = mLocationManager.getLastKnownLocation(provider);
                    // Of the cached fixes, the newest by timestamp wins.
                    if (known != null && (last == null || known.getTime() > last.getTime())) {
                        last = known;
                    }
                }
            }
        } catch (SecurityException e) {
            // 没有定位权限：不会有结果，由调用方超时处理
            return;
        }
        if (last != null) {
            // A cached fix completes the request at once and stops the live updates.
            onLocationChanged(last);
        }
    }

    /** 停止定位 */
    public void stopLocation() {
        mLocating = false;
        mLocationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(final Location location) {
        // Callbacks that arrive after the first fix or after stopLocation are dropped.
        if (!mLocating) {
            return;
        }
        stopLocation();
        // 地址解析可能访问网络，放在子线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Coordinates are always stored; the address fields fall back to empty strings
                // when the lookup fails or returns nothing.
                Map<String, String> map = new HashMap<>();
                map.put("longitude", String.valueOf(location.getLongitude()));
                map.put("latitude", String.valueOf(location.getLatitude()));
                Address address = null;
                try {
                    List<Address> list = new Geocoder(mContext, Locale.CHINA)
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (list != null && !list.isEmpty()) {
                        address = list.get(0);
                    }
                } catch (Exception e) {
                    // 无法解析地址时只保留经纬度
                }
                map.put("province", address == null ? "" : text(address.getAdminArea()));
                map.put("city", address == null ? "" : text(address.getLocality()));
                map.put("district", address == null ? "" : text(address.getSubLocality()));
                map.put("detailAddress", address == null || address.getMaxAddressLineIndex() < 0 ? ""
                        : text(address.getAddressLine(0)));
                // The map is published before the message is sent, so the handler finds it already
                // set.
                AppConfig.mLocationMap = map;
                mHandler.sendEmptyMessage(1005);
            }
        }).start();
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
