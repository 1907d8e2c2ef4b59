/*
 * Describes one grid tile with two ids: a category type, which the adapter also uses as its view
 * type, and a subType naming the tool. The int constructor fills type, the label and the drawable
 * from a fixed switch on subType. The no-arg constructor leaves type at TYPE_HEADER, and
 * wrapDatasWithHeader uses it for header rows. Two beans are equal when their subType matches.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common.tools.base;

import com.h3c.android.h3cmagic.R;

public class TabBean {
    /**
     * wrapDatasWithHeader inserts a header wherever the category changes between neighbouring
     * beans. TYPE_HEADER beans span a whole grid row.
     */
    public final static int TYPE_HEADER = 0;
    public final static int TYPE_ROUTE = 1;
    public final static int TYPE_STORAGE = 2;
    public final static int TYPE_OTHERS = 3;
    public final static int TYPE_SERVICE = 4;

    /**
     * Tool ids matched by setupBySubType and by findItemPosition. They must stay distinct because
     * equals compares only subType.
     */
    public final static int SUB_STATE = 1;
    public final static int SUB_NET = 2;
    public final static int SUB_WIFI = 3;
    public final static int SUB_OPTIMIZATION = 4;
    public final static int SUB_TIMING = 5;
    public final static int SUB_JOIN_USER = 6;

    public final static int SUB_STORAGE = 7;
    public final static int SUB_DISK_BACKUP = 8;
    public final static int SUB_PHONE_BACKUP = 9;
    public final static int SUB_PC_VISIT = 10;

    /**
     * Numbered after the storage ids, yet setupBySubType maps it to TYPE_ROUTE.
     */
    public final static int SUB_SEARCH_DEV = 11;

    public final static int SUB_ONLINE_SERVICE = 12;
    public final static int SUB_PHONE_SERVICE = 13;
    public final static int SUB_ADVANCE_SET = 14;
    public final static int SUB_WE_CHAT = 15;

    public final static int SUB_LED_SET = 16;
    public final static int SUB_BLACK_WHITE = 17;
    public final static int SUB_NIGHT_LIGHT_SET = 18;
    public final static int SUB_SMART_BAND = 19;

    public final static int SUB_CLOUD_HOME = 20;
    public final static int SUB_GBOOST_CHINA = 21;
    public final static int SUB_GBOOST_UU = 22;
    public final static int SUB_GBOOST_FANGYOU = 23;
    public final static int SUB_MESH = 24;
    public final static int SUB_BAND_UP = 25;

    /**
     * Defaults to TYPE_HEADER, so a bean whose subType has no case in setupBySubType is drawn as a
     * header.
     */
    public int type = 0;
    public int subType;
    /**
     * Header beans keep this empty, since header rows bind nothing.
     */
    public String text = "";
    /**
     * setupBySubType never sets this, so it stays false unless set from outside.
     */
    public boolean showBadge = false;
    /**
     * Stays 0 for header beans and for unknown subTypes.
     */
    public int resId;

    public TabBean() {
    }

    public TabBean(int subType) {
        // Stored before setup runs, so a bean built from an unmatched value still keeps its id for
        // equals and findItemPosition.
        this.subType = subType;
        setupBySubType(subType);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof TabBean)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        TabBean other = (TabBean) obj;
        // Beans with the same subType are equal even if their text, badge or type differ, so
        // List.contains and indexOf find a tool by id alone.
        return this.subType == other.subType;
    }

    /**
     * For a matched value, this overwrites type, text and resId, but leaves showBadge and the
     * stored subType alone. An unmatched value leaves every field as it was.
     */
    public void setupBySubType(int subType) {
        switch (subType) {
            // SUB_STATE through SUB_JOIN_USER all map to TYPE_ROUTE, so when listed together they
            // form one run with no header between them.
            case SUB_STATE:
                type = TYPE_ROUTE;
                // Labels are literal strings rather than string resources, so they do not change
                // with the device locale.
                text = "\u7cfb\u7edf\u72b6\u6001";
                resId = R.drawable.ic_router_state;
                break;
            case SUB_NET:
                type = TYPE_ROUTE;
                text = "\u4e0a\u7f51\u8bbe\u7f6e";
                resId = R.drawable.ic_set_net;
                break;
            case SUB_WIFI:
                type = TYPE_ROUTE;
                text = "Wi-Fi";
                resId = R.drawable.ic_set_wifi;
                break;
            case SUB_OPTIMIZATION:
                type = TYPE_ROUTE;
                text = "\u4e00\u952e\u4f18\u5316";
                resId = R.drawable.ic_set_optimization;
                break;
            case SUB_TIMING:
                type = TYPE_ROUTE;
                text = "\u5b9a\u65f6\u8bbe\u7f6e";
                resId = R.drawable.ic_set_timeing;
                break;
            case SUB_JOIN_USER:
                type = TYPE_ROUTE;
                text = "\u63a5\u5165\u7528\u6237";
                resId = R.drawable.ic_router_userlist;
                break;
            // SUB_STORAGE through SUB_PC_VISIT form the TYPE_STORAGE run.
            case SUB_STORAGE:
                type = TYPE_STORAGE;
                text = "\u78c1\u76d8\u7ba1\u7406";
                resId = R.drawable.ic_set_storage;
                break;
            case SUB_DISK_BACKUP:
                type = TYPE_STORAGE;
                text = "\u786c\u76d8\u5907\u4efd";
                resId = R.drawable.ic_set_bak;
                break;
            case SUB_PHONE_BACKUP:
                type = TYPE_STORAGE;
                text = "\u624b\u673a\u5907\u4efd";
                resId = R.drawable.ic_set_tran;
                break;
            case SUB_PC_VISIT:
                type = TYPE_STORAGE;
                text = "\u7535\u8111\u8bbf\u95ee";
                resId = R.drawable.ic_set_samba;
                break;
            // Route-typed, so if it is listed after the storage ids it starts a new run and gets
            // its own header.
            case SUB_SEARCH_DEV:
                type = TYPE_ROUTE;
                text = "\u6dfb\u52a0\u65b0\u8bbe\u5907";
                resId = R.drawable.ic_set_add_new_dev;
                break;
            // SUB_ONLINE_SERVICE through SUB_WE_CHAT all map to TYPE_OTHERS.
            case SUB_ONLINE_SERVICE:
                type = TYPE_OTHERS;
                text = "\u5728\u7ebf\u5ba2\u670d";
                resId = R.drawable.ic_set_online_service;
                break;
            case SUB_PHONE_SERVICE:
                type = TYPE_OTHERS;
                text = "\u7535\u8bdd\u5ba2\u670d";
                resId = R.drawable.ic_set_phone_service;
                break;
            case SUB_ADVANCE_SET:
                type = TYPE_OTHERS;
                text = "\u9ad8\u7ea7\u8bbe\u7f6e";
                resId = R.drawable.ic_set_advance_in_tool;
                break;
            case SUB_WE_CHAT:
                type = TYPE_OTHERS;
                text = "\u5fae\u4fe1\u5546\u57ce";
                resId = R.drawable.ic_set_we_chat;
                break;
            // SUB_LED_SET through SUB_SMART_BAND are TYPE_ROUTE, like the first group, and join
            // its run only if they sit next to it in the list.
            case SUB_LED_SET:
                type = TYPE_ROUTE;
                text = "LED\u8bbe\u7f6e";
                resId = R.drawable.ic_set_led_set;
                break;
            case SUB_BLACK_WHITE:
                type = TYPE_ROUTE;
                text = "\u9ed1\u767d\u540d\u5355";
                resId = R.drawable.ic_set_black_white;
                break;
            case SUB_NIGHT_LIGHT_SET:
                type = TYPE_ROUTE;
                text = "\u706f\u5149\u63a7\u5236";
                resId = R.drawable.ic_set_ledctl;
                break;
            case SUB_SMART_BAND:
                type = TYPE_ROUTE;
                text = "\u667a\u80fd\u5e26\u5bbd";
                resId = R.drawable.ic_set_smart_band;
                break;
            // The only storage-typed id numbered after SUB_PC_VISIT.
            case SUB_CLOUD_HOME:
                type = TYPE_STORAGE;
                text = "\u4e91\u642c\u5bb6";
                resId = R.drawable.ic_iwallet;
                break;
            // The three GBOOST ids are route-typed as well.
            case SUB_GBOOST_CHINA:
                type = TYPE_ROUTE;
                text = "\u56fd\u670d\u52a0\u901f";
                resId = R.drawable.ic_gboost_cn;
                break;
            case SUB_GBOOST_UU:
                type = TYPE_ROUTE;
                text = "UU\u52a0\u901f\u5668";
                resId = R.drawable.ic_gboost_uu;
                break;
            case SUB_GBOOST_FANGYOU:
                type = TYPE_ROUTE;
                text = "\u5e06\u6e38\u52a0\u901f\u5668";
                resId = R.drawable.ic_gboost_fangyou;
                break;
            // The only id mapped to TYPE_SERVICE. In a wrapped list a header is inserted before it
            // when the item before it has another type, and before the next item when that one
            // differs.
            case SUB_MESH:
                type = TYPE_SERVICE;
                text = "\u667a\u80fd\u7ec4\u7f51";
                resId = R.drawable.ic_set_smart_mesh;
                break;
            // There is no default branch, so ids outside 1 to 25 leave the bean unchanged.
            case SUB_BAND_UP:
                type = TYPE_ROUTE;
                text = "\u5bbd\u5e26\u63d0\u901f";
                resId = R.drawable.ic_set_band_up;
                break;
        }

    }
}
