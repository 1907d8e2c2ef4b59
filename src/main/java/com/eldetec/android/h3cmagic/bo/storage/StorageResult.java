/*
 * Holds one storage-service response: a text return code, an optional error message, the raw
 * response text and an attributeStatus payload that the typed accessors parse through JSONUtil.
 * Callers test isSuccess or isLoadComplete and read the payload as an object, list or string map.
 * On failure they call printError, which shows either the stored message or one chosen from the
 * return code.
 */
package com.eldetec.android.h3cmagic.bo.storage;

import android.text.TextUtils;

import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.entity.Key;

import java.util.List;
import java.util.Map;

public class StorageResult {
    /**
     * Return code compared as text, where "0" means success and "110" means no more data. printMsg
     * switches on it, so it must be non-null whenever printError falls through to printMsg.
     */
    private String retCode;
    private String errorMsg;
    /**
     * Raw response text, which StorageResultCallBack sets after a successful parse; the parse
     * helpers below read attributeStatus instead.
     */
    private String json;
    private int portNum;
    private int eleType;
    /**
     * Payload text read by getObj, getListObj, getMap, getListMap and getData.
     */
    private String attributeStatus;


    public boolean isSuccess(){
        return "0".equals(retCode);
    }

    /**
     * printMsg maps "110" to a no-more-data message, so a paged list can treat this code as its
     * end rather than as an error.
     */
    public boolean isLoadComplete(){
        return "110".equals(retCode);
    }


    /**
     * A non-empty errorMsg wins over the code table. The failure result built by
     * StorageResultCallBack.onFailed carries its own message, so printMsg is not reached for it.
     */
    public void printError(){
        if(!TextUtils.isEmpty(errorMsg)){
            PrintUtil.ToastMakeText(errorMsg);
        }else{
            printMsg();
        }
    }

    public <T> T getObj(Class<T> cls){
        return JSONUtil.getObj(attributeStatus, cls);
    }
    public <T> List<T> getListObj(Class<T> cls){
        return JSONUtil.getListObj(attributeStatus, cls);
    }

    public Map<String, String> getMap() {
        return JSONUtil.getMapStr(attributeStatus);
    }

    public List<Map<String, String>> getListMap() {
        return JSONUtil.getListMapStr(attributeStatus);
    }


    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public int getPortNum() {
        return portNum;
    }

    public void setPortNum(int portNum) {
        this.portNum = portNum;
    }

    public int getEleType() {
        return eleType;
    }

    public void setEleType(int eleType) {
        this.eleType = eleType;
    }

    public String getAttributeStatus() {
        return attributeStatus;
    }

    public void setAttributeStatus(String attributeStatus) {
        this.attributeStatus = attributeStatus;
    }

    /**
     * Returns the same value as getAttributeStatus.
     */
    public String getData(){
       return attributeStatus;
    }

    /**
     * Picks a message from the fixed code table, then from the Key.RETCODE lookup, then from a
     * numeric fallback, and shows it as a toast.
     */
    private void printMsg(){
        String msg;
        switch (retCode){
            case "101":
                msg = "设备上传或下载队列任务繁忙";
                break;
            case "102":
                msg = "硬盘空间不足";
                break;
            case "103":
                msg = "硬盘未就绪，操作失败";
                break;
            case "104":
                msg = "文件已存在";
                break;
            case "105":
                msg = "文件夹已存在";
                break;
            case "106":
                msg = "文件或文件夹操作失败";
                break;
            case "107":
                msg = "数据库操作失败";
                break;
            case "108":
                msg = "数据查询失败";
                break;
            case "109":
                msg = "标签操作失败";
                break;
            case "110":
                msg = "没有更多数据";
                break;
            case "111":
                msg = "源文件不存在，请确认磁盘或者目录是否正常";
                break;
            case "112":
                msg = "源文件夹不存在，请确认磁盘或者目录是否正常";
                break;
            case "113":
                msg = "创建标签失败";
                break;
            case "114":
                msg = "删除标签失败";
                break;
            case "115":
                msg = "标签已存在";
                break;
            case "116":
                msg = "标签规格已满";
                break;
            case "117":
                msg = "标签搜索失败";
                break;
            case "118":
                msg = "图片搜索失败";
                break;
            case "119":
                msg = "图片时间列表查询失败";
                break;
            case "120":
                msg = "图片地址列表查询失败";
                break;
            case "121":
                msg = "URL查询失败";
                break;
            case "122":
                msg = "文件名对目标文件夹过长";
                break;
            case "123":
                msg = "文件操作正忙";
                break;
            case "124":
                msg = "文件正被其他操作占用";
                break;
            case "125":
                msg = "USB弹出错误";
                break;
            case "126":
                msg = "存储备份错误";
                break;
            case "127":
                msg = "操作正在处理，请不要移除移动硬盘";
                break;
            case "128":
                msg = "备份参数未设置";
                break;
            case "134":
                msg = "处理中";
                break;
            case "145":
                msg = "硬盘备份失败，未检测到内置硬盘";
                break;
            default:
                // Codes not listed above are looked up in Key.RETCODE.
                msg = Key.RETCODE.get(retCode);
        }
        // When no text was found, a numeric code from 0 to 400, such as "300", gives the
        // version-mismatch message. A code above 400, a negative code, or a non-numeric code like
        // "abc" keeps the network-error message; the parse failure for "abc" is caught.
        if(TextUtils.isEmpty(msg)){
            msg = "网络异常，请稍候再试";
            try {
                int i = Integer.parseInt(retCode);
                if(i >= 0 && i <= 400){
                    msg = "APP与设备版本不匹配，请升级APP";
                }else{
                    msg = "网络异常，请稍候再试";
                }
            } catch (Exception ignored) {
            }
        }
        // Code "10" is never shown as a toast, even though a message was chosen for it.
        if(!"10".equals(retCode)) {
            PrintUtil.ToastMakeText(msg);
        }
    }

}
