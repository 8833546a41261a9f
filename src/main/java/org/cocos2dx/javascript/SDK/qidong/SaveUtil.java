/*
 * Reads single values from a named private SharedPreferences file, and the three-argument
 * getString returns the literal "_default_" when the key is absent.
 */
package org.cocos2dx.javascript.SDK.qidong;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveUtil {
    public static String getString(Context context,String fileName,String key){
        return SaveUtil.getString(context,fileName,key,"_default_");
    }
    public static String getString(Context context,String fileName,String key,String defaultValue){
        SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return prefs.getString(key, defaultValue);
    }
    public static long getLong(Context context,String fileName,String key,long defaultValue){
        // Throws ClassCastException if the key holds a value that is not a long.
        SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return prefs.getLong(key, defaultValue);
    }
}
