package com.eldetec.android.h3cmagic.utils;

/**
 * The first (network) and last (broadcast) address of a subnet, as IPPoolUtil.getEndIP gives them.
 */
public class Nets {

    private String startIP;
    private String endIP;

    public Nets(String startIP, String endIP) {
        this.startIP = startIP;
        this.endIP = endIP;
    }

    public String getStartIP() {
        return startIP;
    }

    public String getEndIP() {
        return endIP;
    }
}
