/*
 * Gathers device identifiers for the game. init() stores the instance, asks MiitHelper for the
 * OAID, which arrives through appIdsUpdater, and, when isSupportOaid is false, requests
 * READ_PHONE_STATE. Three paths end in sendByOKHttp(): the OAID callback, an already granted
 * permission, and the permission result for request code 42. Static helpers expose the OAID, the
 * support flag, a WebView user agent and a UUID kept in SharedPreferences; the user agent and UUID
 * helpers rely on init() having set mInstace.
 */
package org.cocos2dx.javascript.SDK.qidong;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.webkit.WebSettings;

import com.bun.miitmdid.core.JLibrary;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.javascript.service.SDKClass;

public class QidongSdk extends SDKClass {
    private static QidongSdk mInstace = null;
    private static String TAG = "qidong_sdk";
    private static boolean debug = true;
    private static String oaid;
    /**
     * Set from outside through setIsSupportOaid(); init() reads it right after starting the OAID
     * lookup, and that value decides whether the phone-state permission is requested.
     */
    private static boolean isSupportOaid;
    /**
     * Request code matched in onRequestPermissionsResult().
     */
    private static int REQUEST_READ_PHONE_STATE = 42;

    public static String getOaid(){
        return oaid ;
    }

    public static QidongSdk getInstance() { return mInstace; }

    public static void newUser(){
    }
    public static void setEvent(String eventName){
        System.out.println("自定义事件1:"+eventName);
        System.out.println("自定义事件2:"+eventName);
    }
    public static void register(){
    }



    /**
     * 获取WebViewUA
     */
    private static String getUserAgent(){
        String user_ua="";
        // getDefaultUserAgent exists from API 17; older devices and any failure fall back to the
        // JVM http.agent property.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            try {
                user_ua= WebSettings.getDefaultUserAgent(mInstace.getContext());
            } catch (Exception e) {
                user_ua= System.getProperty("http.agent");
            }
        } else {
            user_ua= System.getProperty("http.agent");
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0, length = user_ua.length(); i < length; i++) {
            char c = user_ua.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
    public static boolean isSupportOaid(){
        return isSupportOaid;
    }
    public void sendByOKHttp(){
    }

    public static void setIsSupportOaid(boolean _isSupportOaid){
         isSupportOaid = _isSupportOaid;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Runs whether the permission was granted or denied, since grantResults is not checked.
        if (requestCode == REQUEST_READ_PHONE_STATE) {
            this.sendByOKHttp();
        }
    }
    @Override
    public void init(final AppActivity context){
        super.init(context);
        mInstace = this;
        //1.调用oaid接口
        try {
            // Must precede the MiitHelper query; any exception skips the OAID step and init
            // carries on to the permission check.
            JLibrary.InitEntry(context.getApplication());
            MiitHelper miitHelper = new MiitHelper(appIdsUpdater);
            miitHelper.getDeviceIds(context);
        }catch (Exception e){

        }

        //2.申请读取手机状态权限
        if(!QidongSdk.isSupportOaid){
            int permissionCheck = ContextCompat.checkSelfPermission(this.getContext(),
                    Manifest.permission.READ_PHONE_STATE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this.getContext(),new String[]{Manifest.permission.READ_PHONE_STATE},QidongSdk.REQUEST_READ_PHONE_STATE);
            } else {
                this.sendByOKHttp();
            }
        }

    }
    //获取唯一id
    public static String getUUID() {
        // Keeps the generated id under key "UUID" in the private UUID_CACHE file so later launches
        // reuse it; commit() writes synchronously.
        SharedPreferences sp = QidongSdk.getInstance().getContext().getSharedPreferences("UUID_CACHE", Context.MODE_PRIVATE);
        String uuid = sp.getString("UUID", "");
        if (uuid == "") {
            uuid = DevicesUtil.getUUID();
            SharedPreferences.Editor editer = sp.edit();
            editer.putString("UUID", uuid);
            editer.commit();
        }
        return uuid;
    }
    //获取oaid
    private MiitHelper.AppIdsUpdater appIdsUpdater = new MiitHelper.AppIdsUpdater() {
        @Override
        public void OnIdsAvalid(String ids) {
            // Called by MiitHelper with the OAID; storing it before sendByOKHttp() makes it
            // visible through getOaid().
            Log.e("++++++ids: ", ids);
            oaid = ids;
            QidongSdk.this.sendByOKHttp();
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        SDKWrapper.getInstance().onDestroy();
    }


}
