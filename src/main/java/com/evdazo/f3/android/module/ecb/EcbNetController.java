/*
 * Wraps the shop's address and order endpoints as static calls. Each one posts a JSON string to a
 * path under the module server and reports back through the caller's HttpManager.ResultCallback.
 * The methods that take separate fields build a map that includes client "android" and the fixed
 * ecid, turn it into JSON with Gson, log it and post it; the methods that take paramStr post the
 * given string unchanged. Every request carries the caller's tag, which destroyAllTask later
 * passes to HttpManager.cancelTag.
 */
package com.evdazo.f3.android.module.ecb;

import com.google.gson.Gson;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.util.LogManager;

import java.util.HashMap;

/**
 * 类说明：电商网络控制层
 */
public class EcbNetController {
	private static final String HOST_ADDRESS = ClientConfig.ModuleServer;


	/**
	 * Cancels only the requests that were sent with this same tag object.
	 */
	public static void destroyAllTask(Object tag) {
		HttpManager.cancelTag(tag);
	}
	
	/**
	 * 获取收货地址列表
	 * @param userId
	 * @param msisdn
	 * @param call
	 * @param tag
	 */
	public static void getAddressList(String userId,String msisdn, HttpManager.ResultCallback call,Object tag){
		//拼装数据为JSON字符串
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("client", "android");
		mapParams.put("ecid", "690528");
		// Key names are sent exactly as written, and their case differs between endpoints: for
		// example, UserId here but id in deleteAddress.
		mapParams.put("UserId", userId);
		mapParams.put("Msisdn", msisdn);
		Gson gson = new Gson();
		String paramStr = gson.toJson(mapParams);
		LogManager.d("UI--->getAddressList Params: "+paramStr);
		
		HttpManager.postAsync(HOST_ADDRESS+"/Ecomb/ashx/GetAddress.ashx",paramStr,call,tag);
	}

	/**
	 * 增|改收货地址
	 * @param userId
	 * @param msisdn
	 * @param action
	 * @param addressId
	 * @param userName
	 * @param userMobile
	 * @param city
	 * @param cityId
	 * @param address
	 * @param isDefault
	 * @param call
	 * @param tag
	 */
	public static void addOrEditAddress(String userId,String msisdn,String action,String addressId,
			String userName,String userMobile,String city,String cityId,String address,String isDefault,
			HttpManager.ResultCallback call,Object tag){
		//拼装数据为JSON字符串
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("client", "android");
		mapParams.put("ecid", "690528");
		
		// action and addressId are passed through as given; apart from these two values, nothing
		// in this method tells an add from an edit.
		mapParams.put("Action", action);
		mapParams.put("Id", addressId);
		mapParams.put("Msisdn", msisdn);
		mapParams.put("UserId", userId);
		mapParams.put("UserName",userName);
		mapParams.put("UserMobile", userMobile);
		mapParams.put("City",city);
		mapParams.put("CityId", cityId);
		mapParams.put("Address", address);
		mapParams.put("IsDefault", isDefault);
		Gson gson = new Gson();
		String paramStr = gson.toJson(mapParams);
		LogManager.d("UI--->addOrEditAddress Params: "+paramStr);
		
		HttpManager.postAsync(HOST_ADDRESS+"/Ecomb/ashx/UserShippingAddress.ashx",paramStr,call, tag);
	}


	/**
	 * 增|改收货地址
	 * @param paramStr
	 * @param call
	 * @param tag
	 */
	public static void addOrEditAddress(String paramStr,HttpManager.ResultCallback call,Object tag){
		// Unlike the field-based overload, this one adds neither client nor ecid, so the caller's
		// JSON must already contain every field the endpoint needs.
		LogManager.d("UI--->addOrEditAddress Params: "+paramStr);
		HttpManager.postAsync(HOST_ADDRESS+"/Ecomb/ashx/UserShippingAddress.ashx",paramStr,call, tag);
	}
	
	/**
	 * 删除收货地址
	 * @param id
	 * @param call
	 * @param tag
	 */
	public static void deleteAddress(String id,HttpManager.ResultCallback call,Object tag){
		//拼装数据为JSON字符串
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("client", "android");
		mapParams.put("ecid", "690528");
		mapParams.put("id", id);
		Gson gson = new Gson();
		String paramStr = gson.toJson(mapParams);
		LogManager.d("UI--->deleteAddress Params: "+paramStr);
		
		HttpManager.postAsync(HOST_ADDRESS+"/Ecomb/ashx/AddressDelete.ashx",paramStr,call, tag);
	}


	/**
	 * 获取初始化信息
	 * @param paramStr
	 * @param call
	 * @param tag
	 */
	public static void getOrderInitInfo(String paramStr,HttpManager.ResultCallback call,Object tag){
		LogManager.d("UI--->getOrderInitInfo Params: "+paramStr);
		// Posts the caller's prepared JSON as it is, and so do confirmOrder and getOrderDetail
		// below.
		HttpManager.postAsync(HOST_ADDRESS+"/Ecomb/ashx/GetAdressAndImg.ashx",paramStr,call, tag);
	}
	
	public static void confirmOrder(String paramStr,HttpManager.ResultCallback call,Object tag){
		LogManager.d("UI--->confirmOrder Params: "+paramStr);
		HttpManager.postAsync(HOST_ADDRESS+"/Ecomb/ashx/ConfirmOrder.ashx",paramStr,call, tag);
	}


	public static void getOrderDetail(String paramStr,HttpManager.ResultCallback call,Object tag){
		LogManager.d("UI--->getOrderDetail Params: "+paramStr);
		HttpManager.postAsync(HOST_ADDRESS+"/Ecomb/ashx/GetOrderDetailsByOrderId.ashx",paramStr,call, tag);
	}


}
