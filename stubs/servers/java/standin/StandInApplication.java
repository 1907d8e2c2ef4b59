/*
 * The host's part for the tests and the start (not in the app): starts the stand-ins once per JVM
 * (the cloud, OSS and two configured routers on the phone's Wi-Fi, at 127.0.0.1 and 127.0.0.2, of
 * the model -Dstart.model=SERIES.NUMBER gives, an M2 by default), points the app's own settings
 * (root_url, web_socket_server, aliyun_oss_server and the discovery and ping addresses) at them on
 * loopback, puts the phone on its network (Phone), then runs the real BaseApplication. The
 * settings must be stored before BaseApplication.onCreate, because the app reads them once, when
 * its URL and Key classes load.
 */
package standin;

import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.h3cmagic.controller.BaseApplication;

import java.io.IOException;

public class StandInApplication extends BaseApplication {

    public static final String ROUTER_SN = "210235A1TESTROUTER01";
    public static final String ROUTER_ADMIN_PASSWORD = "admin123";
    public static final String ROUTER2_SN = "210235A1TESTROUTER02";

    public static CloudStandIn cloud;
    public static RouterStandIn router;
    public static RouterStandIn router2;
    public static OssStandIn oss;

    @Override
    public void onCreate() {
        startStandIns();
        StringCache.put("root_url", cloud.rootUrl());
        StringCache.put("web_socket_server", cloud.webSocketUrl());
        // A host name, not an IP: the OSS SDK sends no Host header to an IP endpoint.
        StringCache.put("aliyun_oss_server", oss.endpoint().replace("127.0.0.1", "localhost"));
        StringCache.put("aliyun_oss_root_url", oss.endpoint());
        StringCache.put("url_album_new", cloud.albums.albumUrl());
        StringCache.put("broadcast_address", "127.0.0.1");
        StringCache.put("router_default_ip", "127.0.0.1");
        StringCache.put("ping_host", "127.0.0.1");
        Phone.boot(this);
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        Phone.end();
        super.onTerminate();
    }

    /** Once per JVM; each later start of the app (a new test) finds the routers as they began. */
    static synchronized void startStandIns() {
        if (cloud != null) {
            router.reset();
            router2.reset();
            return;
        }
        try {
            oss = new OssStandIn(18090).start();
            String[] model = System.getProperty("start.model", "1.4").split("\\.");
            router = new RouterStandIn("127.0.0.1", ROUTER_SN, model[0], model[1], ROUTER_ADMIN_PASSWORD).start();
            router2 = new RouterStandIn("127.0.0.2", ROUTER2_SN, model[0], model[1], ROUTER_ADMIN_PASSWORD).start();
            cloud = new CloudStandIn(18080).start();
            cloud.relayTo(router);
            cloud.relayTo(router2);
            cloud.ossEndpoint(oss.endpoint());
        } catch (IOException e) {
            throw new IllegalStateException("stand-ins could not start", e);
        }
    }
}
