/*
 * A process-wide singleton that builds NoHttp string requests for GET, POST, JSON-body POST and
 * file upload, and adds them to one of its queues. Calls that take HttpParams let that object fill
 * the request, while the Map variants serialize the map with JSONUtil into the body. POSTs with
 * HttpParams go to userQueue and are tagged with an activity's class name; the rest go to queue.
 * cancelBySign cancels matching requests in both queues. uploadQueue is only handed out through
 * getUploadQueue.
 */
package com.eldetec.android.geek.http;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.manager.ActivityManager;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

import java.io.File;
import java.util.Map;

import javax.net.ssl.SSLContext;

/**
 * 文件名：GeekHttp
 * 描述：访问网络的接口
 */
public class GeekHttp {

    public static final String TAG = "GeekHttp";

    private static volatile GeekHttp geekHttp;
    /**
     * Takes plain GET and POST, the Map variants and uploads; cancelBySign reaches these requests
     * as it does those in userQueue.
     */
    private RequestQueue queue = NoHttp.newRequestQueue();
    /**
     * Holds only the HttpParams POSTs, which carry an activity cancel sign.
     */
    private RequestQueue userQueue = NoHttp.newRequestQueue();
    
    /**
     * Sized to REQUEST_THREAD_SIZE concurrent requests; no method here adds to it, and
     * cancelBySign does not reach it.
     */
    private RequestQueue uploadQueue = NoHttp.newRequestQueue(REQUEST_THREAD_SIZE);
    /**
     * This can be used in the initializer above only because it is a compile-time constant; a
     * non-constant value would still be 0 when that line runs.
     */
    public static final int REQUEST_THREAD_SIZE = 6; //上传并发线程数

    /**
     * Double-checked locking on the volatile field builds a single instance, and with it the three
     * queues.
     */
    public static GeekHttp getHttp() {
        if (geekHttp == null) {
            synchronized (GeekHttp.class) {
                if (geekHttp == null) {
                    geekHttp = new GeekHttp();
                }
            }
        }
        return geekHttp;
    }
    
    /**
     * Adds no params and no cancel sign; the caller's what goes to the listener so it can tell
     * responses apart.
     */
    public void get(int what, String URL, OnResponseListener responseListener) {
    	PrintUtil.log(TAG + " GET", URL);
        Request<String> request = NoHttp.createStringRequest(URL, RequestMethod.GET);
        queue.add(what, request, responseListener);
    }

    /**
     * get 请求
     *
     * @param what             请求标记
     * @param URL              地址
     * @param params           请求参数
     * @param responseListener 请求结果回调监听
     */
    public void get(int what, String URL, HttpParams params, OnResponseListener responseListener) {
        // params must be non-null, because its toString is read for the log before handle fills
        // the request.
        PrintUtil.log(TAG + " GET", URL + "?" + params.toString());
        Request<String> request = NoHttp.createStringRequest(URL, RequestMethod.GET);
        params.handle(request);
        queue.add(what, request, responseListener);
    }

    public void post(int what, String URL, OnResponseListener responseListener) {
    	PrintUtil.log(TAG + " POST", URL);
        Request<String> request = NoHttp.createStringRequest(URL, RequestMethod.POST);
        queue.add(what, request, responseListener);
    }

    /**
     * post 请求
     *
     * @param what             请求标记
     * @param URL              地址
     * @param params           请求参数
     * @param responseListener 请求结果回调监听
     */
    public void post(int what, String URL, HttpParams params, OnResponseListener responseListener) {
        PrintUtil.log(TAG + " POST", URL + "?" + params.toString());
        Request<String> request = NoHttp.createStringRequest(URL, RequestMethod.POST);

        // The HTTPS socket factory is set only when a default context exists, but the hostname
        // verifier is set every time.
        SSLContext sslContext = SSLContextUtil.getDefaultSLLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory()); // 配置https的SSLSocketFactory。
        }
        request.setHostnameVerifier(SSLContextUtil.HOSTNAME_VERIFIER); // 配置https的HostnameVerifier。

        params.handle(request);
        
        // ActivityManager.getActivity() must return a reference. If the referenced activity is
        // gone, the request gets no cancel sign and cancelBySign cannot reach it.
        GeekActivity mActivity = ActivityManager.getActivity().get();
        if (mActivity != null) {
        	// The sign is the class name string, so cancelBySign must be given that same string,
        	// for example activity.getClass().getName().
        	request.setCancelSign(mActivity.getClass().getName());
        }

        userQueue.add(what, request, responseListener);
    }

    /**
     * post 请求 传入当前activity 作为取消请求的标记
     * 
     * @param what
     * @param URL
     * @param params
     * @param responseListener
     * @param mActivity
     */
    public void post(int what, String URL, HttpParams params, OnResponseListener responseListener, GeekActivity mActivity) {
        PrintUtil.log(TAG + " POST", URL + "?" + params.toString());
        Request<String> request = NoHttp.createStringRequest(URL, RequestMethod.POST);

        SSLContext sslContext = SSLContextUtil.getDefaultSLLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory()); // 配置https的SSLSocketFactory。
        }
        request.setHostnameVerifier(SSLContextUtil.HOSTNAME_VERIFIER); // 配置https的HostnameVerifier。

        params.handle(request);
        
        // Same as the previous post, but the sign comes from the passed activity instead of
        // ActivityManager; a null activity leaves the request unsigned.
        if (mActivity != null) {
        	request.setCancelSign(mActivity.getClass().getName());
        }

        userQueue.add(what, request, responseListener);
    }
    /**
     * The short overloads below pass what 0, so their listeners see 0 for every response.
     */
    public void get(String URL, OnResponseListener responseListener) {
        get(0, URL, responseListener);
    }

    public void get(String URL, HttpParams params, OnResponseListener responseListener) {
        get(0, URL, params, responseListener);
    }

    public void get(String URL, Map<String, Object> paramsMap, OnResponseListener responseListener) {
        // The map is sent twice: once as a JSON body and again as one parameter per entry, each
        // value passed through String.valueOf, so a null value becomes "null".
        String params = JSONUtil.toString(paramsMap);
        PrintUtil.log(TAG + " POST", URL + "?" + params);
        Request<String> request = NoHttp.createStringRequest(URL, RequestMethod.GET);
        request.setDefineRequestBodyForJson(params);
        if (paramsMap != null) {
            for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
                request.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        queue.add(0, request, responseListener);
    }

    public void post(String URL, OnResponseListener responseListener) {
        post(0, URL, responseListener);
    }

    public void post(String URL, HttpParams params, OnResponseListener responseListener) {
        post(0, URL, params, responseListener);
    }

    /**
     * @param URL
     * @param params
     * @param responseListener
     * @param mActivity 当前activity
     */
    public void post(String URL, HttpParams params, OnResponseListener responseListener, GeekActivity mActivity) {
        post(0, URL, params, responseListener, mActivity);
    }

    public void post(String URL, Map<String, Object> paramsMap, OnResponseListener responseListener) {
        String params = JSONUtil.toString(paramsMap);
        PrintUtil.log(TAG + " POST", URL + "?" + params);
        Request<String> request = NoHttp.createStringRequest(URL, RequestMethod.POST);
        request.setDefineRequestBodyForJson(params);
        GeekActivity mActivity = ActivityManager.getActivity().get();
        if (mActivity != null) {
            // Here the sign is the activity object itself, not its class name, so cancelling these
            // requests needs the activity instance.
            request.setCancelSign(mActivity);
        }
        queue.add(0, request, responseListener);
    }

    /**
     * @param URL
     * @param paramsMap
     * @param timeout 超时时间 单位（秒）
     * @param responseListener
     */
    public void postByTimeout(String URL, Map<String, Object> paramsMap, int timeout, OnResponseListener responseListener) {
        String params = JSONUtil.toString(paramsMap);
        PrintUtil.log(TAG + " POST", URL + "?" + params);
        Request<String> request = NoHttp.createStringRequest(URL, RequestMethod.POST);
        // timeout is in seconds: 15 gives 15000 ms for both the connect and read timeouts.
        request.setConnectTimeout(timeout * 1000);
        request.setReadTimeout(timeout * 1000);
        request.setDefineRequestBodyForJson(params);
        GeekActivity mActivity = ActivityManager.getActivity().get();
        if (mActivity != null) {
            request.setCancelSign(mActivity);
        }
        queue.add(0, request, responseListener);
        
    }

    /**
     * 上传文件
     *
     * @param url
     * @param file
     * @param params
     * @param responseListener
     */
    public void upFile(String url, File file, HttpParams params, OnResponseListener<String> responseListener) {
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);

        SSLContext sslContext = SSLContextUtil.getDefaultSLLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory()); // 配置https的SSLSocketFactory。
        }
        request.setHostnameVerifier(SSLContextUtil.HOSTNAME_VERIFIER); // 配置https的HostnameVerifier。
        
        params.handle(request);
        // The file goes in the multipart field named file, added after params are handled; the
        // request has no cancel sign.
        request.add("file", new FileBinary(file));
        queue.add(0, request, responseListener);
    }

    /**
     * Cancels requests whose sign matches o in queue and userQueue; uploadQueue is left as it is.
     */
    public void cancelBySign(Object o){
        queue.cancelBySign(o);
        userQueue.cancelBySign(o);
    }

	public RequestQueue getUploadQueue() {
		return uploadQueue;
	}

}
