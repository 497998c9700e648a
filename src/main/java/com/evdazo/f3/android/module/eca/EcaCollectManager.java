/*
 * Fetches the user's favourite products for a module from the server and turns them into
 * EcaFavoritesBean objects. The single static method blocks on Response.execute against
 * GET_ECA_COLLECT_PRODUCT_PATH with a ModuleType query, e.g. "?ModuleType=2". It returns an empty
 * list for a null response, a false "Result" or an exception thrown before the first item is
 * added.
 */
package com.evdazo.f3.android.module.eca;

import android.content.Context;
import android.util.Log;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EcaCollectManager {
    
    //获取服务器上用户收藏信息
    public static List<EcaFavoritesBean> getCollectFromServer(Context context, JSONObject request, int moduleType){
        List<EcaFavoritesBean> favoritesList = new ArrayList<EcaFavoritesBean>();
        try {
            Response response = new Response();
            JSONObject jObject = response.execute(Constants.GET_ECA_COLLECT_PRODUCT_PATH + "?ModuleType="+ moduleType, request);
            if (jObject != null) {
                Log.d("ii", "jObject = "+jObject.toString());
                boolean Result = jObject.getBoolean("Result");
                if(Result){
                    JSONArray jArray = jObject.getJSONArray("Info");
                    
                    // HasMore is read once for the whole response and copied into every bean built
                    // below.
                    Boolean HasMore = jObject.getBoolean("HasMore");
                    for (int i = 0; i < jArray.length(); i++) {
                        jObject = jArray.getJSONObject(i);
                        String ProductID = jObject.getString("ProductID");
                        String ProductName = jObject.getString("ProductName");
                        String PrimePrice = jObject.getString("PrimePrice");
                        String SalesPrice = jObject.getString("SalesPrice");
                        String IconUrl = jObject.getString("IconUrl");
                        String AddTime = jObject.getString("AddTime");
                        // The getString and getInt calls throw on a missing key; the catch then
                        // ends the loop, and the entries already added are still returned.
                        int ID = jObject.getInt("ID");
                        favoritesList.add(new EcaFavoritesBean(HasMore, ProductID, ProductName, PrimePrice, SalesPrice, IconUrl, AddTime,ID));
                    }
                }else{
                    LogManager.d("EcaCollectManager","服务器没有返回收藏数据！！！");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return favoritesList;
    }
}
