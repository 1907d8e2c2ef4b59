/*
 * Fetches one page of a directory listing through StorageBo.getResource and reports the outcome
 * asynchronously to a single listener. The result callback maps the response to one state code:
 * empty, error, or ok with the page entries. If no listener is set when the response arrives, the
 * outcome is not reported.
 */
package com.eldetec.android.h3cmagic.utils.listCatalog;

import com.eldetec.android.h3cmagic.bo.storage.StorageBo;
import com.eldetec.android.h3cmagic.bo.storage.StorageResult;
import com.eldetec.android.h3cmagic.bo.storage.StorageResultCallBack;

import java.util.List;
import java.util.Map;

public class GetCatalogInfo {

	
	/**
	 * 目录信息为空
	 */
	public static final int GETCATALOG_EMPTY=1;
	
	/**
	 * 获取分区信息错误
	 */
	public static final int GETCATALOG_ERROR=2;
	/**
	 * 获取分区信息成功
	 */
	public static final int GETCATALOG_OK=0;
	
	private int picNum =0;
	/**
	 * Stays -1 until a response arrives, then holds the last state code for the notification.
	 */
	private int getCatalogState=-1;
	
    
  //存储管理接口
    public void getCatalog(CatalogParams catalogParams,int pageNumber){
    	
    	StorageBo.getResource(
    			catalogParams.getPartitionName(), catalogParams.getPath(),
    			catalogParams.getAccessMode(), catalogParams.getOrderBy(), 
    			catalogParams.getFilterBy(), catalogParams.getSearchType(), 
    			catalogParams.getSearchKey(), pageNumber, new StorageResultCallBack() {
    				@Override
    				public void onSuccess(StorageResult result) {
    					List<Map<String, String>> listMap=null;
    					// Return code 110 is reported as an empty directory, and listMap stays
    					// null.
    					if(result.getRetCode().equals("110")){
    						getCatalogState=GETCATALOG_EMPTY;
    						if (listener!=null) {
    							listener.cataLogInfo(getCatalogState, listMap, picNum);
    							return;
							}
    					}else{
    						if (result.isSuccess()) {
        						  listMap = result.getListMap();
        						  // An empty page that succeeded is reported as empty without
        						  // updating getCatalogState.
        						  if (listMap.size() ==0 && listener!=null) {
        							  listener.cataLogInfo(GETCATALOG_EMPTY, listMap, picNum);
        							  return;
        						  }
        						  getCatalogState=GETCATALOG_OK;
        					} else {
        						// On failure, the error is printed and listMap is passed to the
        						// listener as null.
        						result.printError();
        						getCatalogState=GETCATALOG_ERROR;
        						if (listener!=null) {
									listener.cataLogInfo(getCatalogState, listMap, picNum);
									return;
								}
        					}
    					}
    					
    					// With a listener set, every other branch has already returned, so only a
    					// non-empty successful page gets here.
    					if (listener!=null) {
							listener.cataLogInfo(getCatalogState, listMap, picNum);
						}
						
    				}
    			});
    	
    }
    
    private GetCatalogInfoListener listener;
    
	
	public void setListener(GetCatalogInfoListener listener){
		this.listener=listener;
	}
	
    
    public interface GetCatalogInfoListener{
    	
    	public void cataLogInfo(int type,List<Map<String, String>> listMap, int num);
    }




	
	
}
