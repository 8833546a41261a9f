/*
 * Holds one lazily created wrapper that owns the list of SDK classes. init builds that list in a
 * fixed order (WXSDK, QidongSdk, MoreGame, TopOnSDK) and gives each one the activity. The other
 * three callbacks loop over the same list in that order. Before init the list is empty, so
 * forwarded callbacks do nothing.
 */
package org.cocos2dx.javascript;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.javascript.SDK.TopOn.TopOnSDK;
import org.cocos2dx.javascript.SDK.WXSDK.WXSDK;
import org.cocos2dx.javascript.SDK.qidong.MoreGame;
import org.cocos2dx.javascript.SDK.qidong.QidongSdk;
import org.cocos2dx.javascript.service.SDKClass;

/**
 * Creates the SDK classes and hands the activity's calls on to each of them.
 */
public class SDKWrapper
{
    private static SDKWrapper mInstace = null;
    private List<SDKClass> sdkClasses = new ArrayList<SDKClass>();

    public static SDKWrapper getInstance() {
        if (mInstace == null) {
            mInstace = new SDKWrapper();
        }
        return mInstace;
    }
    public void init(AppActivity context) {
        // Arrays.asList gives a fixed-size list backed by an array, so later steps must replace it
        // rather than change it in place.
        sdkClasses = Arrays.asList(new WXSDK(), new QidongSdk(), new MoreGame(), new TopOnSDK());
        for (SDKClass sdk : sdkClasses) {
            sdk.init(context);
        }
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (SDKClass sdk : sdkClasses) {
            sdk.onActivityResult(requestCode, resultCode, data);
        }
    }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (SDKClass sdk : sdkClasses) {
            sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    public void onDestroy() {
        // The list is emptied first: SDK classes call onDestroy() back, and each is destroyed once.
        List<SDKClass> destroyed = sdkClasses;
        // clear() on the fixed-size list from init would throw UnsupportedOperationException, so a
        // new empty list is assigned instead.
        sdkClasses = new ArrayList<SDKClass>();
        for (SDKClass sdk : destroyed) {
            sdk.onDestroy();
        }
    }
}
