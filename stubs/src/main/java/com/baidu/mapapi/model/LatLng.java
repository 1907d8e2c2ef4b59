/*
 * Stand-in for the Baidu map SDK's LatLng (the service cannot be had here): a plain replacement of
 * the members this app calls, written from its callers.
 */
package com.baidu.mapapi.model;

/**
 * A position in degrees.
 */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "latitude: " + latitude + ", longitude: " + longitude;
    }
}
