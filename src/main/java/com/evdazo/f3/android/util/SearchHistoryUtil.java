/*
 * Keeps the search history as one string in a private preferences file named "search_history",
 * under a key of the same name. Saving replaces the whole string, and both clear methods empty the
 * entire file.
 */
package com.evdazo.f3.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SearchHistoryUtil
{

    public static void saveHistory(Context c, String content)
    {
        c.getSharedPreferences("search_history", Context.MODE_PRIVATE).edit() // 获取编辑器
                .putString("search_history", content).commit();// 保存历史记录，即一个字符串
    }
    
    public static String getCurrentHistory(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences(
                "search_history", Context.MODE_PRIVATE);
        // Returns "" when nothing has been saved or after a clear.
        return preferences.getString("search_history", "");
    }
    
    public static void clearHistory(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences(
                "search_history", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }
    
    /**
     * Does the same as clearHistory: it wipes the whole file, not a single entry.
     */
    public static void removeCurrentHistory(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences(
                "search_history", Context.MODE_PRIVATE);
        // 编辑存储
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }
}
