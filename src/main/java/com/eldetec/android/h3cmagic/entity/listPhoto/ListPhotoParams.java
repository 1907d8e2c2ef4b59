/*
 * Serializable set of public request fields for an image listing, with defaults filled in by field
 * initializers. GetPhotoInfo reads path, accessMode, orderBy, searchType, searchKey and
 * partitionName from it, and fills partitionName itself when it is empty; paging values go to
 * GetPhotoInfo as separate arguments.
 */
package com.eldetec.android.h3cmagic.entity.listPhoto;

import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.h3cmagic.cache.IntegerCache;

import java.io.Serializable;

public class ListPhotoParams implements Serializable {
    public String  path = ""; //获取路径
    public int accessMode = 1;	/* access mode */ // cache
    public int orderBy = 2;		/* order by */
    public int searchType = 1 ;	/* search type*/
    public String searchKey  = "";/* search key */
    public String partitionName = "";/* partition name */  //cache
    public String searchTime = ""; /* search time */
    public int picNumber = 0; //图片数量
    public int lastMemberId  = 1;
    public int mediaType = 0;


    public ListPhotoParams(){

    }

    /**
     * accessMode comes from IntegerCache under "accessMode" (passing "1"), and partitionName from
     * StringCache under "partitionName". picNumber, lastMemberId and mediaType keep their initial
     * values 0, 1 and 0, which match GetPhotoInfo's starting picNum and lastId.
     */
    public ListPhotoParams(String path, int orderBy, int searchType,  String searchKey, String searchTime) {
            this.path = path;
            this.accessMode = IntegerCache.get("accessMode", "1");
            this.orderBy = orderBy;
            this.searchType = searchType;
            this.searchKey = searchKey;
            this.partitionName = StringCache.get("partitionName");
            this.searchTime = searchTime;
    }

}
