/*
 * Wraps the WeChat Open SDK for the game: init() stores the instance in a static field and creates
 * and registers the IWXAPI, after which the static wxLogin() and isWXAppInstalled() reach that API
 * through getInstance(). Those static helpers go through mInstace, so they must run only after
 * init(); before it they dereference null. A broadcast receiver registers the app id again on each
 * refresh broadcast, and onDestroy() unregisters it.
 */
package org.cocos2dx.javascript.SDK.WXSDK;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.javascript.service.SDKClass;

public class WXSDK extends SDKClass
{
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;
    private BroadcastReceiver refreshReceiver;
    /**
     * Set by init(); the static entry points read it, so it stays null until the SDK has been
     * initialised.
     */
    private static WXSDK mInstace = null;

    public static WXSDK getInstance() { return mInstace; }
    public IWXAPI getIWXAPI(){
        System.out.println("微信 获取微信sdk API");
        return this.api;
    }
    private void regToWx(final AppActivity context){

        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        // Registration must follow creation so that later requests such as sendReq go out under
        // APP_ID.
        api.registerApp(APP_ID);

        // Registers the app id again each time this refresh broadcast arrives. The receiver is
        // bound to the activity passed in, and onDestroy() unregisters it.
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                api.registerApp(APP_ID);
            }
        };
        context.registerReceiver(refreshReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    //微信登录
    public static void wxLogin(){
        System.out.println("微信sdk输入日志信息:调起登录");
        // Asks for the snsapi_userinfo scope; WeChat sends the state string back with the
        // response, so the reply can be matched to this request.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "longli_wx_login";
        WXSDK.getInstance().getIWXAPI().sendReq(req);
    }
    public static boolean isWXAppInstalled(){
        System.out.println("微信sdk输入日志信息:是否安装微信");
        if(!WXSDK.getInstance().getIWXAPI().isWXAppInstalled()){
            System.out.println("微信sdk输入日志信息:没有安装微信");
            return false;
        }
        System.out.println("微信sdk输入日志信息:安装微信");
        return true;
    }
    /**
     * Appends the current time in milliseconds to the type, e.g. type "img" at time 12345 gives
     * "img12345"; a null type gives just "12345".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    //将资源图片转换为图片字节流
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect; compression happens before
        // recycling because a recycled bitmap can no longer be drawn from.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);

        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream does nothing, so the catch only satisfies the
            // declared IOException.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
    @Override
    public void init(AppActivity context) {
        super.init(context);
        System.out.println("微信sdk输入日志信息:");
        // Published before regToWx so getInstance() is non-null once init returns.
        mInstace = this;
        regToWx(context);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in regToWx, which relies on init() having run
        // first.
        getContext().unregisterReceiver(refreshReceiver);
        SDKWrapper.getInstance().onDestroy();
        System.out.println("微信sdk输入日志信息，退出游戏");
    }

}
