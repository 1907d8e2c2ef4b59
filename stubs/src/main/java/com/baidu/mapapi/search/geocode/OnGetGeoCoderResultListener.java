/*
 * Stand-in for the Baidu map SDK's OnGetGeoCoderResultListener (the service cannot be had here): a
 * plain replacement of the members this app calls, written from its callers.
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
