/*
 * Holds one file or directory's metadata and serves it to the image-display interface. The path
 * doubles as the load URL, the image URL and the cache signature. A numeric type code comes from
 * the directory flag or the path's category, and that code picks a drawable. Two entries are equal
 * when their name and path match, ignoring case.
 */
package com.eldetec.android.h3cmagic.entity;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.utils.FileTypeHelper;
import com.eldetec.android.h3cmagic.utils.IMGHelper.DisplayImageHelper;
import com.eldetec.android.h3cmagic.utils.StringUtil;

import java.util.Map;

public class FileInfo implements DisplayImageHelper{

	public String fileName;
	public long fileSize;
	public String filePath;
	public String latitude;
	public String longitude;
	public boolean IsDir;
	public int Count;
	public boolean Selected;
	public long time;
	public long ModifiedDate;
	public boolean isCheck;
	public boolean isHidden;
	public boolean canRead;
	public boolean canWrite;
	public boolean isDelFiles;
	
	public FileInfo(String filePath) {
		this.filePath = filePath;
	}
	
	public FileInfo() {
		// Do nothing
	}
	
 
	/**
	 * The image URL for every type and the signature below both return this same path, so one path
	 * identifies the file everywhere.
	 */
	@Override
	public String getLoadUrl() {
		return this.filePath;
	}

	@Override
	public String getImageUrl(int type) {
		return this.filePath;
	}

	/**
	 * Maps the code from getFileType to a drawable. Any code not listed, such as 104 for an
	 * unknown category, falls through to ic_other.
	 */
	@Override
	public int getResourceId() {
		int resid = R.drawable.ic_other;
		int type = getFileType();
		// type codes: 1 dir, 2 image, 4 music, 5/8 video, 101 text, 102 zip, 103 apk, 6 bt
		if(type == 1) {
			resid = R.drawable.ic_file;
		} else if(type == 2) {
		} else if (type == 4) {
			resid = R.drawable.ic_storage_music;
		} else if (type == 5) {
			resid = R.drawable.ic_video;
		} else if (type == 8) {
			resid = R.drawable.ic_video;
		}  else if (type == 101) {
			resid = R.drawable.ic_text;
		} else if(type == 102) {
			resid = R.drawable.ic_zip;
		} else if(type == 103) {
			resid = R.drawable.ic_apk;
		}  else if(type == 6) {
			resid = R.drawable.ic_bt;
		} else {
			resid = R.drawable.ic_other;
		}
		return resid;
	}

	/**
	 * Directories return 1 without looking at the path. Otherwise FileTypeHelper classifies
	 * filePath, so a Music category gives 4, and any unmatched category gives 104.
	 */
	@Override
	public int getFileType() {
		int type = 104;
		if(this.IsDir) {
			type = 1;
		} else {
			FileTypeHelper.FileCategory  cato = FileTypeHelper.getCategoryFromPath(this.filePath); 
			if( cato == FileTypeHelper.FileCategory.Picture) {
				type = 105;
			} else if( cato == FileTypeHelper.FileCategory.Video) {
				type = 5;
			} else if( cato == FileTypeHelper.FileCategory.Music) {
				type = 4;
			} else if( cato == FileTypeHelper.FileCategory.Doc) {
				type = 101;
			} else if( cato == FileTypeHelper.FileCategory.Bt) {
				type = 6;
			} else {
				type = 104;
			}
		}
		return type;
	}

	@Override
	public String getSignature() {
		return this.filePath;
	}

	/**
	 * Both params methods return null, so callers must handle a null map.
	 */
	@Override
	public Map getParams() {
		return null;
	}
	
	@Override
	public Map getRemoteParams() {
		return null;
	}

	/**
	 * Size, dates and flags play no part in equality. Null matches only null, so two entries with
	 * null names are equal if their paths match ignoring case.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		FileInfo fileInfo = (FileInfo) o;

		if (fileName != null ? !fileName.equalsIgnoreCase(fileInfo.fileName) : fileInfo.fileName != null) return false;
		if (filePath != null ? !filePath.equalsIgnoreCase(fileInfo.filePath) : fileInfo.filePath != null) return false;

		return true;
	}

	/**
	 * Computes 31 * nameHash + pathHash from StringUtil.ignoreCaseHash, with a null field counting
	 * as 0.
	 */
	@Override
	public int hashCode() {
		int result = fileName != null ? StringUtil.ignoreCaseHash(fileName) : 0;
		result = 31 * result + (filePath != null ? StringUtil.ignoreCaseHash(filePath) : 0);
        return result;
    }
	
}
