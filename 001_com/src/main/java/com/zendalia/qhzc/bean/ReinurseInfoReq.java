/*
 * Gson request body carrying a single dictionary id, serialized as "dictId".
 */
package com.zendalia.qhzc.bean;

import com.google.gson.annotations.SerializedName;

public class ReinurseInfoReq {
	@SerializedName("dictId")
	public String dictId;
}
