/*
 * Wraps Context.sendBroadcast so callers can send a named broadcast with ContentValues copied into
 * the intent as string extras.
 */
package com.evdazo.f3.android.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;
import java.util.Map;

/**
 * 广播管理类
 */
public class BroadcastSender { 
    protected Context context; 
    protected ContentValues cv;
    protected Intent intent;
    
    public BroadcastSender(Context baseActivity) { 
        this.context = baseActivity; 
    } 
    
    /**
     * 发送Intent到广播Receiver
     * @param broadcastName  广播名
     * @param cv  数据封装
     */
    public void broadcast(String broadcastName,ContentValues cv){
        // A new intent is built on each call; the field keeps only the last one sent.
        intent = new Intent(broadcastName); 
        if(cv!=null){
	        for(Iterator<Map.Entry<String, Object>> iter =  cv.valueSet().iterator(); iter.hasNext();  )
	        { 
	        	Map.Entry<String, Object> entry = iter.next();
	            // Every value is turned into text by string concatenation, so numbers arrive as
	            // strings and a null value becomes the text "null"; receivers must read these
	            // extras as strings.
	            intent.putExtra(entry.getKey(), entry.getValue()+"");
	        } 
        } 
        context.sendBroadcast(intent); 
    } 
    /**
     * 发送Intent到广播Receiver
     * @param broadcastName  广播名
     */
    public void broadcast(String broadcastName){
    	broadcast(broadcastName,null);
    } 
}
