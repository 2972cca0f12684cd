/*
 * Retrofit interface that queries coupons with one POST whose arguments all go in the URL query.
 * These are the shared public parameters from the map, plus calcTotalPrice, the carOut and carIn
 * order times, carModel, and the carOut area, branch, dept and HQ ids.
 */
package com.zendalia.qhzc.netInterface;

import com.zendalia.qhzc.bean.DiscountTicket;

import java.util.Map;

import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface DiscountTicketService {
	//查询优惠券
	@POST("zuche-intf-rent.queryAllCoupon")
	Observable<DiscountTicket> queryDiscountTickets(@QueryMap Map<String, String> publicParams,
													@Query("calcTotalPrice") String calcTotalPrice,
													@Query("carOutDatetimeOrder") String carOutDatetimeOrder,
													@Query("carInDatetimeOrder") String carInDatetimeOrder,
													@Query("carModel") String carModel,
													@Query("carOutAreaID") String carOutAreaID,
													@Query("carOutBranchID") String carOutBranchID,
													@Query("carOutDeptID") String carOutDeptID,
													@Query("carOutHQID") String carOutHQID
	);
}
