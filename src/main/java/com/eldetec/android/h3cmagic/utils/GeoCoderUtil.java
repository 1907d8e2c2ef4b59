/*
 * Turns the GPS tags of an image file into an address. getLatLng reads latitude and longitude from
 * EXIF. getGeoCoder and getGeoCoderForBackup run the same steps: read the point, check the
 * network, convert the GPS point into the map SDK's coordinate system, then start a reverse
 * geocode on a fresh GeoCoder. MyGeoCoderResultListener receives the SDK result and reduces it to
 * a MyGeoCodeResult of six strings, or reports false.
 */
package com.eldetec.android.h3cmagic.utils;

import android.media.ExifInterface;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.io.IOException;

public class GeoCoderUtil {

    /**
     * 获取文件的 经纬度
     * @param path 文件全路径
     * @return null 代表没有拿到经纬度
     */
    public static LatLng getLatLng(String path) {
        // A missing file or unreadable EXIF raises IOException, which is swallowed, so the caller
        // just sees null.
        try {
            ExifInterface exif = new ExifInterface(path);
            float[] latlong = new float[2];
            // getLatLong fills the array as latitude then longitude. It returns false when the
            // file carries no GPS tags, which leaves the result null.
            boolean b = exif.getLatLong(latlong);
            if (b) {
                return new LatLng(latlong[0], latlong[1]);
            }
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * 获取经纬度对应的 具体地理位置
     * @param path 文件全路径
     */
    public static void getGeoCoder(String path, final MyGeoCoderResultListener resultListener) {
        LatLng latLng = getLatLng(path);
        // Both early exits call onMyGeoCodeResult(false, null) before returning, so the listener
        // hears of the failure without any search being started.
        if (latLng == null) {
            resultListener.onMyGeoCodeResult(false, null);
            return;
        }
        if (!NetWorkUtil.isNetworkOnline()) {
            resultListener.onMyGeoCodeResult(false, null);
            return;
        }
        // EXIF coordinates are GPS readings; the converter maps them into the coordinate system
        // that the SDK's search works in.
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        // 待转换坐标
        converter.coord(latLng);
        LatLng desLatLng = converter.convert();
        // Each request gets its own coder, so a later call cannot replace its listener.
        reverseGeoCode(desLatLng, resultListener);
    }

    /**
     * Same steps, checks and results as getGeoCoder.
     */
    public static void getGeoCoderForBackup(String path, final MyGeoCoderResultListener resultListener) {
        LatLng latLng = getLatLng(path);
        if (latLng == null) {
            resultListener.onMyGeoCodeResult(false, null);
            return;
        }
        if (!NetWorkUtil.isNetworkOnline()) {
            resultListener.onMyGeoCodeResult(false, null);
            return;
        }
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        // 待转换坐标
        converter.coord(latLng);
        LatLng desLatLng = converter.convert();
        reverseGeoCode(desLatLng, resultListener);
    }

    private static void reverseGeoCode(LatLng desLatLng, final MyGeoCoderResultListener resultListener) {
        // Each call gets a new coder. It is destroyed after the reverse result arrives, or right
        // away when reverseGeoCode returns false and the request was not started.
        final GeoCoder coder = GeoCoder.newInstance();
        coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                // Forward geocode results are only passed through; only the reverse path destroys
                // the coder, because only a reverse request is ever made here.
                resultListener.onGetGeoCodeResult(geoCodeResult);
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                resultListener.onGetReverseGeoCodeResult(result);
                coder.destroy();
            }
        });
        if (!coder.reverseGeoCode(new ReverseGeoCodeOption().location(desLatLng))) {
            coder.destroy();
        }
    }

    /**
     * Callers subclass this and implement only onMyGeoCodeResult; the reverse callback below does
     * the unpacking.
     */
    public static abstract class MyGeoCoderResultListener implements OnGetGeoCoderResultListener {

        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            //地理编码查询结果回调函数
        }

        /**
         * A null result, or one missing the address detail or the location, gives
         * onMyGeoCodeResult(false, null); otherwise the flag is true and all six fields are
         * filled.
         */
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            //反向地理编码查询结果回调函数
            if (result == null) {
                onMyGeoCodeResult(false, null);
                return;
            }
            ReverseGeoCodeResult.AddressComponent addressDetail = result.getAddressDetail();
            LatLng location = result.getLocation();
            if (addressDetail == null || location == null) {
                onMyGeoCodeResult(false, null);
                return;
            }
            MyGeoCodeResult myGeoCodeResult = new MyGeoCodeResult();
            // Coordinates become strings through String.valueOf, e.g. a latitude of 31.23 becomes
            // "31.23". They are the coordinates the SDK returns, not the EXIF ones.
            myGeoCodeResult.latitude = String.valueOf(location.latitude);
            myGeoCodeResult.longitude = String.valueOf(location.longitude);
            myGeoCodeResult.city = addressDetail.city;
            myGeoCodeResult.district = addressDetail.district;
            myGeoCodeResult.province = addressDetail.province;
            // country is taken from the SDK's countryName field.
            myGeoCodeResult.country = addressDetail.countryName;

            onMyGeoCodeResult(true, myGeoCodeResult);
        }

        public abstract void onMyGeoCodeResult(boolean result, MyGeoCodeResult geoCodeResult);

        /**
         * Non-static inner class, so instances are built from inside the enclosing listener, as
         * the reverse callback does.
         */
        public class MyGeoCodeResult {
            public String latitude;
            public String longitude;
            public String city;
            public String district;
            public String province;
            public String country;
        }
    }

}
