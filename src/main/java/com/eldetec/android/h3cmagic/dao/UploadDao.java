/*
 * Keeps the upload queue in DBUtil's database: records are inserted, listed by loadType, updated
 * and deleted with WHERE clauses built as strings. Queries and bulk state changes are scoped to
 * the current account. Its userId is the current user's id followed by the device's gwSn, read
 * from UserCache and DeviceCache at call time. Most single-record updates load the row by id and
 * leave a row already in SUCCESS untouched, so a finished upload keeps its final state.
 * updateUfTypeAndDate and updateUploadFile skip that check. Bulk updates write only the loadType
 * column.
 */
package com.eldetec.android.h3cmagic.dao;

import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.entity.UploadFile;
import com.eldetec.android.h3cmagic.entity.enums.LoadFileTypeEnum;
import com.eldetec.android.h3cmagic.utils.DBUtil;

import java.util.ArrayList;
import java.util.List;

public class UploadDao {

    /**
     * String.valueOf makes null into the text null, and doubling single quotes keeps the value
     * inside its quoted literal: it's becomes it''s.
     */
    private static String escape(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * 保存上传文件
     */
    public static boolean saveUploadFile(UploadFile uf) {
        // 判断是否已经在数据库中了
        List<UploadFile> findAlls = DBUtil.getDb().findAllByWhere(UploadFile.class,
                "name='" + uf.getName().replaceAll("'", "''") + "' and userId='" + escape(uf.getUserId())
                        + "' and path='" + uf.getPath().replaceAll("'", "''") + "' and partitionName='"
                        + escape(uf.getPartitionName()) + "'" + " and (loadType=" + LoadFileTypeEnum.IN.getType()+" or loadType="+LoadFileTypeEnum.NOT.getType() + ")");
        // Only a NOT or IN copy with the same name, userId, path and partitionName blocks the
        // insert. Unlike downloads, time is not compared, and SUSPEND, FAILED or SUCCESS copies
        // let a new row in. Returns true only when the query returned a non-null empty list.
        if (null != findAlls && findAlls.size() <= 0) {
            DBUtil.getDb().saveBindId(uf);
            return true;
        }
        return false;
    }

    /**
     * 保存上传文件列表
     * @param datas List<UploadFile>
     */
    public static void saveUploadFiles(List<UploadFile> datas){
        // Bulk insert without saveUploadFile's duplicate check.
        DBUtil.getDb().save(datas);
    }

    /**
     * 查询上传文件
     */
    public static UploadFile getUploadFileById(Object id) {
        UploadFile d = DBUtil.getDb().findById(id, UploadFile.class);
        return d;
    }

    /**
     * 获取所有上传文件
     */
    public static List<UploadFile> getUploadFileByUser(){
        // Every state for the account, newest date first.
        List<UploadFile> ufs = DBUtil.getDb().findAllByWhere(UploadFile.class,
                "userId='" + escape(UserCache.getUser().getUserId() + DeviceCache.getDevice().getGwSn()) + "'", "date DESC");
        return ufs;
    }


    /**
     * 获取第一个上传文件
     */
    public static UploadFile getFirstNotUploadFile() {
        // The limit is appended to the WHERE text and there is no ORDER BY, so the database
        // decides which NOT row is first. Returns null when there is none.
        List<UploadFile> findAllsNot = DBUtil.getDb().findAllByWhere(UploadFile.class,
                "loadType = " + LoadFileTypeEnum.NOT.getType()+" and userId='"+ escape(UserCache.getUser().getUserId() + DeviceCache.getDevice().getGwSn())
                +"'"+" limit 1 offset 0");
        if (null != findAllsNot && findAllsNot.size() > 0) {
            return findAllsNot.get(0);
        }
        return null;
    }
    /**
     * Returns up to maxUpload NOT or IN rows, sorted by loadType descending, so rows of whichever
     * state has the larger type value come first. The limit is carried in the ORDER BY text; with
     * 2, at most two rows come back.
     */
    public static List<UploadFile> getUpFileBySize(int maxUpload) {
        List<UploadFile> ufiles = DBUtil.getDb().findAllByWhere(UploadFile.class,
                "(loadType = " + LoadFileTypeEnum.NOT.getType()+
                        " or loadType = "+LoadFileTypeEnum.IN.getType()+")" +
                " and userId='"+ escape(UserCache.getUser().getUserId()+ DeviceCache.getDevice().getGwSn()) +"'" +
                "","loadType DESC limit "+maxUpload+" offset 0");
        return ufiles;
    }

    /**
     * 查询上传完成的文件
     */
    public static List<UploadFile> getSuccessUploadFiles() {
        // Newest first by the date that updateUfTypeAndDate stores.
        List<UploadFile> ufs = DBUtil.getDb().findAllByWhere(UploadFile.class,
                "loadType = " + LoadFileTypeEnum.SUCCESS.getType() + " and userId='"
                        + escape(UserCache.getUser().getUserId() + DeviceCache.getDevice().getGwSn()) + "'", "date DESC");
        return ufs;
    }

    /**
     * 查询上传未完成的文件
     */
    public static List<UploadFile> getNotUploadFiles() {
        List<UploadFile> ufs = DBUtil.getDb().findAllByWhere(UploadFile.class,
                "(loadType = " + LoadFileTypeEnum.NOT.getType()
                        +" or loadType = "+LoadFileTypeEnum.SUSPEND.getType()+" or loadType = "+LoadFileTypeEnum.FAILED.getType()+" or loadType = "+LoadFileTypeEnum.IN.getType() +") and userId='"
                        + escape(UserCache.getUser().getUserId() + DeviceCache.getDevice().getGwSn()) + "'");
        return ufs;
    }

    /**
     * 是否有上传未完成的文件
     */
    public static boolean isNotUploadFiles() {
        // At most one row is fetched, since only existence matters.
        List<UploadFile> ufs = DBUtil.getDb().findAllByWhere(UploadFile.class,
                "(loadType = " + LoadFileTypeEnum.NOT.getType()
                        +" or loadType = "+LoadFileTypeEnum.SUSPEND.getType()+" or loadType = "+LoadFileTypeEnum.FAILED.getType()+" or loadType = "+LoadFileTypeEnum.IN.getType() +") and userId='"
                        + escape(UserCache.getUser().getUserId() + DeviceCache.getDevice().getGwSn()) + "'"+" limit 1 offset 0");
        return ufs.size() > 0;
    }

    /**
     * 删除未上传完成的文件
     */
    public static void deleteNotUploadFiles() {
        // Removes every unfinished record of the account, including ones marked IN.
        DBUtil.getDb().deleteByWhere(UploadFile.class,
                "(loadType = " + LoadFileTypeEnum.NOT.getType()
                        +" or loadType = "+LoadFileTypeEnum.SUSPEND.getType()+" or loadType = "+LoadFileTypeEnum.FAILED.getType()+" or loadType = "+LoadFileTypeEnum.IN.getType() +") and userId='"
                        + escape(UserCache.getUser().getUserId() + DeviceCache.getDevice().getGwSn()) + "'");
    }

    /**
     * 删除上传已经完成的文件
     */
    public static void deleteSuccessUploadFiles() {
        DBUtil.getDb().deleteByWhere(UploadFile.class,
                "loadType = " + LoadFileTypeEnum.SUCCESS.getType() + " and userId='"
                        + escape(UserCache.getUser().getUserId() + DeviceCache.getDevice().getGwSn()) + "'");
    }

    /**
     * 删除一个上传文件
     */
    public static void deleteUploadFileById(Object id) {
        // Deletes by primary key with no account check.
        DBUtil.getDb().deleteById(UploadFile.class, id);
    }

    /**
     * 修改状态
     */
    public static void updateUploadFileByFileType(Integer fileId, LoadFileTypeEnum type) {
        UploadFile find = getUploadFileById(fileId);
        // A SUCCESS row is left as it is, so a late status change cannot undo a finished upload. A
        // missing id is also a no-op.
        if (null != find && find.getLoadType() != LoadFileTypeEnum.SUCCESS.getType()) {
            find.setLoadType(type.getType());
            DBUtil.getDb().update(find);
        }
    }

    /**
     * 修改状态和错误信息
     */
    public static void updateUfTypeAndError(Integer fileId, LoadFileTypeEnum type, String errorMsg) {
        UploadFile find = getUploadFileById(fileId);
        // Type and message are written in one update, so a FAILED state and its reason are stored
        // together.
        if (null != find && find.getLoadType() != LoadFileTypeEnum.SUCCESS.getType()) {
            find.setLoadType(type.getType());
            find.setErrorMsg(errorMsg);
            DBUtil.getDb().update(find);
        }
    }
    /**
     * 修改状态和错误信息
     */
    public static void updateUfTypeAndError(Integer fileId, LoadFileTypeEnum type, String errorCode, String errorMsg) {
        UploadFile find = getUploadFileById(fileId);
        // Same as the three-argument form, but it also records errorCode.
        if (null != find && find.getLoadType() != LoadFileTypeEnum.SUCCESS.getType()) {
            find.setLoadType(type.getType());
            find.setErrorMsg(errorMsg);
            find.setErrorCode(errorCode);
            DBUtil.getDb().update(find);
        }
    }

    /**
     * 修改状态和文件大小
     */
    public static void updateUfTypeAndSize(Integer fileId, LoadFileTypeEnum type, long size, long pictureTime) {
        UploadFile find = getUploadFileById(fileId);
        // size goes into fileSize, and pictureTime is stored with it in the same write.
        if (null != find && find.getLoadType() != LoadFileTypeEnum.SUCCESS.getType()) {
            find.setLoadType(type.getType());
            find.setFileSize(size);
            find.setPictureTime(pictureTime);
            DBUtil.getDb().update(find);
        }
    }

    /**
     * @param uf UploadFile
     */
    public static void updateUfGps(UploadFile uf) {
        // Copies only the location fields from uf onto the stored row and leaves its other columns
        // as stored. uf must be non-null because its id is read first.
        UploadFile find = getUploadFileById(uf.getId());
        if (null != find && find.getLoadType() != LoadFileTypeEnum.SUCCESS.getType()) {
            find.setLatitude(uf.getLatitude());
            find.setLongitude(uf.getLongitude());
            find.setCity(uf.getCity());
            find.setProvince(uf.getProvince());
            find.setCountry(uf.getCountry());
            DBUtil.getDb().update(find);
        }
    }

    public static void updateUfTypeAndDate(Integer id, LoadFileTypeEnum type, long date) {
        UploadFile find = getUploadFileById(id);
        // Unlike most single-row updates, there is no SUCCESS guard here. This one can change a
        // finished row's state together with its date.
        if (null != find) {
            find.setLoadType(type.getType());
            find.setDate(date);
            DBUtil.getDb().update(find);
        }
    }

    public static void updateUfProgress(Integer uploadId, int progress, long currentSize) {
        UploadFile find = getUploadFileById(uploadId);
        // progress goes into uploadProgress and currentSize into uploadSize, skipped once the row
        // is SUCCESS.
        if (null != find && find.getLoadType() != LoadFileTypeEnum.SUCCESS.getType()) {
            find.setUploadProgress(progress);
            find.setUploadSize(currentSize);
            DBUtil.getDb().update(find);
        }
    }

    public static void updateUploadFile(UploadFile df) {
        if (null != df) {
            // The lookup only guards the write. The passed object is saved whole and replaces
            // every stored field, even on a SUCCESS row.
            UploadFile find = getUploadFileById(df.getId());
            if (null != find) {
                DBUtil.getDb().update(df);
            }
        }
    }

    /**
     * 更新暂停的文件
     */
    public static void updateUploadFileSuspend() {
        List<String> list = new ArrayList<String>();
        // The column list limits the update to loadType, so the blank UploadFile's other fields
        // are not written.
        list.add("loadType");
        UploadFile fU = new UploadFile();
        fU.setLoadType(LoadFileTypeEnum.SUSPEND.getType());
        // Every non-SUCCESS row of the account becomes SUSPEND, whether it was NOT, IN or FAILED.
        DBUtil.getDb().update(fU, list, " loadType != "
                + LoadFileTypeEnum.SUCCESS.getType() + " and userId='"+escape(UserCache.getUser().getUserId()+ DeviceCache.getDevice().getGwSn()) +"'");
    }

    /**
     * 将暂停和失败的文件改为未上传
     */
    public static void updateUploadFileNot() {
        List<String> list = new ArrayList<String>();
        list.add("loadType");
        UploadFile fU = new UploadFile();
        fU.setLoadType(LoadFileTypeEnum.NOT.getType());
        // Only SUSPEND and FAILED rows go back to NOT; IN rows keep their state.
        DBUtil.getDb().update(fU, list, " (loadType = "
                + LoadFileTypeEnum.SUSPEND.getType() + " or loadType = "+LoadFileTypeEnum.FAILED.getType()+") and userId='"+escape(UserCache.getUser().getUserId()+ DeviceCache.getDevice().getGwSn()) +"'");
    }

    /**
     * 获取上传失败的文件
     * @return 上传失败的文件
     */
    public static List<UploadFile> getUploadFail(){
        // Only FAILED rows of the current account, in no set order.
        List<UploadFile> uploadFiles = DBUtil.getDb().findAllByWhere(UploadFile.class,
                "loadType = " + LoadFileTypeEnum.FAILED.getType() +
                        " and userId='" + escape(UserCache.getUser().getUserId() + DeviceCache.getDevice().getGwSn()) +
                        "'");

        return uploadFiles;
    }

    /**
     * 获取正在上传的文件
     * @return 正在上传的文件
     */
    public static List<UploadFile> getUploadIn(){
        // Only IN rows of the current account, in no set order.
        List<UploadFile> uploadFiles = DBUtil.getDb().findAllByWhere(UploadFile.class,
                "loadType = " + LoadFileTypeEnum.IN.getType() +
                        " and userId='" + escape(UserCache.getUser().getUserId() + DeviceCache.getDevice().getGwSn()) +
                        "'");

        return uploadFiles;
    }
}
