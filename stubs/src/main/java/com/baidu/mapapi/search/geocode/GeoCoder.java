/*
 * Stand-in for the Baidu map SDK's GeoCoder (the service cannot be had here): a plain replacement of
 * the members this app calls, written from its callers. No network: a reverse geocode answers with
 * the position asked about and no address.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;
    private Handler handler;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Answers the listener set at the time of the call, later on the main thread.
     *
     * @return false when there is no position to look up.
     */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) return false;
        final OnGetGeoCoderResultListener target = listener;
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location, null);
        synchronized (this) {
            if (handler == null) handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (target != null) target.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    /** Drops the listener; an answer already posted still reaches the listener it was asked for. */
    public void destroy() {
        listener = null;
    }
}
