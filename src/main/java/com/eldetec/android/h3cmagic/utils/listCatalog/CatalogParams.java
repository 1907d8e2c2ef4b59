/*
 * A plain holder of request fields, with a getter and a setter per field and no checks or defaults
 * of its own.
 */
package com.eldetec.android.h3cmagic.utils.listCatalog;

/**
 * The fixed part of a router folder listing request (eleType 1201) that GetCatalogInfo sends
 * with each page number.
 */
public class CatalogParams {

	/**
	 * Unset strings stay null and unset ints stay 0, and a reader gets those values.
	 */
	private String partitionName;
	private String path;
	private int accessMode;
	private int orderBy;
	private int filterBy;
	private int searchType;
	private String searchKey;

	public String getPartitionName() {
		return partitionName;
	}
	/**
	 * Setters store values as given, with no trimming or range checks, so null and "" both pass.
	 */
	public void setPartitionName(String partitionName) {
		this.partitionName = partitionName;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public int getAccessMode() {
		return accessMode;
	}
	public void setAccessMode(int accessMode) {
		this.accessMode = accessMode;
	}
	public int getOrderBy() {
		return orderBy;
	}
	public void setOrderBy(int orderBy) {
		this.orderBy = orderBy;
	}
	public int getFilterBy() {
		return filterBy;
	}
	public void setFilterBy(int filterBy) {
		this.filterBy = filterBy;
	}
	public int getSearchType() {
		return searchType;
	}
	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}
	public String getSearchKey() {
		return searchKey;
	}
	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}
}
