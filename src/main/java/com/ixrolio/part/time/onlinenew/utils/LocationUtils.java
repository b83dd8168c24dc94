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

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 定位：Android 的 LocationManager 定位，结果写入 AppConfig.mLocationMap，再发消息 1005
 */
public class LocationUtils implements LocationListener {

    private Context mContext;
    private Handler mHandler;
    private LocationManager mLocationManager;

    public LocationUtils(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** 在可用的定位方式上开始定位；没有定位权限时不定位 */
    public void startLocation() {
        try {
            for (String provider : mLocationManager.getProviders(true)) {
                mLocationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public void stopLocation() {
        mLocationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("longitude", String.valueOf(location.getLongitude()));
        map.put("latitude", String.valueOf(location.getLatitude()));
        map.put("province", "");
        map.put("city", "");
        map.put("district", "");
        map.put("detailAddress", "");
        try {
            List<Address> addresses = new Geocoder(mContext, Locale.CHINA)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                map.put("province", nonNull(address.getAdminArea()));
                map.put("city", nonNull(address.getLocality()));
                map.put("district", nonNull(address.getSubLocality()));
                map.put("detailAddress", nonNull(address.getAddressLine(0)));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        AppConfig.mLocationMap = map;
        mHandler.sendEmptyMessage(1005);
    }

    private static String nonNull(String s) {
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
