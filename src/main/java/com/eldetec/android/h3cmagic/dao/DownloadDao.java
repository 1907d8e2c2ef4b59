/*
 * Stores and queries download records through DBUtil's database, with each WHERE clause built as a
 * string. Each record carries a loadType from LoadFileTypeEnum: NOT, IN, SUSPEND, FAILED or
 * SUCCESS. Most queries and bulk updates are scoped to the current account. They match userId
 * against the current user's id followed by the current device's gwSn, both read from the caches
 * on every call. Single-record updates look the row up by id first and do nothing when it is
 * absent. Bulk state changes rewrite only the loadType column of the matching rows.
 */
package com.eldetec.android.h3cmagic.dao;

import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.entity.DownloadFile;
import com.eldetec.android.h3cmagic.entity.enums.LoadFileTypeEnum;
import com.eldetec.android.h3cmagic.utils.DBUtil;

import java.util.ArrayList;
import java.util.List;

public class DownloadDao {

    /**
     * String.valueOf turns any value into text, so null becomes the text null. Each single quote
     * is doubled so the value stays inside a quoted SQL literal: it's becomes it''s.
     */
    private static String escape(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * 保存下载文件
     */
    public static boolean saveDownloadFile(DownloadFile df) {
        // 判断是否已经在数据库中了
        List<DownloadFile> findAlls = DBUtil.getDb().findAllByWhere(DownloadFile.class,
                "name='" + df.getName().replaceAll("'", "''") + "' and userId='" + escape(df.getUserId())
                        + "' and path='" + df.getPath().replaceAll("'", "''") + "' and partitionName='"
                        + escape(df.getPartitionName()) + "' and time='" + escape(df.getTime()) + "'"
                        + " and (loadType=" + LoadFileTypeEnum.IN.getType()
                        + " or loadType="+LoadFileTypeEnum.NOT.getType()+" or loadType = "+LoadFileTypeEnum.SUSPEND.getType()+" or loadType = "+LoadFileTypeEnum.FAILED.getType()+")");
        // An unfinished copy (IN, NOT, SUSPEND or FAILED) with the same name, userId, path,
        // partitionName and time blocks the insert. SUCCESS copies do not, so a finished file can
        // be queued again. Returns true only when the query gave a non-null empty list. The saved
        // userId must hold the user-id-plus-gwSn text for the scoped queries below to find the
        // row.
        if (null != findAlls && findAlls.size() <= 0) {
            DBUtil.getDb().saveBindId(df);
            return true;
        }
        return false;
    }

    /**
     * 下载文件
     */
    public static DownloadFile getNotDownloadFileFirst() {
        // The limit clause is appended to the WHERE text and there is no ORDER BY, so the database
        // decides which NOT row comes back. Returns null when there is none.
        List<DownloadFile> findAllsNot = DBUtil.getDb().findAllByWhere(DownloadFile.class,
                "loadType = " + LoadFileTypeEnum.NOT.getType() +
                        " and userId='" + escape(UserCache.getUser().getUserId() + DeviceCache.getDevice().getGwSn()) + "'"+" limit 1 offset 0");
        if(null != findAllsNot && findAllsNot.size() > 0){
            return findAllsNot.get(0);
        }
        return null;
    }

    /**
     * 获取下载文件列表
     * @param maxDownload 可下载任务数
     * @return 未下载和正在下载的文件
     */
    public static List<DownloadFile> getDownFileBySize(int maxDownload){
        // The limit travels in the ORDER BY text. With maxDownload 3, at most 3 NOT or IN rows are
        // returned, with rows of whichever state has the larger type value first.
        List<DownloadFile> downloadFiles = DBUtil.getDb().findAllByWhere(DownloadFile.class,
                "(loadType = " + LoadFileTypeEnum.NOT.getType() +
                " or loadType = " + LoadFileTypeEnum.IN.getType() +")" +
                        " and userId='" + escape(UserCache.getUser().getUserId() + DeviceCache.getDevice().getGwSn())+
                        "'","loadType DESC limit "+maxDownload+" offset 0");

        return downloadFiles;
    }

    /**
     * 查询下载文件
     */
    public static DownloadFile getDownloadFileById(Object id) {
        DownloadFile df = DBUtil.getDb().findById(id, DownloadFile.class);
        return df;
    }

    /**
     * 查询下载完的文件
     */
    public static List<DownloadFile> getSuccessDownloadFiles() {
        // Newest first by the date column, the one updateDfDateAndType sets.
        List<DownloadFile> downloadFiles = DBUtil.getDb().findAllByWhere(DownloadFile.class,
                "loadType = " + LoadFileTypeEnum.SUCCESS.getType() + " and userId='"
                        + escape(UserCache.getUser().getUserId() + DeviceCache.getDevice().getGwSn()) + "'", "date DESC");
        return downloadFiles;
    }

    /**
     * 查询未下完的文件
     */
    public static List<DownloadFile> getNotDownloadFiles() {
        List<DownloadFile> downloadFiles = DBUtil.getDb().findAllByWhere(DownloadFile.class,
                "(loadType = " + LoadFileTypeEnum.NOT.getType()
                        +" or loadType = "+LoadFileTypeEnum.SUSPEND.getType()+" or loadType = "+LoadFileTypeEnum.FAILED.getType()+" or loadType = "+LoadFileTypeEnum.IN.getType() +") and userId='"
                        + escape(UserCache.getUser().getUserId() + DeviceCache.getDevice().getGwSn()) + "'");
        return downloadFiles;
    }

    /**
     * 是否有未下完的文件
     */
    public static boolean isNotDownloadFiles() {
        // At most one row is fetched, since only existence matters. A null result counts as none.
        List<DownloadFile> downloadFiles = DBUtil.getDb().findAllByWhere(DownloadFile.class,
                "(loadType = " + LoadFileTypeEnum.NOT.getType()
                        +" or loadType = "+LoadFileTypeEnum.SUSPEND.getType()+" or loadType = "+LoadFileTypeEnum.FAILED.getType()+" or loadType = "+LoadFileTypeEnum.IN.getType() +") and userId='"
                        + escape(UserCache.getUser().getUserId() + DeviceCache.getDevice().getGwSn()) + "'"+" limit 1 offset 0");
        return downloadFiles != null && downloadFiles.size()>0;
    }

    /**
     * 删除下载完成的
     */
    public static void deleteSuccessDownloadFiles() {
        DBUtil.getDb().deleteByWhere(DownloadFile.class,
                "loadType = " + LoadFileTypeEnum.SUCCESS.getType() + " and userId='"
                        + escape(UserCache.getUser().getUserId() + DeviceCache.getDevice().getGwSn()) + "'");
    }

    /**
     * 删除未下完
     */
    public static void deleteNotDownloadFiles() {
        // Removes every unfinished record of the account, including ones marked IN.
        DBUtil.getDb().deleteByWhere(DownloadFile.class,
                "(loadType = " + LoadFileTypeEnum.NOT.getType()
                        +" or loadType = "+LoadFileTypeEnum.SUSPEND.getType()+" or loadType = "+LoadFileTypeEnum.FAILED.getType()+" or loadType = "+LoadFileTypeEnum.IN.getType() +") and userId='"
                        + escape(UserCache.getUser().getUserId() + DeviceCache.getDevice().getGwSn()) + "'");
    }

    /**
     * 删除一个下载文件
     */
    public static void deleteDownloadFileById(int id) {
        // Deletes by primary key with no account check.
        DBUtil.getDb().deleteById(DownloadFile.class, id);
    }

    public static void updateDownloadFile(DownloadFile df) {
        if (null != df) {
            // The lookup only guards the write. The passed object is what gets saved, not the
            // fetched one, so all of its fields overwrite the row.
            DownloadFile find = getDownloadFileById(df.getId());
            if (null != find) {
                DBUtil.getDb().update(df);
            }
        }
    }

    public static void updateDownloadFileByFileType(Integer fileId, LoadFileTypeEnum fileType) {
        DownloadFile find = getDownloadFileById(fileId);
        if (null != find) {
            // Only loadType changes before the full row is written back.
            find.setLoadType(fileType.getType());
            DBUtil.getDb().update(find);
        }
    }

    public static void updateDownloadFileResume(Integer fileId, String resume){
        DownloadFile find = getDownloadFileById(fileId);
        if (null != find) {
            find.setResume(resume);
            DBUtil.getDb().update(find);
        }
    }

    public static void updateDfDateAndType(Integer fileId, int type, long date) {
        DownloadFile find = getDownloadFileById(fileId);
        if (null != find) {
            find.setLoadType(type);
            // The date stored here is the column getSuccessDownloadFiles sorts by.
            find.setDate(date);
            DBUtil.getDb().update(find);
        }
    }

    public static void updateDfFailMsg(Integer fileId, int type, String failureMsg) {
        DownloadFile find = getDownloadFileById(fileId);
        if (null != find) {
            // The message and the new type are stored together, so a FAILED row can carry its
            // reason.
            find.setDownFailMsg(failureMsg);
            find.setLoadType(type);
            DBUtil.getDb().update(find);
        }
    }

    public static void updateDFileProgById(Integer fileId, long totalSize, int progress) {
        DownloadFile find = getDownloadFileById(fileId);
        if (null != find) {
            // totalSize goes into downloadSize and progress into currentProgress; no range is
            // checked here.
            find.setDownloadSize(totalSize);
            find.setCurrentProgress(progress);
            DBUtil.getDb().update(find);
        }
    }

    /**
     * 获取下载失败的文件
     * @return 下载失败的文件
     */
    public static List<DownloadFile> getDownloadFail(){
        List<DownloadFile> downloadFiles = DBUtil.getDb().findAllByWhere(DownloadFile.class,
                "loadType = " + LoadFileTypeEnum.FAILED.getType() +
                        " and userId='" + escape(UserCache.getUser().getUserId() + DeviceCache.getDevice().getGwSn()) +
                        "'");

        return downloadFiles;
    }

    /**
     * 获取正在下载的文件
     * @return 正在下载的文件
     */
    public static List<DownloadFile> getInDownloadFiles(){
        List<DownloadFile> downloadFiles = DBUtil.getDb().findAllByWhere(DownloadFile.class,
                "loadType = " + LoadFileTypeEnum.IN.getType() +
                        " and userId='" + escape(UserCache.getUser().getUserId() + DeviceCache.getDevice().getGwSn()) +
                        "'");

        return downloadFiles;
    }

    /**
     * 保存下载文件列表
     *
     * @param datas List<DownloadFile>
     */
    public static void saveDownloadFiles(List<DownloadFile> datas) {
        // Bulk insert without the duplicate check that saveDownloadFile makes.
        DBUtil.getDb().save(datas);
    }

    /**
     * 更新暂停的文件
     */
    public static void updateDownloadFileSuspend() {
        List<String> list = new ArrayList<String>();
        // The column list limits the update to loadType, so the blank DownloadFile's other fields
        // are not written.
        list.add("loadType");
        DownloadFile fU = new DownloadFile();
        fU.setLoadType(LoadFileTypeEnum.SUSPEND.getType());
        // Every non-SUCCESS row of the account becomes SUSPEND, whether it was NOT, IN or FAILED.
        DBUtil.getDb().update(fU, list, " loadType != "
                + LoadFileTypeEnum.SUCCESS.getType() + " and userId='"+escape(UserCache.getUser().getUserId()+ DeviceCache.getDevice().getGwSn()) +"'");
    }
    /**
     * 将暂停和失败的文件改为未下载
     */
    public static void updateDownloadFileNot() {
        List<String> list = new ArrayList<String>();
        list.add("loadType");
        DownloadFile fU = new DownloadFile();
        fU.setLoadType(LoadFileTypeEnum.NOT.getType());
        // Only SUSPEND and FAILED rows go back to NOT; IN rows keep their state.
        DBUtil.getDb().update(fU, list, " (loadType = "
                + LoadFileTypeEnum.SUSPEND.getType() + " or loadType = "+LoadFileTypeEnum.FAILED.getType()+") and userId='"+escape(UserCache.getUser().getUserId()+ DeviceCache.getDevice().getGwSn()) +"'");
    }
}
