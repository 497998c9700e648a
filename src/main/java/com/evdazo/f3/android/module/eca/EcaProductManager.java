/*
 * Sends a list request to the product-list path and turns the reply into product beans. It reads
 * Result and HasMore from the top-level object, then builds one bean per element of Info, stamping
 * each with the caller's category ID and the shared HasMore flag. It returns an empty list when
 * the reply is null, when Result is false, or when any step throws.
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

public class EcaProductManager {

	public static List<EcaProductBean> getProductListFromServer(Context context,JSONObject request,String categoryID)
	{
		List<EcaProductBean> productlList = new ArrayList<EcaProductBean>();
		try
		{
			Response response = new Response();
			JSONObject jObject=response.execute(Constants.GET_ECA_LIST_PATH, request);
			if (jObject != null)
			{
				// getBoolean throws when a key is missing, so a reply without Result or HasMore
				// ends in the catch and returns an empty list.
				boolean Result = jObject.getBoolean("Result");
				Boolean hasMore = jObject.getBoolean("HasMore");
				
				if (Result) {
					JSONArray jArray = jObject.getJSONArray("Info");
					for (int i = 0; i < jArray.length(); i++)
					{
						// The variable is reused for each element because the top-level reply is
						// no longer needed after Info is taken.
						jObject = jArray.getJSONObject(i);
						String productID = jObject.getString("ProductID");
						String productName = jObject.getString("ProductName");
						String primePrice = jObject.getString("PrimePrice");
						String salesPrice = jObject.getString("SalesPrice");
						String iconUrl =jObject.getString("IconUrl");
						String orderNum = jObject.getString("OrderNum");
						productlList.add(new EcaProductBean(categoryID, productID, productName,
								primePrice,salesPrice, iconUrl, orderNum,hasMore));
						
					}
				} else {
					LogManager.d("EcaProductManager", "服务器没有返回商品列表数据！！！");
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Clearing discards any beans already added before the failure, so callers get either
			// a complete page or nothing.
			productlList.clear();
		}
		return productlList;
	}
	
	
	
}
