package com.eldetec.android.h3cmagic.entity.fileEntity;

import com.eldetec.android.h3cmagic.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageFolder implements Serializable {
    public String name;   //顶上显示的名字
    public String path;   //设置路径
    public PhoneMediaInfo cover;  //首页显示图片的对象
    public ArrayList<PhoneMediaInfo> images;//文件内所有图片的集合

    public ImageFolder() {
    }

    public ImageFolder(String name, String path) {
        this.name = name;
        this.path = path;
    }

    /**
     * Name and path compare ignoring case; two null names or two null paths count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ImageFolder that = (ImageFolder) o;

        if (name != null ? !name.equalsIgnoreCase(that.name) : that.name != null) return false;
        return path != null ? path.equalsIgnoreCase(that.path) : that.path == null;

    }

    /**
     * A null name or path contributes 0; the parts combine as 31 times the case-insensitive name
     * hash plus the case-insensitive path hash.
     */
    @Override
    public int hashCode() {
        int result = name != null ? StringUtil.ignoreCaseHash(name) : 0;
        result = 31 * result + (path != null ? StringUtil.ignoreCaseHash(path) : 0);
        return result;
    }
}
