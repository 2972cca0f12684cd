/*
 * Retrofit interface that posts a user's evaluation of an order. Every field, including the
 * free-text content and five score strings, goes as a URL query parameter rather than a request
 * body.
 */
package com.zendalia.qhzc.netInterface;

import java.util.Map;

import qhzc.zendalia.com.model.PostWithoutResponse;

import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface EvaluationNoteService {
	//用户对订单评价
	@POST("zuche-intf-rent.evaluateOrder")
	Observable<PostWithoutResponse> evaluateOrder(@QueryMap Map<String, String> publicParams,
								 @Query("evaluationDatetime") String evaluationDatetime,//评价时间
								 @Query("evaluationContent") String evaluationContent,//评价内容
								 @Query("deptNo") String deptNo,
								 @Query("orderNo") String orderNo,//订单编号
								 @Query("umNo") String umNo,
								 @Query("scoreSub1") String scoreSub1,//评价分值1
								 @Query("scoreSub2") String scoreSub2,//评价分值2
								 @Query("scoreSub3") String scoreSub3,//评价分值3
								 @Query("scoreSub4") String scoreSub4,//评价分值4
								 @Query("scoreSub5") String scoreSub5//评价分值5
	);

}
