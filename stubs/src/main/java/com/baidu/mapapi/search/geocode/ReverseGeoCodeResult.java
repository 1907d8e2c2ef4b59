/*
 * Stand-in for the Baidu map SDK's ReverseGeoCodeResult (the service cannot be had here): a plain
 * replacement of the members this app calls, written from its callers.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

/**
 * The address found for a position. Without the map service no address is found, so
 * getAddressDetail gives null.
 */
public class ReverseGeoCodeResult {

    public static class AddressComponent {
        public String countryName;
        public String province;
        public String city;
        public String district;
    }

    private final LatLng location;
    private final AddressComponent addressDetail;

    public ReverseGeoCodeResult(LatLng location, AddressComponent addressDetail) {
        this.location = location;
        this.addressDetail = addressDetail;
    }

    public LatLng getLocation() {
        return location;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }
}
