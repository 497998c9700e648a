/*
 * Static helpers that post an order id with the client and ecid fields to two order-validation
 * endpoints, one for going to payment and one for a meal reservation. The caller's handler
 * receives the raw response, and nothing is parsed here.
 */
package com.evdazo.f3.android.module.ecc;

import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;

public class NetController {

	public static void isValidateGotoPay(final String orderId, AsyncHttpResponseHandler listener) {
		JsonRequestParams params = new JsonRequestParams();
		params.put("client", "android");
		params.put("ecid", "690528");
		params.put("orderId", orderId);
		APIClient.post("mealorderclient/meal_orderclient!validateGotoPay",
				params, listener);
	}
	
	public static void isValidateReserveMeal(final String orderId, AsyncHttpResponseHandler listener){
		JsonRequestParams params = new JsonRequestParams();
		params.put("client", "android");
		params.put("ecid", "690528");
		params.put("orderId", orderId);
		APIClient.post("/mealorderclient/meal_orderclient!validateReserveMeal",
				params, listener);
	}
}
