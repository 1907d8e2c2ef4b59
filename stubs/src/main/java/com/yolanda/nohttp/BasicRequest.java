/*
 * Stand-in for NoHttp's request base: a small working replacement of the members this app calls,
 * written from its callers.
 */
package com.yolanda.nohttp;

import com.yolanda.nohttp.tools.IOUtils;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * What string and download requests share: URL, method, form fields and file parts, a body of its
 * own, headers, timeouts, TLS settings, a cancel sign and the cancel flag. {@link #connect()} turns
 * it into an HttpURLConnection with everything sent; the request queues call it on their threads.
 * <p>
 * A GET sends its fields in the query string. A POST sends, in this order of preference, the body
 * set with setDefineRequestBody*, a multipart/form-data body when a file part was added, or the
 * fields form-encoded.
 */
public abstract class BasicRequest {

    private static final String CHARSET = "UTF-8";

    private final String url;
    private final RequestMethod method;
    private final List<Object[]> params = new ArrayList<>();
    private final List<String[]> headers = new ArrayList<>();

    private String definedBody;
    private String definedContentType;

    private int connectTimeout = NoHttp.DEFAULT_CONNECT_TIMEOUT;
    private int readTimeout = NoHttp.DEFAULT_READ_TIMEOUT;
    private SSLSocketFactory sslSocketFactory;
    private HostnameVerifier hostnameVerifier;

    private Object cancelSign;
    private volatile boolean canceled;

    protected BasicRequest(String url, RequestMethod method) {
        this.url = url;
        this.method = method == null ? RequestMethod.GET : method;
    }

    public String url() {
        return url;
    }

    public RequestMethod getRequestMethod() {
        return method;
    }

    public void add(String key, String value) {
        params.add(new Object[]{key, value == null ? "" : value});
    }

    public void add(String key, int value) {
        add(key, String.valueOf(value));
    }

    public void add(String key, long value) {
        add(key, String.valueOf(value));
    }

    /**
     * Adds a file part; the request is then sent as multipart/form-data.
     */
    public void add(String key, BasicBinary binary) {
        params.add(new Object[]{key, binary});
    }

    public void addHeader(String key, String value) {
        headers.add(new String[]{key, value});
    }

    /**
     * Sends the text as the whole body (UTF-8) with the given content type, instead of the fields.
     */
    public void setDefineRequestBody(String body, String contentType) {
        this.definedBody = body;
        this.definedContentType = contentType;
    }

    public void setDefineRequestBodyForJson(String json) {
        setDefineRequestBody(json, "application/json");
    }

    /**
     * @param timeout milliseconds
     */
    public void setConnectTimeout(int timeout) {
        this.connectTimeout = timeout;
    }

    /**
     * @param timeout milliseconds
     */
    public void setReadTimeout(int timeout) {
        this.readTimeout = timeout;
    }

    public void setSSLSocketFactory(SSLSocketFactory socketFactory) {
        this.sslSocketFactory = socketFactory;
    }

    public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        this.hostnameVerifier = hostnameVerifier;
    }

    /**
     * Marks the request so that a queue's cancelBySign(sign) cancels it (compared with equals).
     */
    public void setCancelSign(Object sign) {
        this.cancelSign = sign;
    }

    public Object getCancelSign() {
        return cancelSign;
    }

    /**
     * Cancels the request: a waiting request never runs, a running one stops at its next step.
     */
    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Called once the connection is set up and before anything is sent, so a subclass can add
     * headers of its own.
     */
    protected void onConnection(HttpURLConnection connection) {
    }

    /**
     * Opens the connection and sends headers and body. The caller reads the response and
     * disconnects.
     */
    public HttpURLConnection connect() throws IOException {
        String target = url;
        if (!method.allowRequestBody()) {
            String query = encodeFields();
            if (query.length() > 0) {
                target = url + (url.contains("?") ? "&" : "?") + query;
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        if (connection instanceof HttpsURLConnection) {
            HttpsURLConnection https = (HttpsURLConnection) connection;
            if (sslSocketFactory != null) https.setSSLSocketFactory(sslSocketFactory);
            if (hostnameVerifier != null) https.setHostnameVerifier(hostnameVerifier);
        }
        connection.setRequestMethod(method.name());
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setUseCaches(false);
        connection.setInstanceFollowRedirects(true);
        connection.setDoInput(true);
        for (String[] header : headers) {
            connection.addRequestProperty(header[0], header[1]);
        }
        onConnection(connection);
        if (method.allowRequestBody()) {
            writeBody(connection);
        }
        return connection;
    }

    private void writeBody(HttpURLConnection connection) throws IOException {
        connection.setDoOutput(true);
        if (definedBody != null) {
            byte[] body = definedBody.getBytes(CHARSET);
            if (definedContentType != null) {
                connection.setRequestProperty("Content-Type", definedContentType);
            }
            sendBytes(connection, body);
        } else if (hasBinary()) {
            writeMultipart(connection);
        } else {
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            sendBytes(connection, encodeFields().getBytes(CHARSET));
        }
    }

    private static void sendBytes(HttpURLConnection connection, byte[] body) throws IOException {
        connection.setFixedLengthStreamingMode(body.length);
        OutputStream out = connection.getOutputStream();
        boolean sent = false;
        try {
            out.write(body);
            out.flush();
            sent = true;
        } finally {
            if (sent) out.close();
            else IOUtils.closeQuietly(out);
        }
    }

    private boolean hasBinary() {
        for (Object[] param : params) {
            if (param[1] instanceof BasicBinary) return true;
        }
        return false;
    }

    private String encodeFields() throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        for (Object[] param : params) {
            if (param[1] instanceof BasicBinary) continue;
            if (builder.length() > 0) builder.append('&');
            builder.append(URLEncoder.encode((String) param[0], CHARSET))
                    .append('=')
                    .append(URLEncoder.encode((String) param[1], CHARSET));
        }
        return builder.toString();
    }

    /**
     * Writes fields first and file parts after them, with the exact length announced up front so
     * the bytes go out as they are written (and the part progress follows the network).
     */
    private void writeMultipart(HttpURLConnection connection) throws IOException {
        String boundary = "----NoHttpBoundary" + UUID.randomUUID().toString().replace("-", "");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

        // Each element is a byte[] to copy or a BasicBinary to stream.
        List<Object> pieces = new ArrayList<>();
        long length = 0;
        for (Object[] param : params) {
            if (param[1] instanceof BasicBinary) continue;
            byte[] piece = ("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + param[0] + "\"\r\n\r\n"
                    + param[1] + "\r\n").getBytes(CHARSET);
            pieces.add(piece);
            length += piece.length;
        }
        for (Object[] param : params) {
            if (!(param[1] instanceof BasicBinary)) continue;
            BasicBinary binary = (BasicBinary) param[1];
            byte[] head = ("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + param[0] + "\"; filename=\"" + binary.getFileName() + "\"\r\n"
                    + "Content-Type: " + binary.getMimeType() + "\r\n\r\n").getBytes(CHARSET);
            pieces.add(head);
            pieces.add(binary);
            byte[] tail = "\r\n".getBytes(CHARSET);
            pieces.add(tail);
            length += head.length + binary.getLength() + tail.length;
        }
        byte[] end = ("--" + boundary + "--\r\n").getBytes(CHARSET);
        pieces.add(end);
        length += end.length;

        connection.setFixedLengthStreamingMode(length);
        OutputStream out = new BufferedOutputStream(connection.getOutputStream());
        boolean sent = false;
        try {
            for (Object piece : pieces) {
                if (canceled) throw new IOException("Request canceled: " + url);
                if (piece instanceof BasicBinary) {
                    ((BasicBinary) piece).writeTo(out);
                } else {
                    out.write((byte[]) piece);
                }
            }
            out.flush();
            sent = true;
        } finally {
            // After a failure the stream is short of the announced length; closing it quietly
            // keeps the first error.
            if (sent) out.close();
            else IOUtils.closeQuietly(out);
        }
    }
}
