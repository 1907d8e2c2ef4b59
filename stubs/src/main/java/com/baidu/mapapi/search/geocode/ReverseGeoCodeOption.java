/*
 * Stand-in for the Baidu map SDK's ReverseGeoCodeOption (the service cannot be had here): a plain
 * replacement of the members this app calls, written from its callers.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

/**
 * The position to look an address up for.
 */
public class ReverseGeoCodeOption {

    LatLng location;

    public ReverseGeoCodeOption location(LatLng location) {
        this.location = location;
        return this;
    }
}
