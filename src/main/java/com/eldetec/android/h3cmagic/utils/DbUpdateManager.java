/*
 * Migrates the app's SQLite schema one version at a time when GeekDb opens an older file.
 * onUpgrade calls the matching step for versions 6, 7 and 8. Each step rebuilds a table inside one
 * transaction: rename it, recreate it from the current entity class through SqlBuilder, copy the
 * listed columns, then drop the temporary copy.
 */
package com.eldetec.android.h3cmagic.utils;

import android.database.sqlite.SQLiteDatabase;

import com.eldetec.android.geek.db.GeekDb;
import com.eldetec.android.geek.db.sqlite.SqlBuilder;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.entity.DownloadFile;
import com.eldetec.android.h3cmagic.entity.UploadFile;

public class DbUpdateManager implements GeekDb.DbUpdateListener {

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Example: oldVersion 5 and newVersion 8 run updateTo6, updateTo7 and updateTo8 in that
        // order. Versions with no case, up to 5, pass with no change.
        while (newVersion > oldVersion) {//逐个版本依次升级
            // The pre-increment means each case is the version being reached.
            switch (++oldVersion) {
                case 6:
                    updateTo6(db);
                    break;
                case 7:
                    updateTo7(db);
                    break;
                case 8:
                    updateTo8(db);
                    break;
            }
        }
    }

    /**
     * Rebuilds h3c_download_file so it gains the progress and error columns of the current
     * DownloadFile class.
     */
    private void updateTo8(SQLiteDatabase db) {

        try {
            // A failing statement jumps to catch before setTransactionSuccessful, so
            // endTransaction rolls back and the table keeps its old name and schema. The failure
            // is only logged, and the upgrade loop continues.
            db.beginTransaction();

            String downsql = " alter table h3c_download_file rename to h3c_download_file_temp ";

            db.execSQL(downsql);

            // After the rename the original name is free, so this drop normally finds nothing. It
            // clears the name for the create that follows.
            String dropDownString = " drop table if exists h3c_download_file ";

            db.execSQL(dropDownString);

            // The table is built from the current DownloadFile definition, not a fixed schema. So
            // on a 5-to-8 upgrade, the table made in updateTo6 already has the newer columns that
            // this copy reads.
            db.execSQL(SqlBuilder.getCreatTableSQL(DownloadFile.class));

            // Every listed column must exist in both the temp and the new table, or the statement
            // throws and the step rolls back. Columns not listed take the new table's defaults.
            String insDown = "insert into h3c_download_file (id,time,userId,resume,path,loadType,url,fileSize,downloadUrl,name,date,serialVersionUID,partitionName,savePath,downloadSize,currentProgress,downRate,residualTime,downFailMsg) select id,time,userId,resume,path,loadType,url,fileSize,downloadUrl,name,date,serialVersionUID,partitionName,savePath,downloadSize,currentProgress,downRate,residualTime,downFailMsg from h3c_download_file_temp";
            db.execSQL(insDown);

            String dropDownStringTemp = " drop table if exists h3c_download_file_temp ";

            db.execSQL(dropDownStringTemp);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            PrintUtil.log("[DbUpdateManager] exception:" + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Same rebuild for h3c_upload_file, adding the upload size, progress, rate and remaining-time
     * columns.
     */
    private void updateTo7(SQLiteDatabase db) {
        try {
            db.beginTransaction();

            String upsql = " alter table h3c_upload_file rename to h3c_upload_file_temp ";

            db.execSQL(upsql);

            String dropUpString = " drop table if exists h3c_upload_file ";

            db.execSQL(dropUpString);

            db.execSQL(SqlBuilder.getCreatTableSQL(UploadFile.class));

            String insUp = "insert into h3c_upload_file (id,saveDir,errorCode,pictureTime,userId,longitude,city,date,isDelFiles,county,province,partitionName,newTagNames,errorMsg,country,path,loadType,fileSize,tagRecoed,tagIds,name,latitude,serialVersionUID,ctrlPassword,uploadSize,uploadProgress,uploadRate,residualTime) select id,saveDir,errorCode,pictureTime,userId,longitude,city,date,isDelFiles,county,province,partitionName,newTagNames,errorMsg,country,path,loadType,fileSize,tagRecoed,tagIds,name,latitude,serialVersionUID,ctrlPassword,uploadSize,uploadProgress,uploadRate,residualTime from h3c_upload_file_temp";
            db.execSQL(insUp);

            String dropUpStringTemp = " drop table if exists h3c_upload_file_temp ";

            db.execSQL(dropUpStringTemp);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            PrintUtil.log("[DbUpdateManager] exception:" + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Rebuilds both tables in one transaction, so a failure in either leaves both unchanged.
     */
    private void updateTo6(SQLiteDatabase db) {

        try {
            db.beginTransaction();

            String downsql = " alter table h3c_download_file rename to h3c_download_file_temp ";

            String upsql = " alter table h3c_upload_file rename to h3c_upload_file_temp ";

            db.execSQL(downsql);
            db.execSQL(upsql);

            String dropDownString = " drop table if exists h3c_download_file ";

            String dropUpString = " drop table if exists h3c_upload_file ";

            db.execSQL(dropDownString);
            db.execSQL(dropUpString);

            db.execSQL(SqlBuilder.getCreatTableSQL(DownloadFile.class));
            db.execSQL(SqlBuilder.getCreatTableSQL(UploadFile.class));

            // Copies only the columns the pre-6 download table must hold; fields added later start
            // from defaults.
            String insDown = "insert into h3c_download_file (id,time,userId,resume,path,loadType,url,fileSize,downloadUrl,name,date,serialVersionUID,partitionName,savePath) select id,time,userId,resume,path,loadType,url,fileSize,downloadUrl,name,date,serialVersionUID,partitionName,savePath from h3c_download_file_temp";
            db.execSQL(insDown);
            // Likewise, the upload copy stops at ctrlPassword, and the progress fields start from
            // defaults.
            String insUp = "insert into h3c_upload_file (id,saveDir,errorCode,pictureTime,userId,longitude,city,date,isDelFiles,county,province,partitionName,newTagNames,errorMsg,country,path,loadType,fileSize,tagRecoed,tagIds,name,latitude,serialVersionUID,ctrlPassword) select id,saveDir,errorCode,pictureTime,userId,longitude,city,date,isDelFiles,county,province,partitionName,newTagNames,errorMsg,country,path,loadType,fileSize,tagRecoed,tagIds,name,latitude,serialVersionUID,ctrlPassword from h3c_upload_file_temp";
            db.execSQL(insUp);

            String dropDownStringTemp = " drop table if exists h3c_download_file_temp ";
            String dropUpStringTemp = " drop table if exists h3c_upload_file_temp ";

            db.execSQL(dropDownStringTemp);
            db.execSQL(dropUpStringTemp);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            PrintUtil.log("[DbUpdateManager] exception:" + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }
}
