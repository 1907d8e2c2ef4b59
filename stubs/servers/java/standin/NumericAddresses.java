/*
 * The host's part (tests and the start only, not in the app): as on Android, only an address
 * written as numbers is read as a numeric address. Robolectric's own shadow resolves any host name
 * here, so the OSS SDK took the OSS stand-in's host name for an IP and sent no Host header.
 */
package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetAddress;
import java.net.UnknownHostException;

@Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false)
public class NumericAddresses {

    @Implementation
    protected static InetAddress parseNumericAddressNoThrow(String address) {
        if (address == null || !address.matches("[0-9.]+|[0-9a-fA-F:.]*:[0-9a-fA-F:.]*")) {
            return null;
        }
        try {
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
