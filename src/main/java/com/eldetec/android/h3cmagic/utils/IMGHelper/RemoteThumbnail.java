/*
 * Asks the remote device to produce a thumbnail, throttling repeat requests per signature and type
 * in a process-wide singleton. A concurrent map holds a count keyed by signature concatenated with
 * type. A sent request stores 1, and the next 15 calls only raise the count up to 16 and return.
 * The call after that sends again. A failed reply sets the count straight to 16, so the next call
 * retries at once.
 */
package com.eldetec.android.h3cmagic.utils.IMGHelper;

import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.storage.StorageBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RemoteThumbnail {
    private static volatile RemoteThumbnail remoteThumbnail;

    /**
     * Keys are strings such as "abc" + 2 = "abc2"; values are Integer counts.
     */
    private Map imgSignature = new ConcurrentHashMap();

    private RemoteThumbnail() {
    }

    public static RemoteThumbnail getInstance() {
        if (remoteThumbnail == null) {
            synchronized (RemoteThumbnail.class) {
                if (remoteThumbnail == null) {
                    remoteThumbnail = new RemoteThumbnail();
                }
            }
        }
        return remoteThumbnail;
    }

    public void getRemoteThumbnail(final DisplayImageHelper info, final int imgType) {
        // Local mode never requests; only remote mode sends anything.
        if (DeviceUtil.isLocal())
            return;
        if (info == null)
            return;
        if(imgSignature.containsKey(info.getSignature() + imgType)){
            // The raw map value is unboxed from Integer.
            int repeatNum = (int) imgSignature.get(info.getSignature() + imgType);
            if(repeatNum < 16) {
                imgSignature.put(info.getSignature() + imgType, ++repeatNum);
                // A negative type is logged with the URL for type 1, while the map key keeps the
                // raw type.
                PrintUtil.log("getRemoteThumbnail", "已请求过的缩略图   URL  =  " + info.getImageUrl(imgType < 0 ? 1 : imgType) +"\n    Signature = "+info.getSignature() + "\n    repeatNum = " + repeatNum);
                return;
            }
        }
        if (DeviceUtil.isRemote()) {
            List<Map<String, Object>> params = new ArrayList<>();
            params.add(info.getParams());
            PrintUtil.log("发送请求远程模式缩略图  " + JSONUtil.toString(params) +" \nurl "+info.getImageUrl(imgType));
            // The count is recorded before the reply arrives, so calls made while the request is
            // in flight are skipped.
            imgSignature.put(info.getSignature() + imgType, 1);
            // A negative type is sent to the device as 1.
            StorageBo.remoteDisplayPic(params, imgType < 0 ? 1 : imgType, new WifiResultCallBack() {
                @Override
                public void onSuccess(WifiResult wifiResult) {
                    // Forcing the count to 16 makes the next call resend instead of waiting out 15
                    // skips.
                    if (!wifiResult.isSuccess()) {
                        imgSignature.put(info.getSignature() + imgType,16);
                    }
                }
            });
        }
    }
}
