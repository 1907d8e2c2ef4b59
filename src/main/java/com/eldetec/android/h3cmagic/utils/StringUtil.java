/*
 * Static string helpers: joining and splitting lists with "," or "#", measuring byte width and
 * spotting emoji in user input, percent-encoding URL paths, building favicon URLs and checking web
 * addresses, matching bookmarks by normalized URL, comparing dotted version strings, and turning a
 * weekday bitmask into a Chinese label. The methods keep no state of their own and can be called
 * in any order. A few read app caches (StringCache, UserCache) or show a toast. isBookmarkExist
 * relies on removeLastSlash for its normalization.
 */
package com.eldetec.android.h3cmagic.utils;

import android.text.TextUtils;

import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.utils.MD5Util;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.entity.OfflineDownBookmark;
import com.eldetec.android.h3cmagic.utils.punycode.PunycodeUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class StringUtil {

    /**
     * 将List<String>转化为String
     *
     * @param strList
     * @return
     */
    public static String listToString(List<String> strList) {
        // A null list gives null while an empty list gives ""; a null element is appended as the
        // text "null".
        if (strList == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        // The flag turns true after the first element, so "#" goes before every element but the
        // first: [a, b, c] becomes "a#b#c".
        boolean isFirst = false;
        for (String str : strList) {
            if (isFirst) {
                sb.append("#");
            } else {
                isFirst = true;
            }
            sb.append(str);
        }
        return sb.toString();
    }

    /**
     * 将List<Integer>转化为String
     *
     * @param strList
     * @return
     */
    public static String listIntToString(List<Integer> strList) {
        if (strList == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        boolean isFirst = false;
        for (Integer str : strList) {
            if (isFirst) {
                sb.append(",");
            } else {
                isFirst = true;
            }
            // Same shape as listToString but joined with ","; each element must be non-null
            // because intValue is called on it, e.g. [1, 2, 3] becomes "1,2,3".
            sb.append(str.intValue());
        }
        return sb.toString();
    }

    /**
     * 中文字節数取得
     *
     * @param str 対象文字列
     * @return 字节数
     */
    public static int getByte(String str) {
        int count = 0;
        // Steps by code point rather than by char, so a surrogate pair is counted once; code
        // points 0–255 add 1 and all others add 2, e.g. "a中" gives 1 + 2 = 3.
        for (int i = 0; i < str.length(); i = str.offsetByCodePoints(i, 1)) {
            //半角英数
            int codePoint = Character.codePointAt(str, i);
            if (codePoint >= 0 && codePoint <= 255) {
                count += 1;
            } else {
                count += 2;
            }
        }
        return count;
    }

    /**
     * 检测是否有emoji表情
     *
     * @param source
     * @return
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        // Checks each UTF-16 char on its own; on the first hit it shows a toast and returns true,
        // so the toast appears at most once per call.
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (isEmojiCharacter(codePoint)) {
                //确认有表情字符
                PrintUtil.toastMakeText("不支持输入Emoji表情符号");
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true for any char outside the listed ranges. A char never exceeds 0xFFFF, so the
     * 0x10000–0x10FFFF range never matches; surrogate halves (0xD800–0xDFFF) are therefore
     * flagged, which is how characters above the Basic Multilingual Plane are caught, along with
     * control chars below 0x20 other than tab, LF and CR, and 0xFFFE and 0xFFFF.
     */
    public static boolean isEmojiCharacter(char codePoint) {
        return !((codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }


    /**
     * Pads to two digits: 7 gives "07", 12 gives "12"; any value below 10, negatives included,
     * gets a leading "0".
     */
    public static String unidigit(int str) {
        return str < 10 ? "0" + str : String.valueOf(str);
    }

    /** A hash that agrees with equalsIgnoreCase: each char is folded to upper and then lower case. */
    public static int ignoreCaseHash(String s) {
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
        }
        return h;
    }

    /**
     * 格式化URL中PATH,除了'/'和'.'以外的path全部utf-8编码
     *
     * @param URL http://files.example/api/v1/net/000000000000/2016-07-20/截图21.png
     * @return http://files.example/api/v1/net/000000000000/2016-07-20/%E6%88%AA%E5%9B%BE21.png
     */
    public static String formatURLPaht(String URL) {
        try {
            StringBuffer newUrl;
            if (URL.startsWith("http://")) {
                newUrl = new StringBuffer("http://");
            } else if (URL.startsWith("https://")) {
                newUrl = new StringBuffer("https://");
            } else {
                newUrl = new StringBuffer();
            }
            String[] urlPaths = URL.replace(newUrl.toString(), "").split("/");
            newUrl.append(urlPaths[0]);
            for (int i = 1, len = urlPaths.length - 1; i < len; i++) {
                newUrl.append("/" + URLEncoder.encode(urlPaths[i], "utf-8"));
            }
            //文件名
            String endPath = urlPaths[urlPaths.length - 1];
            String tail = "";
            // The last segment is split at its final "." so the extension stays unencoded:
            // "pic.x.png" encodes "pic.x" and keeps ".png" as tail; the "?" split is used only
            // when the segment has no "." at all.
            if (endPath.lastIndexOf(".") != -1) {
                newUrl.append("/" + URLEncoder.encode(endPath.substring(0, endPath.lastIndexOf(".")), "utf-8"));
                tail = endPath.substring(endPath.lastIndexOf("."));
            } else if (endPath.lastIndexOf("?") != -1) {
                newUrl.append("/" + URLEncoder.encode(endPath.substring(0, endPath.lastIndexOf("?")), "utf-8"));
                tail = endPath.substring(endPath.lastIndexOf("?"));
            } else {
                newUrl.append("/" + URLEncoder.encode(endPath, "utf-8"));
            }

            return newUrl.toString().replace("+", "%20") + tail;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String ossPathSign(String gwSn, String mobileNo) {
        String sign = MD5Util.MD5Encode(gwSn + mobileNo);
        // Keeps the first four and last four characters of the MD5 text, giving an eight-character
        // tag; MD5Encode must return at least four characters.
        sign = sign.substring(0, 4) + sign.substring(sign.length() - 4);
        return sign;
    }

    /**
     * 获取缓存的图片签名
     *
     * @param url
     * @return
     */
    public static String imageCacheSignature(String url) {
        StringBuilder stringBuilder = new StringBuilder(url);
        int index = stringBuilder.indexOf("download_level");
        String time;
        if (index != -1) {
            // The signature starts 16 characters after the start of "download_level", past the
            // 14-letter name and two more characters, and runs to the end of the URL.
            time = stringBuilder.substring(index + 16);
        } else {
            // A digits-only cached partition name is replaced by "Magic".
            String partition = TextUtils.isDigitsOnly(StringCache.get("partitionName")) ? "Magic" :
                StringCache.get("partitionName");
            index = stringBuilder.lastIndexOf(partition);
            stringBuilder.append("?partitionName=" + partition);
            // The partition query is appended before slicing, so the result runs from just past
            // the name and one separator to the end: "a/Magic/x.png" gives
            // "x.png?partitionName=Magic".
            time = stringBuilder.substring(index + String.valueOf(partition).length() + 1);
        }
        return time;
    }

    /**
     * 获取锁屏的用户的key
     */
    public static String getLockKey() {
        // The key is the fixed prefix plus the current user id, or the bare prefix when the id is
        // empty, so each user gets a separate entry.
        return "GESTURE_existence" + (TextUtils.isEmpty(UserCache.getUser().getUserId())
            ? "" : UserCache.getUser().getUserId());
    }

    public static String getIsLockKey() {
        return "GesturePwd" + (TextUtils.isEmpty(UserCache.getUser().getUserId())
            ? "" : UserCache.getUser().getUserId());
    }

    /**
     * 将字符串转换成数组
     *
     * @param strVal 待转换的值   "1,2,3"
     * @return 转换后的值：{"1" , "2" , "3"}
     */
    public static List<String> splitString(String strVal) {
        // Empty or null input gives null. The result is copied into an ArrayList because
        // Arrays.asList is fixed-size, so callers can add or remove; split drops trailing empty
        // items, so "1,2," gives ["1", "2"] while "1,,2" keeps an empty middle item.
        if (TextUtils.isEmpty(strVal)) {
            return null;
        }
        return new ArrayList<String>(Arrays.asList(strVal.split(",")));
    }

    public static String splitList(List<String> strList) {
        // Unlike listToString, a null or empty list gives "" here; the separator follows every
        // element but the last, so [a, b] becomes "a,b".
        if (strList == null || strList.isEmpty()) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < strList.size(); i++) {
            stringBuilder.append(i == strList.size() - 1 ? strList.get(i) :
                strList.get(i) + ",");
        }
        return stringBuilder.toString();
    }

    public static String splitListTwo(List<String> strList) {
        // Same as splitList but joined with "#".
        if (strList == null || strList.isEmpty()) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < strList.size(); i++) {
            stringBuilder.append(i == strList.size() - 1 ? strList.get(i) :
                strList.get(i) + "#");
        }
        return stringBuilder.toString();
    }


    public static String splitIntegerList(List<Integer> strList) {
        if (strList == null || strList.isEmpty()) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < strList.size(); i++) {
            // The last element is appended as an Integer and the others through String.valueOf,
            // which gives the same text, e.g. [1, 2] becomes "1#2".
            stringBuilder.append(i == strList.size() - 1 ? strList.get(i) :
                String.valueOf(strList.get(i)) + "#");
        }
        return stringBuilder.toString();
    }

    public static String getRandomString(int length) {
        //length表示生成字符串的长度
        String base = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly from 36 lowercase letters and digits with a fresh
            // Random; a length of zero or less gives "".
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    /**
     * version1 > version2 return 1
     * version1 < version2 return -1
     * version1 = version2 return 0
     *
     * @param version1
     * @param version2
     * @return
     */
    public static int compareVersion(String version1, String version2) {
        // Identical strings return 0 before any parsing, so even equal non-numeric strings compare
        // equal.
        if (version1.equals(version2)) {
            return 0;
        }
        try {
            String[] version1Array = version1.split("\\.");
            String[] version2Array = version2.split("\\.");
            int index = 0;
            int minLen = Math.min(version1Array.length, version2Array.length);
            int diff = 0;
            // diff is assigned inside the loop test, so the loop stops at the first differing part
            // with diff holding that difference; if every shared part matches, diff stays 0 and
            // index equals minLen. E.g. "1.10" vs "1.9": 1-1=0, then 10-9=1, so 1 is returned.
            while (index < minLen
                && (diff = Integer.parseInt(version1Array[index]) - Integer.parseInt(version2Array[index]))
                == 0) {
                index++;
            }
            if (diff != 0) {
                return diff > 0 ? 1 : -1;
            }
            //即使在位数上不同，但是高位的版本号都相同的情况下，版本号高的,位数多的版本号大。
            for (int i = index; i < version1Array.length; i++) {
                if (Integer.parseInt(version1Array[i]) > 0) {
                    return 1;
                }
            }

            for (int i = index; i < version2Array.length; i++) {
                if (Integer.parseInt(version2Array[i]) > 0) {
                    return -1;
                }
            }
        } catch (Exception e) {
            return 0;
        }
        return 0;
    }

    /**
     * 根据url得到网站的icon地址
     *
     * @param url
     * @return
     */
    public static String getWebsiteIcon(String url) {
        String iconUrl = "";
        if (!TextUtils.isEmpty(url)) {
            String urlLower = url.toLowerCase().trim();
            if (urlLower.startsWith("http://") && urlLower.length() > "http://".length()) {
                String httpStr = urlLower.substring("http://".length());
                // A "/" at position 0 does not cut, in which case the whole remainder is kept
                // before "/favicon.ico".
                if (httpStr.contains("/") && httpStr.indexOf("/") > 0) {
                    iconUrl = httpStr.substring(0, httpStr.indexOf("/")) + "/favicon.ico";
                } else {
                    iconUrl = httpStr + "/favicon.ico";
                }
                iconUrl = "http://" + iconUrl;
            } else if (urlLower.startsWith("https://") && urlLower.length() > "https://".length()) {
                String httpsStr = urlLower.substring("https://".length());
                if (httpsStr.contains("/") && httpsStr.indexOf("/") > 0) {
                    iconUrl = httpsStr.substring(0, httpsStr.indexOf("/")) + "/favicon.ico";
                } else {
                    iconUrl = httpsStr + "/favicon.ico";
                }
                iconUrl = "https://" + iconUrl;
            } else {
                if (urlLower.contains("/") && urlLower.indexOf("/") > 0) {
                    iconUrl = urlLower.substring(0, urlLower.indexOf("/")) + "/favicon.ico";
                } else {
                    iconUrl = urlLower + "/favicon.ico";
                }
                iconUrl = "http://" + iconUrl;
            }
        }
        return iconUrl;
    }

    public static boolean isNetworkAddress(String str) {
        if (!TextUtils.isEmpty(str)) {
            String strLowerCase = str.toLowerCase().trim();
            // The text is lowercased, so the prefix test ignores case; at least one character must
            // follow the prefix, and nothing after it is validated.
            if ((strLowerCase.startsWith("http://") && strLowerCase.length() > "http://".length())
                || (strLowerCase.startsWith("https://") && strLowerCase.length() > "https://".length())
                || (strLowerCase.startsWith("www.") && strLowerCase.length() > "www.".length())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否是网络地址
     *
     * @param str
     * @return
     */
    public static boolean isNetworkAddressMore(String str) {
        if (!TextUtils.isEmpty(str)) {
            if (str.startsWith("http://") && str.length() > "http://".length()) {
                String temp = str.substring("http://".length());
                if (temp.contains("/") && temp.indexOf("/") > 0) {
                    // Only the part before the first "/" is kept, so a path is dropped and just
                    // scheme, host and optional port are checked.
                    temp = temp.substring(0, temp.indexOf("/"));
                }
                PrintUtil.log("---punycode temp = " + temp + " \n -- " + PunycodeUtil.chinese2punycode(temp));
                temp = "http://" + PunycodeUtil.chinese2punycode(temp);
                return temp.matches(WEBSITE_REGULAR);
            } else if (str.startsWith("https://") && str.length() > "https://".length()) {
                String temp = str.substring("https://".length());
                if (temp.contains("/") && temp.indexOf("/") > 0) {
                    temp = temp.substring(0, temp.indexOf("/"));
                }
                PrintUtil.log("---punycode temp = " + temp + " \n -- " + PunycodeUtil.chinese2punycode(temp));
                temp = "https://" + PunycodeUtil.chinese2punycode(temp);
                return temp.matches(WEBSITE_REGULAR);
            }
        }
        return false;
    }

    //匹配website
    public static final String WEBSITE_REGULAR = "^(?=^.{3,255}$)(http(s)?:\\/\\/){1}(www\\.)?[a-zA-Z0-9][-a-zA-Z0-9]{0,62}(\\.[a-zA-Z0-9][-a-zA-Z0-9]{0,62})+(:\\d+)*$";

    /**
     * 根据url查询书签是否存在
     *
     * @param list
     * @return 是否存在而且不能是当前书签
     */
    public static boolean isBookmarkExist(List<OfflineDownBookmark> list, String url, OfflineDownBookmark currentVo) {
        if (!TextUtils.isEmpty(url) && list != null && !list.isEmpty()) {
            url = removeLastSlash(url.toLowerCase().trim());
            if (url.startsWith("http://") && url.length() > "http://".length()) {
                url = url.substring("http://".length());
            } else if (url.startsWith("https://") && url.length() > "https://".length()) {
                url = url.substring("https://".length());
            }
            for (OfflineDownBookmark favorite : list) {
                if (favorite == null || favorite.getWebsiteUrl() == null) {
                    continue;
                }
                // The bookmark being edited is skipped by equals so it is not reported as its own
                // duplicate.
                if (currentVo != null && currentVo.equals(favorite)) {
                    continue;
                }
                String favoriteUrl = favorite.getWebsiteUrl();
                if (!TextUtils.isEmpty(favoriteUrl)) {
                    favoriteUrl = removeLastSlash(favoriteUrl.toLowerCase().trim());
                    if (favoriteUrl.equals("http://" + url) || favoriteUrl.equals("https://" + url)) {
                        return true;
                    }
                    continue;
                }
            }
        }
        return false;
    }

    /**
     * 直到url中最后一个字不是"/",删除后返回
     */
    public static String removeLastSlash(String url) {
        // Recurses once per trailing "/": "a.com//" gives "a.com", "/" gives "", and null or empty
        // input is returned unchanged.
        if (!TextUtils.isEmpty(url) && "/".equals(url.substring(url.length() - 1, url.length()))) {
            if (url.length() > 1) {
                url = removeLastSlash(url.substring(0, url.length() - 1));
            } else {
                url = "";
            }
        }
        return url;
    }

    /**
     * 将星期位掩码转换成中文描述
     *
     * @return
     */
    public static String transformWeek(int weekJson) {
        String week = "";
        boolean isWeekend = false, isWork = false;
        // Bit 0x1 is Sunday, bits 0x2 to 0x20 are Monday to Friday and 0x40 is Saturday; higher
        // bits are ignored. Sunday plus Saturday sets isWeekend, all five weekdays set isWork.
        if ((weekJson & 0x1) != 0 && ((weekJson & 0x40) != 0)) {
            isWeekend = true;
        }
        if ((weekJson & 0x2) != 0 && ((weekJson & 0x4) != 0) && ((weekJson & 0x8) != 0)
            && ((weekJson & 0x10) != 0) && ((weekJson & 0x20) != 0)) {
            isWork = true;
        }
        // Both flags give "每天"; otherwise the weekday and weekend parts are chosen separately,
        // e.g. 0x7E gives "工作日 周六", 0x41 gives "周末" and 0 gives "".
        if (isWeekend && isWork) {
            week = "每天";
        } else {
            if (isWork) {
                week += "工作日 ";
            } else {
                if ((weekJson & 0x2) != 0) {
                    week += "周一 ";
                }
                if ((weekJson & 0x4) != 0) {
                    week += "周二 ";
                }
                if ((weekJson & 0x8) != 0) {
                    week += "周三 ";
                }
                if ((weekJson & 0x10) != 0) {
                    week += "周四 ";
                }
                if ((weekJson & 0x20) != 0) {
                    week += "周五 ";
                }
            }
            if (isWeekend) {
                week += "周末";
            } else {
                if ((weekJson & 0x40) != 0) {
                    week += "周六 ";
                }
                if ((weekJson & 0x1) != 0) {
                    week += "周日";
                }
            }
        }

        // trim removes the trailing space left after the last label.
        return week.trim();
    }
}
