package com.eldetec.android.geek.http;

import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

/**
 * 文件名：SSLContextUtil
 * 描述：TLS settings of the https requests: the platform's trusted certificates and its usual
 * host name check. Nothing is trusted beyond what the platform trusts.
 */
public class SSLContextUtil {

    private static SSLContext defaultContext;

    /**
     * Host name check of the platform.
     */
    public static final HostnameVerifier HOSTNAME_VERIFIER = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * @return a TLS context trusting the platform's certificate store, or null when none can be
     * made (callers then keep the request's default)
     */
    public static synchronized SSLContext getDefaultSLLContext() {
        if (defaultContext == null) {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, tmf.getTrustManagers(), null);
                defaultContext = context;
            } catch (Exception e) {
                return null;
            }
        }
        return defaultContext;
    }

}
