/*
 * Fetches a page of orders through a blocking Response call to the order-list path, with
 * moduleType added as a query parameter. Each entry of the reply's "Info" array becomes an
 * EcaFavoritesBean. Every path returns the list rather than null. A null reply or a false Result
 * gives an empty list, and an exception partway through keeps the beans built before it.
 */
package com.evdazo.f3.android.module.eca;

import android.content.Context;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单列表管理器
 * 
 */
public class EcaOrderListManager
{
	/**
	 * 从服务器获取订单列表数据
	 * 
	 * @param context
	 * @param json
	 * @param moduleType
	 * @return
	 */
	public static List<EcaFavoritesBean> getOrderListFromServer(Context context, JSONObject json, int moduleType)

	{
		List<EcaFavoritesBean> list = new ArrayList<EcaFavoritesBean>();
		try
		{
			Response response = new Response();
			// For example, moduleType 2 appends "?ModuleType=2" to the path. The given json is
			// passed along with it.
			JSONObject jObject = response.execute(Constants.GET_ECA_ORDER_LIST_PATH + "?ModuleType=" + moduleType, json);

			if (jObject != null)
			{
				boolean Result = jObject.getBoolean("Result");
				// HasMore is read once from the top level and copied into every bean. If it is
				// missing, getBoolean throws even when Result is false, and an empty list is
				// returned.
				Boolean HasMore = jObject.getBoolean("HasMore");
				if (Result)
				{
					JSONArray jArray = jObject.getJSONArray("Info");
					String productID = null;
					String orderID = null;
					String productName = null;
					String price = null;
					String iconUrl = null;
					String orderTime = null;
					int id;
					for (int i = 0; i < jArray.length(); i++)
					{
						// jObject is reused for each array element; the top-level reply is no
						// longer needed once Info and HasMore have been read.
						jObject = jArray.getJSONObject(i);
						productID = jObject.getString("ProductID");
						orderID = jObject.getString("OrderID");
						productName = jObject.getString("ProductName");
						price = jObject.getString("Price");
						iconUrl = jObject.getString("IconUrl");
						orderTime = jObject.getString("OrderTime");
						// A missing or wrongly typed key in any entry throws, so the list keeps
						// only the entries before it.
						id = jObject.getInt("ID");

						list.add(new EcaFavoritesBean(id, HasMore, productID, orderID, productName, price, iconUrl,
								orderTime));
					}
				}
				else
				{
					LogManager.d("EcaOrderListManager", "服务器没有返回购物清单数据！！！");
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return list;
	}

}
