/*
 * Stand-in for Umeng share's SnsPlatform (the service cannot be had here): a plain replacement of
 * the members this app calls, written from its callers.
 */
package com.umeng.socialize.shareboard;

/**
 * An entry of the share board; the app names the type only.
 */
public class SnsPlatform {
}
