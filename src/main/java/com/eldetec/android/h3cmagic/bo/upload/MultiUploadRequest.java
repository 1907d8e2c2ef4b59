/*
 * A NoHttp RestRequest that turns the response body into a String using the charset named in the
 * Content-Type header. MultiUploadFileRequest builds one of these for each part it uploads.
 */
package com.eldetec.android.h3cmagic.bo.upload;

import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.RestRequest;
import com.yolanda.nohttp.tools.HeaderUtil;
import com.yolanda.nohttp.tools.IOUtils;

public class MultiUploadRequest extends RestRequest<String> {
    public MultiUploadRequest(String url) {
        super(url);
    }

    public MultiUploadRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }

    @Override
    public String parseResponse(Headers responseHeaders, byte[] responseBody) throws Throwable {
        return parseResponseString(responseHeaders, responseBody);
    }

    @Deprecated
    public static String parseResponseString(String url, Headers responseHeaders, byte[] responseBody) {
        return parseResponseString(responseHeaders, responseBody);
    }

    public static String parseResponseString(Headers responseHeaders, byte[] responseBody) {
        String result = "";
        // A null or empty body returns "" rather than null; a missing charset parameter passes ""
        // on to IOUtils.
        if (responseBody != null && responseBody.length != 0) {
            String charset = HeaderUtil.parseHeadValue(responseHeaders.getContentType(), "charset", "");
            result = IOUtils.toString(responseBody, charset);
        }

        return result;
    }
}
