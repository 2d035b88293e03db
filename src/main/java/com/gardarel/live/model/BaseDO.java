/*
 * Generic response envelope: data is read from key data or list, along with status, info and
 * totalPage.
 */
package com.gardarel.live.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseDO<T> {
	@Expose
	@SerializedName(value="data", alternate={"list"})
	public T data;
	@Expose
	public int status;
	@Expose
	public String info;
	@Expose
	public int totalPage;
}
