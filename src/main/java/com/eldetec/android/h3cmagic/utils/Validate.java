package com.eldetec.android.h3cmagic.utils;

import android.text.TextUtils;

import com.eldetec.android.geek.utils.PrintUtil;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

/**
 * Input checks. The isInvalid... checks and isNotTorrent return true when the input is not
 * acceptable (those named "...Hint", and the name, password, Wi-Fi and mask checks, show their own
 * message then); isIp, isGateway, isDNS, isZeroDNS and isUploadFileName return true when the input
 * is acceptable (or zero).
 */
public class Validate {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern CHECK_CODE = Pattern.compile("^\\d{4,6}$");
    /** Visible ASCII only: no space, no Chinese. */
    private static final Pattern ASCII_VISIBLE = Pattern.compile("^[\\x21-\\x7E]+$");
    private static final Pattern IPV4 = Pattern.compile("^(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})$");
    /** Characters a file name on the router may not hold. */
    private static final String FILE_NAME_BAD = "\\/:*?\"<>|";
    private static final String UPLOAD_NAME_BAD = "\\/:*?\"<>|`'";

    /** True when the text is not an 11-digit mobile number. Shows nothing. */
    public static boolean isInvalidMobileNo(String mobileNo) {
        return mobileNo == null || !MOBILE.matcher(mobileNo.trim()).matches();
    }

    /** As isInvalidMobileNo, and tells the user what is wrong. */
    public static boolean isInvalidMobileNoHint(String mobileNo) {
        if (TextUtils.isEmpty(mobileNo)) {
            PrintUtil.ToastMakeText("手机号码不能为空");
            return true;
        }
        if (isInvalidMobileNo(mobileNo)) {
            PrintUtil.ToastMakeText("请正确输入手机号码");
            return true;
        }
        return false;
    }

    /** True when the SMS code is not 4 to 6 digits. Shows nothing. */
    public static boolean isInvalidCheckCode(String checkCode) {
        return checkCode == null || !CHECK_CODE.matcher(checkCode.trim()).matches();
    }

    /** True when the account password is not 6 to 16 visible ASCII characters; shows why. */
    public static boolean isInvalidPassword(String password) {
        return isInvalidPassword(password, true);
    }

    /**
     * True when the account password is not 6 to 16 visible ASCII characters.
     *
     * @param hint whether to show the reason
     */
    public static boolean isInvalidPassword(String password, boolean hint) {
        String msg = null;
        if (TextUtils.isEmpty(password)) {
            msg = "密码不能为空";
        } else if (!ASCII_VISIBLE.matcher(password).matches()) {
            msg = "密码不支持中文字符和空格";
        } else if (password.length() < 6 || password.length() > 16) {
            msg = "密码长度为6~16位";
        }
        if (msg != null && hint) {
            PrintUtil.ToastMakeText(msg);
        }
        return msg != null;
    }

    /** True when the router admin password is empty, over 32 characters, or holds spaces or Chinese; shows why. */
    public static boolean isInvalidAdminPwd(String pwd) {
        String msg = null;
        if (TextUtils.isEmpty(pwd)) {
            msg = "请输入设备管理密码";
        } else if (!ASCII_VISIBLE.matcher(pwd).matches()) {
            msg = "管理密码不支持中文字符和空格";
        } else if (pwd.length() < 5 || pwd.length() > 32) {
            msg = "管理密码长度为5~32位";
        }
        if (msg != null) {
            PrintUtil.ToastMakeText(msg);
        }
        return msg != null;
    }

    /**
     * True when the Wi-Fi name is empty or too long; shows why. A name is at most 32 bytes; when
     * the 5G name is made from it by adding "_5G" (merged), at most 29.
     */
    public static boolean isInvalidSSID(String ssid, boolean merged) {
        int max = merged ? 29 : 32;
        String msg = null;
        if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(ssid.trim())) {
            msg = "Wi-Fi名称不能为空";
        } else if (utf8Length(ssid) > max) {
            msg = "Wi-Fi名称不能超过" + max + "字节";
        } else if (hasControlChar(ssid)) {
            msg = "Wi-Fi名称包含非法字符";
        }
        if (msg != null) {
            PrintUtil.ToastMakeText(msg);
        }
        return msg != null;
    }

    /** True when a non-empty Wi-Fi password is not 8 to 63 visible ASCII characters; shows why. Empty means an open network. */
    public static boolean isInvalidSSIDPwd(String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            return false;
        }
        String msg = null;
        if (!ASCII_VISIBLE.matcher(pwd).matches()) {
            msg = "Wi-Fi密码不支持中文字符和空格";
        } else if (pwd.length() < 8 || pwd.length() > 63) {
            msg = "Wi-Fi密码长度为8~63位";
        }
        if (msg != null) {
            PrintUtil.ToastMakeText(msg);
        }
        return msg != null;
    }

    /** True when the upstream Wi-Fi password is not 8 to 63 characters; shows why. */
    public static boolean isInvalidRepeaterPassWord(String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            PrintUtil.ToastMakeText("请输入Wi-Fi密码");
            return true;
        }
        if (pwd.length() < 8 || pwd.length() > 63 || hasControlChar(pwd)) {
            PrintUtil.ToastMakeText("Wi-Fi密码长度为8~63位");
            return true;
        }
        return false;
    }

    /** True when the router name is empty or over 32 bytes; shows why. */
    public static boolean isInvalidGwName(String name) {
        String msg = null;
        if (name == null || TextUtils.isEmpty(name.trim())) {
            msg = "设备名称不能为空";
        } else if (utf8Length(name.trim()) > 32) {
            msg = "设备名称不能超过32字节";
        } else if (hasControlChar(name)) {
            msg = "设备名称包含非法字符";
        }
        if (msg != null) {
            PrintUtil.ToastMakeText(msg);
        }
        return msg != null;
    }

    /** True when the device name is over 32 bytes; shows why. Empty is allowed (the MAC is used). */
    public static boolean isInvalidDevName(String name) {
        if (name == null || TextUtils.isEmpty(name.trim())) {
            return false;
        }
        String msg = null;
        if (utf8Length(name.trim()) > 32) {
            msg = "设备名称不能超过32字节";
        } else if (hasControlChar(name)) {
            msg = "设备名称包含非法字符";
        }
        if (msg != null) {
            PrintUtil.ToastMakeText(msg);
        }
        return msg != null;
    }

    /**
     * True when a PPPoE account or password is empty or holds \ " ; Chinese characters or spaces.
     * The callers show the message.
     */
    public static boolean isInvalidPPPOE(String text) {
        if (TextUtils.isEmpty(text)) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' || c == '"' || c == ';' || Character.isWhitespace(c) || c > 0x7E || c < 0x20) {
                return true;
            }
        }
        return false;
    }

    /** True when the new file or folder name is empty or holds \ / : * ? " < > |; shows why. */
    public static boolean isInvalidFileName(String name) {
        if (TextUtils.isEmpty(name)) {
            PrintUtil.ToastMakeText("名称不能为空");
            return true;
        }
        if (containsAny(name, FILE_NAME_BAD) || name.startsWith(".") || hasControlChar(name)) {
            PrintUtil.ToastMakeText("名称不支持\\/:*?\"<>|等字符");
            return true;
        }
        return false;
    }

    /** True (acceptable) when the upload name holds none of \ / : * ? " < > | ` '. */
    public static boolean isUploadFileName(String name) {
        return !TextUtils.isEmpty(name) && !containsAny(name, UPLOAD_NAME_BAD) && !hasControlChar(name);
    }

    /** True when the link is not one the router downloads: magnet, http or https. */
    public static boolean isInvalidOfflineURL(String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        String u = url.trim().toLowerCase();
        return !(u.startsWith("magnet:") || u.startsWith("http://") || u.startsWith("https://"));
    }

    /** True when the file is not a torrent. */
    public static boolean isNotTorrent(String name) {
        return TextUtils.isEmpty(name) || !name.trim().toLowerCase().endsWith(".torrent");
    }

    /** True when the text is a host address: four numbers 0-255, the first 1-223 and not 127. */
    public static boolean isIp(String ip) {
        int[] p = parse(ip);
        return p != null && p[0] >= 1 && p[0] <= 223 && p[0] != 127;
    }

    /** True when the text can be a gateway: a host address as isIp. */
    public static boolean isGateway(String gateway) {
        return isIp(gateway);
    }

    /** True when the text can be a DNS server: a host address as isIp. */
    public static boolean isDNS(String dns) {
        return isIp(dns);
    }

    /** True when the DNS field is empty or all zeros ("0.0.0.0", "000.0.0.0"), meaning none. */
    public static boolean isZeroDNS(String dns) {
        if (dns == null || TextUtils.isEmpty(dns.trim())) {
            return true;
        }
        int[] p = parse(dns);
        return p != null && p[0] == 0 && p[1] == 0 && p[2] == 0 && p[3] == 0;
    }

    /** True when the subnet mask is not contiguous ones of length 1 to 30; shows why. */
    public static boolean isInvalidMask(String mask) {
        int[] p = parse(mask);
        boolean bad = true;
        if (p != null) {
            long m = ((long) p[0] << 24) | (p[1] << 16) | (p[2] << 8) | p[3];
            int prefix = Long.bitCount(m);
            long expect = prefix == 0 ? 0 : (0xFFFFFFFFL << (32 - prefix)) & 0xFFFFFFFFL;
            bad = m != expect || prefix < 1 || prefix > 30;
        }
        if (bad) {
            PrintUtil.ToastMakeText("子网掩码非法，请重新输入");
        }
        return bad;
    }

    /**
     * Drops leading zeros of each number of an address: "192.168.001.010" gives "192.168.1.10".
     * Text that is not four dotted numbers comes back trimmed and otherwise unchanged.
     */
    public static String filterZeroIP(String ip) {
        if (ip == null) {
            return null;
        }
        String t = ip.trim();
        java.util.regex.Matcher m = IPV4.matcher(t);
        if (!m.matches()) {
            return t;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= 4; i++) {
            if (i > 1) sb.append('.');
            sb.append(Integer.parseInt(m.group(i)));
        }
        return sb.toString();
    }

    /** The four numbers of a dotted address, or null when it is not one (each 0-255). */
    static int[] parse(String ip) {
        if (ip == null) {
            return null;
        }
        java.util.regex.Matcher m = IPV4.matcher(ip.trim());
        if (!m.matches()) {
            return null;
        }
        int[] p = new int[4];
        for (int i = 0; i < 4; i++) {
            p[i] = Integer.parseInt(m.group(i + 1));
            if (p[i] > 255) {
                return null;
            }
        }
        return p;
    }

    private static int utf8Length(String s) {
        try {
            return s.getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException e) {
            return s.length();
        }
    }

    private static boolean hasControlChar(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (Character.isISOControl(s.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static boolean containsAny(String s, String chars) {
        for (int i = 0; i < s.length(); i++) {
            if (chars.indexOf(s.charAt(i)) >= 0) {
                return true;
            }
        }
        return false;
    }
}
