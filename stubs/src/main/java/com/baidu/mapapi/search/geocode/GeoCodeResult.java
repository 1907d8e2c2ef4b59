/*
 * Stand-in for the Baidu map SDK's GeoCodeResult (the service cannot be had here): a plain
 * replacement of the members this app calls, written from its callers.
 */
package com.baidu.mapapi.search.geocode;

/**
 * Result of a forward geocode; the app names the type only.
 */
public class GeoCodeResult {
}
