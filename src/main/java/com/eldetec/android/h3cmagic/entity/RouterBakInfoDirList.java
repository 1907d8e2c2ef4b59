/*
 * One directory entry of a router backup: the path text and an integer flag telling whether it
 * exists, serialized as part of RouterBakInfo.
 */
package com.eldetec.android.h3cmagic.entity;

import java.io.Serializable;

public class RouterBakInfoDirList implements Serializable {
    private String dirList = "";
    private int dirListExist;

    public String getDirList() {
        return dirList;
    }

    public void setDirList(String dirList) {
        this.dirList = dirList;
    }

    public int getDirListExist() {
        return dirListExist;
    }

    public void setDirListExist(int dirListExist) {
        this.dirListExist = dirListExist;
    }
}
